/*
 * Keeps process-wide registries of activities so they can be looked up or finished together. It
 * holds three separate collections. activityList is finished by exit and exitToLogin.
 * globalActivity is an ordered list whose first and last entries serve the top lookups and which
 * exitGlobal finishes. globalActivityhm is keyed by a type string. The shared instance comes from
 * getInstance.
 */
package com.sohu.pan.util;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Mapplication extends Application {

	private static Mapplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();
	private String TAG = "Mapplication";
	
	/**
	 * key:type,value:activity
	 */
	public HashMap<String, Activity> globalActivityhm = new HashMap<String, Activity>();
	
	private List<Activity> globalActivity = new LinkedList<Activity>();
	
	// 单例模式，只提供无参构造方法
	private Mapplication() {
	}
	
	public static Mapplication getInstance() {
		// The instance is built on the first call and reused on every later one.
		if (instance == null) {
			instance = new Mapplication();
		}
		return instance;
	}
	
	public Activity getTopActivity() {
		// Index 0 holds the earliest added entry still present, so this returns the first
		// registered activity, or null when the list is empty.
		return Mapplication.this.globalActivity.size()>0 
				? Mapplication.this.globalActivity.get(0) 
				: null;
	}
	
	public Activity getOpenedTopActivity() {
		// The last index holds the most recently added entry.
		return Mapplication.this.globalActivity.size()>0
				? Mapplication.this.globalActivity.get(Mapplication.this.globalActivity.size()-1)
				: null;
	}
	
	public void addGlobalActivity(Activity activity) {
		globalActivity.add(activity);
	}
	
	public void removeGlobalActivity(Activity activity) {
		globalActivity.remove(activity);
	}

	// 向activityList中添加Activity
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 向activityList中删除存在的Activity
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void addGlobalActivity(String type, Activity activity) {
		// Registering a second activity under the same type replaces the first one in the map.
		globalActivityhm.put(type, activity);
	}

	public Activity getGlobalActivity(String type) {
		return globalActivityhm.get(type);
	}

	// 关闭程序
	public void exit() {
		// Entries are finished in insertion order, and the list is cleared only after the loop, so
		// iteration never sees a change.
		for (Activity activity : activityList) {
			if (activity != null) {
				Log.i(TAG, activity.getPackageName());
				Log.i(TAG, activity.toString());
				Log.i(TAG, activity.getClass().getName());
				activity.finish();
			}
		}
		activityList.clear();
		// Ends the process with status 0 after every listed activity has been asked to finish.
		System.exit(0);
	}
	
	public void exitGlobal() {
		for (Activity activity : globalActivity) {
			if (activity != null) {
				Log.i(TAG, activity.getPackageName());
				Log.i(TAG, activity.toString());
				Log.i(TAG, activity.getClass().getName());
				activity.finish();
			}
		}
		
		globalActivity.clear();
	}

	public void exitToLogin() {
		// Does the same teardown as exit but leaves the process running.
		for (Activity activity : activityList) {
			if (activity != null) {
				Log.i(TAG, activity.getPackageName());
				Log.i(TAG, activity.toString());
				Log.i(TAG, activity.getClass().getName());
				activity.finish();
			}
		}
		activityList.clear();
	}
	
	
}

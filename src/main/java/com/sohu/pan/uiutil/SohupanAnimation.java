/*
 * Static helpers that finish an Activity with a paired enter/exit transition, and that build short
 * vertical TranslateAnimations. Builders that take a Handler store it in the shared static
 * handleractivity, which the two listeners read when an animation ends, so the last builder called
 * decides which Handler gets the message. Only getNewCategoryOut attaches a listener itself;
 * bottomEnd has to be attached by the caller.
 */
package com.sohu.pan.uiutil;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sohu.pan.R;

/**
 * 页面切换与纵向平移动画。
 */
public class SohupanAnimation extends Animation {

	public static String TAG="SohupanAnimation";
	
	/**
	 * Null until a builder stores a Handler; both listeners call it without a null check, so they
	 * must only fire after one has run.
	 */
	public static Handler handleractivity;
	
	/**
     * 关闭页面并向下滑出
     */
	public static void slideDown(Activity context){
		// Called right after finish() so the platform uses these animations for the closing
		// transition; hold keeps the screen underneath still.
		context.finish();
		context.overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
	}
	public static void slideToRight(Activity context){
		context.finish();
		context.overridePendingTransition(R.anim.hold, R.anim.push_right_out);
	}
	/**
	 * Unlike the other three, this uses push_up_in as the enter animation and hold as the exit.
	 */
	public static void slideUp(Activity context){
		context.finish();
		context.overridePendingTransition(R.anim.push_up_in, R.anim.hold);
	}
	
	public static void slideFromRight(Activity context){
		context.finish();
		context.overridePendingTransition(R.anim.hold, R.anim.push_right_in);
	}
	
	public static Animation getNewCGAnimationIn(View view,Handler handler) {
		handleractivity=handler;
		// Starts 1 pixel below the view's place and ends at it, over 160 ms; no listener is
		// attached, so no message is sent.
		Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 1.f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(160);
		return mShowAction;
	}
	
	/**
	 *  向下平移100像素
	 * @param view
	 * @param handler
	 * @return
	 */
	public static Animation downReadBottomFiveSetting(View view,Handler handler){
		// Moves the view from its place to 100 pixels lower over 300 ms.
		Animation mHiddenAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,100);
		mHiddenAction.setDuration(300);
		return mHiddenAction;
	}
	
	//向上移出的动画，结束后通知handler
	public static Animation getNewCategoryOut(View view,Handler handler) {
		handleractivity=handler;
		// Moves the view from its place to 279 pixels higher in 160 ms; the listener posts a
		// message to the stored Handler when it ends.
		Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.f, Animation.ABSOLUTE,-279);
		mHiddenAction.setAnimationListener(animationListener);
		mHiddenAction.setDuration(160);
		return mHiddenAction;
	}
	
	//从上方移入的动画
	public static Animation getNewCategoryCome(View view,Handler handler) {
		handleractivity=handler;
		// The reverse of getNewCategoryOut: starts 279 pixels above and ends in place, with no end
		// message.
		Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, -279.f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(160);
		return mShowAction;
	}
	
	
	public static Animation.AnimationListener animationListener=new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
			
		}
		
		public void onAnimationRepeat(Animation animation) {
		}
		
		public void onAnimationEnd(Animation animation) {
			// Posts an empty message with what = 2 to the Handler stored last.
			handleractivity.sendEmptyMessage(2);
		}
	}; 
	
	public static Animation.AnimationListener bottomEnd = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
			
		}
		
		public void onAnimationRepeat(Animation animation) {
		}
		
		public void onAnimationEnd(Animation animation) {
			// Posts an empty message with what = 10020 to the same shared Handler.
			handleractivity.sendEmptyMessage(10020);
		}
	};
}

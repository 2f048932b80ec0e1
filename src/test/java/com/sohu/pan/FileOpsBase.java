package com.sohu.pan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.SelectList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers for the jobs on rows: finding a shown row, its ▼ menu, dialogs and the select screen. */
public abstract class FileOpsBase extends PanTestBase {

	/** The row of the list now showing the given name (by its file_name, or move_name in the move picker). */
	protected static View row(ListView list, String name) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the list out anew
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			for (int id : new int[] { R.id.file_name, R.id.move_name }) {
				TextView t = (TextView) r.findViewById(id);
				if (t != null && name.contentEquals(t.getText())) {
					return r;
				}
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Switches FileList to a tab and waits until it shows the given name. */
	protected static void tab(final FileList list, int tab, final String name) throws Exception {
		click(list, tab);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shownNames(list, R.id.list).contains(name);
			}
		}, 10000);
	}

	/** Clicks the row as a list item (opens a folder, or selects it in SelectList). */
	protected static void clickRow(ListView list, String name) {
		View r = row(list, name);
		int pos = list.indexOfChild(r) + list.getFirstVisiblePosition();
		list.performItemClick(r, pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the ▼ of a row and returns the FileOperatePanel it opened. */
	protected static PopupWindow rowMenu(FileList list, String name) {
		row((ListView) list.findViewById(R.id.list), name).findViewById(R.id.action_icon).performClick();
		return latestPopup();
	}

	/** ▼ → delete → confirm on the row, then waits until the list no longer shows it. */
	protected static void deleteRow(final FileList list, final String name) throws Exception {
		rowMenu(list, name).getContentView().findViewById(R.id.delete).performClick();
		confirm();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !shownNames(list, R.id.list).contains(name);
			}
		}, 10000);
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void confirm() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_foler_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** FileList edit → SelectList, once its list shows the rows. */
	protected static SelectList edit(FileList list) throws Exception {
		click(list, R.id.edit);
		SelectList select = Robolectric.buildActivity(SelectList.class, nextStarted(list, SelectList.class)).setup().get();
		final ListView rows = (ListView) select.findViewById(R.id.select_list_now);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > 1;
			}
		}, 10000);
		return select;
	}

	protected static void waitFinished(final Activity activity) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}, 20000);
	}

	protected static String text(Activity activity, int id) {
		TextView t = (TextView) activity.findViewById(id);
		assertNotNull(t);
		return t.getText().toString();
	}
}

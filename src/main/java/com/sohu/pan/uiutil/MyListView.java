/*
 * A ListView with a pull-to-refresh header. The header is measured once and kept hidden with a
 * negative top padding equal to its height. Touch events turn the finger's drag into a padding
 * that uncovers the header, and setState switches the arrow, spinner and hint text among four
 * states. onScroll keeps firstItemIndex current so a pull can begin only at the top, and
 * onRefreshComplete returns the header to its hidden state.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.pan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with one pull-to-refresh header row (R.layout.head), so item positions are one ahead
 * of the data: row p shows item p-1. With a listener set, pulling the header down past its own
 * height while the list is at its top and releasing calls onRefresh; the header then shows the
 * refreshing state until onRefreshComplete.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Header idle and hidden.
	 */
	private static final int DONE = 0;
	/**
	 * Pulled down, but by less than the header's height.
	 */
	private static final int PULL_TO_REFRESH = 1;
	/**
	 * Pulled at least the header's height, so letting go starts a refresh.
	 */
	private static final int RELEASE_TO_REFRESH = 2;
	/**
	 * Refresh running until onRefreshComplete is called.
	 */
	private static final int REFRESHING = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * The header's natural height, used both to hide it and as the pull distance that arms a
	 * refresh.
	 */
	private int headContentHeight;

	private OnRefreshListener refreshListener;
	private int state = DONE;
	private int firstItemIndex = 0;
	/**
	 * True once a pull has a start point in the current gesture.
	 */
	private boolean isRecorded = false;
	/**
	 * Finger y at the moment the pull began, the base of every offset.
	 */
	private int startY;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with no limits before any layout, so the height is known before the header is
		// hidden.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// The header is not selectable and carries no data item.
		addHeaderView(headView, null, false);
		// Starts hidden, because the DONE branch pads the header up by its full height.
		setState(DONE);
		// A caller that sets its own scroll listener replaces this one and reports the first
		// visible row through setFirstItemIndex instead.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * A pull starts only while the first visible row is the header, row 0.
	 */
	public void setFirstItemIndex(int firstItemIndex) {
		this.firstItemIndex = firstItemIndex;
	}

	public void onRefreshComplete() {
		// The stamp uses the default locale and time zone, in year-month-day hour:minute form.
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setState(DONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps the first visible row current, so a drag that starts mid-list begins a pull only
		// once the header row is on screen.
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The check also runs on ACTION_MOVE, so a gesture that began below the top can
				// start a pull once the list reaches it; startY is taken at that point.
				if (!isRecorded && firstItemIndex == 0) {
					isRecorded = true;
					startY = y;
				}
				if (isRecorded && state != REFRESHING) {
					// With a header 80 px high, moving 50 px gives PULL_TO_REFRESH and padding
					// -30, so 50 px of header show; moving 100 px gives RELEASE_TO_REFRESH and
					// padding 20.
					int offset = y - startY;
					if (offset >= headContentHeight) {
						setState(RELEASE_TO_REFRESH);
					} else if (offset > 0) {
						setState(PULL_TO_REFRESH);
					} else {
						setState(DONE);
					}
					// A zero or upward offset sets no padding here, because setState(DONE) above
					// has already hidden the header.
					if (offset > 0) {
						headView.setPadding(0, offset - headContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					// Runs synchronously on the UI thread, and the header stays in the refreshing
					// state until the listener's work calls onRefreshComplete.
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					setState(DONE);
				}
				// The next gesture must record a fresh start point.
				isRecorded = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture drops a pending pull, but a refresh already running keeps
				// its header.
				if (state != REFRESHING) {
					setState(DONE);
				}
				isRecorded = false;
				break;
			}
		}
		// Every event still reaches ListView, so normal scrolling works alongside the pull.
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow is flipped 180 degrees once letting go would refresh.
			arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Zero padding shows exactly the header's height while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			// Pads the header up by its full height so nothing of it shows.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}
}

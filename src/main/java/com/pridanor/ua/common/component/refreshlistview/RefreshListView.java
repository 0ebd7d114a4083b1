/*
 * A ListView with a hidden header above the list that the user drags down to refresh, and an
 * optional footer that shows while more rows load at the bottom. Touch moves drive the header
 * through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. Releasing past the threshold
 * calls OnRefreshListener, and the caller must then call onRefreshComplete to return to DONE.
 * Load-more fires when the last row is visible and the user drags up or scrolling stops, and
 * onLoadMoreComplete re-arms it. Each gesture runs only while the other is idle, and the view
 * stays its own scroll listener while forwarding to the caller's.
 */
package com.pridanor.ua.common.component.refreshlistview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.ResourceUtil;

import java.util.Date;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this to get header travel, so the header moves a third as far as
	 * the finger.
	 */
	private static final int RATIO = 3;

	private LayoutInflater inflater;
	private LinearLayout headView;
	private LinearLayout footerViewRoot;
	public TextView footerViewTv;
	private LinearLayout footerViewContainer;
	private ImageView refreshingImg;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * True once startY holds the baseline for the current gesture; cleared on ACTION_UP.
	 */
	private boolean isRecored;
	private boolean isBack;

	private boolean loadMoreIsRecored;
	private boolean isLoadMoreAble;

	/**
	 * Codes shared by state and loadMoreState; DONE is the idle value for both, and loadMoreState
	 * only ever takes DONE or LOADING.
	 */
	private static final int DONE = 3;
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int LOADING = 4;

	private int state;
	private int loadMoreState;

	/**
	 * True only while a refresh listener is set; gates the whole pull gesture.
	 */
	private boolean isRefreshable;

	private int loadMoreStartY;
	private int startY;

	// 顶部变量
	private int headContentHeight;
	private int headContentWidth;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * The listener given to setOnScrollListener, kept here because the view registers itself with
	 * super and forwards each callback.
	 */
	private AbsListView.OnScrollListener userScrollListener;
	private Context context;

	public RefreshListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		this.setCacheColorHint(context.getResources().getColor(
				ResourceUtil.getColorId(context, "rlv_cache_color_hint")));
		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(
				ResourceUtil.getLayoutId(context, "ua_rlv_head"), null);
		refreshingImg = (ImageView) headView.findViewById(ResourceUtil.getId(
				context, "img_rlv_refreshing"));
		AnimationDrawable animationDrawable = (AnimationDrawable) refreshingImg
				.getBackground();
		animationDrawable.start();
		// The header is measured before any layout so its height is known, and a top padding of
		// minus that height pushes it fully out of sight.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		LogUtil.v("size", "width:" + headContentWidth + " height:"
				+ headContentHeight);

		// As the first header row, the header is position 0, so getFirstVisiblePosition() == 0
		// means the list sits at its top.
		addHeaderView(headView, null, false);

		// 顶部动画效果
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		isRefreshable = false;

		// Goes to super because the overridden setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);

		// 初始化底部布局
		footerViewRoot = (LinearLayout) inflater.inflate(
				ResourceUtil.getLayoutId(context, "ua_rlv_footer"), null);
		footerViewContainer = (LinearLayout) footerViewRoot
				.findViewById(ResourceUtil.getId(context, "ll_ua_rlv_footer"));
		footerViewTv = (TextView) footerViewRoot.findViewById(ResourceUtil
				.getId(context, "tv_ua_rlv_msg"));

		loadMoreState = DONE;
		isLoadMoreAble = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The pull branch runs only when load-more is off or not loading.
		if (isRefreshable && (!isLoadMoreAble || (isLoadMoreAble && (loadMoreState == DONE)))) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
				// A release short of the threshold collapses the header; a release past it shows
				// the header fully and fires the callback. The first branch sets DONE, so the
				// second cannot also run.
				if (state != REFRESHING && state != LOADING) {

					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A gesture that began below the top starts recording once a move finds the list
				// at position 0.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored && state != LOADING) {
					if (state == RELEASE_To_REFRESH) {
						// Keeps the list pinned to its top while the header is being dragged.
						setSelection(0);
						// 往上推了
						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();

						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();

						}
						// 往下拉了，或者还没有上推到屏幕顶部掩盖head的地步
					}
					if (state == PULL_To_REFRESH) {
						setSelection(0);
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((tempY - startY) / RATIO >= headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}

					// From idle, any downward travel starts a pull.
					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}

					// Header offset is minus its height plus a third of the drag: with a 60 px
					// header and a 90 px drag, padding is -60 + 30 = -30, half showing.
					if (state == PULL_To_REFRESH) {
						headView.setPadding(0, -1 * headContentHeight
								+ (tempY - startY) / RATIO, 0, 0);

					}
					if (state == RELEASE_To_REFRESH) {
						headView.setPadding(0, (tempY - startY) / RATIO
								- headContentHeight, 0, 0);
					}
				}
				break;
			}
		}

		// The load-more branch runs only when pull-to-refresh is off or idle.
		if (isLoadMoreAble && (!isRefreshable || (isRefreshable && (state == DONE)))) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					loadMoreIsRecored = true;
					loadMoreStartY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
				loadMoreIsRecored = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!loadMoreIsRecored) {
					loadMoreIsRecored = true;
					loadMoreStartY = tempY;
				}
				// getCount includes header and footer rows, so this checks that the footer row is
				// on screen; any upward drag then starts loading.
				if (loadMoreState == DONE
						&& (getLastVisiblePosition() == getCount() - 1)) {

					if (loadMoreStartY - tempY > 0) {
						loadMoreState = LOADING;

						onLoadMore();
						changeFooterViewByState();

					}
				}
				break;
			}
		}

		// Every event still reaches ListView so normal scrolling works alongside both gestures.
		return super.onTouchEvent(event);
	}

	/**
	 * Pull states only show the spinner, since their padding is set during the move; REFRESHING
	 * pins the header fully open and DONE hides it again.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			refreshingImg.setVisibility(View.VISIBLE);
			break;
		case PULL_To_REFRESH:
			refreshingImg.setVisibility(View.VISIBLE);
			break;

		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			refreshingImg.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			refreshingImg.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Setting a listener enables the pull gesture; removing it disables it.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	public void removeOnRefreshListener() {
		this.refreshListener = null;
		isRefreshable = false;
	}

	/**
	 * Builds a last-updated text from a string resource plus the current local time and passes it
	 * on; the overload resets the header.
	 */
	public void onRefreshComplete() {

		String time = getResources().getString(
				ResourceUtil.getStringId(context,
						"ua_rlv_list_head_least_update_str"))
				+ new Date().toLocaleString();
		onRefreshComplete(time);
	}

	/**
	 * Until this runs, state stays REFRESHING, so further pulls are ignored and load-more stays
	 * blocked.
	 */
	public void onRefreshComplete(String notify) {
		state = DONE;
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	// 此处是“估计”headView的width以及height
	private void measureView(View child) {
		// A header with no layout params is measured as full width and wrap-content height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is used exactly; otherwise UNSPECIFIED lets the header take its
		// natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 本方法负责将传入的数据填入listview
	 * 
	 * @param adapter
	 *            数据
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {

		// Delegates to the two-argument overload, which only hands the adapter to ListView.
		String time = getResources().getString(
				ResourceUtil.getStringId(context,
						"ua_rlv_list_head_least_update_str"))
				+ new Date().toLocaleString();
		setAdapter(adapter, time);
	}

	/**
	 * 本方法负责将传入的数据填入listview
	 * 
	 * @param adapter
	 *            数据
	 * @param notifyWithoutNewer
	 *            提示文字，当前未使用
	 */
	public void setAdapter(ListAdapter adapter, String notifyWithoutNewer) {
		super.setAdapter(adapter);
	}

	// ////以下代码皆有关于listview滑动到最底端时自动load more/////
	@Override
	public void setOnScrollListener(OnScrollListener l) {

		userScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Stopping at the bottom triggers load-more under the same conditions as the upward drag.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isLoadMoreAble
				&& (!isRefreshable || (isRefreshable && (state == DONE)))) {
			if (loadMoreState == DONE
					&& (getLastVisiblePosition() == getCount() - 1)) {
				loadMoreState = LOADING;
				onLoadMore();
				changeFooterViewByState();
			}
		}

		// The caller's listener sees the event after this view's own handling.
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}

	}

	/**
	 * Each call attaches the footer, but its container stays hidden until loading starts.
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		addFooterView(footerViewRoot, null, false);
		onLoadMoreListener = l;
		footerViewContainer.setVisibility(View.GONE);
		isLoadMoreAble = true;

	}

	private void onLoadMore() {

		if (onLoadMoreListener != null) {
			onLoadMoreListener.onLoadMore();
		}
	}

	public void removeOnLoadMoreListener() {
		removeFooterView(footerViewRoot);
		onLoadMoreListener = null;
		isLoadMoreAble = false;
	}

	/**
	 * Hides the footer and lets the next bottom gesture trigger again.
	 */
	public void onLoadMoreComplete() {
		loadMoreState = DONE;
		changeFooterViewByState();
	}

	private void changeFooterViewByState() {
		// Does nothing when load-more is off, since the footer may not be attached.
		if (!isLoadMoreAble)
			return;

		switch (loadMoreState) {
		case DONE:
			footerViewContainer.setVisibility(View.GONE);
			break;
		case LOADING:
			footerViewContainer.setVisibility(View.VISIBLE);
			// Scrolls to the last row so the loading footer comes into view.
			setSelection(getCount() - 1);
			break;
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

}

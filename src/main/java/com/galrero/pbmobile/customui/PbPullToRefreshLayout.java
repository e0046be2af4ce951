/*
 * A RelativeLayout whose first child is a header and whose second is a PbPullable content view.
 * Near-vertical drags, made while the content is at its top, push both children down by pullDownY,
 * and onLayout places the header just above the shifted content. dispatchTouchEvent moves the
 * state from INIT to RELEASE_TO_REFRESH past the threshold, and on release to REFRESHING, calling
 * the listener. A Timer then posts to timerHandler every 2 ms to spring the offset back. While
 * refreshing, it stops near the threshold until refreshFinish sets DONE and restarts it.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PbPullToRefreshLayout extends RelativeLayout {
	public static final String TAG = "PullToRefreshLayout";
	// 初始状态
	public static final int INIT = 0;
	// 释放刷新
	public static final int RELEASE_TO_REFRESH = 1;
	// 正在刷新
	public static final int REFRESHING = 2;
	// 释放加载
	public static final int RELEASE_TO_LOAD = 3;
	// 正在加载
	public static final int LOADING = 4;
	// 操作完毕
	public static final int DONE = 5;
	// 刷新成功
	public static final int SUCCEED = 0;
	// 刷新失败
	public static final int FAIL = 1;
	// 当前刷新状态
	private int refreshState = 0;
	// 按下时的Y坐标
	private float downY = 0;
	/**
	 * Downward offset of header and content in pixels: 0 at rest, capped at the layout's measured
	 * height.
	 */
	public float pullDownY = 0;
	private float pullUpY = 0;
	// 释放刷新的距离
	private float refreshThreshold = 60;
	// 回弹速度
	public float MOVE_SPEED = 8;
	// 第一次执行布局
	private boolean initialized = false;
	// 上一次事件的坐标
	private float lastY = 0;
	private float lastX = 0;
	// 滑动的比例
	private float dampingFactor = 2;
	// 下拉刷新监听器
    private OnRefreshListener refreshListener;
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;
    /**
     * Set when the user drags while REFRESHING. While it is true, the spring-back does not stop at
     * the threshold.
     */
    private boolean isHoldingRefresh = false;
	// 定时器
	private MyTimer timer;

	private DateFormat timeFormat = DateFormat.getTimeInstance();

	/**
	 * ACTION_DOWN while one pointer is down. A second pointer going down or up sets -1, so the
	 * next move only re-arms it.
	 */
	private int pendingAction;

	public PbPullToRefreshLayout(Context context) {
		super(context);
		this.setFadingEdgeLength(0);
		initTimer(context);
	}

	public PbPullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFadingEdgeLength(0);
		initTimer(context);
	}

	public PbPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFadingEdgeLength(0);
		initTimer(context);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

	private void initTimer(Context context) {
		timer = new MyTimer(timerHandler);
	}
	
	private void startTimer() {
		// First tick runs at once, then every 2 ms until cancelled.
		timer.schedule(2);
	}
	
	/**
	 * Posts through a Handler on the calling thread's Looper, so it must be called from a thread
	 * with one. DONE lets the spring-back run all the way to 0 and then return to INIT.
	 */
	public void refreshFinish(int refreshResult) {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
						setState(DONE);
						startTimer();
			}
		}.sendEmptyMessageDelayed(0, 0);
	}

	private TextView stateTextView;
	private TextView lastUpdateTextView;
	/**
	 * 执行自动回滚的handler
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 回弹速度随下拉距离增大而增大
			MOVE_SPEED = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
			if (!isHoldingRefresh) {
				// When refreshing without a hold, the offset is clamped to the threshold and the
				// timer is cancelled.
				if (refreshState == REFRESHING && pullDownY <= refreshThreshold) {
					pullDownY = refreshThreshold;
					timer.cancel();
				} else if (refreshState == LOADING) {
					timer.cancel();
				}
			}
			if (pullDownY > 0) {
				pullDownY -= MOVE_SPEED;
			} else if (pullUpY < 0) {
				pullUpY += MOVE_SPEED;
			}
			// Once the offset passes zero, it snaps to 0, returns to INIT unless refreshing or
			// loading, and the timer stops.
			if (pullDownY < 0) {
				pullDownY = 0;
				if (refreshState != REFRESHING && refreshState != LOADING)
					setState(INIT);
				timer.cancel();
			}
			if (pullUpY > 0) {
				pullUpY = 0;
				if (refreshState != REFRESHING && refreshState != LOADING)
					setState(INIT);
				timer.cancel();
			}
			requestLayout();
		};
	};
	private GestureDetector scrollDetector = new GestureDetector(new YScrollDetector());

	/**
	 * 自定义的计时器
	 * 
	 */
	class MyTimer {
		private Handler handler;
		private Timer timer;
		private MyTask mTask;

		public MyTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		/**
		 * Cancels any running task first, so at most one task posts ticks. The Timer thread itself
		 * stays alive.
		 */
		public void schedule(long period) {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			mTask = new MyTask(handler);
			timer.schedule(mTask, 0, period);
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
		}

		class MyTask extends TimerTask {
			private Handler handler;

			public MyTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				// Runs on the Timer thread and only posts a message, so offset and state change on
				// the handler's thread.
				handler.obtainMessage().sendToTarget();
			}

		}
	}
	
	/**
	 * Only INIT, RELEASE_TO_REFRESH and REFRESHING change the header text, and REFRESHING also
	 * stamps the current time. The text views exist only after the first layout.
	 */
	private void setState(int state) {
		refreshState = state;
		switch (refreshState) {
		case INIT:
			stateTextView.setText("下拉刷新...");
			break;
		case RELEASE_TO_REFRESH:
			stateTextView.setText("释放刷新...");
			break;
		case REFRESHING:
			stateTextView.setText("更新中...");
			lastUpdateTextView.setText("最后更新:" + timeFormat.format(new Date()));
			break;
		case LOADING:
			break;
		default:
		}
	}

	private void resetFlags() {
		pullDownEnabled = true;
		pullUpEnabled = true;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			lastX=ev.getX();
			// Cancelling lets the finger catch the header mid spring-back.
			timer.cancel();
			pendingAction = MotionEvent.ACTION_DOWN;
			resetFlags();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx=ev.getX()-lastX;
			float dy=ev.getY()-lastY;
			// Moves whose atan(|dy/dx|) is below 1.31 rad (|dy| under about 3.75·|dx|) only update
			// the last position. For example, dx=10 and dy=20 give about 1.107, so the move is
			// ignored. A zero dx counts as vertical.
			if (Math.atan(Math.abs(dy/dx)) < 1.31) {
				lastY = ev.getY();
				lastX = ev.getX();
				break;
			}	
			if (pendingAction == MotionEvent.ACTION_DOWN) {
				if (((PbPullable)contentView).canPullDown() && pullDownEnabled && refreshState != LOADING) {
					// Pulls below 0 snap to 0 and disable pull-down until the flags are reset.
					pullDownY += (ev.getY() - lastY) / dampingFactor;
					if (pullDownY < 0)
					{
						pullDownY = 0;
						pullDownEnabled = false;
						pullUpEnabled = true;
					}
					if (pullDownY > getMeasuredHeight())
						pullDownY = getMeasuredHeight();
					// Dragging during a refresh holds the header against the timer's threshold
					// stop.
					if (refreshState == REFRESHING)
						isHoldingRefresh = true;
				} else {
					// Content not at its top re-enables both directions for the next move.
					resetFlags();
				}
			} else {
				pendingAction = MotionEvent.ACTION_DOWN;
			}

			lastY = ev.getY();
			// 根据下拉距离改变比例
			dampingFactor = (float) (2 + 2 * Math.tan(Math.PI / 2
					/ getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
			requestLayout();

			if (pullDownY <= refreshThreshold && refreshState == RELEASE_TO_REFRESH) {
				// 如果下拉距离没达到刷新的距离&当前状态为释放刷新，改变状态为下拉刷新
				setState(INIT);
			}
			if (pullDownY >= refreshThreshold && refreshState == INIT) {
				// 如果下拉距离达到刷新的距离&当前状态为初始状态，改变状态为松手刷新
				setState(RELEASE_TO_REFRESH);
			}
			// 因为刷新和加载操作不能同时进行，所以pullDownY和pullUpY不会同时不为0，因此这里用(pullDownY +
			// Math.abs(pullUpY))就可以不对当前状态作区分了
			if ((pullDownY + Math.abs(pullUpY)) > 8) {
				// 防止下拉过程中误触发长按事件和点击事件
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release past the threshold ends the hold, so the spring-back stops at the
			// threshold again.
			if (pullDownY > refreshThreshold) {
                isHoldingRefresh = false;
			}
			// Only a release in RELEASE_TO_REFRESH starts a refresh. The timer starts on every
			// release.
			if (refreshState == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				// 刷新操作
				if (refreshListener != null)
                    refreshListener.onRefresh(this);
			}
			// 操作完毕，定时器开始工作
			startTimer();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:			
		case MotionEvent.ACTION_POINTER_UP:
			pendingAction = -1;
		}

		// The event always reaches the children, possibly rewritten as ACTION_CANCEL.
		return super.dispatchTouchEvent(ev);
	}

	private View headView;
	private View contentView;

	/**
	 * The header must contain state_tv and state_zh.
	 */
	private void initViews() {
		stateTextView = (TextView)headView.findViewById(R.id.state_tv);
		lastUpdateTextView = (TextView)headView.findViewById(R.id.state_zh);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Done once: child 0 must be a ViewGroup header and child 1 must implement PbPullable,
		// because both are cast later.
		if (!initialized) {
			headView = getChildAt(0);
			contentView = getChildAt(1);
			initialized = true;
			initViews();
			refreshThreshold = ((ViewGroup) headView).getChildAt(0)
					.getMeasuredHeight();
		}

		// The header's bottom edge sits at pullDownY. With pullDownY=120 and a 150 px header, the
		// header spans -30 to 120 and the content starts at 120.
		headView.layout(0, (int) (pullDownY) - headView.getMeasuredHeight(),
				headView.getMeasuredWidth(), (int) (pullDownY));
		contentView.layout(0, (int) (pullDownY),
				contentView.getMeasuredWidth(), (int) (pullDownY)
						+ contentView.getMeasuredHeight());
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns true for moves closer to horizontal than 1.31 rad from the x axis.
            return Math.atan(Math.abs(distanceY/distanceX))<1.31?true:false;
        }
        
    }

	/**
	 * 下拉刷新的监听器
	 * 
	 * 
	 */
	public interface OnRefreshListener {
		/**
		 * 刷新操作
		 */
		void onRefresh(PbPullToRefreshLayout pullToRefreshLayout);
	}
}

/*
 * A ListView that adds a pull-down header for refreshing and a footer that asks for more rows when
 * the list is scrolled to its end. Touch events move an integer refreshState through a small state
 * machine. Each change calls refreshHeaderByState, which sets the header's top padding, arrow
 * animation, progress bar and tip text. Releasing in the ready state calls the refresh listener
 * and then shows the done state, which a Handler resets to idle after one second. The scroll
 * callback calls the load-more listener once the list stops with the footer as the last visible
 * row, and blocks further calls until setLoadMoreResult clears the loadingMore flag.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

import java.util.Date;

/**
 * The class registers itself as its own scroll listener in init, so a caller that sets another
 * OnScrollListener replaces the load-more check.
 */
public class ScollListView extends ListView implements AbsListView.OnScrollListener {

	private RotateAnimation rotateFlipAnim;
	private RotateAnimation rotateBackAnim;

	private LayoutInflater inflater;

	public LinearLayout headerView;
	public LoadMoreFooterView footerView;

	private TextView lastUpdatedTextView;
	private TextView tipsTextView;

	private ProgressBar progressBar;


	/**
	 * Index of the first visible row, updated on every scroll callback; a pull is tracked only
	 * while it is 0, so that the header can be reached.
	 */
	private int firstVisibleItem;

	/**
	 * Measured header height in pixels. The header is hidden by a top padding of minus this value,
	 * and the pull distance is compared against it.
	 */
	private int headerHeight;

	/**
	 * Pull state read by onTouchEvent and refreshHeaderByState: 3 is idle and hidden, 1 is
	 * pulling, 0 is pulled far enough to refresh on release, 2 is refreshing and 100 is done;
	 * states 2 and 4 block drag handling.
	 */
	public int refreshState;

	/**
	 * Set when the pull reaches state 0, so that dropping back to state 1 plays the arrow's
	 * rotate-back animation once.
	 */
	private boolean flipped;
	/**
	 * Lets load-more fire once per page; only setLoadMoreResult(true) clears it.
	 */
	private boolean loadingMore;

	public String refreshingText = "正在刷新...";
	public boolean refreshEnabled;//是否进行刷新操作
	private boolean loadEnabled = true;//是否进行上拉加载更多操作
	/**
	 * True once the start Y of the current gesture has been taken with the list at its top; reset
	 * on ACTION_UP.
	 */
	private boolean isRecorded;

	/**
	 * Tip text for the done state; nothing in this class assigns it.
	 */
	String doneText;
	private int startY;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	private ImageView arrowImageView;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * Only the XML-inflation constructor exists, and all setup happens in init.
	 */
	public ScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(0);// 拖动时避免背景变黑

		inflater = LayoutInflater.from(context);
		footerView = new LoadMoreFooterView(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.mylist_header_layout, null);

		arrowImageView = (ImageView) headerView.findViewById(R.id.mylist_header_layout_arrowImageView);
		progressBar = (ProgressBar) headerView.findViewById(R.id.mylist_header_layout_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.mylist_header_layout_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.mylist_header_layout_lastUpdatedTextView);

		// The header is inflated with no parent and has not been laid out, so it must be measured
		// here before its height can be read.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();

		// A negative top padding equal to its height pushes the header fully out of view until a
		// pull reveals it.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		addFooterView(footerView);// 添加底部视图
		// The header is added as not selectable, so it takes no item clicks.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// The arrow turns 180 degrees about its centre in 250 ms and, because of fillAfter, keeps
		// its end pose; rotateBackAnim reverses it.
		rotateFlipAnim = new RotateAnimation(0, -180,RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateFlipAnim.setInterpolator(new LinearInterpolator());
		rotateFlipAnim.setDuration(250);
		rotateFlipAnim.setFillAfter(true);
		rotateBackAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateBackAnim.setInterpolator(new LinearInterpolator());
		rotateBackAnim.setDuration(250);
		rotateBackAnim.setFillAfter(true);
		
		// Start idle with the header hidden; pulling stays off until setonRefreshListener is
		// called.
		refreshState = 3;
		refreshEnabled = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		checkLoadMore(view, scrollState);
	}
	
	/**
	 * measureView(测量头部视图高度)
	 */
	private void measureView(View child) {
		// Falls back to match-parent width and wrap-content height when the view has no params
		// yet, as happens for a view inflated without a parent.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; wrap or match values are measured unbounded
		// so that the content height is returned.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * onTouchEvent(根据下拉状态setPadding改变布局)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled) {
			switch (event.getAction()) {  
	        case MotionEvent.ACTION_DOWN:  
	            // Only a touch that starts while the first row is at the top can begin a pull;
	            // isRecorded keeps the first start point for the whole gesture.
	            if (firstVisibleItem == 0 && !isRecorded) {
	            	isRecorded = true;
	            	startY = (int) event.getY();
	            }
	            break;  
	        case MotionEvent.ACTION_UP:  
	        	// On release, a partial pull (1) snaps back to idle and a full pull (0) moves to
	        	// refreshing and calls the listener; the refreshing states are left as they are.
	        	if (refreshState != 2 && refreshState != 4) {  
	        		if (refreshState == 1) {
	        			refreshState = 3;
	        			refreshHeaderByState();  
	        		}
	        		if (refreshState == 0) {
	        			refreshState = 2;
	        			refreshHeaderByState();  
	        			triggerRefresh();
	        		} 
	        	}
	        	isRecorded = false;
	            flipped = false;  
	            break;
	        case MotionEvent.ACTION_MOVE: 
	        	int tempY = (int)event.getY();
	        	// A drag that reaches the top partway through can still start a pull, measured
	        	// from the Y where the list reached the top.
	        	if (!isRecorded && firstVisibleItem == 0) {
	        		isRecorded = true;
	        		startY = tempY;
	        	}
	        	if (refreshState != 2 && isRecorded && refreshState != 4) {
	        		if (refreshState == 0) {
	        			// Keeps the list pinned at the top while the header is pulled.
	        			setSelection(0);
	        			// The drag distance is divided by 3 as resistance. With headerHeight 60, a
	        			// 90 px drag gives 30, which is under 60, so state 0 drops back to 1;
	        			// dragging back above the start point returns to idle.
	        			if (((tempY - startY) / 3 < headerHeight) && (tempY - startY) > 0) {
	        				refreshState = 1;
	        				refreshHeaderByState();
	        			} else if (tempY - startY <= 0) {
	        				refreshState = 3;  
	        				refreshHeaderByState();  
	        			}
	        		}
	        		if (refreshState == 1) {
	        			setSelection(0);
	        			// With headerHeight 60, a 180 px drag gives 60, which reaches the
	        			// threshold, so the state becomes 0 and flipped is set.
	        			if ((tempY - startY) / 3 >= headerHeight) {
	        				refreshState = 0;
	        				flipped = true;
	        				refreshHeaderByState();
	        			} else if (tempY - startY <= 0) { 
	        				refreshState = 3;  
	        				refreshHeaderByState();
	        			}
	        		}
	        		// Any downward drag from idle begins a pull, and the checks above take over on
	        		// the next move event.
	        		if (refreshState == 3 && tempY - startY > 0) { 
	        			refreshState = 1;  
	        			refreshHeaderByState();  
	        		}
	        		if (refreshState == 1) {
	        			// The padding follows a third of the drag: a 90 px drag with height 60
	        			// gives -60 + 30 = -30, so half the header shows.
	        			headerView.setPadding(0, -1 * headerHeight + (tempY - startY) / 3, 0, 0);
	        		}
	        		if (refreshState == 0) { 
	        			// Past the threshold the padding turns positive: a 240 px drag gives 80 -
	        			// 60 = 20 px of space above the header.
	        			headerView.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
	        		}
	        	} 
	        	break;  
	        } 
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * refreshHeaderByState(改变状态时改变UI布局)
	 */
	private void refreshHeaderByState() {  
        switch (refreshState) {  
        // Done state: the header is fully shown with doneText, and resetHeaderRunnable returns it
        // to idle after 1000 ms on the calling thread's looper.
        case 100:  
        	headerView.setPadding(0, 0, 0, 0);
            progressBar.setVisibility(View.GONE);  
            arrowImageView.clearAnimation();  
            tipsTextView.setText(doneText);  
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(resetHeaderRunnable, 1000);
            break;  
        case 0:  
        	arrowImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);  
            tipsTextView.setVisibility(View.VISIBLE);  
            lastUpdatedTextView.setVisibility(View.VISIBLE);  
            arrowImageView.clearAnimation();  
            arrowImageView.startAnimation(rotateFlipAnim);  
            tipsTextView.setText("松开刷新");  
            break;  
        case 1:  
        	progressBar.setVisibility(View.GONE);  
            tipsTextView.setVisibility(View.VISIBLE);  
            lastUpdatedTextView.setVisibility(View.VISIBLE);  
            arrowImageView.clearAnimation();  
            arrowImageView.setVisibility(View.VISIBLE);  
            // The arrow turns back only when the pull comes down from state 0; a plain pull from
            // idle leaves it still.
            if (flipped) { 
            	flipped = false;  
                arrowImageView.clearAnimation();  
                arrowImageView.startAnimation(rotateBackAnim);  
                tipsTextView.setText("下拉刷新"); 
            } else {  
                tipsTextView.setText("下拉刷新");  
            }  
            break;  
        case 2:  
        	headerView.setPadding(0, 0, 0, 0);
            progressBar.setVisibility(View.VISIBLE);  
            arrowImageView.clearAnimation();  
            arrowImageView.setVisibility(View.GONE);  
            tipsTextView.setText(refreshingText);  
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            break;  
        case 3:  
        	// Idle hides the header again with the same negative padding used in init.
        	headerView.setPadding(0, -1 * headerHeight, 0, 0);
            progressBar.setVisibility(View.GONE);  
            arrowImageView.clearAnimation();  
            tipsTextView.setText("下拉刷新");  
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            break;  
        default:  
              
        }
    }  
	
	/**
	 * resetHeaderRunnable(刷新完成需要改变状态)
	 */
	private Runnable resetHeaderRunnable = new Runnable() {   
        public void run() {  
            try {  
            	// Runs one second after the done state and hides the header; any exception is only
            	// printed.
            	refreshState = 3;
            	refreshHeaderByState();
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
    };  
	
    /**
     * checkLoadMore(检查是否需要加载更多)
     */
    private void checkLoadMore(AbsListView view, int scrollState) {
        if(! loadEnabled) {
        	return;
        }
        try {
            // Fires when scrolling stops with the footer as the last visible row. Any exception
            // here is swallowed and leaves the state unchanged.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                    && !loadingMore
                    && view.getLastVisiblePosition() == view
                    .getPositionForView(footerView)) {
                notifyLoadMore();
                // Blocks repeat calls until setLoadMoreResult reports success.
                loadingMore = true;

            }
        } catch (Exception e) {

        }
    }
    
    /**
     * triggerRefresh(触发刷新接口)
     */
    private void triggerRefresh() {
		if (refreshListener != null) {
			// The header goes to the done state as soon as onRefresh returns and hides itself one
			// second later; with no listener set, the header stays in state 2.
			refreshState = 100;
			refreshListener.onRefresh();
			refreshHeaderByState();
		}
	}
	
    /**
     * notifyLoadMore(触发获取更多接口)
     */
	private void notifyLoadMore() {
		// Switches the footer to state 2 with empty text before the listener is called.
		footerView.setFooterState(2, "");
		if(loadMoreListener != null){
			loadMoreListener.onLoadMore();
		}
	}
	
	/**
	 * setAdapter:(适配器)
	 */
	public void setAdapter(BaseAdapter adapter) {
		Date nowDate = new Date();
        // Each new adapter stamps the header's last-updated line with the current time in the
        // device's locale format.
        lastUpdatedTextView.setText("最近更新:" + nowDate.toLocaleString());
        super.setAdapter(adapter);
	}
	
	/**
	 * setFootShow(隐藏或显示加载更多)
	 */
    public void setFootShow(boolean show){
    	if(show){
    		footerView.setVisibility(View.VISIBLE);
    	}else{
    		footerView.setVisibility(View.GONE);
    	}
    }
    
    /**
     * setLoadEnable(设置是否可加载更多)
     */
    public void setLoadEnable(boolean enable){
    	this.loadEnabled = enable;
    	// Disabling removes the footer; enabling adds it back only when the list has no footers,
    	// so repeat calls do not add it twice.
    	if (!enable) {
    		this.removeFooterView(footerView);
    	} else if (getFooterViewsCount() == 0) {
    		this.addFooterView(footerView);
    	}
    }
	
	/**
	 * setOnLoadMoreListener(设置加载更多接口)
	 */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
    	// Registering a load-more listener also turns loading on and restores the footer.
    	setLoadEnable(true);
        this.loadMoreListener = loadMoreListener;
    }
	
    /**
     * setonRefreshListener(设置刷新接口)
     */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Pull-to-refresh handling in onTouchEvent works only after a refresh listener is set.
		refreshEnabled = true;
	}
	
	/**
	 * setLoadMoreResult(获取更多完毕返回结果，由加载更多回调方法调用)
	 * @param idNext		是否成功加载下一页
	 * @param message		加载下一页失败时显示的原因
	 */
	public void setLoadMoreResult(boolean idNext, String message){
		// Success clears the guard so that the next scroll to the footer loads again. Failure
		// keeps it set, shows the message in footer state 3 and removes the footer's click
		// listener, so no more loads start until a later call passes true.
		if(idNext){
			loadingMore = false;		
		}else{
			loadingMore = true;
			footerView.setFooterState(3, message);
			footerView.setOnClickListener(null);
		}
	}
	
}

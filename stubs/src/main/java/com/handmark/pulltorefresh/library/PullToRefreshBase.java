// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshBase).
// A vertical container: a status label on top, the refreshable view, a status label at the bottom.
// Dragging down while the refreshable view is at its top (or up while it is at its bottom), as the
// Mode allows, and releasing past a threshold starts a refresh: getCurrentMode() tells the
// direction and the OnRefreshListener2 is called; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    private final View refreshableView;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final boolean built;
    private final int touchSlop;
    private final float releaseDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener2 listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes are never read for the mode, so a mode given in XML has no effect and mode
     * stays PULL_FROM_START until setMode is called. The library takes its mode from those
     * attributes.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is a fixed 60 dp of finger travel. The library instead compares
        // the header's pulled offset with the header's own size.
        releaseDistance = 60 * context.getResources().getDisplayMetrics().density;
        // Plain text labels take the place of the library's loading layouts and their indicators.
        // They only show and hide: nothing here moves with the finger the way the library's header
        // does.
        headerLabel = makeLabel(context);
        footerLabel = makeLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        built = true;
    }

    /** The view that scrolls and holds the children given in the layout. */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view cannot scroll further towards its top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view cannot scroll further towards its bottom. */
    protected abstract boolean isReadyForPullEnd();

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(GONE);
        return label;
    }

    // Children from the layout file go into the refreshable view.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = startPull(event.getY() - downY);
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    pulling = startPull(dy);
                }
                if (pulling) {
                    label().setText(Math.abs(dy) >= releaseDistance ? "松开刷新" : currentMode == Mode.PULL_FROM_START ? "下拉刷新" : "上拉加载");
                    label().setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling && Math.abs(dy) >= releaseDistance) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return pulling;
        }
    }

    private boolean startPull(float dy) {
        if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
            return true;
        }
        if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
            return true;
        }
        return false;
    }

    private TextView label() {
        return currentMode == Mode.PULL_FROM_START ? headerLabel : footerLabel;
    }

    private void startRefresh() {
        refreshing = true;
        pulling = false;
        label().setText(currentMode == Mode.PULL_FROM_START ? "正在刷新..." : "正在加载...");
        label().setVisibility(VISIBLE);
        if (listener != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}

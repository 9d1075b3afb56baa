/*
 * Extends ListView with a pull-down gesture that drags a spinning icon out of a separate
 * FrameLayout and, when it is pulled far enough, asks a listener to refresh. It also shows or
 * hides an ad row as the list scrolls. onTouchEvent records the touch start on ACTION_DOWN and
 * hands each ACTION_MOVE to handlePull, which moves, rotates and fades the icon and flags
 * refreshing past the threshold. On ACTION_UP or ACTION_CANCEL it calls animateRelease. The icon
 * is inflated in the constructors but only appears once setContainer has added it to a
 * FrameLayout, and the list registers itself as its own scroll listener, forwarding events to the
 * client's.
 */
package com.sollara.android.mail.view.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollara.android.mail.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    // Refreshing listener
    private OnRefreshListener refreshListener;
    /**
     * Client scroll listener; it receives events only through this list's onScroll and
     * onScrollStateChanged, since the list stays registered with ListView itself.
     */
    private OnScrollListener scrollListener;
    private FrameLayout headerContainer;
    private LayoutInflater inflater;
    private FrameLayout container = null;

    /**
     * Y of the current ACTION_DOWN; pullDistance is measured from it, and it is set back to 0 when
     * the touch ends.
     */
    private float pullStartY = -1;
    /**
     * Pixels the finger must travel downward from the top of the list before a pull starts, so
     * small jitters still scroll or tap normally.
     */
    private final int pullStartThreshold = 5;

    /**
     * Icon offset in pixels at which a release triggers a refresh; pullOffset is clamped to it,
     * and rotation and alpha are scaled against it.
     */
    private final int refreshThreshold = 300;
    /**
     * Fixed pixel size of the icon, used to center it in updateHeaderLayout and to size it in
     * setContainer.
     */
    private final int headerWidth = (int) (128);
    private final int headerHeight = (int) (128);

    private final int animationDuration = 1000;
    private final int scrollDuration = 300;
    /**
     * Whether the list was at its top when the finger went down; a pull can only start if it was,
     * so a scroll that reaches the top mid-gesture does not become a pull.
     */
    private boolean atTopOnTouch = false;

    /**
     * True from the move that starts a pull until the next ACTION_DOWN; while true, moves are
     * consumed instead of scrolling the list.
     */
    private boolean pulling = false;
    private int pullOffset = 0;
    private float pullDistance = 0;
    /**
     * Set while the pull is past refreshThreshold; animateRelease reads it to choose between
     * refreshing and springing back.
     */
    private boolean refreshing = false;
    private float currentY = -1;
    private float touchStartY = -1;

    private ImageView refreshEnabledIcon = null;
    private ImageView refreshDisabledIcon = null;

    /**
     * Degrees the icon spins during a refresh release: two full turns, then two more while it
     * shrinks away.
     */
    private int maxRotation = 720;
    /**
     * When true, onTouchEvent skips all pull handling and passes every event straight to ListView.
     */
    private boolean blocked = false;
    private LinearLayout adView = null;
    /**
     * Scrolling shows or hides adView only while this is true.
     */
    private boolean adVisible = false;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PullToRefreshListView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Returns the icon to rest: hidden, not refreshing, offset 0, rotation and translation
     * animated back to 0, and re-centered.
     */
    private void resetPull() {
        refreshing = false;
        pullOffset = 0;
        headerContainer.setVisibility(View.GONE);
        headerContainer.animate().rotation(0).translationY(0).setDuration(scrollDuration);

        updateHeaderLayout();
    }

    /**
     * Runs when a pulled touch ends. When refreshing, it notifies the listener at once and spins
     * the icon to 720 degrees over a second. It then spins to 1440 while scaling to 0 over 500 ms,
     * and finally hides the icon and restores every transform so the next pull starts from a plain
     * icon. Otherwise it rotates and slides the icon back to 0 and hides it.
     */
    private void animateRelease() {
        if (refreshing) {
            onRefresh();
            headerContainer.animate().rotation(maxRotation).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    headerContainer.animate().rotation(maxRotation * 2).scaleX(0).scaleY(0).setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    headerContainer.setVisibility(View.GONE);
                                    headerContainer.setTranslationY(0);
                                    headerContainer.setRotation(0);
                                    headerContainer.setAlpha(0);
                                    headerContainer.setScaleX(1);
                                    headerContainer.setScaleY(1);

                                    pullOffset = 0;
                                }
                            });
                }
            });
        } else {
            // Each branch sets its own listener, replacing the one the view's animator kept from
            // the previous release.
            headerContainer.animate().rotation(0).translationY(0).setDuration(scrollDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    headerContainer.setVisibility(View.GONE);
                    pullOffset = 0;
                }
            });
        }

    }

    /**
     * Inflates the icon with no parent, so it stays detached until setContainer, and starts it on
     * the disabled image.
     */
    private void initViews(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        headerContainer = (FrameLayout) inflater.inflate(R.layout.pull_to_refresh_icon, null);
        refreshEnabledIcon = (ImageView) headerContainer.findViewById(R.id.refresh_enable);
        refreshDisabledIcon = (ImageView) headerContainer.findViewById(R.id.refresh_disable);

        setImage(false);
    }

    /**
     * True only when the first child is adapter position 0 and its top edge is at 0, meaning the
     * list is scrolled fully up; an empty list has no child and gives false.
     */
    private boolean isViewAtTop(View view) {
        return view != null && getFirstVisiblePosition() == 0 && view.getTop() == 0;
    }

    /**
     * Centers the icon in the list width: a 1080-pixel list gives a left margin of (1080 - 128) /
     * 2 = 476. It runs on each ACTION_DOWN so it follows width changes, and it also resets the
     * icon image.
     */
    private void updateHeaderLayout() {
        int leftMargin = (getMeasuredWidth() - headerWidth) / 2;
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(headerWidth, headerHeight);
        headerParams.setMargins(leftMargin, 0, 0, 0);
        headerContainer.setLayoutParams(headerParams);

        setImage(false);
    }


    /**
     * Returns true when the move belongs to a pull and must not scroll the list. deltaY is the
     * total movement since ACTION_DOWN, negative when the finger has moved down. A pull starts
     * only after a downward move of more than pullStartThreshold, from a touch that began with the
     * list at its top. The first move of a pull only makes the icon visible.
     */
    private boolean handlePull(float deltaY) {
        //start pull to refresh
        if (!pulling) {
            if (atTopOnTouch && isViewAtTop(getChildAt(0)) && deltaY < 0) {
                if (Math.abs((int) pullDistance) > pullStartThreshold) {
                    pulling = true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        if (headerContainer.getVisibility() == View.GONE) {
            headerContainer.setVisibility(View.VISIBLE);
        } else {
            int absDelta = Math.abs((int) pullDistance);
            if (deltaY < 0) {
                // Adds the total drag to the previous offset and halves the sum, so the icon eases
                // toward the finger: with pullOffset 100 and deltaY -200, (100 + 200) / 2 = 150.
                // Upward movement lowers the offset instead.
                pullOffset = pullOffset + Math.abs((int) deltaY);
            } else {
                pullOffset = pullOffset - Math.abs((int) deltaY);
            }
            pullOffset = pullOffset / 2;

            // Past the threshold the icon shows the enabled image and stops at 300 pixels.
            if (pullOffset > refreshThreshold) {
                refreshing = true;
                setImage(refreshing);

                pullOffset = refreshThreshold;
            } else {
                setImage(false);
                refreshing = false;
            }

            headerContainer.setTranslationY(pullOffset);

            // Rotation runs from 0 to one full turn and alpha from 0 to 1 as the offset reaches
            // the threshold; at 150, rotation = 150 * 360 / 300 = 180 (integer division) and alpha
            // = 0.5.
            float rotation = (pullOffset * 360) / refreshThreshold;
            float alpha = (pullOffset * 1) / (refreshThreshold * 1f);

            headerContainer.setAlpha(alpha);
            headerContainer.setRotation(-rotation);
        }
        return true;
    }

    /**
     * Shows adView only while the first visible row is position 0; does nothing unless ads are
     * enabled and a view is set.
     */
    private void updateAdVisibility(int firstVisibleItem) {
        if (adVisible && adView != null) {
            if (firstVisibleItem == 0) {
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the enabled icon when b is true and the disabled one otherwise, so exactly one of the
     * two is visible.
     */
    private void setImage(boolean b) {
        if (b) {
            refreshEnabledIcon.setVisibility(View.VISIBLE);
            refreshDisabledIcon.setVisibility(View.GONE);
        } else {
            refreshEnabledIcon.setVisibility(View.GONE);
            refreshDisabledIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * animateRelease calls this as soon as a refreshing pull is released.
     */
    public void onRefresh() {
        if (refreshListener != null) refreshListener.onRefresh();
    }

    /**
     * Callback method to be invoked when refreshing completes
     *
     * @param lastUpdated Last update time
     */
    public void onRefreshComplete(CharSequence lastUpdated) {
        // lastUpdated is ignored; the call goes to the no-argument overload, which does nothing
        // because the icon hides itself when its release animation ends.
        onRefreshComplete();
    }

    /**
     * Callback method to be invoked when refreshing completes
     */
    public void onRefreshComplete() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateAdVisibility(firstVisibleItem);
        if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * The list itself stays ListView's scroll listener (for the ad) and passes the events on to
     * this one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Registering this instead of l keeps ad toggling working, and l still gets every event
        // through onScroll and onScrollStateChanged.
        scrollListener = l;
        super.setOnScrollListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blocked) {
            return super.onTouchEvent(event);
        }

        View firstChild = getChildAt(0);

        currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch ends any previous pull before deciding whether this one may start
                // one.
                pulling = false;

                updateHeaderLayout();

                atTopOnTouch = isViewAtTop(firstChild);

                pullStartY = currentY;
                touchStartY = pullStartY;

                pullDistance = 0;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // touchStartY stays fixed for the whole gesture, so pullDelta is the total
                // movement, negative when the finger moves down; pullDistance is the same distance
                // with the opposite sign.
                float pullDelta = touchStartY - currentY;
                pullDistance = currentY - pullStartY;

                // Returning true consumes the move so ListView does not scroll while the icon is
                // being pulled.
                if (handlePull(pullDelta)) {
                    return true;
                }

                if (pulling) {
                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                if (pulling) {
                    animateRelease();
                }
                pullDistance = 0;
                pullStartY = 0;
                atTopOnTouch = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (pulling) {
                    // A cancelled touch never refreshes: clearing the flag makes animateRelease
                    // spring the icon back instead.
                    refreshing = false;
                    animateRelease();
                }
                pullDistance = 0;
                pullStartY = 0;
                atTopOnTouch = false;
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setAdView(LinearLayout adContainer) {
        this.adView = adContainer;
    }

    /**
     * Turning ads off hides adView immediately; turning them on waits for the next scroll to show
     * it.
     */
    public void setAdViewVisibleState(boolean b) {
        this.adVisible = b;
        if (!adVisible && adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public void setBlock(boolean b) {
        blocked = b;
    }

    /**
     * Adds the icon to c at 128 by 128 pixels and hides it until a pull starts, so the icon draws
     * in c rather than inside the list.
     */
    public void setContainer(FrameLayout c) {
        container = c;

        if (headerContainer != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(headerWidth, headerHeight);
            container.addView(headerContainer, lp);

            headerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Set the listener to be invoked when refresing is required.
     *
     * @param refreshListener Listener to be invoked
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRefreshListener {

        /**
         * Method called when a refresh is requested
         */
        void onRefresh();
    }

    /**
     * Re-registers this as the scroll listener after the adapter is set, so ad toggling runs even
     * when no client listener was given.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        //track scrolling to toggle the ad view
        super.setOnScrollListener(this);
    }

}

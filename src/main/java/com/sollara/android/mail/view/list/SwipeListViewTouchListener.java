package com.sollara.android.mail.view.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sollara.android.mail.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Touch listener impl for the SwipeListView
 */
public class SwipeListViewTouchListener implements View.OnTouchListener {
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    /**
     * Raw-pixel movement below this on both axes counts as a click; movement beyond it clears the
     * pressed background.
     */
    private int clickSlop = 30;
    private List<PendingDismiss> pendingDismisses = new ArrayList<PendingDismiss>();
    /**
     * Number of remove swipe animations still running. Removals are collected and reported together only
     * when a removal finishes with this at 0.
     */
    private int pendingCount = 0;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animationTime;
    private Activity activity;
    // Cached ViewConfiguration and system-wide constant values
    private int touchSlop;

    // Fixed properties
    private ListView listView;
    private SwipeCallbacks callbacks;

    // Transient properties
    private float downX;
    private float downY;
    private boolean swiping;
    private int swipeOffset;
    private VelocityTracker velocityTracker;
    private int downPosition;
    private View downView;
    private boolean paused;
    private SwipeViewGroup currentRow;

    /**
     * Constructor
     *
     * @param activity  Activity
     * @param container container
     * @param listView  SwipeListView
     * @param callbacks Callbacks
     */
    public SwipeListViewTouchListener(Activity activity, FrameLayout container, ListView listView, SwipeCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // A fling dismisses only at 16 times the system minimum fling velocity, in px/s.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

        this.listView = listView;
        this.callbacks = callbacks;

        this.activity = activity;
    }

    /**
     * Reports a row swiped to be read and moves it back into place.
     *
     * @param dismissView     View
     * @param dismissPosition position
     * @param duration        duration
     */
    private void dismissRead(final View dismissView, final int dismissPosition, final long duration) {
        callbacks.onRead(listView, dismissPosition);

        // Reset view presentation
        dismissView.animate().translationX(0).alpha(1).setDuration(duration).setListener(null);
    }

    /**
     * Collapses a row swiped to be removed and reports the removal.
     *
     * @param dismissView     View
     * @param dismissPosition position
     */
    private void dismissRemove(final View dismissView, final int dismissPosition) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();
        // The row height is animated down to 1 px, not 0, and restored once the batch has been
        // reported.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pendingCount--;
                if (pendingCount == 0) {
                    // No active animations, process all pending dismisses.
                    // Sort by descending position
                    Collections.sort(pendingDismisses);
                    // After the descending sort the array holds positions from highest to lowest.
                    // The client can then delete them one by one without earlier deletions
                    // shifting later indices.
                    int[] dismissPositions = new int[pendingDismisses.size()];

                    for (int i = pendingDismisses.size() - 1; i >= 0; i--) {
                        dismissPositions[i] = pendingDismisses.get(i).position;
                    }

                    callbacks.onRemove(listView, dismissPositions, dismissPosition);
                    // Reset mDownPosition to avoid MotionEvent.ACTION_UP trying to start a dismiss
                    // when the current down position might point to a different item due to the changes
                    downPosition = ListView.INVALID_POSITION;

                    ViewGroup.LayoutParams lp;
                    for (PendingDismiss pendingDismiss : pendingDismisses) {
                        // Reset view presentation
                        pendingDismiss.view.setAlpha(1f);
                        pendingDismiss.view.setTranslationX(0);
                        lp = pendingDismiss.view.getLayoutParams();
                        lp.height = pendingDismiss.height;
                        pendingDismiss.view.setLayoutParams(lp);
                    }

                    // Send a cancel event
                    long time = SystemClock.uptimeMillis();
                    // A cancel is sent so the list drops its touch state for rows that may now
                    // hold different items.
                    MotionEvent cancelEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    listView.dispatchTouchEvent(cancelEvent);

                    pendingDismisses.clear();
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });

        // The row is queued before the animation starts, so it is in the batch when its end
        // listener runs.
        PendingDismiss dismiss = new PendingDismiss(dismissPosition, dismissView);
        dismiss.height = originalHeight;
        pendingDismisses.add(dismiss);
        animator.start();
    }

    /**
     * Set the pressed background of current item.
     *
     * @param ConvertView view
     */
    private void setItemPressed(View ConvertView) {
        if (null != ConvertView) {
            RelativeLayout item = (RelativeLayout) ConvertView.findViewById(R.id.mailList_item_backgroundButton);

            if (null != item) {
                item.setBackgroundResource(R.drawable.list_bg_01_press);
            }
        }
    }

    /**
     * Set the default background of current item.
     *
     * @param ConvertView view
     */
    private void setItemNormal(View ConvertView) {
        if (null != ConvertView) {
            RelativeLayout item = (RelativeLayout) ConvertView.findViewById(R.id.mailList_item_backgroundButton);

            if (null != item) {
                item.setBackgroundResource(R.drawable.list_bg_01);
            }
        }
    }

    /**
     * Construct an Scroll Listener
     *
     * @return listener that pauses swiping while the list is scrolled by touch
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Swiping is paused while the user scrolls the list by touch, so a vertical drag
                // cannot start a swipe.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While isOpenDrawerLayer() is true, every touch is consumed here and the list itself
        // receives none.
        if (activity instanceof MailListActivity) {
            if (((MailListActivity) activity).isOpenDrawerLayer()) {
                return true;
            }
        }

        // The width stays at the placeholder 1 until the list has been laid out with a real width.
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }

                // Find the child view that was touched (perform a hit test)
                Rect rect = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoordinates = new int[2];
                listView.getLocationOnScreen(listViewCoordinates);

                // Raw screen coordinates are made list-relative, because getHitRect reports child
                // bounds in the list's coordinates.
                int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
                int y = (int) motionEvent.getRawY() - listViewCoordinates[1];
                View child;

                for (int i = 0; i < childCount; i++) {
                    child = listView.getChildAt(i);
                    child.getHitRect(rect);

                    if (rect.contains(x, y)) {
                        // Cast without a check: a child of any other type here throws
                        // ClassCastException.
                        currentRow = (SwipeViewGroup) child;
                        downView = currentRow.getConvertView();
                        break;
                    }
                }

                if (downView != null) {
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    downPosition = listView.getPositionForView(downView);

                    // Both the adapter callback and the row's own flag must allow a swipe.
                    // Otherwise no tracker is obtained, so the following MOVE, UP and CANCEL
                    // events are ignored.
                    if (callbacks.canDismiss(downPosition) && currentRow.canDissmiss()) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(motionEvent);

                        setItemPressed(downView);
                    } else {
                        // not swipable
                        downView = null;
                        currentRow = null;
                    }
                }

                // Returning false lets the list still receive the down event for normal scrolling
                // and item handling.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                if (downView != null) {
                    setItemNormal(downView);

                    if (swiping) {
                        // cancel
                        downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                    }
                }

                currentRow.cancelAnimationBG(animationTime);

                velocityTracker.recycle();
                velocityTracker = null;

                downX = 0;
                downY = 0;
                downView = null;
                currentRow = null;
                downPosition = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                setItemNormal(downView);

                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;

                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);

                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());

                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance rule: the drag exceeds half the list width, for example more than 540
                // px on a 1080 px list.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }

                // downPosition is INVALID_POSITION after a batch removal has been reported, so no
                // dismiss can start from a stale position.
                if (dismiss && downPosition != ListView.INVALID_POSITION) {
                    // Swipe
                    final int position = downPosition;
                    final View dismissView = downView;
                    final long duration = animationTime;
                    final boolean toRight = dismissRight;

                    // The field values are copied into finals because the fields are reset at the
                    // end of this case, before the slide-out animation ends.
                    if (!dismissRight) {
                        pendingCount++;
                    }
                    dismissView.animate().translationX(dismissRight ? viewWidth : -viewWidth).setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (toRight) {
                                // Dismiss(read)
                                dismissRead(dismissView, position, duration);
                            } else {
                                // Dismiss(Remove)
                                dismissRemove(dismissView, position);
                            }
                        }
                    });

                    currentRow.finishAnimationBG(duration);
                } else {
                    // cancel
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                    currentRow.cancelAnimationBG(animationTime);


                    // Click
                    if (Math.abs(deltaX) < clickSlop && Math.abs(deltaY) < clickSlop) {
                        callbacks.onClick(listView, downPosition, downView);
                    }
                }

                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                downView = null;
                currentRow = null;
                downPosition = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);

                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                if (Math.abs(deltaY) > clickSlop || Math.abs(deltaX) > clickSlop) {
                    // Item is Scrolling
                    setItemNormal(downView);
                }

                // A swipe starts once horizontal movement exceeds touch slop and vertical movement
                // is under half of it. For example, deltaX 40 allows deltaY below 20.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Subtracting the slop makes the row start moving from 0 rather than jump.
                    // With touchSlop 24 and deltaX 30, the translation is 6.
                    swipeOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                    // The list may not intercept the rest of this gesture, so it cannot scroll
                    // while the row is dragged.
                    listView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (motionEvent.getActionIndex()
                            << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    // Swipe
                    downView.setTranslationX(deltaX - swipeOffset);

                    // The sign of deltaX is checked on every move, so reversing the drag switches
                    // between the read and remove backgrounds.
                    if (deltaX > 0) {
                        // read
                        currentRow.prepareAnimationBG(downView.getX(), downView.getY(), downView.getMeasuredWidth(), downView.getMeasuredHeight());
                        currentRow.executeAnimationReadBG(deltaX - swipeOffset);
                    } else {
                        // remove
                        currentRow.prepareAnimationBG(downView.getX(), downView.getY(), downView.getMeasuredWidth(), downView.getMeasuredHeight());
                        currentRow.executeAnimationRemoveBG(deltaX - swipeOffset);
                    }

                    // Consumed so the list does not also scroll during a swipe.
                    return true;
                }

                break;
            }
        }

        return false;
    }

    /**
     * Enables or disables (pauses or resumes) watching for swipe-to-dismiss gestures.
     *
     * @param enabled Whether or not to watch for gestures
     */
    public void setEnabled(boolean enabled) {
        // Pausing blocks only ACTION_DOWN and ACTION_MOVE; UP and CANCEL are still handled, so a
        // swipe already in progress is settled.
        paused = !enabled;
    }

    /**
     * The callback interface used by {@link com.sollara.android.mail.view.list.SwipeListViewTouchListener} to inform its client
     * about a successful dismissal of one or more list item positions.
     */
    public interface SwipeCallbacks {
        /**
         * Called to determine whether the given position can be dismissed.
         *
         * @param position position
         * @return boolean
         */
        boolean canDismiss(int position);

        /**
         * Called when list item has clicked.
         *
         * @param listView    list view
         * @param position    position
         * @param convertView view
         */
        void onClick(ListView listView, int position, View convertView);

        /**
         * Called when the user has indicated they she would like to remove one or more list/grid item positions from the ListView/GridView.
         *
         * @param listView       list view
         * @param reverseSortedPositions positions
         * @param swipePosition  position
         */
        void onRemove(ListView listView, int[] reverseSortedPositions, int swipePosition);

        /**
         * Called when the user has indicated they she would like to read one or more list/grid item positions from the ListView/GridView.
         *
         * @param listView list view
         * @param position position
         */
        void onRead(ListView listView, int position);
    }

    /**
     * Class that saves remove information about a pending dismissal.
     */
    class PendingDismiss implements Comparable<PendingDismiss> {
        public int position;
        public View view;
        public int height;

        public PendingDismiss(int position, View view) {
            this.position = position;
            this.view = view;
        }

        /**
         * Positions are non-negative list indices, so the subtraction cannot overflow.
         */
        @Override
        public int compareTo(PendingDismiss other) {
            // Sort by descending position
            return other.position - position;
        }
    }
}

/*
 * Sizes and scrolls a mail-read container made of a title, a header block (firstLayout), the web
 * view, an optional ad and reply block (thirdLayout) and a bottom bar, so the header can be
 * dragged out of view before the web view scrolls. dispatchTouchEvent turns each move into a
 * vertical delta, and scrollHeaderUp and scrollHeaderDown shift the whole container by up to the
 * header's height, consuming the event while they do. refreshLayout sets the container height from
 * the measured child heights and the web content's scaled height. initialize supplies the child
 * views the rest relies on. loadDone and the update methods re-measure after a 300 ms delay so
 * fresh sizes are read.
 */
package com.sollara.android.mail.view.read;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.Util;

@SuppressWarnings("deprecation")
public class Container_read extends LinearLayout {
    private RelativeLayout windowLayout = null;
    private LinearLayout titleLayout = null;
    private LinearLayout firstLayout = null;
    private LinearLayout secondLayout = null;
    private LinearLayout thirdLayout = null;
    private LinearLayout bottomLayout = null;
    private LinearLayout adLayout = null;
    private LinearLayout simpleReplyLayout = null;
    private RelativeLayout attachLayout = null;
    private MailReadWebview webView = null;
    private Context context = null;
    private ViewTreeObserver viewTreeObserver;
    /**
     * Delayed re-measures run on the main looper so they can read view heights and change layout
     * params.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * All heights start at -1 and stay there until measureLayouts finds every child layout set.
     */
    private int displayHeight = -1;
    private int titleHeight = -1;
    private int containerHeight = -1;
    private int firstHeight = -1;
    private int secondHeight = -1;
    private int thirdHeight = -1;
    private int bottomHeight = -1;
    private int simpleReplyHeight = -1;
    private float touchX = -1;
    private float touchY = -1;
    private float lastTouchX = -1;
    private float lastTouchY = -1;
    private boolean locked = false;
    private boolean loaded = false;
    private boolean initialized = false;
    /**
     * Height captured the first time a full refresh runs, restored when detail mode toggles and
     * cleared on rotation.
     */
    private int savedHeight = -1;
    private int pendingHeight = -1;
    private boolean detailMode = false;
    private int attachCount = -1;
    private boolean spareFlag = false;
    private boolean scrolling = false;
    /**
     * True while thirdLayout is shown; it is only shown with the header fully visible.
     */
    private boolean replyVisible = false;
    /**
     * Set when the simple reply bar was shown at the bottom, so returning to the top can hide it
     * again.
     */
    private boolean replyRequested = false;
    /**
     * Last height passed to setHeight; updateScreen(true) keeps re-measuring until the real height
     * matches it.
     */
    private int targetHeight = 0;
    private boolean spamMail = false;

    final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (locked) return;
        }
    };

    /**
     * Setting a click listener makes firstLayout clickable so it receives the whole touch stream,
     * while the touch listener returns false and leaves each event to the view's normal handling.
     */
    private void setupTouchListeners() {
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        firstLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * With true, thirdLayout is shown and pendingHeight cleared; with false, thirdLayout follows
     * updateReplyVisibility. Sizing then waits until both loadDone and updateInit have run.
     */
    private void refreshLayout(boolean showThirdLayout) {
        if (showThirdLayout) {
            pendingHeight = -1;
            if (thirdLayout != null) {
                thirdLayout.setVisibility(View.VISIBLE);
            }
        } else {
            updateReplyVisibility();
        }

        if (!loaded || !initialized) return;
        // The first container height seen after load becomes the one updateDetail restores.
        if (savedHeight < 0) savedHeight = containerHeight;
        if (webView == null) return;

        // Fit the container to the rendered web content, letting the first header scroll away
        int webviewHeight = (int) Math.floor(webView.getContentHeight() * webView.getCurrentScale());
        int availableHeight = displayHeight - titleHeight - bottomHeight;
        int bodySpace = availableHeight - firstHeight;

        // With display 1000, title 100, bottom 100 and header 200, available is 800 and body space
        // 600. Content 400 plus header gives 600, under 800, so the height is 800. Content of
        // exactly 600 reaches 800 and gets 1000 so the header can scroll off.
        if (bodySpace >= webviewHeight) {
            int contentAndHeaderHeight = webviewHeight + firstHeight;
            if (contentAndHeaderHeight < availableHeight) {
                setHeight(availableHeight);
            } else {
                setHeight(availableHeight + firstHeight);
            }
        } else {
            // Content 700 overflows by 100, within the header's 200, so the height is 900. Content
            // 1500 overflows by 900, and the height caps at 1000, available plus the header.
            int overflow = webviewHeight - bodySpace;
            if (overflow > firstHeight) {
                setHeight(availableHeight + firstHeight);
            } else {
                setHeight(availableHeight + overflow);
            }
        }
    }

    public boolean isSpamMail() {
        return spamMail;
    }

    public void loadDone() {
        loaded = true;
        updateScreen(false);
    }

    /**
     * thirdLayout must hold R.id.lay_ad_view and windowLayout R.id.lay_simple_reply, since both
     * are looked up and the reply bar is hidden right away; size is kept as attachCount.
     */
    public void initialize(RelativeLayout windowLayout, LinearLayout titleLayout, LinearLayout firstLayout, LinearLayout secondLayout, LinearLayout thirdLayout, LinearLayout bottomLayout, MailReadWebview webView, RelativeLayout attachLayout, int size) {
        this.windowLayout = windowLayout;
        this.titleLayout = titleLayout;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.bottomLayout = bottomLayout;
        this.webView = webView;
        this.adLayout = thirdLayout.findViewById(R.id.lay_ad_view);
        this.simpleReplyLayout = windowLayout.findViewById(R.id.lay_simple_reply);
        this.attachLayout = attachLayout;
        this.attachCount = size;

        // updateInit may show thirdLayout through refreshLayout(true), so it runs before the lines
        // that hide thirdLayout and the reply bar for the initial state.
        updateInit();

        this.thirdLayout.setVisibility(View.GONE);
        simpleReplyLayout.setVisibility(View.GONE);
        replyVisible = false;
        replyRequested = false;

        setupTouchListeners();
    }

    /**
     * y is the previous touch Y minus the current one. A finger moving up gives a positive value
     * and tries to hide more of the header; moving down reveals it. Zero is not consumed.
     */
    private boolean dispatchScroll(float y) {
        if (y < 0) {
            return scrollHeaderDown(y);
        } else if (y > 0) {
            return scrollHeaderUp(y);
        }
        return false;
    }

    /**
     * Reports whether the current gesture has moved the container since the last touch down.
     */
    public boolean performLongClickOverride() {
        return scrolling;
    }

    public void overScrolled(int y, int dy, boolean top, boolean bottom) {
        showAndHideReply(bottom);
    }

    /**
     * Off the bottom, the reply bar is hidden at once. Otherwise nothing changes while thirdLayout
     * is shown or the header is fully visible. At the bottom with the header scrolled, the reply
     * bar is requested and shown unless the mail is spam.
     */
    public void showAndHideReply(boolean isScrolledToBottom) {
        if (!isScrolledToBottom) {
            replyRequested = false;
            simpleReplyLayout.setVisibility(View.GONE);
        }

        if (replyVisible || getScrollY() == 0) return;

        if (isScrolledToBottom) {
            replyRequested = true;

            if (replyVisible) {
                updateReplyVisibility();
            }

            if (!spamMail) {
                simpleReplyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            replyRequested = false;
            simpleReplyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Detail mode always hides thirdLayout. Otherwise thirdLayout and the ad show only at scroll
     * 0, where a requested reply bar is hidden first so the two do not show together.
     */
    private void updateReplyVisibility() {
        if (thirdLayout == null) return;

        if (detailMode) {
            thirdLayout.setVisibility(View.GONE);
            replyVisible = false;
        } else {
            if (getScrollY() == 0) {
                if (replyRequested) {
                    showAndHideReply(false);
                }

                thirdLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.VISIBLE);
                replyVisible = true;
            } else {
                thirdLayout.setVisibility(View.GONE);
                replyVisible = false;
            }
        }
    }

    private void registerScrollListener(Context context) {
        this.context = context;
        viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnScrollChangedListener(scrollListener);
    }

    private void saveTouchStart() {
        lastTouchX = touchX;
        lastTouchY = touchY;
        scrolling = false;
    }

    private void resetTouch() {
        // Zeroes all touch coordinates and clears the drag flag at the end of a gesture.
        touchY = lastTouchY = touchX = lastTouchX = 0;
        scrolling = false;
    }

    /**
     * Float deltas are truncated to whole pixels, so a move under one pixel scrolls nothing but
     * still marks a drag.
     */
    private void scrollByDelta(float d) {
        scrolling = true;
        scrollBy(0, (int) d);
    }

    /**
     * Returns true only when it moved the container by the delta and so consumed the event. At
     * scroll 0, a delta larger than the header jumps straight to the header height and is passed
     * on. With the header fully hidden or beyond, it returns false so the web view scrolls
     * instead.
     */
    private boolean scrollHeaderUp(float yDelta) {
        int curPos = getScrollY();

        if (curPos == firstHeight) {
            return false;
        } else if (curPos < firstHeight) {
            if (curPos == 0) {
                if ((int) yDelta > firstHeight) {
                    scrollToPosition(firstHeight);
                    return false;
                } else {
                    scrollByDelta(yDelta);
                    return true;
                }
            } else if (firstHeight > curPos) {
                // With header 200 at position 150, a delta of 80 gives 230, so the container pins
                // at 200 and lets the event through; a delta of 30 gives 180 and is consumed.
                int newPos = curPos + (int) yDelta;
                if (newPos > firstHeight) {
                    scrollToPosition(firstHeight);
                    return false;
                } else if (newPos < firstHeight) {
                    scrollByDelta(yDelta);
                    return true;
                } else {
                    scrollToPosition(firstHeight);
                    return false;
                }
            }
        }
        return false;
    }

    private void scrollToPosition(final float p) {
        scrolling = true;
        scrollTo(0, (int) p);
    }

    /**
     * Pulls the header back only while the container is partly scrolled and the web view is at its
     * own top, so the web view scrolls back first. yDelta is negative here.
     */
    private boolean scrollHeaderDown(float yDelta) {
        int curPos = getScrollY();
        int maxVal = firstHeight;
        int scrollYVal = webView.getScrollY();

        if (curPos == 0) {
            return false;
        }

        if (scrollYVal == 0 && curPos <= maxVal) {

            if (curPos <= maxVal) {
                // With position 50 and delta -80 the target is -30, so the container snaps to 0
                // and consumes the event; with delta -20 it moves to 30.
                float sc = curPos + yDelta;
                if (sc < 0) {
                    scrollToPosition(0);
                    return true;
                } else {
                    if (maxVal > sc) {
                        scrollByDelta(yDelta);
                        return true;
                    }
                }
            } else if (curPos > maxVal) {
                scrollToPosition(0);
                return true;
            }
        }
        return false;
    }

    public void updateInit() {
        measureLayouts();
        initialized = true;
        refreshLayout(true);
    }

    /**
     * Toggles detailMode and puts back the saved height at once, then after 300 ms re-measures and
     * re-applies the thirdLayout visibility.
     */
    public void updateDetail() {
        if (detailMode) {
            detailMode = false;
        } else {
            detailMode = true;
        }

        if (savedHeight > 0) {
            setHeight(savedHeight);
        }

        handler.postDelayed(() -> {
            measureLayouts();
            refreshLayout(false);
        }, 300);
    }

    /**
     * Clearing savedHeight makes the next full refresh capture the height for the new orientation.
     */
    public void updateRotate() {
        savedHeight = -1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                measureLayouts();
                refreshLayout(true);
            }
        }, 300);
    }

    /**
     * With repeatUntilSettled, reschedules itself every 300 ms until the measured height equals
     * targetHeight; loadDone asks for a single pass.
     */
    public void updateScreen(final boolean repeatUntilSettled) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                measureLayouts();
                refreshLayout(true);

                if (repeatUntilSettled && targetHeight != containerHeight) {
                    updateScreen(true);
                }
            }
        }, 300);
    }

    /**
     * Uses LinearLayout params with full width. Until the next layout pass, getHeight still
     * returns the old size, and updateScreen(true) keeps checking until the two agree.
     */
    private void setHeight(int h) {
        if (locked) return;

        targetHeight = h;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h));
        measureLayouts();
    }

    /**
     * Without windowLayout, the display height minus the status bar is used. If any child layout
     * is missing, only displayHeight is updated and the other heights keep their previous values.
     */
    private void measureLayouts() {
        if (windowLayout != null) {
            displayHeight = windowLayout.getHeight();
        } else {
            displayHeight = Util.getDisplayHeight(context) - Util.getStatusBarHeight(context);
        }

        if (titleLayout == null ||
                firstLayout == null ||
                secondLayout == null ||
                thirdLayout == null ||
                bottomLayout == null ||
                simpleReplyLayout == null) {
            return;
        }

        titleHeight = titleLayout.getHeight();
        firstHeight = firstLayout.getHeight();
        secondHeight = secondLayout.getHeight();
        thirdHeight = thirdLayout.getHeight();
        bottomHeight = bottomLayout.getHeight();
        containerHeight = getHeight();
        simpleReplyHeight = simpleReplyLayout.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchY = event.getY();
        touchX = event.getX();

        // Coordinates are still recorded while locked, but the event goes straight to the
        // children.
        if (locked) return super.dispatchTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                saveTouchStart();
                break;
            case MotionEvent.ACTION_UP:
                updateReplyVisibility();
                resetTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                updateReplyVisibility();
                // A consumed scroll stops the event here, so the web view does not also scroll by
                // it.
                if (dispatchScroll(lastTouchY - touchY)) {
                    lastTouchY = touchY;
                    lastTouchX = touchX;
                    return true;
                }
                // The last position is updated either way, so each move is measured from the
                // previous event, not from the touch down.
                lastTouchY = touchY;
                lastTouchX = touchX;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Every constructor registers the scroll listener on this view's tree observer.
     */
    public Container_read(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerScrollListener(context);
    }

    public Container_read(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener(context);
    }

    public Container_read(Context context) {
        super(context);
        registerScrollListener(context);
    }

    public void setSpamMail(boolean spamMail) {
        this.spamMail = spamMail;
    }
}

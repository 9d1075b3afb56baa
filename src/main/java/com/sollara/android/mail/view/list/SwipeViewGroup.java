/*
 * Wraps one list row in a FrameLayout together with two background views, one for a read swipe and
 * one for a remove swipe, that slide in behind the row as it is dragged. init installs the row and
 * creates the backgrounds. During a drag the caller calls prepareAnimationBG to size them, then
 * executeAnimationReadBG or executeAnimationRemoveBG to move one with the finger. On release,
 * finishAnimationBG or cancelAnimationBG slides it away and hides it, while backgroundOffset holds
 * the row width between prepare and that call.
 */
package com.sollara.android.mail.view.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sollara.android.mail.R;

public class SwipeViewGroup extends FrameLayout {

    private Context context;
    private View convertView;
    private View readBackground;
    private View removeBackground;

    /**
     * state keeps the direction of the latest swipe; only the execute methods change it, so it is
     * not set back to STATE_IDLE after a gesture.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_REMOVE = 1;
    private final int STATE_READ = 2;

    private int state = STATE_IDLE;
    /**
     * Row width in pixels set by prepareAnimationBG; 0 means the backgrounds must be sized again
     * on the next drag.
     */
    private int backgroundOffset = 0;

    /**
     * Whether the row may be swiped, as passed to init; true until init says otherwise.
     */
    private boolean canDismissRow = true;



    public SwipeViewGroup(Context context) {
        super(context);
    }

    public SwipeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean canDissmiss() {
        return canDismissRow;
    }

    /**
     * Slides the background of the last swipe back off the row, to -backgroundOffset for read or
     * +backgroundOffset for remove, and hides it when done, hiding the other one at once. The
     * offset is read before it is cleared below.
     */
    public void cancelAnimationBG(final long duration) {
        if (state == STATE_READ) {
            if (removeBackground != null) {
                removeBackground.setVisibility(View.GONE);
            }

            readBackground.animate().translationX(-backgroundOffset).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    readBackground.setVisibility(View.GONE);
                }
            });
        } else if (state == STATE_REMOVE) {
            if (readBackground != null) {
                readBackground.setVisibility(View.GONE);
            }

            removeBackground.animate().translationX(backgroundOffset).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeBackground.setVisibility(View.GONE);
                }
            });

        }

        // Zeroing forces prepareAnimationBG to size the backgrounds again on the next drag.
        backgroundOffset = 0;
    }

    /**
     * Creates the backgrounds only when neither exists yet; it reads the context stored by init.
     */
    public void createAnimationBG() {
        if (readBackground == null && removeBackground == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            readBackground = inflater.inflate(R.layout.row_bg_read, null);
            removeBackground = inflater.inflate(R.layout.row_bg_remove, null);

            FrameLayout.LayoutParams lp = new LayoutParams(0, 0);

            addView(readBackground, lp);
            addView(removeBackground, lp);
        }
    }

    /**
     * Keeps the read background a row width left of the drag: with a 1080-pixel row and a
     * 300-pixel drag its translation is -1080 + 300 = -780.
     */
    public void executeAnimationReadBG(float offsetX) {
        if (readBackground != null) {
            readBackground.setVisibility(View.VISIBLE);
            state = STATE_READ;
            readBackground.setTranslationX(-backgroundOffset + offsetX);
        }
    }

    /**
     * The remove background starts a row width to the right and follows the leftward drag: 1080 +
     * (-300) = 780.
     */
    public void executeAnimationRemoveBG(float offsetX) {
        if (removeBackground != null) {
            removeBackground.setVisibility(View.VISIBLE);
            state = STATE_REMOVE;
            removeBackground.setTranslationX(backgroundOffset + offsetX);
        }
    }

    /**
     * Slides the last-used background fully over the row; the read background then slides back out
     * and hides, while the remove one just hides.
     */
    public void finishAnimationBG(final long duration) {
        if (state == STATE_READ) {
            if (removeBackground != null) {
                removeBackground.setVisibility(View.GONE);
            }

            // Copied because backgroundOffset is zeroed below before the end callback runs.
            final int offset = backgroundOffset;

            readBackground.animate().translationX(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    readBackground.animate().translationX(-offset).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            readBackground.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } else if (state == STATE_REMOVE) {
            if (readBackground != null) {
                readBackground.setVisibility(View.GONE);
            }

            removeBackground.animate().translationX(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeBackground.setVisibility(View.GONE);
                }
            });

        }

        backgroundOffset = 0;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * Replaces any previous row view with view, records whether it may be dismissed, and creates
     * the backgrounds on first use, which depends on the context set here.
     */
    public void init(Context c, View view, boolean b) {
        context = c;

        if (convertView != null) {
            removeView(convertView);
            convertView = null;
        }

        convertView = view;
        canDismissRow = b;
        addView(convertView);

        createAnimationBG();
    }

    /**
     * Sizes both backgrounds to w by h, the row's measured size; it returns early when already
     * prepared for this width, so repeated move events do not redo the layout.
     */
    public void prepareAnimationBG(float l, float t, int w, int h) {
        if (backgroundOffset == w) {
            return;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        if (readBackground != null) {
            lp.setMargins(w, 0, 0, 0);
            readBackground.setLayoutParams(lp);
        }

        if (removeBackground != null) {
            lp.setMargins(0, 0, w, 0);
            removeBackground.setLayoutParams(lp);
        }

        backgroundOffset = w;
    }
}

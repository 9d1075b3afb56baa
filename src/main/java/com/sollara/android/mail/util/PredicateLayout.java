/*
 * Arranges children left to right and wraps each one onto a new row when it would pass the
 * available width. onMeasure measures every visible child, counts the rows, and keeps the tallest
 * child height plus its vertical spacing as the step used for all rows. onLayout places the
 * children with that same step, then sets the view's own layout height to the content height plus
 * extraHeight. verticalSpacing is static, so the last measure of any instance sets it for all of
 * them.
 */
package com.sollara.android.mail.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PredicateLayout extends ViewGroup {

    /**
     * Pixels added below the content when onLayout sets this view's height.
     */
    private int extraHeight = 100;
    private int measuredHeight = 0;
    private int lastChildWidth = 0;
    private int lineHeight = 0;
    private int layoutHeight = 0;
    private boolean mailWritePage = false;           //  메일쓰기페이지인지

    int unusedCounter = 0;
    int unusedOffset = 0;

    boolean adding = true;

    public int addWidth = 0;        //마지막 자식 뷰의 오른쪽 위치
    public int totalHeight = 0;

    private int maxLineHeight;
    /**
     * Vertical spacing of the last visible child measured by any instance, added once to both the
     * measured and the reported heights.
     */
    private static int verticalSpacing;

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontal_spacing;
        public final int vertical_spacing;
        
        /**
         * @param horizontal_spacing
         *            Pixels between items, horizontally
         * @param vertical_spacing
         *            Pixels between items, vertically
         */
        public LayoutParams(int horizontal_spacing, int vertical_spacing) {
            super(0, 0);
            this.horizontal_spacing = horizontal_spacing;
            this.vertical_spacing = vertical_spacing;
        }
    }

    /**
     * Every row gets the same height: 3 rows with a 60 px step and 10 px spacing give 3*60+10 =
     * 190.
     */
    private int computeHeight( int lineCount, int line_height ) {
        return ((lineCount)*line_height) + verticalSpacing;
    }
    
    public void checkDefaultLineHeight()
    {
        try
        {

            float fontSize = getResources().getConfiguration().fontScale;
            float displayScale = Resources.getSystem().getDisplayMetrics().scaledDensity;

            // The bottom margin grows to 140 only when the font scale is at least 1.5 and the
            // system scaled density is at least 4.5.
            if( fontSize >= 1.5 && displayScale >= 4.5 ) {
                extraHeight = 140;
            } else {
                extraHeight = 100;
            }
        }catch (Exception e) {
            Util.debugError( e );
        }
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PredicateLayout(Context context) {
        super(context);
    }

    /**
     * The casts in onMeasure and onLayout expect these params on every child.
     */
    @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            // Only accept our LayoutParams
            return p instanceof PredicateLayout.LayoutParams;
        }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new PredicateLayout.LayoutParams(1,1);            
    }
    
    public int getLineHeight() {
            // lineHeight already includes one spacing, so a 50 px child with 10 px spacing reports
            // 70.
            return lineHeight+verticalSpacing;
    }
    
    public int getTotalHeight() {
        // With the 190 px example above, this returns 200.
        return layoutHeight+verticalSpacing;
    }

    public void isAdd( boolean ret )
    {
        // Controls only whether onLayout updates addWidth after each child; the positions are the
        // same either way.
        adding = ret;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        // Where right end of child should go
        final int childWidWidth = width;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if( child.getVisibility() == GONE ) continue;

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
                PredicateLayout.LayoutParams lp 
                                        = (PredicateLayout.LayoutParams) child.getLayoutParams();
            
            // Wraps against the full width from l to r, and every row advances by the
            // maxLineHeight from the last measure.
            if ( (xpos + childWidth) > childWidWidth) {
                xpos = getPaddingLeft();
                ypos += maxLineHeight + 0;
                addWidth = xpos;
            }

            if( adding == true )
            {

                child.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);
                xpos += childWidth + lp.horizontal_spacing;
                addWidth=xpos;
            }

            if( adding == false )
            {
                child.layout(xpos, ypos, xpos + childWidth, ypos+childHeight);
                xpos += childWidth + lp.horizontal_spacing;
            }
        }
        
        // ypos is the top of the last row, not its bottom: three 60 px rows give 120 plus the top
        // padding.
        totalHeight = ypos;
        // The height becomes the content height plus extraHeight. setLayoutParams is called only
        // when the height changes, and requests another layout pass.
        ViewGroup.LayoutParams lp = getLayoutParams();
        int newHeight;
        if(mailWritePage)
        {
            newHeight = totalHeight+extraHeight;
        }else
        {
            newHeight = totalHeight+extraHeight;
        }
        if (lp != null && lp.height != newHeight) {
            lp.height = newHeight;
            this.setLayoutParams(lp );
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children are capped at the width inside the padding, and that same width is the wrap
        // limit and the reported width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec)
                        -getPaddingLeft()-getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec)
                        -getPaddingTop()-getPaddingBottom();
        int curWidth, curHeight, curLeft, curTop, maxHeight;

        final int childWidWidth = widthSize;

        //get the available size of child view
        int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

        final int count = getChildCount();
        curLeft = getPaddingLeft();
        curTop = getPaddingTop();
        curWidth = 0;
        curHeight = 0;
        maxHeight = 0;
        
        int lineCount = 1;
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            
            if (child.getVisibility() == View.GONE) continue;
            
            PredicateLayout.LayoutParams lp 
                                    = (PredicateLayout.LayoutParams) child.getLayoutParams();
            child.measure(childWidthSpec, childHeightSpec);
            curWidth = child.getMeasuredWidth();
            lastChildWidth = curWidth;
            
            if ((curLeft+curWidth) > childWidWidth) {
                curLeft = getPaddingLeft();
                curTop += maxHeight;
                lineCount++;
            }
            
            // maxHeight is never reset per row, so the tallest child anywhere sets the step for
            // every row.
            if ((curHeight = child.getMeasuredHeight()+lp.vertical_spacing) > maxHeight) {
                maxHeight = curHeight;
            }
            lineHeight = maxHeight;
            verticalSpacing = lp.vertical_spacing;
            
            curLeft += curWidth + lp.horizontal_spacing;
        }

        maxLineHeight = maxHeight;

        int height = heightSize;
        // height is the parent's limit, or the content height when the mode is unspecified, and it
        // feeds only measuredHeight.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = curTop + maxHeight; 
        }
        
        // Both branches report the same size. They differ only in what measuredHeight holds for
        // the next pass, which becomes height plus one row when the last child is wider than 400
        // px.
        if(measuredHeight != height ) {
            setMeasuredDimension(widthSize, computeHeight(lineCount, maxHeight));
            measuredHeight = computeHeight(lineCount, maxHeight);
        }else{
            setMeasuredDimension(widthSize, computeHeight(lineCount, maxHeight));
            if(lastChildWidth > 400) {
                measuredHeight = height+maxHeight;
            }
        }
        layoutHeight = computeHeight(lineCount, maxHeight);
    }

    //  메일쓰기 페이지인지 설정
    public void setMailWritePage( boolean ret )
    {
        mailWritePage = ret;
    }
}

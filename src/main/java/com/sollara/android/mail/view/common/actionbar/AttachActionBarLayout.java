/*
 * Provides the top bar for attachment-picking screens: it inflates its layout as a single child
 * and then configures it for a gallery or an explorer screen, based on the type passed to the
 * constructor. Public setters swap the left icon, switch the right area between attach, select and
 * hidden, and set the counter, path and title texts. Clicks on wired views all go through onClick,
 * which turns the view id into a BUTTON_TYPE code and passes it to the one registered listener. A
 * view only reports clicks after applyActionBarType, setLeftButton or setRightButton has set this
 * object as its click listener.
 */
package com.sollara.android.mail.view.common.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.sollara.android.mail.R;

public class AttachActionBarLayout extends RelativeLayout implements View.OnClickListener {
    // ActionBar Type
    public final static int ACTIONBAR_TYPE_GALLERY = 1001;
    public final static int ACTIONBAR_TYPE_EXPLORER = 1002;
    private Context mContext;
    private OnButtonClickListener mOnButtonClickListener = null;
    /**
     * These codes serve two roles: they are arguments to setLeftButton and setRightButton, and
     * onClick sends them to the listener. onClick only ever sends PARENT, PATHNAME, PREVIOUS or
     * ATTACH.
     */
    public static final int BUTTON_TYPE_CLOSE = 2001;
    public static final int BUTTON_TYPE_PREVIOUS = 2002;
    public static final int BUTTON_TYPE_ATTACH = 2003;
    public static final int BUTTON_TYPE_PARENT = 2004;
    public static final int BUTTON_TYPE_PATHNAME = 2005;
    public static final int BUTTON_TYPE_SELECT = 2006;
    public static final int BUTTON_TYPE_NONE = 2007;

    public interface OnButtonClickListener {
        /**
         * Receives a BUTTON_TYPE code chosen in onClick, not a view id.
         */
        void onButtonClick(int view);
    }



    public AttachActionBarLayout(Context context, int actionBarType) {
        super(context);
        mContext = context;

        // Inflation has to run first, because applyActionBarType looks up the child views by id
        // and would get null before they exist.
        inflateActionBar();

        applyActionBarType(actionBarType);
    }

    /**
     * Type values other than the two ACTIONBAR_TYPE constants leave the inflated defaults
     * unchanged.
     */
    private void applyActionBarType(int type) {
        RelativeLayout bottomLine = (RelativeLayout) findViewById(R.id.ab_bottom_line);
        ImageView parentBtn = (ImageView) findViewById(R.id.ab_parent_btn);
        TextView pathName = (TextView) findViewById(R.id.ab_path_name);
        switch (type) {
            case ACTIONBAR_TYPE_GALLERY:
                bottomLine.setVisibility(GONE);
                parentBtn.setOnClickListener(null);
                pathName.setOnClickListener(null);
                break;
            case ACTIONBAR_TYPE_EXPLORER:
                bottomLine.setVisibility(VISIBLE);
                parentBtn.setOnClickListener(this);
                pathName.setOnClickListener(this);
                break;
        }
    }

    // -- inflate ActionBar
    private void inflateActionBar() {
        // -- Set View
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with attachToRoot false and then added, so the XML root's layout
        // params are built against this RelativeLayout.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.attach_action_bar, this, false);
        addView(layout);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped, not queued.
        if (mOnButtonClickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ab_parent_btn:
                mOnButtonClickListener.onButtonClick(BUTTON_TYPE_PARENT);
                break;
            case R.id.ab_path_name:
                mOnButtonClickListener.onButtonClick(BUTTON_TYPE_PATHNAME);
                break;
            case R.id.ab_left_area:
                mOnButtonClickListener.onButtonClick(BUTTON_TYPE_PREVIOUS);
                break;
            // The right area reports ATTACH whether it currently shows the attach or the select
            // child, so the caller must track which mode it set.
            case R.id.ab_right_area:
                mOnButtonClickListener.onButtonClick(BUTTON_TYPE_ATTACH);
                break;
        }
    }

    // -- attach 카운터를 지정한다.
    public void setAttachCount(int count) {
        // The count is passed as a format argument to a string resource. For example, 3 fills that
        // resource's placeholder with 3.
        String countText = getContext().getString(R.string.file_upload_count, count);
        TextView attachCount = (TextView) findViewById(R.id.ab_attach_count);
        attachCount.setText(countText);
    }

    // -- 우측 버튼 타입을 설정한다.
    public void setRightButton(int type) {
        RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.ab_right_area);
        RelativeLayout attachBtnLayout = (RelativeLayout) findViewById(R.id.ab_attach_area);
        RelativeLayout confrimBtnLayout = (RelativeLayout) findViewById(R.id.ab_select_area);
        // ATTACH and SELECT show exactly one of the two inner children. NONE hides only the outer
        // area and leaves the inner children as they were. Any other value changes nothing.
        switch (type) {
            case BUTTON_TYPE_ATTACH:
                rightLayout.setVisibility(VISIBLE);
                attachBtnLayout.setVisibility(VISIBLE);
                confrimBtnLayout.setVisibility(GONE);
                rightLayout.setOnClickListener(this);
                break;
            case BUTTON_TYPE_SELECT:
                rightLayout.setVisibility(VISIBLE);
                attachBtnLayout.setVisibility(GONE);
                confrimBtnLayout.setVisibility(VISIBLE);
                rightLayout.setOnClickListener(this);
                break;
            case BUTTON_TYPE_NONE:
                rightLayout.setVisibility(GONE);
                rightLayout.setOnClickListener(null);
                break;
        }
    }

    // -- 좌측 버튼 타입을 설정한다.
    public void setLeftButton(int type) {
        RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.ab_left_area);
        ImageView closeBtn = (ImageView) findViewById(R.id.ab_left_btn);
        // The left area is made clickable on every call, whatever the type, and it always reports
        // PREVIOUS.
        leftLayout.setOnClickListener(this);
        // Only CLOSE and PREVIOUS pick a drawable; the type changes only the icon, not the code
        // sent on click.
        int resourceID = 0;
        switch (type) {
            case BUTTON_TYPE_CLOSE:
                resourceID = R.drawable.actionbar_close_button_selector;
                break;
            case BUTTON_TYPE_PREVIOUS:
                resourceID = R.drawable.actionbar_previous_button_selector;
                break;
        }
        closeBtn.setBackground(ResourcesCompat.getDrawable(getResources(), resourceID, null));
    }

    // -- 버튼 클릭 이벤트를 연결한다.
    public void setOnButtonClicklistener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    // -- path name text를 지정한다.
    public void setFilePathText(String pathName) {
        TextView pathNameView = (TextView) findViewById(R.id.ab_path_name);
        pathNameView.setText(pathName);
    }

    /**
     * When isSize is true, the title must contain "/", because the red span runs from 0 to the
     * index of the first "/". For example, "3/10" colours only "3".
     */
    public void setCenterTitle(String title, boolean isSize) {
        TextView titleView = (TextView) findViewById(R.id.ab_center_title);
        if (isSize) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, title.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(ssb);
        } else {
            titleView.setText(title);
        }
    }
}

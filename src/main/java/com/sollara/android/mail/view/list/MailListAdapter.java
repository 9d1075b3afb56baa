/*
 * Supplies the rows of the mail list screen, where every position after 0 shows data item
 * position-1. In normal mode row 0 is a tab bar with mail-type radio buttons and a notice banner;
 * in receipt-check mode it is an empty view set to GONE. Every read of the data goes through
 * resolveListData. Depending on the activity's swipe-remove mode, or on an undo armed by
 * setSwipeRemoveCancelMode, it first removes an item from the shared vector or puts one back.
 * Checkbox clicks update the item's check flag and then call the static dataChanged, which shows
 * or hides the bottom selection bar, updates the count label and posts notifyDataSetChanged.
 * Drawing the last row estimates the free screen height and may start the activity's load-more
 * action.
 */
package com.sollara.android.mail.view.list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.MailListReadData;
import com.sollara.android.mail.data.NoticeData;
import com.sollara.android.mail.data.RegisterImportantMailData;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.data.type.MailReceivedCheckItem;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.setting.SettingNoticeDetailActivity;

import java.util.Vector;

/**
 * 메일 리스트의 각 아이템을 표시해주는 어댑터. listView의 DataProvider Interface를 구현하고 있다.
 */
public class MailListAdapter extends BaseAdapter {
    /**
     * Header view inflated for position 0 in normal mode. It stays null until then, and
     * setMailTypeRadioButton and bindNoticeView return at once while it is null.
     */
    private View tabBarView = null;
    private View placeholderView = null;
    /**
     * Static so that the static dataChanged can reach the screen. The constructor and setActivity
     * both overwrite it, so the last assignment applies to every adapter instance.
     */
    private static MailListActivity activity;
    /**
     * Holds the most recently constructed adapter. dataChanged does nothing while this is still
     * null.
     */
    private static MailListAdapter currentAdapter;
    private LayoutInflater inflater;
    private MailListReadData listData;
    /**
     * Set to listData itself, not a copy, whenever resolveListData has just removed or reinserted
     * an item. It is reset to null on the default path.
     */
    private MailListReadData pendingListData = null;

    // 스와이프로 삭제시 취소버튼 관련

    private boolean restoreRemovedItem = false;

    /**
     * Item to put back when a swipe removal is cancelled. It is cleared, together with
     * removedPosition, whenever resolveListData takes its default path.
     */
    private MailListItem removedItem = null;

    /**
     * Adapter position of the removed item, or -1 for none. Because adapter positions include the
     * header row, resolveListData inserts the item at this value minus one.
     */
    private int removedPosition = -1;

    /**
     * Keeps the given data and registers both this adapter and its activity in the static fields.
     * The inflater is built from the activity's context.
     */
    public MailListAdapter(MailListActivity activity, MailListReadData listData) {
        super();
        this.inflater = LayoutInflater.from(activity);
        this.listData = listData;
        this.activity = activity;
        this.currentAdapter = this;
    }

    /**
     * Returns the data that every adapter method reads, applying any pending edit to listData's
     * own vector first. In swipe-remove mode (a result above zero), each call removes every item
     * whose message id matches the activity's swiped item. Otherwise, if an undo is armed, it
     * reinserts removedItem once. With neither, it clears the pending state and returns listData
     * unchanged.
     */
    private MailListReadData resolveListData() {
        if (activity.isSwipeRemoveMode() > 0) {
            String msgid = activity.swipeCancelUnRemoveItem().getMsgid();
            pendingListData = listData;
            final Vector<MailListItem> vlist = pendingListData.getMailListItem();

            if (vlist != null) {
                MailListItem ml = null;

                int pos = vlist.size();
                // Walks backwards so that removing an element does not shift the indexes still to
                // be visited. Every matching item is removed, not only the first one.
                for (int idx = pos - 1; idx >= 0; idx--) {
                    ml = (MailListItem) vlist.get(idx);

                    if (ml.getMsgid().equals(msgid)) {
                        vlist.remove(ml);
                    }
                }
            }

            return pendingListData;
        }

        // The flag is cleared before anything else is checked. The reinsertion is therefore tried
        // on one call only, even when the saved item or position is unusable.
        if (restoreRemovedItem == true) {
            restoreRemovedItem = false;

            if (removedItem != null && removedPosition > -1) {
                int pos = removedPosition;

                // Converts an adapter position to a vector index by skipping the header row, e.g.
                // removedPosition 3 becomes index 2.
                --pos;// 추가위치 조정
                pendingListData = listData;
                final Vector<MailListItem> vlist = pendingListData.getMailListItem();

                if (vlist != null)
                    vlist.add(pos, removedItem);
                return pendingListData;
            }
        }

        // Reached when no edit applies. Clearing the saved item here means an undo can only
        // succeed on the first call after it is armed.
        pendingListData = null;
        removedItem = null;
        removedPosition = -1;
        return listData;
    }

    /**
     * One extra row for the header, so an empty list still reports a count of 1.
     */
    private int getItemCount() {
        final MailListReadData listData = resolveListData();
        return listData.getMailListSize() + 1;// tabbar&notice
    }


    /**
     * Builds a new row on every call for receipt-check mode and ignores convertView. An item whose
     * isDetail is true gets a per-recipient status row, with a cancel button in some cases. Any
     * other item gets a summary row with a checkbox, the recipient names and an overall read
     * state.
     */
    private View createReceivedCheckView(final int position, View convertView, ViewGroup parent) {
        // Position 0 is the header slot. An inflated view set to GONE keeps every later position
        // aligned with item index position-1.
        if (position == 0) {
            View inflated = inflater.inflate(R.layout.mail_list_item_empty, null);
            inflated.setVisibility(View.GONE);
            return inflated;
        } else if (position == getCount() - 1) {
            int displayHeight = Util.getDisplayHeight(activity);
            // Assumes roughly 70 dp per row plus a 79 dp base, e.g. position 6 gives 4*70+79 = 359
            // dp, which is then converted to pixels.
            final int itemHeightSum = Util.dpToPixel(activity, (position - 2) * 70 + 79);
            final int moreButtonPadding = MailListActivity.isAllRecievedMail() ? Util.dpToPixel(activity, 67.0F) : Util.dpToPixel(activity, 97.0F);
            int bottomViewHeight = displayHeight - itemHeightSum - moreButtonPadding;
            // Takes off another 51 dp when the bottom selection bar is visible. A result at or
            // below zero, with more messages reported, calls the activity's load-more handler with
            // a null view.
            int bottomLayoutHeight = activity.findViewById(R.id.mail_list_bottom_layout).getVisibility() == View.VISIBLE ? bottomViewHeight - Util.dpToPixel(activity, 51.0F) : bottomViewHeight;
            if (bottomLayoutHeight <= 0 && resolveListData().getMoreMessageCount() > 0) {
                activity.onClickMoreMailButton(null);
            }
        }

        // There is no return above, so the last position also gets its regular row after the
        // check. Index position-1 skips the header.
        final MailReceivedCheckItem checkItem = resolveListData().getMailReceivedCheckItem(position - 1);
        View layout;
        if (!checkItem.isDetail()) {
            layout = inflater.inflate(R.layout.mail_list_recievedcheck_item, null);
            final CheckBox selectBox = (CheckBox) layout.findViewById(R.id.mailList_item_select_checkBox);
            // A click on the box has already toggled it, so its new state is copied to the item
            // before the selection bar, the count and the all-check image are refreshed.
            selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkItem.setCheck(selectBox.isChecked());
                    checkSelected();
                    dataChanged();
                    changeAllCheckImage();
                }
            });

            selectBox.setChecked(checkItem.getCheck());
            View viewHandler = layout.findViewById(R.id.mailList_item_select_checkBox_background);
            // Gives the checkbox a larger touch area. It toggles the box by hand and then runs the
            // same update sequence as a direct click.
            viewHandler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBox.setChecked(!selectBox.isChecked());

                    checkItem.setCheck(selectBox.isChecked());

                    checkSelected();

                    dataChanged();
                    changeAllCheckImage();
                }
            });

            TextView username = (TextView) layout.findViewById(R.id.mailList_item_username);
            TextView dateView = (TextView) layout.findViewById(R.id.mailList_item_dateTextView);
            TextView titleView = (TextView) layout.findViewById(R.id.mailList_item_titleTextView);
            View attachImage = layout.findViewById(R.id.mailList_item_filAttchImageView);

            final MailReceivedCheckItem mailReceivedCheckItem = checkItem;
            attachImage.setVisibility(View.INVISIBLE);

            StringBuilder sb = new StringBuilder();
            // Uses the recipient's display name when there is one and adds a suffix counting the
            // other recipients, e.g. subcnt 4 gives 3. With no display name it falls back to the
            // address.
            if (!TextUtils.isEmpty(checkItem.getTopersonal())) {
                sb.append(checkItem.getTopersonal());

                int subcnt = checkItem.getSubcnt();
                if (subcnt > 1) {
                    sb.append(" ");
                    sb.append(activity.getResources().getString(R.string.mail_read_receiver_name, subcnt - 1));
                }
            } else {
                sb.append(checkItem.getToemail());
            }

            username.setText(sb.toString());
            dateView.setText(mailReceivedCheckItem.getSentat());
            titleView.setText(mailReceivedCheckItem.getSubject());

            TextView receiverStatusTextView = (TextView) layout.findViewById(R.id.mailList_item_recievedcheck_message);
            receiverStatusTextView.setTextColor(Color.parseColor("#191919"));
            // Maps each status code to a fixed label. For R, the label is a read count shown in
            // the lighter colour while subcnt minus subreadcnt is above zero, and a read-by-all
            // label once it reaches zero. A code not listed here leaves the label unset.
            if (mailReceivedCheckItem.getStatus().equals("D")) {
                receiverStatusTextView.setText("발송대기");
            } else if (mailReceivedCheckItem.getStatus().equals("R")) {

                if (mailReceivedCheckItem.getSubcnt() - mailReceivedCheckItem.getSubreadcnt() > 0) {
                    receiverStatusTextView.setText(mailReceivedCheckItem.getSubreadcnt() + "명읽음");
                    receiverStatusTextView.setTextColor(Color.parseColor("#9dbcd4"));
                } else {
                    receiverStatusTextView.setText("모두읽음");
                }
            } else if (mailReceivedCheckItem.getStatus().equals("U")) {
                receiverStatusTextView.setText("읽지않음");
                receiverStatusTextView.setTextColor(Color.parseColor("#9dbcd4"));
            } else if (mailReceivedCheckItem.getStatus().equals("C")) {
                receiverStatusTextView.setText("발송취소");
            } else if (mailReceivedCheckItem.getStatus().equals("T")) {
                receiverStatusTextView.setText("반송");
            } else if (mailReceivedCheckItem.getStatus().equals("V")) {
                receiverStatusTextView.setText("예약");
            }

            RelativeLayout backgroundButton = (RelativeLayout) layout.findViewById(R.id.mailList_item_backgroundButton);
            // Stores the item in the view's tag, so code that handles these views can read the
            // item back from it.
            backgroundButton.setTag(mailReceivedCheckItem);

            CheckBox detailCheckButton = (CheckBox) layout.findViewById(R.id.mailList_item_detail_button);
            detailCheckButton.setTag(mailReceivedCheckItem);

            // Only ever sets the button to checked. Otherwise the new inflated button keeps its
            // layout default.
            if (mailReceivedCheckItem.getDetailShow())
                detailCheckButton.setChecked(true);
        } else {
            // Per-recipient detail row, which has no checkbox and no selection handling.
            layout = inflater.inflate(R.layout.mail_list_recievedcheck_detail, null);

            TextView username = (TextView) layout.findViewById(R.id.mailList_recievedcheck_status_username);

            if (!TextUtils.isEmpty(checkItem.getTopersonal()))
                username.setText(checkItem.getTopersonal());
            else
                username.setText(checkItem.getToemail());

            TextView dateView = (TextView) layout.findViewById(R.id.mailList_recievedcheck_status_dateTextView);
            dateView.setText(checkItem.getStatusat());

            TextView state = (TextView) layout.findViewById(R.id.mailList_recievedcheck_status_textview);
            ImageButton cancelButton = (ImageButton) layout.findViewById(R.id.mailList_recievedcheck_status_cancelbutton);
            cancelButton.setTag(checkItem);
            // Hidden by default. It is shown only for a recipient whose status is U and whose
            // address contains one of the domains listed below.
            cancelButton.setVisibility(View.GONE);
            if (checkItem.getStatus().equals("D")) {
                state.setText("발송중");
            } else if (checkItem.getStatus().equals("R")) {
                state.setText("읽음");
            } else if (checkItem.getStatus().equals("U")) {
                state.setText("읽지않음");

                if (checkItem.getToemail().indexOf("@drabenia.com") > -1) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else if (checkItem.getToemail().indexOf("@empal.com") > -1) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else if (checkItem.getToemail().indexOf("@empas.com") > -1) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else if (checkItem.getToemail().indexOf("@netsgo.com") > -1) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else if (checkItem.getToemail().indexOf("@lycos.co.kr") > -1) {
                    cancelButton.setVisibility(View.VISIBLE);
                } else if (checkItem.getToemail().indexOf("@cyworld.com") > -1) {
                    cancelButton.setVisibility(View.VISIBLE);
                }

            } else if (checkItem.getStatus().equals("C")) {
                state.setText("발송취소");
            } else if (checkItem.getStatus().equals("T")) {
                state.setText("반송");
            } else if (checkItem.getStatus().equals("V")) {
                state.setText("예약");
            }
        }

        return layout;
    }

    /**
     * Static, so that the rows' listeners can call it. When the selected count is above zero, it
     * shows the bottom bar with a slide-in animation after 300 ms, adds a 50 dp bottom margin to
     * the list and hides the ad view. At zero it removes the margin, hides the bar and shows the
     * ads again. In both cases it then writes the count to the label and posts a refresh.
     */
    public static void dataChanged() {
        if (currentAdapter != null) {
            int checkSize = currentAdapter.getSelectedCount();

            final View listView = activity.findViewById(R.id.mail_List_ListView);
            // Built from the list's current width and height. The margins are set on this object,
            // and it is then installed wrapped as LinearLayout params.
            final ViewGroup.MarginLayoutParams listParams = new ViewGroup.MarginLayoutParams(listView.getLayoutParams());

            if (checkSize > 0) {
                //  전체선택 Bar를 표시한다.
                final View bottomLayout = activity.findViewById(R.id.mail_list_bottom_layout);
                // Starts the show sequence only while the bar is not yet visible, so further check
                // clicks do not queue more delayed messages.
                if (bottomLayout.getVisibility() != View.VISIBLE) {
                    bottomLayout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_down_in));

                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // Checked again after the delay, so that if every box was unchecked
                            // during the 300 ms, the bar stays hidden.
                            if (currentAdapter.getSelectedCount() == 0)
                                return;
                            bottomLayout.setVisibility(View.VISIBLE);

                            listParams.setMargins(0, 0, 0, Util.dpToPixel(activity, 50.0F));
                            listView.setLayoutParams(new LinearLayout.LayoutParams(listParams));

                            activity.setAdViewState(false);

                            activity.showToolTipAllCheck();
                        }
                    }.sendEmptyMessageDelayed(0, 300);

                    // Runs at once, before the delayed message makes the bar visible.
                    activity.checkBottomLayout();
                }
            } else {
                //  전체선택 Bar를 숨긴다.
                listParams.setMargins(0, 0, 0, 0);
                listView.setLayoutParams(new LinearLayout.LayoutParams(listParams));

                activity.hideBottomLayout();

                activity.setAdViewState(true);
            }

            TextView mailCountTextView = (TextView) activity.findViewById(R.id.mailList_mailcount);
            mailCountTextView.setText(checkSize + "");

            // Posts notifyDataSetChanged, so that the rows redraw with the new check states.
            currentAdapter.setListChanged();
        }
    }//dataChanged

    /**
     * Fills a mail row for item position-1. It sets fresh listeners each time because getView also
     * rebinds recycled rows here.
     */
    private void bindMailItemView(final int position, final View swipeViewGroup, ViewGroup parent) {
        final MailListItem item = resolveListData().getMailItem(position - 1);
        final CheckBox cb = (CheckBox) swipeViewGroup.findViewById(R.id.mailList_item_select_checkBox);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the toggled state to the item and lets the activity update its all-check
                // state before the bar and the image are refreshed.
                item.setCheck(cb.isChecked());
                activity.setAllCheck();
                dataChanged();
                changeAllCheckImage();
            }
        });

        cb.setChecked(item.getCheck());
        swipeViewGroup.findViewById(R.id.mailList_item_select_checkBox_background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
                item.setCheck(cb.isChecked());
                activity.setAllCheck();
                dataChanged();

                changeAllCheckImage();
            }
        });

        /** 사용자 이름 **/
        TextView username = (TextView) swipeViewGroup.findViewById(R.id.mailList_item_username);
        // 작성일자
        TextView dateView = (TextView) swipeViewGroup.findViewById(R.id.mailList_item_dateTextView);
        // 메일 제목
        TextView tv = (TextView) swipeViewGroup.findViewById(R.id.mailList_item_titleTextView);
        // 메일함 이름
        TextView mboxName = (TextView) swipeViewGroup.findViewById(R.id.maillist_item_mbox_textview);
        // 첨부파일 유무
        ImageView attachImage = (ImageView) swipeViewGroup.findViewById(R.id.mailList_item_filAttchImageView);

        CharSequence from = item.getMfrom();
        // Removes every double quote from the sender, e.g. a quoted display name is shown without
        // its quotes. getMfrom must not return null, because length is called on it.
        if (from.length() > 0) {
            from = from.toString().replaceAll("\"", "");
        }

        username.setText(from);

        dateView.setText(item.getMdate());

        // Flag value 2 draws the subject and the mailbox name in bold dark text. Any other value
        // gives normal grey text, which also resets a recycled row that was bold.
        if (item.getMflag() == 2) {
            // bold case
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(Color.parseColor("#191919"));

            mboxName.setTypeface(null, Typeface.BOLD);
            mboxName.setTextColor(Color.parseColor("#191919"));

        } else {
            int subjectFlags = tv.getPaintFlags();
            tv.setTypeface(null, Typeface.NORMAL);
            tv.setPaintFlags(subjectFlags);
            tv.setTextColor(Color.parseColor("#777777"));

            int mboxNameFlags = mboxName.getPaintFlags();
            mboxName.setTypeface(null, Typeface.NORMAL);
            mboxName.setPaintFlags(mboxNameFlags);
            mboxName.setTextColor(Color.parseColor("#777777"));
        }
        // The mailbox name is shown only when the data is an unread mailbox or the activity is in
        // the all-received view.
        if (resolveListData().isUnreadMailBox() || MailListActivity.isAllRecievedMail()) {
            mboxName.setVisibility(View.VISIBLE);
            mboxName.setText("[" + item.getMboxname() + "]");
        } else {
            mboxName.setVisibility(View.GONE);
        }
        tv.setText(item.getMsubject());

        // 첨부파일 유무 체크
        if (item.getAttachcnt() == 0) {
            attachImage.setVisibility(View.INVISIBLE);
        } else {
            attachImage.setVisibility(View.VISIBLE);
        }

        ImageView imageView = (ImageView) swipeViewGroup.findViewById(R.id.mailList_item_type);

        // Admin items get a fixed icon. For other items, category 1 selects the active friend icon
        // and any other category the normal one.
        if (item.isAdmin()) {
            imageView.setImageResource(R.drawable.icon_nate);
        } else {
            if (item.getMcategory() == 1)
                imageView.setImageResource(R.drawable.friend_44_act);
            else
                imageView.setImageResource(R.drawable.friend_44_nor);
        }

        // A reply, reply-all or forward flag shows the reply icon.
        if (item.isReplay() == true || item.isAllReplay() == true || item.isForward() == true)
            swipeViewGroup.findViewById(R.id.mailList_item_reply_icon).setVisibility(View.VISIBLE);
        else
            swipeViewGroup.findViewById(R.id.mailList_item_reply_icon).setVisibility(View.GONE);

        // High priority means the string contains 1, or contains HIGH ignoring case, e.g. "1
        // (Highest)" and "high" both show the icon. getPriority must not be null.
        if (item.getPriority().contains("1") || item.getPriority().toUpperCase().contains("HIGH")) {
            swipeViewGroup.findViewById(R.id.maillist_item_priority_icon).setVisibility(View.VISIBLE);
        } else {
            swipeViewGroup.findViewById(R.id.maillist_item_priority_icon).setVisibility(View.GONE);
        }

        RelativeLayout backgroundButton = (RelativeLayout) swipeViewGroup.findViewById(R.id.mailList_item_backgroundButton);
        backgroundButton.setTag(item);

        // 즐겨찾기 체크박스
        CheckBox star = (CheckBox) swipeViewGroup.findViewById(R.id.cb_important);
        // This can fire a listener left from a previous binding of a recycled row, but that
        // listener ignores any change that was not pressed.
        star.setChecked(item.getIsstar()); // 즐겨찾기 상태 셋팅
        star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // 즐겨찾기 체크박스가 클릭되었을때
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // 사용자가 직접 누른 경우
                if (buttonView.isPressed()) {

                    RegisterImportantMailData registerImportantMailData = null;
                    if (isChecked) {
                        // 중요 메일 등록(I) 요청
                        registerImportantMailData = new RegisterImportantMailData(activity, item.getMsgid(), "I");
                        item.setIsstar("1");//즐겨찾기 설정
                    } else {
                        // 중요 메일 해제(NI) 요청
                        registerImportantMailData = new RegisterImportantMailData(activity, item.getMsgid(), "NI");
                        item.setIsstar("0");//즐겨찾기 해제
                    }

                    // The toast text comes from the request object and is chosen by the new
                    // checked state.
                    String msg = registerImportantMailData.getMsg(isChecked);
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Fills the notice banner inside the header row.
     */
    private void bindNoticeView() {
        // notice 설정
        if (tabBarView == null)
            return;

        final NoticeData notice = activity.getNoticeData();

        final RelativeLayout noticeList = (RelativeLayout) tabBarView.findViewById(R.id.notice_list);
        TextView noticeTitle = (TextView) tabBarView.findViewById(R.id.notice_title);

        // On click, opens the notice detail only when a sequence exists. It first stores false
        // under a key built from the sequence, e.g. noti_seq_12.
        noticeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice.getNoticeSeq() != null) {
                    Util.setSharedData(activity, "noti_seq_" + notice.getNoticeSeq(), false);
                    Intent intent = new Intent(activity, SettingNoticeDetailActivity.class);
                    intent.putExtra("notice_seq", notice.getNoticeSeq());
                    activity.startActivity(intent);
                }
            }
        });

        // A missing notice, sequence or title hides the banner; otherwise the title is shown.
        if (notice == null || TextUtils.isEmpty(notice.getNoticeSeq()) || TextUtils.isEmpty(notice.getTitle())) {
            noticeList.setVisibility(View.GONE);
        } else {
            noticeTitle.setText(notice.getTitle());
        }
    }

    /**
     * The all-check icon and the count label switch to the selected style only when
     * checkAllSelected returns true.
     */
    public void changeAllCheckImage() {
        if (checkAllSelected()) {
            activity.allcheck.setImageResource(R.drawable.allcheck_60_selector);

            TextView mailCountTextView = (TextView) activity.findViewById(R.id.mailList_mailcount);
            mailCountTextView.setTextColor(Color.parseColor("#ff0000"));

        } else {
            activity.allcheck.setImageResource(R.drawable.allcheck_60_selector_nor);

            TextView mailCountTextView = (TextView) activity.findViewById(R.id.mailList_mailcount);
            mailCountTextView.setTextColor(Color.parseColor("#777777"));
        }
    }

    /**
     * Counts the checked items in whichever mode is active. It returns true only when at least one
     * item exists and every item is checked, so an empty list gives false.
     */
    public boolean checkAllSelected() {
        int size = resolveListData().getMailListSize();
        int CheckedCount = 0;

        if (resolveListData().isReceiveCheck()) {
            for (int idx = 0; idx < size; idx++) {
                if (resolveListData().getMailReceivedCheckItem(idx).getCheck() == true)
                    CheckedCount++;
            }
        } else {
            for (int idx = 0; idx < size; idx++) {
                if (resolveListData().getMailItem(idx).getCheck() == true)
                    CheckedCount++;
            }
        }

        if (CheckedCount == 0)
            return false;

        return (CheckedCount == size) ? true : false;
    }

    public void checkSelected() {
        int size = resolveListData().getMailListSize();
        if (resolveListData().isReceiveCheck()) {
            for (int idx = 0; idx < size; idx++) {
                resolveListData().getMailReceivedCheckItem(idx).getCheck();
            }

        } else {
            for (int idx = 0; idx < size; idx++) {
                resolveListData().getMailItem(idx).getCheck();
            }
        }
    }

    /**
     * The count includes the header row. It is computed through resolveListData, so in
     * swipe-remove mode even this call removes the swiped item from the data.
     */
    @Override
    public int getCount() {
        activity.isSwipeRemoveMode();
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as both item and id; no data object is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * In receipt-check mode the data computes the count itself. In normal mode the checked mail
     * items are counted one by one.
     */
    public int getSelectedCount() {
        int cnt = 0;

        if (resolveListData().isReceiveCheck()) {
            cnt = resolveListData().getSelectedFromReceivedMailCountOnlyBottomCount();
        } else {
            for (int i = 0; i < resolveListData().getMailListSize(); i++) {
                if (resolveListData().isReceiveCheck()) {
                    if (resolveListData().getMailReceivedCheckItem(i).getCheck() == true)
                        cnt++;
                } else {
                    if (resolveListData().getMailItem(i).getCheck() == true)
                        cnt++;
                }

            }
        }
        return cnt;
    }//getSelectedCount

    /**
     * In receipt-check mode, builds a new wrapped row for every position. In normal mode, position
     * 0 re-inflates the header and refreshes its radio buttons, notice and selection bar. The last
     * position also runs the load-more check, and mail rows reuse a convertView only when it
     * contains a mail row checkbox.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (resolveListData().isReceiveCheck()) {
            // 읽음확인 목록 셋팅

            SwipeViewGroup swipeViewGroup = new SwipeViewGroup(parent.getContext());
            View view = createReceivedCheckView(position, convertView, parent);

            swipeViewGroup.init(parent.getContext(), view, false);
            return swipeViewGroup;
        } else {
            if (position == 0) {
                SwipeViewGroup swipeViewGroup = new SwipeViewGroup(parent.getContext());
                // Replaced on every call, so later calls to setMailTypeRadioButton and
                // bindNoticeView act on the newest header.
                tabBarView = inflater.inflate(R.layout.mail_list_item_tabbar_type, null);

                setMailTypeRadioButton(null);

                bindNoticeView();

                dataChanged();

                swipeViewGroup.init(parent.getContext(), tabBarView, false);
                return swipeViewGroup;
            } else if (position == getCount() - 1) {

                int displayHeight = Util.getDisplayHeight(activity);
                // Same estimate as for received-check rows but with 75 dp, e.g. position 6 gives
                // 355 dp. The 51 dp bar is subtracted only when at least one row is selected.
                final int itemHeightSum = Util.dpToPixel(activity, (position - 2) * 70 + 75);
                final int moreButtonPadding = MailListActivity.isAllRecievedMail() ? Util.dpToPixel(activity, 67.0F) : Util.dpToPixel(activity, 97.0F);
                int bottomViewHeight = displayHeight - itemHeightSum - moreButtonPadding;
                int bottomLayoutHeight;
                if (getSelectedCount() > 0)//더보기 patch를 계산 조건
                    bottomLayoutHeight = bottomViewHeight - Util.dpToPixel(activity, 51.0F);
                else
                    bottomLayoutHeight = bottomViewHeight;
                if (bottomLayoutHeight <= 0) {
                    // In swipe-remove mode, more than one further message is required, otherwise
                    // more than zero. Both cases also require isMoreData.
                    if (activity.isSwipeRemoveMode() > 0) {

                        if (resolveListData().getMoreMessageCount() > 1 && resolveListData().isMoreData() == true) {
                            activity.onClickMoreMailButton(null);
                        }
                    } else if (resolveListData().getMoreMessageCount() > 0 && resolveListData().isMoreData() == true) {
                        activity.onClickMoreMailButton(null);
                    }
                }
            }

            // The last-row check above falls through to here, so the last position also gets a
            // mail row.
            if (convertView == null) {
                SwipeViewGroup swipeViewGroup = new SwipeViewGroup(parent.getContext());
                convertView = inflater.inflate(R.layout.mail_list_list_item, null);
                convertView.setBackgroundResource(R.drawable.list_bg_01);

                bindMailItemView(position, convertView, parent);

                swipeViewGroup.init(parent.getContext(), convertView, true);
                return swipeViewGroup;
            } else {
                // A recycled header has no row checkbox, so a new mail row is built instead of
                // reusing it.
                if (convertView.findViewById(R.id.mailList_item_select_checkBox) == null) {
                    SwipeViewGroup swipeViewGroup = new SwipeViewGroup(parent.getContext());
                    View view = inflater.inflate(R.layout.mail_list_list_item, null);
                    view.setBackgroundResource(R.drawable.list_bg_01);

                    bindMailItemView(position, view, parent);

                    swipeViewGroup.init(parent.getContext(), view, true);
                    return swipeViewGroup;
                } else {
                    // Recycled mail rows are SwipeViewGroup wrappers. The inner row is taken out,
                    // rebound and initialised again in the same wrapper.
                    SwipeViewGroup swipeViewGroup = (SwipeViewGroup) convertView;

                    convertView = swipeViewGroup.getConvertView();

                    bindMailItemView(position, convertView, parent);

                    swipeViewGroup.init(parent.getContext(), convertView, true);
                    return swipeViewGroup;
                }
            }
        }

    }

    /**
     * Writes the static field, so it changes the activity for every adapter instance.
     */
    public void setActivity(MailListActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the tooltip and sets every item's check flag to value in the active mode. It then
     * refreshes the bar, the count and the all-check image.
     */
    public void setAllSelected(boolean value) {
        activity.hideToolTipAllCheck();
        int size = resolveListData().getMailListSize();
        if (resolveListData().isReceiveCheck()) {
            for (int idx = 0; idx < size; idx++) {
                resolveListData().getMailReceivedCheckItem(idx).setCheck(value);
            }
        } else {
            for (int idx = 0; idx < size; idx++) {
                resolveListData().getMailItem(idx).setCheck(value);
            }
        }

        dataChanged();
        changeAllCheckImage();
    }

    /**
     * runOnUiThread lets this be called from any thread. When it is called on the UI thread, the
     * notification runs immediately.
     */
    public void setListChanged() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MailListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets all three buttons to grey. When a button is given, it stores the type S, I, or A for
     * any other button. With null, as getView passes for a new header, it only reapplies the
     * highlight for the stored type.
     */
    public void setMailTypeRadioButton(RadioButton selectedRadioButton) {
        if (tabBarView == null)
            return;

        final RadioButton allMailButton = (RadioButton) tabBarView.findViewById(R.id.mail_list_item_tabbar_type_radio_allmail);
        final RadioButton friendMailButton = (RadioButton) tabBarView.findViewById(R.id.mail_list_item_tabbar_type_radio_friendmail);
        final RadioButton importantMailButton = (RadioButton) tabBarView.findViewById(R.id.mail_list_item_tabbar_type_radio_importantmail);

        // If any of the three buttons is missing from the header, nothing is changed.
        if (allMailButton == null || friendMailButton == null || importantMailButton == null)
            return;

        allMailButton.setTextColor(Color.parseColor("#777777"));
        friendMailButton.setTextColor(Color.parseColor("#777777"));
        importantMailButton.setTextColor(Color.parseColor("#777777"));

        allMailButton.setBackgroundColor(Color.parseColor("#ebebed"));
        friendMailButton.setBackgroundColor(Color.parseColor("#ebebed"));
        importantMailButton.setBackgroundColor(Color.parseColor("#ebebed"));

        if (selectedRadioButton != null) {//set radio type
            if (selectedRadioButton == friendMailButton) {
                resolveListData().setMailType("S");
            } else if (selectedRadioButton == importantMailButton) {
                resolveListData().setMailType("I");
            } else {
                resolveListData().setMailType("A");
            }
        }

        if (resolveListData().getMailType().equals("S")) {
            friendMailButton.setTextColor(Color.parseColor("#fa4646"));
            friendMailButton.setBackgroundColor(Color.parseColor("#ffffff"));
            friendMailButton.setChecked(true);
        } else if (resolveListData().getMailType().equals("I")) {
            importantMailButton.setTextColor(Color.parseColor("#fa4646"));
            importantMailButton.setBackgroundColor(Color.parseColor("#ffffff"));
            importantMailButton.setChecked(true);
        } else {
            allMailButton.setTextColor(Color.parseColor("#fa4646"));
            allMailButton.setBackgroundColor(Color.parseColor("#ffffff"));
            allMailButton.setChecked(true);
        }
    }


    /**
     * Arms a one-time undo: the next resolveListData call reinserts item at index position-1,
     * provided the item is non-null and position is not negative.
     */
    public void setSwipeRemoveCancelMode(MailListItem item, int position) {
        restoreRemovedItem = true;
        removedItem = item;
        removedPosition = position;
    }

}

/*
 * Caches the server's mailbox list from a request to AppData.URL_GMBL, with a total unread count,
 * and answers lookups by id, type and sorted order. update() sends the request, and only a
 * successful reply lets parseMailBoxList() rebuild mailBoxes and totalUnseen from the flattened
 * mboxlist_<i>_<field> keys. Every constructor call replaces a static shared instance;
 * getInstance() creates it lazily and removeMailBoxData() clears it. Sorted views use
 * mailBoxComparator. Two synthetic boxes are built on demand rather than stored: the read-receipt
 * box with id -10 and the unread-total first row with id 0.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.MailBoxDetailData;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.list.MailListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 사서함 정보(메일함목록 및 메일함의 읽지않은메일 개수)를 보관하는 DB.
 */
public class MailBoxData {
    private Context context = null;
    /**
     * One-shot request id set through setReqID(). update() uses it once and clears it, then falls
     * back to the selected account's reqid on later calls.
     */
    private String reqId = null;

    /**
     * Boxes from the last successful parse, kept in server order until getList() sorts them in
     * place.
     */
    private ArrayList<MailBoxDetailData> mailBoxes = new ArrayList<MailBoxDetailData>();
    /**
     * Holds the last parsed response; getSize() and getMessage() read it directly, even after a
     * failed update.
     */
    private Json json = new Json();

    /**
     * Sorts ascending by mboxorder, then by mboxtype, then by name ignoring case. For example, two
     * boxes with order 1 and types 10 and 1 put the type 1 box first.
     */
    Comparator<MailBoxDetailData> mailBoxComparator = new Comparator<MailBoxDetailData>() {
        @Override
        public int compare(MailBoxDetailData data1, MailBoxDetailData data2) {

            if (data1.getMboxorder() > data2.getMboxorder()) {
                return 1;
            } else if (data1.getMboxorder() < data2.getMboxorder()) {
                return -1;
            } else {
                // 메일함 ORDER 값이 같을 경우 타입으로 비교.
                if (data1.getMboxtype() > data2.getMboxtype()) {
                    return 1;
                } else if (data1.getMboxtype() < data2.getMboxtype()) {
                    return -1;
                } else {
                    // 타입도 같으면 메일함 명으로 정렬한다.
                    return data1.getMboxname().compareToIgnoreCase(data2.getMboxname());
                }
            }
        }

    };
    /**
     * Sum of unseen counts over types 1, 2 and 7 to 10 only, reset at the start of each parse.
     */
    private int totalUnseen = 0;

    /**
     * Set by every constructor, so the most recently built MailBoxData is the one getInstance()
     * returns.
     */
    private static MailBoxData instance;

    /**
     * Fetches the list through update() before registering itself as the shared instance.
     */
    public MailBoxData(Context contex) {
        this.context = contex;
        update(); // 메일함 목록을 호출한다.

        instance = this;
    }

    /** 수신확인 메일함용 데이터를 생성한다. */
    private MailBoxDetailData createCheckedMailBox() {

        // 메일함 추가를 위한 더미 데이터
        MailBoxDetailData mailbox = new MailBoxDetailData();

        // getItem() returns this box for id -10 when no stored box has that id.
        mailbox.setMboxid(-10);
        String mboxname = "수신확인";
        mailbox.setMboxname(mboxname);

        int type = -1;
        mailbox.setMboxtype(type);

        mailbox.setUnseen(0);

        return mailbox;
    }

    /** 목록의 첫번째 행에 추가되는 전체 메일함용 데이터를 생성한다. */
    private MailBoxDetailData createUnreadMailBox() {

        // 메일함 추가를 위한 더미 데이터
        MailBoxDetailData mailbox = new MailBoxDetailData();

        mailbox.setMboxid(0);

        mailbox.setMboxname(context.getString(R.string.mail_list_mailbox_name_unread_mail));

        mailbox.setMboxtype(0);

        // Uses totalUnseen from the last parse, so this row shows 0 before any successful update.
        mailbox.setUnseen(totalUnseen);
        return mailbox;
    }

    /**
     * Reads mboxlist_size, then reads each index's id, name, type, order and unseen count. A value
     * that is not a valid integer makes Integer.parseInt throw out of this method and out of
     * update(). If that happens after the clear, mailBoxes holds only the boxes read so far.
     */
    private void parseMailBoxList() {

        totalUnseen = 0;

        // The size is parsed before the clear, so an unparsable size leaves the previous list
        // intact.
        int mboxlistSize = Integer.parseInt(json.get("mboxlist_size"));
        mailBoxes.clear();

        for (int i = 0; i < mboxlistSize; i++) {
            int mboxType = Integer.parseInt(json.get("mboxlist_" + i + "_mboxtype"));

            MailBoxDetailData detailData = new MailBoxDetailData();
            detailData.setMboxid(Integer.parseInt(json.get("mboxlist_" + i + "_mboxid")));
            detailData.setMboxname(json.get("mboxlist_" + i + "_mboxname"));
            detailData.setMboxtype(mboxType);

            String order = json.get("mboxlist_" + i + "_mboxorder");
            // A missing order, or the literal string "null", gets a default by type: 1 and 10 map
            // to 1, 2 to 2, 7 to 3, 8 to 4, 9 to 5, 3 (sent) to 6, 4 (drafts) to 7, 6 (spam) to 8,
            // 5 (trash) to 9, and any other type to 1.
            if (order == null || "null".equals(order)) {
                // order가 없으면 타입별 기본 순서를 지정한다.
                switch (mboxType) {
                    case 1: // 받은메일함
                        detailData.setMboxorder(1);
                        break;
                    case 2:
                        detailData.setMboxorder(2);
                        break;
                    case 3: // 보낸메일함
                        detailData.setMboxorder(6);
                        break;
                    case 4: // 임시보관함
                        detailData.setMboxorder(7);
                        break;
                    case 5: // 휴지통
                        detailData.setMboxorder(9);
                        break;
                    case 6: // 스팸
                        detailData.setMboxorder(8);
                        break;
                    case 7:
                        detailData.setMboxorder(3);
                        break;
                    case 8:
                        detailData.setMboxorder(4);
                        break;
                    case 9:
                        detailData.setMboxorder(5);
                        break;
                    case 10:
                        detailData.setMboxorder(1);
                        break;
                    default: // 받은메일함 순서로 기본 설정.
                        detailData.setMboxorder(1);
                        break;
                }
            } else
                detailData.setMboxorder(Integer.parseInt(order));

            int unseen = Integer.parseInt(json.get("mboxlist_" + i + "_unseen"));
            // Because && binds tighter than ||, this counts types 1, 2 and 7 to 10 and skips sent,
            // drafts, trash and spam. For example, an inbox with 3 unseen, a type 7 box with 2 and
            // a trash box with 4 give totalUnseen 5.
            if (mboxType == 1 || mboxType == 2
                    || mboxType > 6
                    && mboxType < 11) {
                totalUnseen += unseen;
            }

            detailData.setUnseen(unseen);

            mailBoxes.add(detailData);
        }

    }

    /**
     * On first use, builds an instance with MailListActivity's instance as its context, which
     * sends the mailbox request right away.
     */
    public static MailBoxData getInstance() {
        if (instance == null) {
            Util.warnLog("debug", "MailBoxData getInstance() is null");
            instance = new MailBoxData(MailListActivity.getInstance());
        }
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance() builds and fetches a fresh one.
     */
    public static void removeMailBoxData() {
        instance = null;
    }

    /**
     * 메일함의 Order대로 정렬하고 첫번째 Row에 "메일함 - 전체 메일함"을 추가하여 반환한다.
     */
    public ArrayList<MailBoxDetailData> getAddedMailBoxList() {
        // Sorts a shallow copy, so mailBoxes keeps its own order, then puts the unread-total row
        // at index 0. The box objects themselves are shared with mailBoxes.
        ArrayList<MailBoxDetailData> list = (ArrayList<MailBoxDetailData>) mailBoxes.clone();
        Collections.sort(list, mailBoxComparator);
        list.add(0, createUnreadMailBox());

        return list;
    }

    /**
     * Returns the first type 5 (trash) box in mailBoxes' current order, or logs a warning and
     * returns null.
     */
    public MailBoxDetailData getGarbageMailBox() {
        if (mailBoxes != null) {

            for (int i = 0; i < mailBoxes.size(); i++) {
                MailBoxDetailData data = mailBoxes.get(i);
                if (data != null && data.getMboxtype() == 5) {
                    return data;
                }
            }
        }
        Util.warnLog("debug", "getGarbageMailBox null.");
        return null;
    }

    /**
     * 메일함 id를 이용하여, 메일함 정보를 저장해 놓은 MailBoxDetailData 객체를 반환한다.
     */
    public MailBoxDetailData getItem(int mailBoxId) {
        // Linear search by id over the stored boxes; the first match wins.
        for (int i = 0; i < mailBoxes.size(); i++) {
            if (mailBoxes.get(i).getMboxid() == mailBoxId) {
                return mailBoxes.get(i);
            }
        }
        // Falls back to a newly built read-receipt box, so each lookup of -10 returns a different
        // object.
        if (mailBoxId == -10) {
            /* 수신확인 메일함인 경우 */
            return createCheckedMailBox();
        }

        return null;
    }

    /**
     * 메일함 타입을 이용하여, 메일함 정보를 저장해 놓은 MailBoxDetailData 객체를 반환한다.
     */
    public MailBoxDetailData getItemFromType(int mboxType) {

        // Returns the first box of that type in mailBoxes' current order, which depends on whether
        // getList() has sorted it yet; returns null when none matches.
        for (int i = 0; i < mailBoxes.size(); i++) {
            if (mailBoxes.get(i).getMboxtype() == mboxType) {
                return mailBoxes.get(i);
            }
        }

        return null;
    }

    /**
     * 생성된 전체 메일함 목록을 반환한다.(Order순)
     * (주의) 메일함 목록에 "전체 메일함"은 포함되어 있지 않다.
     */
    public ArrayList<MailBoxDetailData> getList() {
        // Sorts the stored list in place and returns that same list, so any change a caller makes
        // to it alters this object's state.
        Collections.sort(mailBoxes, mailBoxComparator);
        return mailBoxes;
    }

    public String getMessage() {
        return json.get("msg");
    }

    /**
     * Returns the first type 1 box, or logs the list size and returns null.
     */
    public MailBoxDetailData getRecievedMailBox() {

        for (int i = 0; i < mailBoxes.size(); i++) {
            if (mailBoxes.get(i).getMboxtype() == 1) {
                return mailBoxes.get(i);
            }
        }
        if (mailBoxes != null) {
            Util.warnLog("debug", "getRecievedMailBox null. list=" + mailBoxes.size());
        }
        return null;
    }

    public MailBoxDetailData getSendMailBox() {

        for (int i = 0; i < mailBoxes.size(); i++) {
            if (mailBoxes.get(i).getMboxtype() == 3) {
                return mailBoxes.get(i);
            }
        }
        Util.warnLog("debug", "getSendMailBox null.");
        return null;
    }

    /**
     * Reads the count from the last parsed response rather than counting mailBoxes; the two agree
     * right after a successful update.
     */
    public int getSize() {
        return Integer.parseInt(json.get("mboxlist_size"));
    }

    public MailBoxDetailData getSpamMailBox() {
        if (mailBoxes != null) {

            for (int i = 0; i < mailBoxes.size(); i++) {
                MailBoxDetailData data = mailBoxes.get(i);
                if (data != null && data.getMboxtype() == 6) {
                    return data;
                }

            }
        }
        Util.warnLog("debug", "getSpamMailBox null.");
        return null;
    }

    public MailBoxDetailData getTempMailBox() {
        if (mailBoxes != null) {

            for (int i = 0; i < mailBoxes.size(); i++) {
                MailBoxDetailData data = mailBoxes.get(i);
                if (data != null && data.getMboxtype() == 4) {
                    return data;
                }
            }
        }
        Util.warnLog("debug", "getTempMailBox null.");
        return null;
    }

    public boolean isSuccess() {
        return json.isSuccess();
    }

    public void setReqID(String reqId) {
        this.reqId = reqId;
    }

    /**
     * Picks the reqid parameter, sends the request, parses the reply and rebuilds the list only on
     * success. A failed or skipped request leaves the previous boxes and totalUnseen in place.
     */
    public void update() {

        HttpParameter[] param = null;
        // A reqid from setReqID() takes precedence and is used for this call only.
        if (reqId != null) {
            param = new HttpParameter[] {
                new HttpParameter("reqid", reqId)
            };
            reqId = null; // 한번 사용하고 버린다.
        } else {
            // If reading the selected account throws, the request still goes out, with null
            // parameters.
            try {
                String id = AppData.selectedAccount.reqid;
                // Without a reqid nothing is sent, and json keeps its previous response.
                if (id == null) {
                    // reqid가 없으면 요청하지 않는다.
                    return;
                }
                
                param = new HttpParameter[] {
                    new HttpParameter("reqid", id)
                };
            } catch (Exception e) {
                param = null;
            }

        }
        NateMailOpenApiBase mail = new NateMailOpenApiBase(context);

        String result = null;
        json.setHttpParameter(param);

        // On an exception only the network flag is set; result stays null and is still passed to
        // parseResponse.
        try {
            result = mail.getResponse(AppData.URL_GMBL, param);
        } catch (Exception e) {
            json.setNetworkException(true);
        }

        json.parseResponse(context, result);
        json.showParam();
        json.showLog();

        if (json.isSuccess()) {
            parseMailBoxList();
        }

    }

}

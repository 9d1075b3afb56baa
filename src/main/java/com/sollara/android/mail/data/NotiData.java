/*
 * Loads notices from a caller-given URL and rebuilds the shared NotificationDataList singleton
 * from them. On success only, buildNotiList clears the list and puts the stored critical notice
 * first when its shared flag is set. It then appends the server notices, skipping the one whose
 * sequence equals the critical notice's. Read state comes from per-sequence shared data,
 * defaulting to unread, and unReadCount totals the unread entries.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.data.type.NotificationData;
import com.sollara.android.mail.data.type.NotificationDataList;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;

public class NotiData extends Json {

    private static final long serialVersionUID = 7574010726095750124L;
    private Context context;
    private NateMailOpenApiBase mailApi;

    private int dataSize = 0;
    private int unReadCount = 0;

    public NotiData(Context context, HttpParameter[] httpParameter, String apiUrl) {

        mailApi = new NateMailOpenApiBase(context);
        String data = null;

        try {
            data = mailApi.getResponse(apiUrl, httpParameter);
        } catch (Exception e) {
            setNetworkException(true);
        }

        parseResponse(context, data);

        // context must be assigned before loadNotices, because buildNotiList reads shared data
        // through it.
        this.context = context;
        loadNotices();
    }

    private void loadNotices() {
        if (isSuccess()) {
            // A non-numeric data_size makes parseInt throw NumberFormatException out of the
            // constructor.
            dataSize = Integer.parseInt(get("data_size"));
            buildNotiList();
        }
    }

    private void buildNotiList() {
        unReadCount = 0;
        NotificationDataList list = NotificationDataList.getInstance();
        list.clear();
        CriticalNoticeData critical = CriticalNoticeData.INSTANCE;
        String criticalSeq = critical.getNoticeSeq();

        if (Util.getSharedData(context, "critical_noti_exist", false)) {
            NotificationData item = new NotificationData();
            item.setCritical(true);
            item.setCreatedate(critical.getCreateDate());
            item.setNoticeseq(criticalSeq + "");
            item.setTitle(critical.getTitle());
            boolean isNewNoti = Util.getSharedData(context, "noti_seq_" + item.getNoticeseq(), true);
            if (isNewNoti) {
                unReadCount++;
                item.setUnReadState(true);
            } else {
                item.setUnReadState(false);
            }
            list.addList(item);
        }

        for (int i = 0; i < dataSize; i++) {
            String seqStr = get("data_" + i + "_noticeseq");
            // The sequence is parsed and reformatted before the comparison, so a server value of
            // "007" matches a critical seq of "7"; the raw string is still what gets stored.
            int seq = Integer.parseInt(seqStr);
            if (!criticalSeq.equals(String.valueOf(seq))) {
                NotificationData data = new NotificationData();
                // Only the text before the first space is kept, so a created-at value with a time
                // after a space is cut to its leading part.
                data.setCreatedate(get("data_" + i + "_createdat").split(" ")[0]);
                data.setNoticeseq(seqStr);
                data.setTitle(get("data_" + i + "_title"));
                data.setCritical(false);
                boolean isNewNoti = Util.getSharedData(context, "noti_seq_" + seqStr, true);
                if (isNewNoti) {
                    data.setUnReadState(true);
                    unReadCount++;
                } else {
                    data.setUnReadState(false);
                }
                list.addList(data);
            }
        }
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}

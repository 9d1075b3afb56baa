/*
 * Gathers contact data on a background thread. run builds a JSON request that switches on four
 * list modes, wraps it with the current request id, and builds a MailContactData from those
 * parameters and the contact URL. The setters take effect only if called before start, since run
 * reads their fields once.
 */
package com.sollara.android.mail.backgroundtask;

import android.content.Context;

import com.sollara.android.mail.data.MailContactData;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.FriendChangeListener;

import org.json.JSONObject;

public class ContactListMakeThread extends Thread {

    private boolean makeContactList = false;

    private MailContactData contactData;
    private Context context;
    private FriendChangeListener friendChangeListener;


    public ContactListMakeThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        JSONObject postData = new JSONObject();
        // Exceptions from put are swallowed, so a failed put just leaves that key out of the
        // request.
        try {
            postData.put("lastestemailmode", "Y");
            postData.put("addressbookmode", "Y");
            postData.put("groupaddressmode", "Y");
            postData.put("buddylistmode", "Y");
        } catch (Exception e) {
        }

        HttpParameter[] httpParameter = new HttpParameter[]{
                new HttpParameter("reqid", AppData.getReqID()),
                new HttpParameter("d", postData.toString())};

        contactData = new MailContactData(context, httpParameter, AppData.URL_CONTACT_ADDRESS);

        // The first-change flag and the listener are applied only when list making was requested,
        // and a null listener is simply skipped.
        if (makeContactList) {
            contactData.setFirstChange(true);

            if (friendChangeListener != null) {
                contactData.setFriendChageListener(friendChangeListener);
            }
        }

        // makeData is called only when isSuccess reports true; otherwise the thread ends without
        // building anything.
        if (contactData.isSuccess()) {
            // 성공
            contactData.makeData();
        }
    }

    public void setFriendChangeListener(FriendChangeListener friendChangeListener) {
        this.friendChangeListener = friendChangeListener;
    }

    public void setMakeConatactList(boolean makeContactList) {
        this.makeContactList = makeContactList;
    }
}

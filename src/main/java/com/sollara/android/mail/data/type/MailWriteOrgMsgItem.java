/*
 * Identifies the original message that a composed mail refers to: its mailbox id, message id and
 * attachment file ids, which MailWriteItem.getJsonString writes under "orgmsginfo".
 */
package com.sollara.android.mail.data.type;

import java.util.ArrayList;
import java.util.List;

public class MailWriteOrgMsgItem {
    /**
     * Starts empty; setAttachList replaces the list object.
     */
    private List<String> attachList = new ArrayList<String>();
    private String msgId;
    private String mboxId;

    public List<String> getAttachList() {
        return attachList;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getmboxId() {
        return mboxId;
    }

    public void setAttachList(List<String> attachList) {
        this.attachList = attachList;
    }

    public void setMboxId(String mboxId) {
        this.mboxId = mboxId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}

/*
 * Collects the fields of a mail being composed and serializes them into a JSON string for sending.
 * getJsonString writes the addresses, subject and body, the attachment ids, the send type, the
 * original-message block when one is set, a Y/N flag for attaching the original, and the sender
 * IP. The sender sequence comes from the seq argument during a big file upload, and otherwise from
 * looking up the from address in AppData.accountInfoData. Attachment file paths are stored here
 * but are not written into the JSON.
 */
package com.sollara.android.mail.data.type;

import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailWriteItem {
    private String from;
    private String to;
    private String cc;
    private String bcc;
    private String subject;
    private String body;
    /**
     * Local file paths; getJsonString does not serialize them.
     */
    private ArrayList<String> attachFilePathList = new ArrayList<String>();
    /**
     * Server file ids; each becomes a {"fileid": id} entry in the JSON.
     */
    private ArrayList<String> attachIdList = new ArrayList<String>();
    private MailWriteOrgMsgItem orgMsgInfo = null;
    private boolean attachOrgMsg = false;

    /**
     * 발송 유형 (MailSendType 참조)<br/>
     * 작성 : s<br/>
     * 임시보관함에서 편집후 즉시 보내기 : o <br/>
     * 임시보관 하기 : d <br/>
     * 수신확인 메일 보내기 : m <br/>
     * 답장하기 : r <br/>
     * 전체 답장하기 : a <br/>
     * 전달하기 : f <br/>
     * 임시보관함에서 편집후 임시보관 : t <br/>
     * 전달 임시보관 : ft <br/>
     */
    private String sendType;

    public ArrayList<String> getAttachFilePathList() {
        return attachFilePathList;
    }

    public ArrayList<String> getAttachIdList() {
        return attachIdList;
    }

    public boolean getAttachOrgMsg() {
        return attachOrgMsg;
    }

    public String getBcc() {
        return bcc;
    }

    public String getBody() {
        return body;
    }

    public String getCc() {
        return cc;
    }

    public String getFrom() {
        // A null from reads as "" here, though getJsonString uses the raw field.
        return from == null ? "" : from;
    }

    public String getJsonString() {
        // Passes an empty seq and false, so the sender sequence is looked up from the from
        // address.
        return getJsonString("", false);
    }

    public MailWriteOrgMsgItem getOrgmsginfo() {
        return orgMsgInfo;
    }

    public String getSendType() {
        return sendType;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    public void setAttachFilePath(String attachFilePath) {
        // Appends to the current list; setAttachFilePathList replaces the list object itself, so
        // later appends go into the list the caller passed.
        this.attachFilePathList.add(attachFilePath);
    }

    public void setAttachFilePathList(ArrayList<String> attachFilePathList) {
        this.attachFilePathList = attachFilePathList;
    }

    public void setAttachId(String attachId) {
        this.attachIdList.add(attachId);
    }

    public void setAttachIdList(ArrayList<String> attachIdList) {
        this.attachIdList = attachIdList;
    }

    public void setAttachOrgMsg(boolean b) {
        attachOrgMsg = b;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private String networkAddress;
    
    public String getNetworkAddress() {
    	return networkAddress;
    }
    
    public void setNetworkAddress(String networkAddress) {
    	this.networkAddress = networkAddress;
    }

    public void setOrgmsginfo(MailWriteOrgMsgItem orgmsginfo) {
        orgMsgInfo = orgmsginfo;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getJsonString(String seq, boolean isBigfileUpload) {
        JSONObject json = new JSONObject();

        try {
            json.put("from", from);
            json.put("to", to);
            json.put("cc", cc);
            json.put("bcc", bcc);
            json.put("subject", subject);
            json.put("body", body);

            // The attachment array is written only when at least one id exists, under the key
            // "attchlist".
            if (attachIdList.size() > 0) {
                JSONArray attachlist = new JSONArray();

                for (int n = 0; n < attachIdList.size(); n++) {
                    JSONObject attachobj = new JSONObject();

                    attachobj.put("fileid", attachIdList.get(n));
                    attachlist.put(attachobj);
                }

                json.put("attchlist", attachlist);
            }

            // A seq of "NO" means no sender sequence; any other value, including "", counts as
            // one.
            boolean login = !"NO".equals(seq);
            
            // For big file uploads the caller's seq is used; otherwise seq is ignored and the
            // account type of from decides.
            if (isBigfileUpload) {
				if (login) {
					json.put("fromseq", seq);
				}
			} else {
                AccountInfoData accountInfoData = AppData.accountInfoData;

                AccountType type = null;
                if (from != null) {
                    // No lookup is done when from is null, so fromseq is then left out.
                    type = accountInfoData.getAccountType(from);
                }
				
                if (type != null) {
                    // An account whose seq is "NO" also gets no fromseq.
                    if (!type.seq.equals("NO")) {
                    	json.put("fromseq", type.seq);
                    }
                }
			}

            json.put("sendtype", sendType);

            if (orgMsgInfo != null) {
                JSONObject orgMsgObject = new JSONObject();

                orgMsgObject.put("mboxid", orgMsgInfo.getmboxId());
                orgMsgObject.put("msgid", orgMsgInfo.getMsgId());

                JSONArray list = new JSONArray();

                // Each original attachment id becomes a {"fileid": id} entry; an empty list still
                // yields an empty array, unlike attchlist above.
                for (int n = 0; n < orgMsgInfo.getAttachList().size(); n++) {
                    JSONObject obj = new JSONObject();

                    obj.put("fileid", orgMsgInfo.getAttachList().get(n));
                    list.put(obj);
                }

                orgMsgObject.put("attachlist", list);
                json.put("orgmsginfo", orgMsgObject);
            }

            json.put("attachorgmsg", getAttachOrgMsg() ? "Y" : "N");
            json.put("senderIP", getNetworkAddress());
        } catch (JSONException e) {
            // On failure the error is logged and the JSON built up to that point is returned.
            Util.debugError(e);
        }

        return json.toString();
    }
}

/*
 * Holds the delivery and read status of one sent mail for one recipient, filled from string
 * values. Counts are parsed into ints, the deleted flag is read from a Y/N string, and the send
 * time is returned already formatted by Util helpers. Status is one of the single-letter codes
 * below, and getStatus uppercases the stored code so lowercase input still matches those
 * constants. checked and detailShow hold list UI state next to the server data.
 */
package com.sollara.android.mail.data.type;

import com.sollara.android.mail.util.Util;

public class MailReceivedCheckItem {
    /**
     * Compare these with getStatus, which returns the stored status uppercased, so "u" matches
     * MAIL_STATUS_UNREAD.
     */
    public final static String MAIL_STATUS_UNREAD = "U";
    public final static String MAIL_STATUS_READ = "R";
    public final static String MAIL_STATUS_SENDING = "D";
    public final static String MAIL_STATUS_RESERVATION = "V";
    public final static String MAIL_STATUS_RETURN = "T";
    public final static String MAIL_STATUS_CANCEL = "C";

    private String msgId;

    /** 보낸시간 */
    private String sentAt;
    /**
     * status : 발송상태<br>
     * U : 미열람<br>
     * R : 열람<br>
     * D : 발송중<br>
     * V : 예약발송<br>
     * T : 반송<br>
     * C : 발송취소
     */
    private String status;
    /** 상태변경 시간 */
    private String statusAt;
    /** 수신자 이메일 */
    private String toEmail;
    /** 수신자 이름 */
    private String toPersonal;

    private String confirmKey;

    /** 상세내역 */
    private boolean detail;

    /** 삭제 여부 */
    private boolean msgDeleted;

    /** 메일 제목 */
    private String subject;

    /** 서브목적지 총 건수 */
    private int subCount;

    /** 서브목적지중 열람자 */
    private int subReadCount;

    /** 서브목적지중 발송취소 */
    private int subCancelCount;

    /**
     * List selection state, set by setCheck.
     */
    private boolean checked;

    /**
     * Whether this row's detail view is expanded; kept apart from the server-side detail flag.
     */
    private boolean detailShow;

    public boolean getCheck() {
        return checked;
    }

    public String getConfirmkey() {
        return confirmKey;
    }

    public boolean getDetailShow() {
        return detailShow;
    }

    public String getMsgid() {
        return msgId;
    }

    public String getSentat() {
        // Short form from Util.getReceiptDateString; getSentatFull gives the detailed form of the
        // same raw value.
        return Util.getReceiptDateString(sentAt);
    }

    public String getSentatFull() {
        return Util.getReceiptDetailDateString(sentAt);
    }

    public String getStatus() {
        // A null status reads as "", which matches none of the status constants.
        if (status == null) {
            return "";
        }
        return status.toUpperCase();
    }

    public String getStatusat() {
        return statusAt;
    }

    public int getSubcancelcnt() {
        return subCancelCount;
    }

    public int getSubcnt() {
        return subCount;
    }

    public String getSubject() {
        return subject;
    }

    public int getSubreadcnt() {
        return subReadCount;
    }

    public String getToemail() {
        return toEmail;
    }

    public String getTopersonal() {
        return toPersonal;
    }

    public boolean isDetail() {
        return detail;
    }

    public boolean isMsgdeleted() {
        return msgDeleted;
    }

    public void setCheck(boolean check) {
        this.checked = check;
    }

    public void setConfirmkey(String s) {
        this.confirmKey = s;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public void setDetailShow(boolean b) {
        detailShow = b;
    }

    public void setMsgdeleted(String msgdeleted) {
        // Case-insensitive: "y" or "Y" gives true, and any other value such as "N" gives false.
        this.msgDeleted = msgdeleted.toUpperCase().equals("Y");
    }

    public void setMsgid(String msgid) {
        this.msgId = msgid;
    }

    public void setSentat(String sentat) {
        this.sentAt = sentat;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusat(String statusat) {
        this.statusAt = statusat;
    }

    public void setSubcancelcnt(String cancelcnt) {
        try {
            // On a non-numeric value the error is logged and the previous count is kept, 0 if it
            // was never set.
            this.subCancelCount = Integer.parseInt(cancelcnt);
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    public void setSubcnt(String subcnt) {
        try {
            // Same parse rule as setSubcancelcnt: a bad value keeps the old count.
            this.subCount = Integer.parseInt(subcnt);
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    public void setSubject(String s) {
        subject = s;
    }

    public void setSubreadcnt(String readcnt) {
        try {
            // Same parse rule: a bad value is logged and the old count stays.
            this.subReadCount = Integer.parseInt(readcnt);
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    public void setToemail(String toemail) {
        this.toEmail = toemail;
    }

    public void setTopersonal(String topersonal) {
        this.toPersonal = topersonal;
    }
}

/*
 * Holds one mail list entry as raw strings from the server, with getters that turn those strings
 * into display values. A decimal flag string is parsed and tested against the bit constants, the
 * category and star strings are compared with "1", and the sender text is split into a name or a
 * bare address. A flag that fails to parse reads as 0 in the flag getters, so no bit is set. The
 * checked field is UI selection state only, and clone copies every mail field but resets it.
 */
package com.sollara.android.mail.data.type;

import com.sollara.android.mail.util.EmailProfile;
import com.sollara.android.mail.util.MailAddrUtil;
import com.sollara.android.mail.util.Util;

import java.util.ArrayList;

public class MailListItem {
    /**
     * FLAG_READ is 0, not a bit: a read mail is one whose FLAG_UNREAD bit (value 2) is clear, so
     * it cannot be tested with a mask.
     */
    public final static int FLAG_READ = 0;
    public final static int FLAG_UNREAD = 1 << 1;
    public final static int FLAG_REPLY = 1 << 2;
    public final static int FLAG_ALL_REPLY = 1 << 3;
    public final static int FLAG_FORWARD = 1 << 4;
    public final static int FLAG_ADMIN = 1 << 9;
    /**
     * getMcategory maps the raw category string to one of these two values.
     */
    public final static int CATEGORY_FRIENDS = 1;
    public final static int CATEGORY_OTHERS = 50;

    private String msgId;
    /** 메일박스 ID값 */
    private String mboxId;
    private String category;
    /**
     * 메일 플래그 비트값<br>
     * FLAG_UNREAD : 읽지 않은 메일<br>
     * FLAG_REPLY : 답장<br>
     * FLAG_ALL_REPLY : 전체 답장<br>
     * FLAG_FORWARD : 전달<br>
     * FLAG_ADMIN : 관리자 메일
     */
    private String flag;
    /** 메일 제목 */
    private String subject;
    /** 보낸사람, 이메일포맷 */
    private String from;
    /** 첨부파일 수 */
    private String attachCount;
    /** 메일 내용 */
    private String body;
    /** 받은 날짜 */
    private String date;
    private String pop3Id;
    /** 메일 박스 이름 */
    private String mboxName;
    /** 중요메일 여부, 1이면 중요메일 */
    private String star;
    private String priority;

    /**
     * Selection state for the list UI, not part of the server data; toString does not print it.
     */
    private boolean checked = false;

    /**
     * Returns 0 when attachCount is null or not a decimal integer, e.g. "3" gives 3 and "" gives
     * 0.
     */
    public int getAttachcnt() {
        try {
            return Integer.parseInt(attachCount);
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getCheck() {
        return checked;
    }

    public boolean getIsstar() {
        // True only when star is exactly "1"; "0", "Y" or " 1" give false.
        if (star.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public String getMbody() {
        // A null body reads as "", and clone relies on this for the body field.
        if (body == null) {
            return "";
        } else {
            return body;
        }
    }

    public String getMboxid() {
        return mboxId;
    }

    public String getMboxname() {
        return mboxName;
    }

    /**
     * mcategory 가 1인 경우만 친구
     */
    public int getMcategory() {
        // Only the exact string "1" maps to friends; "01" or "2" fall to CATEGORY_OTHERS (50).
        if (category.equals("1")) {
            return CATEGORY_FRIENDS;
        } else {
            return CATEGORY_OTHERS;
        }
    }

    public String getMdate() {
        // The raw date is formatted by Util.getDateString; getMdateOriginal returns the
        // unformatted value.
        return Util.getDateString(date);
    }

    public String getMdateOriginal() {
        return date;
    }

    public int getMflag() {
        int flagInt = 0;
        try {
            flagInt = Integer.parseInt(flag);
        } catch (Exception e) {
        }
        // Keeps only bit value 2, the FLAG_UNREAD bit, so the result is 0 or 2: flag "6" (unread
        // and reply) gives 6 & 2 = 2, and flag "4" gives 0.
        flagInt &= 2;
        return flagInt;
    }

    /**
     * flag 값을 int 형태로 리턴
     *
     * @return flag int형 원본
     */
    public int getMflagOrigin() {
        // Unlike getMflag, returns every bit, so "6" gives 6.
        try {
            return Integer.parseInt(flag);
        } catch (Exception e) {
            return 0;
        }

    }

    public String getMfrom() {
        // The text is parsed by MailAddrUtil.getEmailList; when that yields at least one entry the
        // first entry's personal part is returned, otherwise the raw from text.
        ArrayList<EmailProfile> ep = MailAddrUtil.getEmailList(from);
        if (ep.size() > 0) {
            return ep.get(0).getPersonal();
        } else {
            return from;
        }
    }

    public String getMfromOnlyAddress() {
        try {
            // Takes the text between the first '<' and the first '>', trimmed. Without '>' the
            // whole string is trimmed; without '<', indexOf gives -1, so the cut starts at 0 and
            // "x>" gives "x".
            int end = from.indexOf(">");
            String email = (end < 0 ? from : from.substring(from.indexOf("<") + 1, end)).trim();
            return email;
        } catch (Exception e) {
            // Reached when from is null or '<' comes after '>'; the error is logged and null is
            // returned.
            Util.debugError(e);
            return null;
        }
    }

    public String getMfromOriginal() {
        return from;
    }

    public String getMsgid() {
        return msgId;
    }

    public String getMsubject() {
        return subject;
    }

    public String getPop3id() {
        return pop3Id;
    }

    public String getPriority() {
        return priority;
    }

    public boolean isAdmin() {
        int flagInt = 0;
        try {
            // An unparsable flag leaves flagInt at 0, so this bit test reads false.
            flagInt = Integer.parseInt(flag);
        } catch (Exception e) {
        }

        // The AND must equal the whole mask; FLAG_ADMIN is 512, so flag "514" (admin and unread)
        // gives true.
        if ((flagInt & FLAG_ADMIN) == FLAG_ADMIN) {
            return true;
        }

        return false;
    }

    public boolean isAllReplay() {
        int flagInt = 0;
        try {
            flagInt = Integer.parseInt(flag);
        } catch (Exception e) {
        }

        if ((flagInt & FLAG_ALL_REPLY) == FLAG_ALL_REPLY) {
            return true;
        }

        return false;
    }

    public boolean isForward() {
        int flagInt = 0;
        try {
            flagInt = Integer.parseInt(flag);
        } catch (Exception e) {
        }

        if ((flagInt & FLAG_FORWARD) == FLAG_FORWARD) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isReplay() {
        int flagInt = 0;
        try {
            flagInt = Integer.parseInt(flag);
        } catch (Exception e) {
        }

        if ((flagInt & FLAG_REPLY) == FLAG_REPLY) {
            return true;
        } else {
            return false;
        }
    }

    public void setAttachcnt(String attachcnt) {
        this.attachCount = attachcnt;
    }

    public void setCheck(boolean check) {
        this.checked = check;
    }

    public void setIsstar(String isstar) {
        this.star = isstar;
    }

    public void setMbody(String mbody) {
        this.body = mbody;
    }

    public void setMboxid(String mboxid) {
        this.mboxId = mboxid;
    }

    public void setMboxname(String mboxname) {
        this.mboxName = mboxname;
    }

    public void setMcategory(String mcategory) {
        this.category = mcategory;
    }

    public void setMdate(String mdate) {
        this.date = mdate;
    }

    public void setMflag(String mflag) {
        this.flag = mflag;
    }

    public void setMfrom(String mfrom) {
        this.from = mfrom;
    }

    public void setMsgid(String msgid) {
        this.msgId = msgid;
    }

    public void setMsubject(String msubject) {
        this.subject = msubject;
    }

    public void setPop3id(String pop3id) {
        this.pop3Id = pop3id;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("msgid=" + msgId + ",").append("mboxid=" + mboxId + ",")
                .append("mcategory=" + category + ",")
                .append("mflag=" + flag + ",").append("msubject=" + subject + ",")
                .append("mfrom=" + from + ",")
                .append("attachcnt=" + attachCount + ",")
                .append("mbody=" + body + ",").append("mdate=" + date)
                .append("pop3id=" + pop3Id).append("mboxname=" + mboxName)
                .append("isstar=" + star).append("priority=" + priority);

        return buf.toString();
    }

    @Override
    public MailListItem clone() {
        MailListItem item = new MailListItem();

        // Each field is copied by calling toString on it, which throws NullPointerException on a
        // null field, so every field but body needs a value before cloning; body goes through
        // getMbody and becomes "" when null.
        item.msgId = this.msgId.toString();
        item.mboxId = this.mboxId.toString();
        item.category = this.category.toString();
        item.flag = this.flag.toString();
        item.subject = this.subject.toString();
        item.from = this.from.toString();
        item.attachCount = this.attachCount.toString();
        item.body = this.getMbody().toString();
        item.date = this.date.toString();
        item.pop3Id = this.pop3Id.toString();
        item.mboxName = this.mboxName.toString();
        item.star = this.star.toString();
        item.priority = this.priority.toString();

        // The copy starts unselected whatever the source's selection state.
        item.checked = false;

        return item;
    }
}

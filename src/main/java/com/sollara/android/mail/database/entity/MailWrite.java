package com.sollara.android.mail.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.sollara.android.mail.database.DataConverter;
import com.sollara.android.mail.data.type.MailWriteOrgMsgItem;

import java.util.ArrayList;

/**
 * A mail waiting for its large files to upload; SendWork reads and deletes it. One row at a time.
 */
@Entity(tableName = "mailWrite")
@TypeConverters(DataConverter.class)
public class MailWrite {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String from;
    private String to;
    private String cc;
    private String bcc;
    private String subject;
    private String body;
    private String sendType;
    private boolean attachOrgMsg;
    private String networkAddress;
    private ArrayList<String> attachFilePathList;
    private ArrayList<String> attachIdList;
    private MailWriteOrgMsgItem mailWriteOrgMsgItem;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public boolean isAttachOrgMsg() {
        return attachOrgMsg;
    }

    public void setAttachOrgMsg(boolean attachOrgMsg) {
        this.attachOrgMsg = attachOrgMsg;
    }

    public String getNetworkAddress() {
        return networkAddress;
    }

    public void setNetworkAddress(String networkAddress) {
        this.networkAddress = networkAddress;
    }

    public ArrayList<String> getAttachFilePathList() {
        return attachFilePathList;
    }

    public void setAttachFilePathList(ArrayList<String> attachFilePathList) {
        this.attachFilePathList = attachFilePathList;
    }

    public ArrayList<String> getAttachIdList() {
        return attachIdList;
    }

    public void setAttachIdList(ArrayList<String> attachIdList) {
        this.attachIdList = attachIdList;
    }

    public MailWriteOrgMsgItem getMailWriteOrgMsgItem() {
        return mailWriteOrgMsgItem;
    }

    public void setMailWriteOrgMsgItem(MailWriteOrgMsgItem mailWriteOrgMsgItem) {
        this.mailWriteOrgMsgItem = mailWriteOrgMsgItem;
    }
}

package com.sollara.android.mail.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.sollara.android.mail.database.DataConverter;
import com.sollara.android.mail.data.type.MailDetailNotiData;

import java.util.ArrayList;

/**
 * A large-file send kept for its notification (restored from PushDummyActivity). One row at a time.
 */
@Entity(tableName = "fileNoti")
@TypeConverters(DataConverter.class)
public class FileNoti {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String mailType;
    private String from;
    private String to;
    private String cc;
    private String bcc;
    private String subject;
    private String body;
    private ArrayList<String> generalFileList;
    private ArrayList<String> largeFileList;
    private MailDetailNotiData detailNotiData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMailType() {
        return mailType;
    }

    public void setMailType(String mailType) {
        this.mailType = mailType;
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

    public ArrayList<String> getGeneralFileList() {
        return generalFileList;
    }

    public void setGeneralFileList(ArrayList<String> generalFileList) {
        this.generalFileList = generalFileList;
    }

    public ArrayList<String> getLargeFileList() {
        return largeFileList;
    }

    public void setLargeFileList(ArrayList<String> largeFileList) {
        this.largeFileList = largeFileList;
    }

    public MailDetailNotiData getDetailNotiData() {
        return detailNotiData;
    }

    public void setDetailNotiData(MailDetailNotiData detailNotiData) {
        this.detailNotiData = detailNotiData;
    }
}

/*
 * Room type converters that turn string lists, notification detail objects and original-message
 * items into Gson JSON text for single columns, and turn that text back into objects. Every method
 * maps null input to null, and the reading methods also map empty text to null. Any Gson exception
 * is logged and also yields null, so a malformed stored value reads back as a missing field
 * instead of failing the query.
 */
package com.sollara.android.mail.database;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollara.android.mail.data.type.MailDetailNotiData;
import com.sollara.android.mail.data.type.MailWriteOrgMsgItem;
import com.sollara.android.mail.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DataConverter {

    // List<String> To Json
    @TypeConverter
    public String listToJson(ArrayList<String> list) {
        // A null field is stored as SQL NULL rather than as the JSON literal null.
        if (list == null)
            return null;

        try {
            return new Gson().toJson(list);
        } catch (Exception e) {
            // The failure is only logged; control falls through to the return null below.
            Util.debugError("NateMail", e.toString());
        }

        return null;
    }

    // Json To List<String>
    @TypeConverter
    public ArrayList<String> jsonToList(String Json) {
        // TextUtils.isEmpty is true for both null and empty text, so neither reaches Gson.
        if (TextUtils.isEmpty(Json))
            return null;

        try {
            // The anonymous TypeToken subclass keeps the ArrayList<String> type argument at
            // runtime, so Gson builds a list of strings rather than guessing element types.
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return new Gson().fromJson(Json, type);
        } catch (Exception e) {
            Util.debugError("NateMail", e.toString());
        }

        return null;
    }

    // DetailNotiData To Json
    @TypeConverter
    public String detailNotiDataToJson(MailDetailNotiData data) {
        if (data == null)
            return null;

        try {
            return new Gson().toJson(data);
        } catch (Exception e) {
            Util.debugError("NateMail", e.toString());
        }

        return null;
    }

    // Json To DetailNotiData
    @TypeConverter
    public MailDetailNotiData jsonToDetailnotiData(String Json) {
        if (TextUtils.isEmpty(Json))
            return null;

        try {
            Type type = new TypeToken<MailDetailNotiData>() {}.getType();
            // Gson fills fields by matching JSON member names; members missing from the text leave
            // those fields at their defaults.
            return new Gson().fromJson(Json, type);
        } catch (Exception e) {
            Util.debugError("NateMail", e.toString());
        }

        return null;
    }

    // MailWriteOrgMsgItem To Json
    @TypeConverter
    public String mailWriteOrgMsgItemToJson(MailWriteOrgMsgItem data) {
        if (data == null)
            return null;

        try {
            return new Gson().toJson(data);
        } catch (Exception e) {
            Util.debugError("NateMail", e.toString());
        }

        return null;
    }

    // Json To MailWriteOrgMsgItem
    @TypeConverter
    public MailWriteOrgMsgItem jsonToMailWriteOrgMsgItem(String Json) {
        if (TextUtils.isEmpty(Json))
            return null;

        try {
            Type type = new TypeToken<MailWriteOrgMsgItem>() {}.getType();
            return new Gson().fromJson(Json, type);
        } catch (Exception e) {
            Util.debugError("NateMail", e.toString());
        }

        return null;
    }

}

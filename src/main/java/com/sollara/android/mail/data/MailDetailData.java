/*
 * Loads the full details of one mail message from the server and holds them for the rest of the
 * app, including passing them between Android components as a Parcelable. The network constructor
 * makes a blocking request, parses the reply into a Json, and, only when the reply reports
 * success, copies the header, body and attachment fields into this object. Getters then build
 * display values from these raw strings: sender name or address, comma-split recipient lists,
 * recipient lists without the current account, and numeric attachment counts and sizes. The Parcel
 * constructor and writeToParcel must keep the same field order, because the Parcel holds values by
 * position only.
 */
package com.sollara.android.mail.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sollara.android.mail.data.type.MailDetailAttachItem;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.EmailProfile;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.MailAddrUtil;
import com.sollara.android.mail.util.Util;

import java.util.ArrayList;

/**
 * 상세정보 데이타
 */
public class MailDetailData implements Parcelable{
	
	/**
	 * Keeps the parsed server reply so that isSuccess can report the outcome after construction; a
	 * Parcel-built copy keeps only this fresh, unparsed instance.
	 */
	private Json json = new Json();
	/**
	 * Set only by the network constructor; instances rebuilt from a Parcel leave it null, so
	 * getContext returns null for them.
	 */
	private Context context;

	private String msgid;	
    private String mboxid;
    private String mflag;
    private String mcategory;
    private String msubject;
    /**
     * Kept as the raw server string; getAttachcnt turns it into an int and treats null, empty or
     * non-numeric text as 0.
     */
    private String attachcnt;
    private String mfrom;
    private String mreplyto;
    private String mto;
    private String mcc;
    private String mdate ;
    private String isstar ;
    private String mbody ;
    private String mtxtbody ;
    private String attachlistTotalSize;
    /**
     * Starts empty and is filled either by loadAttachments or by readTypedList in the Parcel
     * constructor, so callers never get a null list from getAttachList.
     */
    private ArrayList<MailDetailAttachItem> attachList = new ArrayList<MailDetailAttachItem> ();
    
	/**
	 * Runs the request on the calling thread, so callers must not invoke it on the UI thread.
	 */
	public MailDetailData(Context context, HttpParameter[] param) {
		this.context = context;
		NateMailOpenApiBase nmoab = new NateMailOpenApiBase(context);
		json.setHttpParameter(param);
		String data = null;
		try {
			data = nmoab.getResponse(AppData.URL_MAIL_GM, param);
		} catch (Exception e) {
			// A thrown network error leaves data null but is recorded on json, so the parse below
			// still runs and isSuccess then reports failure.
			json.setNetworkException(true);
		}
		json.parseResponse(context, data);

		json.showParam();
		json.showLog();

		// On failure every field stays null and attachList stays empty; callers should check
		// isSuccess before reading the getters.
		if(json.isSuccess() == false){
			return;
		}

		loadFromJson(json);
	}

    /**
     * Returns null instead of throwing when the index is out of range, because the exception from
     * get is caught and logged.
     */
    public MailDetailAttachItem getAttachItem(int index) {
    	try{
    		if(attachList != null){
    			return attachList.get(index);
    		}
    	}catch(Exception e){
    		Util.debugError(e);
    	}
    	return null;
    }

	/**
	 * Each key has a matching public setter in this class, for example "attachlist_total_size" and
	 * setAttachlist_total_size; a key renamed on one side without the other would leave that field
	 * null.
	 */
	private void loadFromJson(Json data) {
		if (data.isSuccess()) {
			Json.setReflectionData(this, data, null, 0, "msgid");
			Json.setReflectionData(this, data, null, 0, "mboxid");
			Json.setReflectionData(this, data, null, 0, "mflag");
			Json.setReflectionData(this, data, null, 0, "mcategory");
			Json.setReflectionData(this, data, null, 0, "msubject");
			Json.setReflectionData(this, data, null, 0, "attachcnt");
			Json.setReflectionData(this, data, null, 0, "mfrom");
			Json.setReflectionData(this, data, null, 0, "mreplyto");
			Json.setReflectionData(this, data, null, 0, "mto");
			Json.setReflectionData(this, data, null, 0, "mcc");
			Json.setReflectionData(this, data, null, 0, "mdate");
			Json.setReflectionData(this, data, null, 0, "mbody");
			Json.setReflectionData(this, data, null, 0, "mtxtbody");
			Json.setReflectionData(this, data, null, 0, "attachlist_total_size");
			Json.setReflectionData(this, data, null, 0, "isstar");
			
			// The attachment list is read only when the count parses to a positive number, so a
			// missing or "0" attachcnt leaves attachList empty.
			if(getAttachcnt() > 0){
				//첨부파일 리스트 만들기
				loadAttachments(data);
			}

		}
	}

	private void loadAttachments(Json data) {
		int listSize = 0;
		try {
			// A missing or non-numeric size falls back to 0, and the loop below then adds no
			// items.
			listSize = Integer.parseInt(data.get("attachlist_list_size"));
		} catch (Exception e) {
		}

		MailDetailAttachItem item;
		for (int i = 0; i < listSize; i++) {
			item = new MailDetailAttachItem();

			// Index i selects the i-th element under "attachlist_list"; for a size of 2, items 0
			// and 1 are read and appended in server order.
			Json.setReflectionData(item, data, "attachlist_list", i, "deletedAt");
			Json.setReflectionData(item, data, "attachlist_list", i, "filename");
			Json.setReflectionData(item, data, "attachlist_list", i, "virus");
			Json.setReflectionData(item, data, "attachlist_list", i, "fileid");
			Json.setReflectionData(item, data, "attachlist_list", i, "safefn");
			Json.setReflectionData(item, data, "attachlist_list", i, "iconurl");
			Json.setReflectionData(item, data, "attachlist_list", i, "deledat");
			Json.setReflectionData(item, data, "attachlist_list", i, "isdeled");
			Json.setReflectionData(item, data, "attachlist_list", i, "download_url");
			Json.setReflectionData(item, data, "attachlist_list", i, "preview_url");
			Json.setReflectionData(item, data, "attachlist_list", i, "image_url");
			Json.setReflectionData(item, data, "attachlist_list", i, "filesize");
			attachList.add(item);
		}
	}
	
	public boolean isSuccess()
	{
		return json.isSuccess();
	}

	public void setAttachcnt(String attachcnt) {
		this.attachcnt = attachcnt;
	}

	public void setAttachlist_total_size(String attachlistTotalSize) {
		this.attachlistTotalSize = attachlistTotalSize;
	}

	public void setIsstar(String isstar) {
		this.isstar = isstar;
	}

	public void setMbody(String mbody) {
		this.mbody = mbody;
	}

	public void setMboxid(String mboxid) {
		this.mboxid = mboxid;
	}

	public void setMcategory(String mcategory) {
		this.mcategory = mcategory;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
  	}

	public void setMdate(String mdate) {
		this.mdate = mdate;
	}

	public void setMflag(String mflag) {
		this.mflag = mflag;
	}

	public void setMfrom(String mfrom) {
		this.mfrom = mfrom;
	}

	public void setMreplyto(String mreplyto) {
		this.mreplyto = mreplyto;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setMsubject(String msubject) {
		this.msubject = msubject;
	}

	public void setMto(String mto) {
		this.mto = mto;
  	}

	public void setMtxtbody(String mtxtbody) {
		this.mtxtbody = mtxtbody;
	}
	
	public Context getContext()
	{
		return context;
	}
	
	/**
	 * Returns true as soon as one non-null attachment reports isDeleted() false; an empty list, or
	 * one where every item is null or deleted, gives false.
	 */
	public boolean hasDownloadPossibleFile()
	{
		if( attachList != null && attachList.size() > 0 )
		{
			for( MailDetailAttachItem item : attachList )
			{
				if( item == null )
					continue;
				
				if( item.isDeleted() == false )
				{
					return true;
				}
			}
		}
		
		return false;
	}

	public String getMsgid()
	{
		return msgid;
	}
	public String getMboxid()
	{
		return mboxid;
	}
	public String getMflag()
	{
		return mflag;
	}
	public String getMcategory()
	{
		return mcategory;
	}
	public String getMsubject()
	{
		return msubject;
	}
	/**
	 * Example: "3" gives 3, while null, "" or "abc" give 0, because empty text is skipped and
	 * parse errors are swallowed.
	 */
	public int getAttachcnt()
	{
		try {
			if( !TextUtils.isEmpty(attachcnt))
				return Integer.parseInt(attachcnt);
		} catch (Exception e) {
		}
		
		return 0; 
	}
	/**
	 * Returns the display name of the first address parsed from the From value, or the raw From
	 * string when no address could be parsed.
	 */
	public String getMfrom()
	{
		ArrayList<EmailProfile> emailList = MailAddrUtil.getEmailList(mfrom);
		
		if(emailList.size() < 1)
			return mfrom;

		return emailList.get(0).getPersonal();
	}
	
	/**
	 * Same parsing as getMfrom, but returns the bare address of the first entry.
	 */
	public String getMFromEmailOnly() {
		ArrayList<EmailProfile> emailList = MailAddrUtil.getEmailList(mfrom);
		
		if(emailList.size() < 1)
			return mfrom;

		return emailList.get(0).getEmailAddr() ;
	}
	
	public String getMfromOriginal()
	{
		return mfrom;
	}
	public String getMreplyto()
	{
		return mreplyto;
	}	  
	/**
	 * Splits on commas without trimming, so "A, B" yields "A" and " B"; a null value yields an
	 * empty array.
	 */
	public String[] getMcc()
	{
		if(mcc == null){
			return new String[0];
		}
		return mcc.split(",");
	}
	
	public String getMccOriginal()
	{
		return mcc;
	}
	
	/**
	 * 참조 리스트에서 자신을 제거한 스트링
	 */
	public String getMccRemoveMe()
	{
		// With no selected account or no account address, the list is returned unchanged, even
		// when it is null.
		if(AppData.selectedAccount == null || AppData.selectedAccount.emailaddr == null){
			return mcc;
		}

		if(mcc == null){
			return "";
		}
		// Example: mcc "A,B" where only B contains the account address: B is dropped and the
		// buffer holds "A,".
		String[] all = mcc.split(",");
		StringBuffer sb = new StringBuffer();

		for(int i=0; i<all.length; i++){
			if(all[i].indexOf(AppData.selectedAccount.emailaddr)==-1){
				sb.append(all[i] + ",");
			}
		}

		// Removes the trailing comma, turning "A," into "A"; when every entry was dropped the
		// buffer is empty and "" is returned.
		if(sb.length() > 1){
			return sb.toString().substring(0,sb.length()-1);
		}else{
			return sb.toString();
		}
	}
	
	public double getTotal_size()
	{
		try {
			// A null or non-numeric total size throws inside the try and ends as 0.0.
			return Double.parseDouble(attachlistTotalSize);
		} catch (Exception e) {
		}
		return 0.0;
	}
	public String getMdate()
	{
		return mdate;
	}
	public boolean getIsstar()
	{
		if(isstar.equals("1"))
			return true;
		else
			return false;
	}
	public ArrayList<MailDetailAttachItem> getAttachList()
	{
		return attachList;
	}
	
	public String getMbody() {
		return this.mbody ;
	}
	
	public boolean isAdmin() {
		// Example: mflag "513" is 0x201, so the 0x200 bit is set and the result is true; null or
		// non-numeric mflag stays 0 and gives false.
		int flags = 0;
		try {
			flags = Integer.parseInt(mflag);
		} catch (Exception e) {
		}
		
		// 관리자 플래그 비트
		if( (flags & 0x200 ) == 0x200 ){
			return true;
		}
		return false;
		
	}
	public String[] getMto() {
		if(mto == null){
			return new String[0];
		}
		return mto.split(",");
	}
	public String getMtoOriginal() {
		return mto;
	}
	
	/**
	 * To 리스트에서 자신을 제거한 스트링
	 */
	public String getMtoRemoveMe() {
		// Unlike getMccRemoveMe, this checks only that an account is selected; a missing address
		// on it is handled inside the loop.
		if( AppData.selectedAccount == null )
			return mto;
		
		if(mto == null){
			return "";
		}
		String[] all = mto.split(",");
		StringBuffer sb = new StringBuffer();

		for(int i=0; i<all.length; i++){
			
			// Empty entries, such as the one left by a trailing comma in "A,", are skipped so they
			// never add a stray separator.
			if( all[i] != null && all[i].length() >= 1 ) {
				
				String email = null;
				// When the selected account has no address, the previous account's address is
				// matched instead.
				if(AppData.selectedAccount.emailaddr == null) {
					email = AppData.beforeAccount.emailaddr;
				} else {
					email = AppData.selectedAccount.emailaddr;
				}

				if( all[i].indexOf(email) == -1 )
					sb.append(all[i] + "," );
			}
		}
		
		// Strips the trailing comma added after the last kept entry, as in getMccRemoveMe.
		if(sb.length() > 1)
			return sb.toString().substring(0,sb.length()-1);
		else
			return sb.toString();
	}

	public String getMtxtbody() {
		return mtxtbody;
	}

	/* Parcelable */

	public static final Parcelable.Creator<MailDetailData> CREATOR = new Parcelable.Creator<MailDetailData>() {

	    public MailDetailData createFromParcel(Parcel in) {
	        return new MailDetailData(in);
	    }
	
	    public MailDetailData[] newArray(int size) {
	        return new MailDetailData[size];
	    }
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in exactly the order the Parcel constructor reads them; json and context
	 * are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgid);
		dest.writeString(mboxid);
		dest.writeString(mflag);
		dest.writeString(mcategory);
		dest.writeString(msubject);
		
		dest.writeString(attachcnt);
		dest.writeString(mfrom);
		dest.writeString(mreplyto);
		dest.writeString(mto);
		dest.writeString(mcc);

		dest.writeString(mdate);
		dest.writeString(isstar);
		dest.writeString(mbody);
		dest.writeString(mtxtbody);		
		dest.writeString(attachlistTotalSize);
		
		dest.writeTypedList(attachList);
	}
	
	/**
	 * Reads the fields back by position in writeToParcel's order, so adding a field means changing
	 * both methods in step.
	 */
	public MailDetailData(Parcel in) {
		msgid			= in.readString();
		mboxid			= in.readString();
		mflag			= in.readString();
		mcategory		= in.readString();
		msubject		= in.readString();
		
		attachcnt		= in.readString();
		mfrom			= in.readString();
		mreplyto		= in.readString();
		mto				= in.readString();
		mcc				= in.readString();
		
		mdate			= in.readString();
		isstar			= in.readString();
		mbody			= in.readString();
		mtxtbody		= in.readString();
		attachlistTotalSize = in.readString();
		
		// Appends the unparcelled attachments into the list that the field initializer has already
		// created.
		in.readTypedList(attachList, MailDetailAttachItem.CREATOR);
	}
}

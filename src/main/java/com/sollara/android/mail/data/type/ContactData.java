/*
 * Holds one selectable contact: its email, display name, group, bare address and search match
 * positions. It moves between Android components through Parcelable. The constructor that takes a
 * Parcel must read fields in the same order that writeToParcel writes them, so a new field has to
 * be added to both in step.
 */
package com.sollara.android.mail.data.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * 선택한 ADDRESS BOOK 정보 VO
 */
public class ContactData implements Parcelable{

	private String email;
	private String personal;
	private String group;
	private String emailOnly;

	private int searchPersonPos;
	private int searchEmailPos;

	/**
	 * 직접입력한 Email인지 아닌지 판단
	 */
	private boolean directInput = false;

	public static final Parcelable.Creator<ContactData> CREATOR = new Parcelable.Creator<ContactData>() {

		@Override
		public ContactData createFromParcel(Parcel source) {
			return new ContactData(source);
		}

		@Override
		public ContactData[] newArray(int size) {
			return new ContactData[size];
		}

	};

	public ContactData(){

	}

	public ContactData(String email , String personal, boolean directInput){
		this.email     = email;
		this.personal  = personal;
		this.directInput = directInput;
	}

	public String getEmail(){
		return email;
	}
	public String getEmail_only(){
		return emailOnly;
	}
	public String getGroup(){
		return group;
	}

	public String getPersonal(){
		// A null name comes back as NO NAME, the same text that toString treats as having no name.
		return (personal == null) ? "NO NAME" : personal;
	}

	public int getSearchEmailPos(){
		return searchEmailPos;
	}

	public int getSearchPersonPos(){
		return searchPersonPos;
	}

	public boolean isDirectInput(){
		return directInput;
	}

	public void setEmail(String email){
		this.email =  email;
	}
	public void setEmail_only(String email_only){
		this.emailOnly =  email_only;
	}

	public void setGroup(String group){
		this.group=group;
	}

	public void setPersonal(String personal){
		this.personal =  personal;
	}

	public void setSearchEmailPos(int pos){
		this.searchEmailPos = pos;
	}

	public void setSearchPersonPos(int pos){
		this.searchPersonPos = pos;
	}

	/**
	 * With a name P and an email E the result is P<E>, with no space. A null name or one equal to
	 * NO NAME yields just E, and a null email appends the text null.
	 */
	@Override
	public String toString(){
		StringBuffer string = new StringBuffer();
		if(personal != null){
			if(personal.equals("NO NAME")){
				string.append(email);
			}else{
				string.append(personal);
				string.append("<");
				string.append(email);
				string.append(">");
			}
		}else{
			string.append(email);
		}
		return string.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(email);
		dest.writeString(personal);
		dest.writeString(group);
		dest.writeInt(searchPersonPos);
		dest.writeInt(searchEmailPos);
		dest.writeString(emailOnly);
		// The flag travels in a one-entry SparseBooleanArray under key 0, which the Parcel
		// constructor reads back with map.get(0).
		SparseBooleanArray map = new SparseBooleanArray();
		map.append(0, directInput);
		dest.writeSparseBooleanArray(map);
	}

	/**
	 * The read order must match writeToParcel: email, personal, group, the two positions,
	 * emailOnly, then the flag.
	 */
	public ContactData(Parcel source) {
		email = source.readString();
		personal = source.readString();
		group = source.readString();

		searchPersonPos = source.readInt();
		searchEmailPos = source.readInt();
		emailOnly = source.readString();
		SparseBooleanArray map = source.readSparseBooleanArray();
		directInput = map.get(0);
	}
}

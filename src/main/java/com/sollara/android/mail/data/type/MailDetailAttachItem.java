/*
 * Holds the metadata of one mail attachment as strings, such as names, URLs, size and deletion
 * state, and carries it across Android components through Parcelable. The CREATOR reads twelve
 * strings in the same order that writeToParcel writes them, so a new field must be added at the
 * same spot in both. getFilesize and isDeleted are the only members that interpret their field
 * rather than return it.
 */
package com.sollara.android.mail.data.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollara.android.mail.util.FileUtil;

public class MailDetailAttachItem implements Parcelable{

	private String deletedAt;
	private String filename;
	private String virus;
	private String fileid;
	private String safefn;
	private String iconurl;

	private String deledat;
	private String isdeled;
	private String download_url;
	private String preview_url;
	private String image_url;
	private String filesize;

	public static final Parcelable.Creator<MailDetailAttachItem> CREATOR = new Parcelable.Creator<MailDetailAttachItem>() {

		@Override
		public MailDetailAttachItem createFromParcel(Parcel source) {
			// Fields are assigned directly on a blank item in writeToParcel's order; a mismatch
			// would shift every later value into the wrong field.
			MailDetailAttachItem item = new MailDetailAttachItem();
			item.deletedAt = source.readString();
			item.filename = source.readString();
			item.virus = source.readString();
			item.fileid = source.readString();
			item.safefn = source.readString();
			item.iconurl = source.readString();

			item.deledat = source.readString();
			item.isdeled = source.readString();
			item.download_url = source.readString();
			item.preview_url = source.readString();
			item.image_url = source.readString();
			item.filesize = source.readString();

			return item;
		}

		@Override
		public MailDetailAttachItem[] newArray(int size) {
			return new MailDetailAttachItem[size];
		}

	};

	public String getDeledat() {
		return deledat;
	}
	public String getDeletedAt() {
		return deletedAt;
	}
	public String getDownload_url() {
		return download_url;
	}
	public String getFileid() {
		return fileid;
	}
	public String getFilename() {
		return filename;
	}
	/**
	 * filesize is read as a count of kilobytes. Commas are stripped, so "1,536" becomes 1536, and
	 * 1536 * 1024 = 1572864 is passed to FileUtil for display. A null or non-numeric value is
	 * caught and treated as 0.
	 */
	public String getFilesize() {
		int fSize = 0;
		try {
			fSize = Integer.parseInt(filesize.replaceAll(",", ""));
		} catch (Exception e) {
			// parsing exception
		}
		return FileUtil.getKBDisplaySizeString(fSize * 1024);
	}
	public String getIconurl() {
		return iconurl;
	}
	public String getImage_url() {
		return image_url;
	}
	public String getIsdeled() {
		return isdeled;
	}
	public String getPreview_url() {
		return preview_url;
	}
	public String getSafefn() {
		return safefn;
	}
	public String getVirus() {
		return virus;
	}
	/**
	 * Only the exact lowercase string true counts as deleted; null, TRUE or any other text gives
	 * false.
	 */
	public boolean isDeleted(){
		if("true".equals(isdeled)){
			return true;
		}
		return false;
	}
	public void setDeledat(String deledat) {
		this.deledat = deledat;
	}
	public void setDeletedAt(String deletedAt) {
		this.deletedAt = deletedAt;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setIsdeled(String isdeled) {
		this.isdeled = isdeled;
	}
	public void setPreview_url(String preview_url) {
		this.preview_url = preview_url;
	}
	public void setSafefn(String safefn) {
		this.safefn = safefn;
	}
	public void setVirus(String virus) {
		this.virus = virus;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes the twelve strings in the order the CREATOR reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deletedAt);
		dest.writeString(filename);
		dest.writeString(virus);
		dest.writeString(fileid);
		dest.writeString(safefn);
		dest.writeString(iconurl);

		dest.writeString(deledat);
		dest.writeString(isdeled);
		dest.writeString(download_url);
		dest.writeString(preview_url);
		dest.writeString(image_url);
		dest.writeString(filesize);
	}

}

/*
 * Holds upload-related values for one photo: file type and name, a temporary URL, a file id, image
 * fields, result and error codes, and two sizes. All of them are set through setters after the
 * empty constructor. The class is Parcelable so it can travel nested inside ThumbImageItem.
 * writeToParcel and CREATOR.createFromParcel must handle the ten fields in the same order: eight
 * strings, then size as an int and totalSize as a long.
 */
package com.sollara.android.mail.view.photobox.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadingPhotoData implements Parcelable{
 
	/**
	 * Every field starts as null or 0. Parcel.writeString accepts null, so an object with nothing
	 * set still parcels and reads back with the same nulls.
	 */
	private String fileType = null;
	private String fileName = null;
	private String tempUrl = null;
	private String fileId = null;
	private String esImage = null;
	private String imageType = null;
	private String resultCode = null;
	private String errCode = null;
	private int size = 0;
	private long totalSize = 0;
	
	public UploadingPhotoData() {}
	
	public String getErrCode() {
		return errCode;
	}
	public String getEsImage() {
		return esImage;
	}
	public String getFileId() {
		return fileId;
	}
	public String getFileName() {
		return fileName;
	}
	public String getFileType() {
		return fileType;
	}
	public String getImageType() {
		return imageType;
	}
	public String getResultCode() {
		return resultCode;
	}
	public int getSize() {
		return size;
	}
	public String getTempUrl() {
		return tempUrl;
	}
	
	
	public long getTotalSize() {
		return totalSize;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public void setEsImage(String esImage) {
		this.esImage = esImage;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setTempUrl(String tempUrl) {
		this.tempUrl = tempUrl;
	}
	
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	
	
	@Override
	public int describeContents() {
		// Returning 0 means no file descriptors are written.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract with createFromParcel below, so change both together.
		dest.writeString(fileType);
		dest.writeString(fileName);
		dest.writeString(tempUrl);
		dest.writeString(fileId);
		dest.writeString(esImage);
		dest.writeString(imageType);
		dest.writeString(resultCode);
		dest.writeString(errCode);
		dest.writeInt(size);
		dest.writeLong(totalSize);
		
	}
	
	 public static final Parcelable.Creator<UploadingPhotoData> CREATOR = new Parcelable.Creator<UploadingPhotoData>() {
		 
		    // 실제 객체를 생성
	        public UploadingPhotoData createFromParcel(Parcel in) {
	        	// Because the creator is nested in the class, it assigns the private fields
	        	// directly instead of calling the setters.
	        	UploadingPhotoData info = new UploadingPhotoData();
	        	info.fileType = in.readString();
	        	info.fileName = in.readString();
	        	info.tempUrl = in.readString();
	        	info.fileId = in.readString();
	        	info.esImage = in.readString();
	        	info.imageType = in.readString();
	        	info.resultCode = in.readString();
	        	info.errCode = in.readString();
	        	// Read types must match the write types, an int for size and a long for totalSize.
	        	// A mismatch would misalign the rest of the stream.
	        	info.size = in.readInt();
	        	info.totalSize = in.readLong();
	        	
	        	return info;
	        }
	        
	        public UploadingPhotoData[] newArray(int size) {
	            return new UploadingPhotoData[size];
	        }

			
	    };
     
     
 
}

/*
 * Holds one thumbnail entry for a picture or video: its media identity, date, size, type,
 * orientation and selection state, plus optional upload results in an UploadingPhotoData. Three
 * constructors each fill a different set of fields, and setters fill the rest later. The class is
 * Parcelable, so writeToParcel and the Parcel constructor must list the same fields in the same
 * order, and only those fields survive a round trip. compareTo sorts items newest first by
 * dateTaken.
 */
package com.sollara.android.mail.view.photobox.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class ThumbImageItem implements Comparable<ThumbImageItem>, Parcelable {

    /** 선택 상태 */
    private boolean selected = false;

    /** The bucket id. */
    private int bucketId;

    /** The orientation. */
    private int orientation;

    /**
     * Filled only by the seven-argument constructor or setFileType. It is not written to the
     * parcel, so an unparceled copy reads 0.
     */
    private int fileType;

    /** Number of pictures taken on the same day. */
    private int numPicsOfDay;

    /** 리스트 중 선택된 아이템 중 몇번째 썸네일인가 */
    private int selectedIndex;

    /** The file size. */
    private long fileSize;

    private String mimeType;

    private long id;

    /**
     * Filled only by the ten-argument constructor. It is not parceled, so it comes back as 0 after
     * unparceling.
     */
    private long duration;

    /** The picture date. */
    private long dateTaken;

    private long nowDate;

    /**
     * imageUrl and fileId come from the seven-argument constructor or their setters. They are not
     * parceled, so both come back null after a round trip.
     */
    private String imageUrl;

    private String fileId;

    /** The bucket name. */
    private String bucketName;

    /** The file name. */
    private String fileNm;

    /**
     * The two separator strings and monthString are not written to the parcel, so an unparceled
     * copy holds null for each.
     */
    private String seperatorTitle;

    private String seperatorSubTitle;

    private String dateString;

    private String monthString;

    private String yearString;

    private Uri uri;
    
    /**
     * Written last as a nested Parcelable, so UploadingPhotoData's own write and read order must
     * also stay matched.
     */
    private UploadingPhotoData uploadingPhotoData;

    /**
     * Android rebuilds Parcelables through a public static field named CREATOR. Here
     * createFromParcel only delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ThumbImageItem> CREATOR = 
            new Parcelable.Creator<ThumbImageItem>() {
        public ThumbImageItem createFromParcel(Parcel in) {
            return new ThumbImageItem(in);
        }

        public ThumbImageItem[] newArray(int size) {
            return new ThumbImageItem[size];
        }
    };

    /**
     * Instantiates a new thumb image item.
     */
    public ThumbImageItem(long id, int bucket_id, String bucket_name, String file_name, Uri uri, long dateTaken,
            int orientation, long originalSize, String mimeType) {
        

        // Leaves duration, fileType, fileId and imageUrl at 0 or null. Use the ten-argument form
        // when a duration is known.
        this.id = id;
        this.bucketId = bucket_id;
        this.bucketName = bucket_name;
        this.fileNm = file_name;

        this.uri = uri;

        this.dateTaken = dateTaken;
        this.orientation = orientation;
        this.fileSize = originalSize;
        this.mimeType = mimeType;
        selected = false;
    }
    
    
    public ThumbImageItem(long id, int bucket_id, String bucket_name, String file_name, Uri uri, long dateTaken,
            int orientation, long originalSize, String mimeType, long duration) {
        

        // Same assignments as the nine-argument constructor, with duration added.
        this.id = id;
        this.bucketId = bucket_id;
        this.bucketName = bucket_name;
        this.fileNm = file_name;

        this.uri = uri;

        this.dateTaken = dateTaken;
        this.orientation = orientation;
        this.fileSize = originalSize;
        this.mimeType = mimeType;
        this.duration = duration;
        selected = false;
    }

    /**
     * Sets no id, bucket fields or dateTaken, so dateTaken stays 0. Under compareTo, such an item
     * sorts after one with dateTaken 100, because 0 < 100 returns 1.
     */
    public ThumbImageItem(int fileType, Uri uri, String fileNm, long fileSize,
            String mimeType, String fileId, String imageUrl) {
        selected = false;
        this.fileType = fileType;
        this.uri = uri;
        this.fileNm = fileNm;
        this.fileSize = fileSize;
        this.mimeType = mimeType;
        this.fileId = fileId;
        this.imageUrl = imageUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read and corrupts the item.
     */
    public ThumbImageItem(Parcel in) {
        selected = false;
        // The flag comes back from the one-entry SparseBooleanArray that writeToParcel stores at
        // key 0.
        selected = in.readSparseBooleanArray().get(0);;
        bucketId = in.readInt();
        orientation = in.readInt();
        numPicsOfDay = in.readInt();
        selectedIndex = in.readInt();

        fileSize = in.readLong();
        mimeType = in.readString();
        id = in.readLong();
        dateTaken = in.readLong();
        nowDate = in.readLong();

        bucketName = in.readString();
        fileNm = in.readString();
        dateString = in.readString();
        yearString = in.readString();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        uri = in.readParcelable(Uri.class.getClassLoader());
        uploadingPhotoData = in.readParcelable(UploadingPhotoData.class.getClassLoader());

    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors or other special
        // objects.
        return 0;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getDateString() {
        return dateString;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileNm() {
        return fileNm;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getMonthString() {
        return monthString;
    }

    public long getNowDate() {
        return nowDate;
    }

    public int getNumPicsOfDay() {
        return numPicsOfDay;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSeperatorSubTitle() {
        return seperatorSubTitle;
    }

    public String getSeperatorTitle() {
        return seperatorTitle;
    }

    public UploadingPhotoData getUploadingPhotoData() {
        return uploadingPhotoData;
    }

    public Uri getUri() {
        return uri;
    }

    public String getYearString() {
        return yearString;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileNm(String fileNm) {
        this.fileNm = fileNm;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setNumPicsOfDay(int idx) {
        numPicsOfDay = idx;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSeperatorSubTitle(String titleSub) {
        seperatorSubTitle = titleSub;
    }

    public void setSeperatorTitle(String title) {
        seperatorTitle = title;
    }

    public void setUploadingPhotoData(UploadingPhotoData uploadingPhotoData) {
        this.uploadingPhotoData = uploadingPhotoData;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setYearString(String yearString) {
        this.yearString = yearString;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // selected is wrapped at key 0 to match the get(0) in the Parcel constructor. Keep this as
        // the first write.
        SparseBooleanArray sb = new SparseBooleanArray();
        sb.append(0, selected);
        dest.writeSparseBooleanArray(sb);
        dest.writeInt(bucketId);
        dest.writeInt(orientation);
        dest.writeInt(numPicsOfDay);
        dest.writeInt(selectedIndex);

        dest.writeLong(fileSize);
        dest.writeString(mimeType);
        dest.writeLong(id);
        dest.writeLong(dateTaken);
        dest.writeLong(nowDate);

        dest.writeString(bucketName);
        dest.writeString(fileNm);
        dest.writeString(dateString);
        dest.writeString(yearString);
        dest.writeParcelable(uri, 0);
        dest.writeParcelable(uploadingPhotoData, 0);

    }

    /**
     * Orders by dateTaken descending. For items dated 200 and 100, the 200 item returns -1 and
     * sorts first. Equal dates return 0, so a stable sort keeps them in their prior order.
     */
    @Override
    public int compareTo(ThumbImageItem another) {
        if (dateTaken > another.dateTaken) {
            return -1;
        }
        if (dateTaken < another.dateTaken) {
            return 1;
        }
        return 0;
    }

}

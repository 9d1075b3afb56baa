/*
 * Describes an attachment or local file and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same eight fields in the same order.
 * The setFileData overloads all end in the seven-argument form, which derives fileName from the
 * given name and MIME type.
 */
package com.sollara.android.mail.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.sollara.android.mail.util.FileUtil
import kotlin.jvm.JvmField

data class FileData(
    @JvmField var fileType: Int = 0,
    @JvmField var uri: Uri? = null,
    @JvmField var fileName: String? = "",
    @JvmField var fileSize: Long = 0,
    @JvmField var mimeType: String? = "",
    @JvmField var fileId: String? = "",
    @JvmField var imageUrl: String? = "", // 이미지 URL
    @JvmField var hasAccess: Boolean = true //첨부파일 공유 액세스 권한
): Parcelable{

    /**
     * Reads must follow writeToParcel's order exactly. hasAccess is the last field in the
     * parcel.
     */
    constructor(parcel: Parcel) : this() {
        fileType = parcel.readInt()
        // Uses Uri's class loader so the Uri can be rebuilt; a null written by writeParcelable
        // reads back as null.
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        fileName = parcel.readString()
        fileSize = parcel.readLong()
        mimeType = parcel.readString()
        fileId = parcel.readString()
        imageUrl = parcel.readString()
        // Byte 0 becomes false and any other byte true, matching the 1 or 0 that writeToParcel
        // writes.
        hasAccess = parcel.readByte() != 0.toByte()
    }

    /**
     * Must be named CREATOR so the framework finds it when unparceling FileData, including arrays
     * through newArray.
     */
    companion object CREATOR : Parcelable.Creator<FileData> {
        override fun createFromParcel(parcel: Parcel): FileData? {
            return FileData(parcel)
        }

        override fun newArray(size: Int): Array<FileData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Adds an extension from the MIME type only when the URL yields none; a name without an
     * extension whose MIME type maps to "pdf" becomes "name.pdf".
     */
    fun getFileName(url: String?, mimeType: String?): String? {
        var fileName = url
        // URL에서 확장자를 얻지 못한 경우 MIME타입으로 확장자를 가져온다
        if (TextUtils.isEmpty(FileUtil.getFileExtensionFromUrl(url))) {
            val extension = FileUtil.getFileExtensionFromMimeType(mimeType)
            if (!TextUtils.isEmpty(extension)) {
                fileName = "$url.$extension"
            }
        }

        return fileName
    }

    /**
     * setFileData never touches hasAccess, so this is the only method that changes it.
     */
    fun hasAccess(_hasAccess: Boolean) {
        this.hasAccess = _hasAccess
    }

    fun setFileData(_uri: Uri?, _fileName: String?, _fileSize: Long, _mimeType: String?) {
        // Resets fileType to 0 and fileId and imageUrl to empty strings, replacing any earlier
        // values.
        setFileData(0, _uri, _fileName, _fileSize, _mimeType, "", "")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(fileType)
        dest.writeParcelable(uri, flags)
        dest.writeString(fileName)
        dest.writeLong(fileSize)
        dest.writeString(mimeType)
        dest.writeString(fileId)
        dest.writeString(imageUrl)
        dest.writeByte(if (hasAccess) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    fun setFileData(_fileType: Int, _fileName: String?, _fileSize: Long, _mimeType: String?, _fileID: String?, _imageUrl: String?) {
        // Sets uri to null, for entries that have no local Uri.
        setFileData(_fileType, null, _fileName, _fileSize, _mimeType, _fileID, _imageUrl)
    }

    fun setFileData(_fileType: Int, _uri: Uri?, _fileName: String?, _fileSize: Long, _mimeType: String?, _fileID: String?, _imageUrl: String?) {
        this.fileType = _fileType
        this.uri = _uri
        // fileName is stored with any derived extension, while mimeType is stored unchanged.
        this.fileName =  getFileName(_fileName, _mimeType)
        this.fileSize = _fileSize
        this.mimeType = _mimeType
        this.fileId = _fileID
        this.imageUrl = _imageUrl
    }

}

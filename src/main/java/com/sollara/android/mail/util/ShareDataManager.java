/*
 * Collects what a share Intent brings into the app and keeps it for later reads: either text
 * extras (recipients, subject, body) or a list of FileData built from shared Uris. setShareData is
 * the entry point. It copies the intent's type and extras, grants the app the read and write Uri
 * permissions the intent carries, then sends ACTION_SEND or SENDTO to the text or single-stream
 * path, and ACTION_SEND_MULTIPLE to the multi-stream path. The ready flag is set when extras are
 * present or at least one file loads, and clearShareData resets everything. getInstance hands out
 * one shared instance.
 */
package com.sollara.android.mail.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.sollara.android.mail.data.FileData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDataManager {

    /**
     * True once a path has stored text or at least one file; clearShareData sets it back to false.
     */
    private boolean shareDataReady = false;

    private Context context;
    /**
     * Created lazily in getInstance; the constructor is public, so other instances can also be
     * built directly.
     */
    private static ShareDataManager instance;

    private String mimeType;
    /**
     * Extras of the last intent given to setShareData; isShareMimeTypeText reads them to choose
     * the path.
     */
    private Bundle extras;

    private String sharePageEmail;
    private String sharePageSubject;
    private String sharePageText;

    /**
     * Replaced whole by addStreamFiles and setShareFileList, appended to by applyStreamExtra;
     * callers re-create it when null because setShareFileList may store null.
     */
    private List<FileData> shareFileList = new ArrayList<>();

    public ShareDataManager(Context c){
        context = c;
    }

    /**
     * Double-checked creation under the class lock; the context passed on later calls is ignored,
     * so the first caller's context stays in use.
     */
    public static ShareDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareDataManager.class) {
                if (instance == null) {
                    instance = new ShareDataManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Strings are reset to empty rather than null. The file list is cleared in place, which also
     * empties any list handed in through setShareFileList.
     */
    public void clearShareData() {
        mimeType = "";
        extras = null;
        sharePageEmail = "";
        sharePageSubject = "";
        sharePageText = "";
        this.shareDataReady = false;
        if (this.shareFileList != null) {
            this.shareFileList.clear();
        }
    }

    /**
     * Returns null for a null uri or context, when the query gives no cursor, or when the query
     * or reading it throws. If there is no row, an empty FileData is still returned.
     */
    private FileData loadFileData(Uri uri) {
        if (uri == null || this.context == null) {
            return null;
        }

        FileData fileData = new FileData();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (cursor.moveToFirst()) {
                    String filename = cursor.getString(displayNameIndex);
                    long size = cursor.getLong(sizeIndex);
                    String type = FileUtil.getMimeTypeByUri(this.context, uri, filename);
                    fileData.setFileData(uri, filename, size, type);
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            Util.debugError("NateMail", e.toString());
            return null;
        } finally {
            // Closing in finally releases the cursor on the normal, null-return and exception
            // paths alike.
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileData;
    }

    public List<FileData> getShareFileList() {
        return shareFileList;
    }

    public String getSharePageEmail() {
        return sharePageEmail;
    }

    public String getSharePageSubject() {
        return sharePageSubject;
    }

    public String getSharePageText() {
        return sharePageText;
    }

    public boolean hasShareData() {
        return shareDataReady;
    }

    /**
     * Decides by content, not by mimeType: it is text when extras exist and hold no EXTRA_STREAM.
     * Null extras count as not text, so such an intent takes the stream path.
     */
    public boolean isShareMimeTypeText() {
        if (extras != null && extras.get(Intent.EXTRA_STREAM) == null) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public void setShareData(Intent intent) {
        if (intent == null || this.context == null) {
            return;
        }

        // Keeps only the two grant bits. For example, read plus new-task flags reduce to
        // FLAG_GRANT_READ_URI_PERMISSION, and that value is reused for every Uri granted below.
        final int flags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        final String action = intent.getAction();
        mimeType = intent.getType();
        extras = intent.getExtras();
        Uri uri = intent.getData();

        if (uri != null) {
            context.grantUriPermission(context.getPackageName(), uri, flags);
        }

        // Other actions store nothing and leave the ready flag as it was, though mimeType and
        // extras are already overwritten.
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SENDTO.equals(action)) {
            if (isShareMimeTypeText()) {
                applyTextExtras(extras);
            } else {
                applyStreamExtra(extras, uri, flags);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            addStreamFiles(intent, flags);
        }
    }

    public void setShareFileList(List<FileData> list) {
        shareFileList = list;
    }

    /**
     * Builds into a temporary list and swaps it in only when at least one Uri loads. A missing,
     * empty or fully failing EXTRA_STREAM list therefore keeps the previous files and ready flag.
     */
    private void addStreamFiles(Intent intent, int flags) {
        if (intent == null || this.context == null) {
            return;
        }

        if (shareFileList == null) {
            shareFileList = new ArrayList<>();
        }

        ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        List<FileData> tempList = new ArrayList();
        if (uriList != null) {
            for (Uri uriItem : uriList) {
                if (uriItem != null) {
                    // Each item is mapped to a MediaStore content Uri before the grant and the
                    // query; null items and Uris that give no FileData are skipped.
                    Uri fixedUri = toMediaStoreUri(uriItem);
                    context.grantUriPermission(context.getPackageName(), fixedUri, flags);
                    FileData fileData = loadFileData(fixedUri);
                    if (fileData != null) {
                        tempList.add(fileData);
                    }
                }
            }
        }

        if (tempList.size() > 0) {
            shareFileList = tempList;
            shareDataReady = true;
        }
    }

    /**
     * Recipients are joined with a comma and space, so entries x and y give "x, y". Without
     * recipients the previous email stays. Subject and text become empty when absent. The flag is
     * set even if all three end up empty.
     */
    private void applyTextExtras(Bundle extras) {
        if (extras != null) {
            String[] items = extras.getStringArray(Intent.EXTRA_EMAIL);
            if (items != null && items.length > 0) {
                sharePageEmail = String.join(", ", Arrays.asList(items));
            }

            sharePageSubject = TextUtils.isEmpty(extras.getString(Intent.EXTRA_SUBJECT)) ? "" : extras.getString(Intent.EXTRA_SUBJECT);
            sharePageText = TextUtils.isEmpty(extras.getString(Intent.EXTRA_TEXT)) ? "" : extras.getString(Intent.EXTRA_TEXT);

            shareDataReady = true;
        }
    }

    /**
     * The intent's data Uri takes priority; EXTRA_STREAM is read only when that is null and only
     * if it holds a single Uri. Unlike the multi-stream path this appends, so repeated calls
     * accumulate files, while a null Uri adds nothing.
     */
    private void applyStreamExtra(Bundle extras, Uri uri, int flags) {
        if (uri == null && extras != null) {
            Object extra = extras.get(Intent.EXTRA_STREAM);
            if (extra instanceof Uri) {
                uri = toMediaStoreUri((Uri) extra);
                context.grantUriPermission(context.getPackageName(), uri, flags);
            }
        }

        FileData fileData = loadFileData(uri);

        if (fileData != null) {
            if (this.shareFileList == null) {
                this.shareFileList = new ArrayList<>();
            }
            this.shareFileList.add(fileData);
            shareDataReady = true;
        }
    }

    // Maps a non-content Uri (a file path) to the matching MediaStore image content Uri.
    // Returns the given Uri unchanged when no match can be resolved.
    private Uri toMediaStoreUri(Uri uri) {
        try {
            // content: Uris pass through unchanged; any other Uri is looked up by its path in the
            // DATA column of external images.
            if (uri != null && !TextUtils.isEmpty(uri.toString()) && !uri.toString().startsWith("content:")) {
                final Uri MEDIASTORE_CONTENT_URI =
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String path = uri.getPath();

                Cursor cursor = context.getContentResolver().query(MEDIASTORE_CONTENT_URI,
                        null,
                        MediaStore.Images.Media.DATA + " = ?",
                        new String[] { path }, null);
                try {
                    cursor.moveToNext();
                    // Uses the _ID of the first matching row, so id 42 gives the external images
                    // Uri ending in /42. No row or a null cursor throws into the outer catch.
                    return ContentUris.withAppendedId(MEDIASTORE_CONTENT_URI, cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // fall back to the given uri
        }
        return uri;
    }
}

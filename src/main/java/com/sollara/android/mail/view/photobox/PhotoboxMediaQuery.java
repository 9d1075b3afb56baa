/*
 * Builds the photo picker's gallery list from MediaStore, with queryGallery as the entry point. It
 * runs image and video queries, then the generic Files collection as a fallback, then a
 * latest-selection-only query, and stops at the first step that returns anything. Each query runs
 * per external volume on Android Q and later, or against one external collection before that, and
 * is sorted by DATE_ADDED newest first. One set of content URI strings is shared through a whole
 * queryAllMedia call, so an item is added at most once. Each read method turns cursor rows into
 * ThumbImageItem objects and closes the cursor itself.
 */
package com.sollara.android.mail.view.photobox;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sollara.android.mail.util.PermissionUtil;
import com.sollara.android.mail.view.photobox.data.ThumbImageItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * MediaStore에서 갤러리에 표시할 이미지/동영상 목록을 조회한다.
 */
public final class PhotoboxMediaQuery {

    private PhotoboxMediaQuery() {
    }

    /**
     * Uses DATE_TAKEN when it is positive, otherwise DATE_MODIFIED times 1000; MediaStore keeps
     * DATE_TAKEN in milliseconds and DATE_MODIFIED in seconds, so both end up in milliseconds.
     * Example: taken 0 and modified 1,700,000,000 give 1,700,000,000,000. Only values above 10^18
     * are divided by 1000, once.
     */
    private static long normalizeDate(long taken, long modified) {
        long sec = (taken > 0) ? taken : (modified * 1000L);
        if (sec > 1_000_000_000_000_000L) {
            sec = sec / 1000L;
        }
        return sec;
    }

    /**
     * On Android O and later the query is built as a Bundle. The selection and its args are set
     * only when where is non-null, and the sort is DATE_ADDED with descending direction. The
     * latest-selection-only key is added only when requested on SDK level 35 or higher. Older
     * releases use the selection and sort-string overload with the same DATE_ADDED DESC order. The
     * resolver can return null, which every read method treats as no rows.
     */
    private static Cursor queryMedia(ContentResolver cr, Uri uri, String[] projection,
                String where, String[] whereArgs,
                boolean recentMediaOverrideSelectionOnly) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle args = new Bundle();
            if (where != null) {
                args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, where);
                args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, whereArgs);
            }
            args.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    new String[] { MediaStore.MediaColumns.DATE_ADDED });
            args.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            if (recentMediaOverrideSelectionOnly && Build.VERSION.SDK_INT >= 35) {
                args.putBoolean("android:query-arg-latest-selection-only", true);
            }
            return cr.query(uri, projection, args, null);
        }
        return cr.query(uri, projection, where, whereArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    /**
     * Queries the generic Files collection, limited by the MEDIA_TYPE IN (?, ?) selection to image
     * and video rows, so both kinds come back from one cursor per volume.
     */
    private static ArrayList<ThumbImageItem> queryFiles(
            Activity activity,
            boolean recentMediaOverrideSelectionOnly,
            Set<String> seen) {
        String[] projection = new String[] {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DURATION,
        };
        String where = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)";
        String[] whereArgs = new String[] {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
        };

        ArrayList<ThumbImageItem> items = new ArrayList<>();
        ContentResolver cr = activity.getContentResolver();
        // From Q on, each external volume has its own collection URI, so results are appended
        // volume by volume; each block is sorted on its own and the blocks are not merged by date.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (String vol : MediaStore.getExternalVolumeNames(activity)) {
                Uri uri = MediaStore.Files.getContentUri(vol);
                items.addAll(readFiles(
                        queryMedia(cr, uri, projection, where, whereArgs,
                                recentMediaOverrideSelectionOnly),
                        uri,
                        seen));
            }
            return items;
        }
        // Before Q a single "external" collection covers shared storage.
        Uri uri = MediaStore.Files.getContentUri("external");
        items.addAll(readFiles(
                queryMedia(cr, uri, projection, where, whereArgs,
                        recentMediaOverrideSelectionOnly),
                uri,
                seen));
        return items;
    }

    /**
     * Images come first, then videos, so the list is grouped by kind rather than sorted by date
     * overall. The Files query runs only as a fallback: the override flag is set, both queries
     * found nothing, and this is not already the latest-selection pass. In that case it is called
     * with its own flag false.
     */
    private static ArrayList<ThumbImageItem> queryAllMedia(
            Activity activity,
            boolean recentMediaOverrideSelectionOnly,
            boolean useLatestSelectionOnly) {
        Set<String> seen = new HashSet<>();
        ArrayList<ThumbImageItem> items = new ArrayList<>();
        items.addAll(queryImages(activity, useLatestSelectionOnly, seen));
        items.addAll(queryVideos(activity, useLatestSelectionOnly, seen));
        if (recentMediaOverrideSelectionOnly && items.isEmpty() && !useLatestSelectionOnly) {
            items.addAll(queryFiles(activity, false, seen));
        }
        return items;
    }

    /**
     * Runs with no selection, so every row the collection returns is used; ORIENTATION is in the
     * projection, and the latest-selection flag is passed to queryMedia unchanged.
     */
    private static ArrayList<ThumbImageItem> queryImages(
            Activity activity,
            boolean useLatestSelectionOnly,
            Set<String> seen) {
        String[] projection = new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
        };
        ArrayList<ThumbImageItem> items = new ArrayList<>();
        ContentResolver cr = activity.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (String vol : MediaStore.getExternalVolumeNames(activity)) {
                Uri uri = MediaStore.Images.Media.getContentUri(vol);
                items.addAll(readImages(
                        queryMedia(cr, uri, projection, null, null, useLatestSelectionOnly),
                        uri,
                        seen));
            }
            return items;
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        items.addAll(readImages(
                queryMedia(cr, uri, projection, null, null, useLatestSelectionOnly),
                uri,
                seen));
        return items;
    }

    /**
     * Follows the same flow as queryImages but on the video collections, reading DURATION instead
     * of ORIENTATION.
     */
    private static ArrayList<ThumbImageItem> queryVideos(
            Activity activity,
            boolean useLatestSelectionOnly,
            Set<String> seen) {
        String[] projection = new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION,
        };
        ArrayList<ThumbImageItem> items = new ArrayList<>();
        ContentResolver cr = activity.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (String vol : MediaStore.getExternalVolumeNames(activity)) {
                Uri uri = MediaStore.Video.Media.getContentUri(vol);
                items.addAll(readVideos(
                        queryMedia(cr, uri, projection, null, null, useLatestSelectionOnly),
                        uri,
                        seen));
            }
            return items;
        }
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        items.addAll(readVideos(
                queryMedia(cr, uri, projection, null, null, useLatestSelectionOnly),
                uri,
                seen));
        return items;
    }

    /**
     * A null cursor yields an empty list; otherwise the finally block closes the cursor, even if
     * reading a row throws.
     */
    private static ArrayList<ThumbImageItem> readFiles(Cursor cursor, Uri collectionUri,
            Set<String> seen) {
        ArrayList<ThumbImageItem> out = new ArrayList<>();
        if (cursor == null) {
            return out;
        }
        try {
            int idxId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int idxBucketId = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
            int idxBucketName = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
            int idxTaken = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
            int idxModified = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
            int idxSize = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
            int idxName = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            int idxMime = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
            int idxMediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            int idxDuration = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);

            // Rows whose MEDIA_TYPE is neither image nor video are skipped here as well as by the
            // selection.
            while (cursor.moveToNext()) {
                int mediaType = cursor.getInt(idxMediaType);
                String mime = cursor.getString(idxMime);
                if (mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        && mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    continue;
                }
                long id = cursor.getLong(idxId);
                Uri contentUri = ContentUris.withAppendedId(collectionUri, id);
                // Set.add returns false for a URI string already present, so a repeated row is
                // dropped before its other columns are read.
                if (!seen.add(contentUri.toString())) {
                    continue;
                }
                int bucketId = cursor.getInt(idxBucketId);
                String bucketName = cursor.getString(idxBucketName);
                long taken = cursor.getLong(idxTaken);
                long modified = cursor.getLong(idxModified);
                String name = cursor.getString(idxName);
                long size = cursor.getLong(idxSize);
                long duration = cursor.getLong(idxDuration);
                long sec = normalizeDate(taken, modified);

                // The Files projection has no ORIENTATION column, so images get 0 in that slot;
                // videos get -1 there, plus their DURATION through the ten-argument constructor.
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    out.add(new ThumbImageItem(
                            (int) id, bucketId, bucketName, name, contentUri, sec, 0, size, mime));
                } else {
                    out.add(new ThumbImageItem(
                            (int) id, bucketId, bucketName, name, contentUri, sec, -1, size, mime,
                            duration));
                }
            }
        } finally {
            cursor.close();
        }
        return out;
    }

    /**
     * Uses the same cursor handling as readFiles for the images collection, with no type check,
     * and passes on the stored ORIENTATION value.
     */
    private static ArrayList<ThumbImageItem> readImages(Cursor cursor, Uri collectionUri,
            Set<String> seen) {
        ArrayList<ThumbImageItem> out = new ArrayList<>();
        if (cursor == null) {
            return out;
        }
        try {
            int idxId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int idxBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int idxBucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int idxTaken = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int idxModified = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int idxOrientation = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            int idxSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int idxName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int idxMime = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idxId);
                Uri contentUri = ContentUris.withAppendedId(collectionUri, id);
                if (!seen.add(contentUri.toString())) {
                    continue;
                }
                int bucketId = cursor.getInt(idxBucketId);
                String bucketName = cursor.getString(idxBucketName);
                long taken = cursor.getLong(idxTaken);
                long modified = cursor.getLong(idxModified);
                int orientation = cursor.getInt(idxOrientation);
                String name = cursor.getString(idxName);
                String mime = cursor.getString(idxMime);
                long size = cursor.getLong(idxSize);
                long sec = normalizeDate(taken, modified);

                out.add(new ThumbImageItem(
                        (int) id, bucketId, bucketName, name, contentUri, sec, orientation, size, mime));
            }
        } finally {
            cursor.close();
        }
        return out;
    }

    /**
     * Mirrors readImages for videos: every item gets -1 in the orientation slot and also carries
     * its DURATION.
     */
    private static ArrayList<ThumbImageItem> readVideos(Cursor cursor, Uri collectionUri,
            Set<String> seen) {
        ArrayList<ThumbImageItem> out = new ArrayList<>();
        if (cursor == null) {
            return out;
        }
        try {
            int idxId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int idxBucketId = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int idxBucketName = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int idxTaken = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int idxModified = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
            int idxSize = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            int idxName = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
            int idxMime = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
            int idxDuration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idxId);
                Uri contentUri = ContentUris.withAppendedId(collectionUri, id);
                if (!seen.add(contentUri.toString())) {
                    continue;
                }
                int bucketId = cursor.getInt(idxBucketId);
                String bucketName = cursor.getString(idxBucketName);
                long taken = cursor.getLong(idxTaken);
                long modified = cursor.getLong(idxModified);
                String name = cursor.getString(idxName);
                String mime = cursor.getString(idxMime);
                long size = cursor.getLong(idxSize);
                long duration = cursor.getLong(idxDuration);
                long sec = normalizeDate(taken, modified);

                out.add(new ThumbImageItem(
                        (int) id, bucketId, bucketName, name, contentUri, sec, -1, size, mime, duration));
            }
        } finally {
            cursor.close();
        }
        return out;
    }

    /**
     * Makes at most three passes and returns the first non-empty result. The first pass covers
     * images and videos without the latest-selection flag. The Files fallback follows only when
     * checkStorageSelect returned true. When that check returned true and everything was still
     * empty, images and videos are queried again with the latest-selection flag, and Files is not
     * repeated. When the check returns false, only the first image and video queries run.
     */
    public static ArrayList<ThumbImageItem> queryGallery(Activity activity) {
        boolean recentOverride = PermissionUtil.checkStorageSelect(activity);
        ArrayList<ThumbImageItem> items =
                queryAllMedia(activity, recentOverride, false);

        if (recentOverride && items.isEmpty()) {
            // queryAllMedia makes a fresh seen set, which loses nothing here: every URI added to a
            // set is also added to the list, so an empty first result means an empty set.
            items = queryAllMedia(activity, true, true);
        }
        return items;
    }

}

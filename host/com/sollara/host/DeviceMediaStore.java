/*
 * The host's stand-in for the system's media provider (MediaStore), as far as the app uses it:
 * Robolectric has none. AppHost puts it in place, with the shared storage mounted, when it starts
 * the app. Downloads (MediaStore.Downloads): a row inserted with a display name gets a file of that
 * name in the public Downloads folder; the app writes it through openFileDescriptor and clears
 * IS_PENDING with update, as on a device. Images and videos (MediaStore.Images, MediaStore.Video):
 * each picture or video file in the public Pictures, DCIM and Movies folders is one row, its
 * folder its bucket, opened as the file itself. Not part of the app.
 */
package com.sollara.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceMediaStore extends ContentProvider {
	/** One file: a saved one's row as the app left it, or a picture or video found in a public folder. */
	public static final class Row {
		public File file;
		public String mimeType;
		public boolean pending;
	}

	/** Downloads, in the order saved (row id 1 first). */
	public final List<Row> rows = new ArrayList<>();
	/** The pictures and videos found so far (row id 1 first). */
	private final List<Row> media = new ArrayList<>();
	private static DeviceMediaStore current;

	/** Mounts the shared storage and puts the provider in place, as the device has them when the app starts. */
	static void install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		current = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	/** The provider of the app's current start, to read what was saved. */
	public static DeviceMediaStore current() {
		return current;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File folder = publicFolder(Environment.DIRECTORY_DOWNLOADS);
		folder.mkdirs();
		Row row = new Row();
		row.file = new File(folder, values.getAsString(MediaStore.Downloads.DISPLAY_NAME));
		row.mimeType = values.getAsString(MediaStore.Downloads.MIME_TYPE);
		row.pending = Integer.valueOf(1).equals(values.getAsInteger(MediaStore.Downloads.IS_PENDING));
		try {
			row.file.createNewFile();
		} catch (IOException e) {
			return null;
		}
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	/**
	 * A public folder, in the shared storage as on a device (where the app's file browser shows it;
	 * Robolectric's getExternalStoragePublicDirectory is a tree of its own).
	 */
	private static File publicFolder(String type) {
		return new File(Environment.getExternalStorageDirectory(), type);
	}

	/** The rows of the uri's collection: Downloads, or the pictures and videos of the public folders. */
	private List<Row> list(Uri uri) {
		if ("downloads".equals(uri.getPathSegments().get(1))) {
			return rows;
		}
		for (String folder : new String[] {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
			scan(publicFolder(folder));
		}
		return media;
	}

	/** Adds the pictures and videos under the folder that have no row yet. */
	private void scan(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file);
				continue;
			}
			String name = file.getName();
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
			boolean known = false;
			for (Row row : media) {
				known |= row.file.equals(file);
			}
			if (!known && mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
				Row row = new Row();
				row.file = file;
				row.mimeType = mimeType;
				media.add(row);
			}
		}
	}

	/** Whether the row with this id is one that the uri (a collection, or one of its items) takes. */
	private static boolean takes(Uri uri, int id, Row row) {
		String kind = uri.getPathSegments().get(1);
		String type = "images".equals(kind) ? "image/" : "video".equals(kind) ? "video/" : "";
		boolean item = uri.getLastPathSegment().matches("\\d+");
		return (!item || id == ContentUris.parseId(uri)) && String.valueOf(row.mimeType).startsWith(type) && row.file.exists();
	}

	private Row row(Uri uri) throws FileNotFoundException {
		List<Row> list = list(uri);
		for (int id = 1; id <= list.size(); id++) {
			if (takes(uri, id, list.get(id - 1))) {
				return list.get(id - 1);
			}
		}
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(row(uri).file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		try {
			Row row = row(uri);
			if (values.containsKey(MediaStore.Downloads.IS_PENDING)) {
				row.pending = Integer.valueOf(1).equals(values.getAsInteger(MediaStore.Downloads.IS_PENDING));
			}
			return 1;
		} catch (FileNotFoundException e) {
			return 0;
		}
	}

	@Override
	public String getType(Uri uri) {
		try {
			return row(uri).mimeType;
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** The uri's rows (one for an item, all for a collection) with the asked columns; selection and order are not read. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (projection == null) {
			projection = new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE};
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		List<Row> list = list(uri);
		for (int id = 1; id <= list.size(); id++) {
			Row row = list.get(id - 1);
			if (!takes(uri, id, row)) {
				continue;
			}
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				switch (projection[i]) {
					case MediaStore.MediaColumns._ID: values[i] = id; break;
					case MediaStore.MediaColumns.DISPLAY_NAME: values[i] = row.file.getName(); break;
					case MediaStore.MediaColumns.SIZE: values[i] = row.file.length(); break;
					case MediaStore.MediaColumns.MIME_TYPE: values[i] = row.mimeType; break;
					case MediaStore.MediaColumns.BUCKET_ID: values[i] = row.file.getParent().toLowerCase().hashCode(); break;
					case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: values[i] = row.file.getParentFile().getName(); break;
					case MediaStore.MediaColumns.DATE_TAKEN: values[i] = row.file.lastModified(); break;
					case MediaStore.MediaColumns.DATE_MODIFIED: values[i] = row.file.lastModified() / 1000; break;
					default: values[i] = 0; // orientation, duration: the file is not read for them
				}
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}

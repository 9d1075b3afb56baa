/*
 * The host's stand-in for the part of the system's media provider that the app uses to save into
 * Downloads (MediaStore.Downloads): Robolectric has no media provider. A row inserted with a
 * display name gets a file of that name in the public Downloads folder; the app writes it through
 * openFileDescriptor and clears IS_PENDING with update, as on a device. Not part of the app.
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

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreDownloads extends ContentProvider {
	/** One saved file: its row as the app left it. */
	public static final class Row {
		public File file;
		public String mimeType;
		public boolean pending;
	}

	public final List<Row> rows = new ArrayList<>();

	/** Puts the provider in place for the running test; returns it to read what was saved. */
	public static MediaStoreDownloads install() {
		return Robolectric.setupContentProvider(MediaStoreDownloads.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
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

	private Row row(Uri uri) throws FileNotFoundException {
		int id = (int) ContentUris.parseId(uri);
		if (id < 1 || id > rows.size()) {
			throw new FileNotFoundException(uri.toString());
		}
		return rows.get(id - 1);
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

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Downloads.DISPLAY_NAME, MediaStore.Downloads.MIME_TYPE});
		try {
			Row row = row(uri);
			cursor.addRow(new Object[] {row.file.getName(), row.mimeType});
		} catch (FileNotFoundException e) {
			// an unknown row: no rows
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}

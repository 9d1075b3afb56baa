/*
 * Room database with the fileNoti and mailWrite tables at schema version 1, shared as one
 * process-wide instance through getInstance.
 */
package com.sollara.android.mail.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sollara.android.mail.database.dao.FileNotiDao;
import com.sollara.android.mail.database.dao.MailWriteDao;
import com.sollara.android.mail.database.entity.FileNoti;
import com.sollara.android.mail.database.entity.MailWrite;

@Database(entities = { FileNoti.class, MailWrite.class }, version = 1, exportSchema = false)
public abstract class NateMailDatabase extends RoomDatabase {
	private static final String databaseName = "NateMail.db";
	private static NateMailDatabase instance;

	public static synchronized NateMailDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (NateMailDatabase.class) {
				// Only the first caller's Context is used; later calls reuse the stored instance.
				// allowMainThreadQueries stops Room from rejecting DAO calls made on the UI
				// thread.
				instance = Room.databaseBuilder(context, NateMailDatabase.class, databaseName)
						.allowMainThreadQueries()
						.build();
			}
		}

		return instance;
	}

	public abstract FileNotiDao fileNotiDao();
	public abstract MailWriteDao mailWriteDao();
}

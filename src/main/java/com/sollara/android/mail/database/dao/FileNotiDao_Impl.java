/*
 * Carries out the fileNoti operations on a Room database by binding each FileNoti field to a
 * positional SQL statement and reading cursor rows back into new objects. Plain text fields go in
 * as strings or SQL NULL. The two file lists and the detail data pass through one DataConverter,
 * becoming JSON text on the way in and being parsed on the way out. Inserts and deletes run inside
 * a transaction that rolls back on failure, and the pooled statements and the cursor are handed
 * back in finally blocks.
 */
package com.sollara.android.mail.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollara.android.mail.database.DataConverter;
import com.sollara.android.mail.database.entity.FileNoti;

import java.util.ArrayList;
import java.util.List;

public final class FileNotiDao_Impl implements FileNotiDao {
  private final RoomDatabase database;

  /**
   * Built once in the constructor; it compiles the INSERT OR REPLACE below and runs bind for each
   * object passed to insert.
   */
  private final EntityInsertionAdapter<FileNoti> insertAdapter;

  /**
   * One converter per DAO instance, used by both bind and selectAll, so writes and reads go
   * through the same conversion methods.
   */
  private final DataConverter dataConverter = new DataConverter();

  /**
   * Reusable compiled DELETE. Each use must acquire it and then release it, so later calls can
   * take it again.
   */
  private final SharedSQLiteStatement deleteStatement;

  public FileNotiDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<FileNoti>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the database chooses the key. A nonzero id
        // such as 7 is written as 7, and OR REPLACE removes a row that clashes on a unique
        // constraint instead of raising an error.
        return "INSERT OR REPLACE INTO `fileNoti` (`id`,`mailType`,`from`,`to`,`cc`,`bcc`,`subject`,`body`,`generalFileList`,`largeFileList`,`detailNotiData`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileNoti value) {
        // Placeholder indexes are 1-based and follow the column order in createQuery. Adding a
        // column means shifting every later index both here and in the query.
        stmt.bindLong(1, value.getId());
        // Each nullable string is bound with bindNull when absent, because bindString rejects a
        // null value.
        if (value.getMailType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMailType());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFrom());
        }
        if (value.getTo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTo());
        }
        if (value.getCc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCc());
        }
        if (value.getBcc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBcc());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSubject());
        }
        if (value.getBody() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBody());
        }
        final String _tmp;
        // The whole list is stored in one JSON text column. If the converter returns null, the
        // column is left NULL.
        _tmp = FileNotiDao_Impl.this.dataConverter.listToJson(value.getGeneralFileList());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = FileNotiDao_Impl.this.dataConverter.listToJson(value.getLargeFileList());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2;
        // The detail data is serialized the same way and goes into column 11, the last
        // placeholder.
        _tmp_2 = FileNotiDao_Impl.this.dataConverter.detailNotiDataToJson(value.getDetailNotiData());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM fileNoti";
        return _query;
      }
    };
  }

  @Override
  public int delete() {
    // Throws if the caller is inside a suspending Room transaction, where this blocking access is
    // not allowed.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the delete back.
    database.beginTransaction();
    try {
      // Gives the number of rows removed, which is 0 when the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      // Runs after endTransaction even when the delete failed, so the compiled statement always
      // goes back for reuse.
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public Long insert(final FileNoti fileNoti) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the inserted row, boxed as a Long.
      final Long _result = insertAdapter.insertAndReturnId(fileNoti);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<FileNoti> selectAll() {
    final String _sql = "SELECT *  FROM fileNoti";
    // A pooled query with no bound arguments; it is released in the finally block together with
    // the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // Passing false and null gives the live cursor without copying it and with no cancellation
    // signal, so this method must close it.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop. A missing column throws instead of
      // returning -1, so a schema mismatch fails on the first call.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMailType = CursorUtil.getColumnIndexOrThrow(_cursor, "mailType");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
      final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfGeneralFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "generalFileList");
      final int _cursorIndexOfLargeFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "largeFileList");
      final int _cursorIndexOfDetailNotiData = CursorUtil.getColumnIndexOrThrow(_cursor, "detailNotiData");
      // Sized from the row count. An empty table yields an empty list, never null.
      final List<FileNoti> _result = new ArrayList<FileNoti>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileNoti _item;
        _item = new FileNoti();
        // Text columns holding NULL come back as null strings, so the object keeps the same nulls
        // that bind wrote.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setMailType(_cursor.getString(_cursorIndexOfMailType));
        _item.setFrom(_cursor.getString(_cursorIndexOfFrom));
        _item.setTo(_cursor.getString(_cursorIndexOfTo));
        _item.setCc(_cursor.getString(_cursorIndexOfCc));
        _item.setBcc(_cursor.getString(_cursorIndexOfBcc));
        _item.setSubject(_cursor.getString(_cursorIndexOfSubject));
        _item.setBody(_cursor.getString(_cursorIndexOfBody));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGeneralFileList);
        // The stored JSON is parsed back through the converter that produced it in bind. A NULL
        // column passes null into jsonToList.
        _item.setGeneralFileList(dataConverter.jsonToList(_tmp));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLargeFileList);
        _item.setLargeFileList(dataConverter.jsonToList(_tmp_2));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfDetailNotiData);
        _item.setDetailNotiData(dataConverter.jsonToDetailnotiData(_tmp_4));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a conversion throws partway through the rows, so neither the cursor nor the
      // pooled query is leaked.
      _cursor.close();
      _statement.release();
    }
  }
}

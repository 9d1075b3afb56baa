/*
 * Maps MailWrite objects to and from the mailWrite table on a Room database. Insert binds each
 * field to a positional INSERT OR REPLACE. Strings are stored as text or NULL and the attachOrgMsg
 * flag as 1 or 0. The two attachment lists and the mailWriteOrgMsgItem value become JSON text
 * through a DataConverter. selectAll reverses each of these steps row by row. Inserts and deletes
 * run in a transaction that rolls back on failure, and the pooled statements and the cursor are
 * returned in finally blocks.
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
import com.sollara.android.mail.database.entity.MailWrite;

import java.util.ArrayList;
import java.util.List;

public final class MailWriteDao_Impl implements MailWriteDao {
  /**
   * Supplies the transactions and the statement compilation that every method here relies on.
   */
  private final RoomDatabase database;

  /**
   * Compiled once; each insert call reuses it and fills the thirteen placeholders through bind.
   */
  private final EntityInsertionAdapter<MailWrite> insertAdapter;

  /**
   * Shared by bind and selectAll, so the lists and mailWriteOrgMsgItem are written and read by the
   * same converter.
   */
  private final DataConverter dataConverter = new DataConverter();

  /**
   * Pooled DELETE statement; it is acquired and released around each call to delete.
   */
  private final SharedSQLiteStatement deleteStatement;

  public MailWriteDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<MailWrite>(database) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, letting the database assign the key. Any other
        // id is written unchanged, and a row that clashes on a unique constraint is replaced
        // rather than rejected.
        return "INSERT OR REPLACE INTO `mailWrite` (`id`,`from`,`to`,`cc`,`bcc`,`subject`,`body`,`sendType`,`attachOrgMsg`,`networkAddress`,`attachFilePathList`,`attachIdList`,`mailWriteOrgMsgItem`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MailWrite value) {
        // Indexes here must stay in step with the column list in createQuery. For example,
        // sendType is the eighth column, so it binds at 8.
        stmt.bindLong(1, value.getId());
        // A missing string is bound as SQL NULL, since bindString does not accept null.
        if (value.getFrom() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFrom());
        }
        if (value.getTo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTo());
        }
        if (value.getCc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCc());
        }
        if (value.getBcc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBcc());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubject());
        }
        if (value.getBody() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBody());
        }
        if (value.getSendType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSendType());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. selectAll turns any
        // nonzero value back into true.
        _tmp = value.isAttachOrgMsg() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getNetworkAddress() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNetworkAddress());
        }
        final String _tmp_1;
        // Each list is stored as one JSON text column. A null result from the converter leaves the
        // column NULL.
        _tmp_1 = MailWriteDao_Impl.this.dataConverter.listToJson(value.getAttachFilePathList());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = MailWriteDao_Impl.this.dataConverter.listToJson(value.getAttachIdList());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        final String _tmp_3;
        // Serialized by its own converter method into the thirteenth and last placeholder.
        _tmp_3 = MailWriteDao_Impl.this.dataConverter.mailWriteOrgMsgItemToJson(value.getMailWriteOrgMsgItem());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM mailWrite";
        return _query;
      }
    };
  }

  @Override
  public int delete() {
    // Throws when called from inside a suspending Room transaction, where this blocking call is
    // not permitted.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    // Without setTransactionSuccessful, endTransaction rolls back, so a failing delete leaves the
    // table as it was.
    database.beginTransaction();
    try {
      // The count of rows deleted; 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      // Hands the compiled statement back whether or not the delete succeeded, so the next caller
      // can acquire it.
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public Long insert(final MailWrite mailWrite) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The id SQLite reports for the written row. Committing happens only if this call returns
      // without throwing.
      final Long _result = insertAdapter.insertAndReturnId(mailWrite);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<MailWrite> selectAll() {
    final String _sql = "SELECT *  FROM mailWrite";
    // Pooled query with zero arguments; it is released after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // Returns an uncopied, non-cancellable cursor that this method owns and must close.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each index is resolved once by name. An absent column throws at once rather than yielding
      // -1 and misreading every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
      final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "sendType");
      final int _cursorIndexOfAttachOrgMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "attachOrgMsg");
      final int _cursorIndexOfNetworkAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "networkAddress");
      final int _cursorIndexOfAttachFilePathList = CursorUtil.getColumnIndexOrThrow(_cursor, "attachFilePathList");
      final int _cursorIndexOfAttachIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "attachIdList");
      final int _cursorIndexOfMailWriteOrgMsgItem = CursorUtil.getColumnIndexOrThrow(_cursor, "mailWriteOrgMsgItem");
      // Pre-sized to the number of rows, and left empty rather than null when there are none.
      final List<MailWrite> _result = new ArrayList<MailWrite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MailWrite _item;
        _item = new MailWrite();
        // String columns that hold NULL are read back as null, matching what bind stored.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setFrom(_cursor.getString(_cursorIndexOfFrom));
        _item.setTo(_cursor.getString(_cursorIndexOfTo));
        _item.setCc(_cursor.getString(_cursorIndexOfCc));
        _item.setBcc(_cursor.getString(_cursorIndexOfBcc));
        _item.setSubject(_cursor.getString(_cursorIndexOfSubject));
        _item.setBody(_cursor.getString(_cursorIndexOfBody));
        _item.setSendType(_cursor.getString(_cursorIndexOfSendType));
        final int _tmp;
        // A row written with isAttachOrgMsg true holds 1 here, and 1 != 0 restores true. A stored
        // 0 restores false.
        _tmp = _cursor.getInt(_cursorIndexOfAttachOrgMsg);
        _item.setAttachOrgMsg(_tmp != 0);
        _item.setNetworkAddress(_cursor.getString(_cursorIndexOfNetworkAddress));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAttachFilePathList);
        // JSON text goes back through the converter to rebuild the list. A NULL column hands null
        // to jsonToList.
        _item.setAttachFilePathList(dataConverter.jsonToList(_tmp_1));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfAttachIdList);
        _item.setAttachIdList(dataConverter.jsonToList(_tmp_3));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfMailWriteOrgMsgItem);
        // Rebuilds the mailWriteOrgMsgItem value from the JSON that mailWriteOrgMsgItemToJson
        // stored.
        _item.setMailWriteOrgMsgItem(dataConverter.jsonToMailWriteOrgMsgItem(_tmp_5));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Always runs, even if parsing a row throws, so the cursor is closed and the query returned
      // to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}

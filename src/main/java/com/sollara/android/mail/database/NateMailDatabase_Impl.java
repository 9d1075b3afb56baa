/*
 * Concrete Room database behind NateMailDatabase: it creates and checks the fileNoti and mailWrite
 * tables, builds the SQLite open helper, and lazily creates one DAO of each kind. Room calls
 * createOpenHelper and createInvalidationTracker while the database is set up. RoomOpenHelper then
 * drives the delegate's create, open, validation and migration hooks as the file is opened. Both
 * DAO accessors lock on this object, and clearAllTables empties both tables in one transaction.
 */
package com.sollara.android.mail.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sollara.android.mail.database.dao.FileNotiDao;
import com.sollara.android.mail.database.dao.FileNotiDao_Impl;
import com.sollara.android.mail.database.dao.MailWriteDao;
import com.sollara.android.mail.database.dao.MailWriteDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NateMailDatabase_Impl extends NateMailDatabase {
  // volatile so that the unlocked first read in fileNotiDao sees a DAO fully built by another
  // thread.
  private volatile FileNotiDao _fileNotiDao;

  private volatile MailWriteDao _mailWriteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must equal the @Database version. RoomOpenHelper compares the identity
    // string stored in room_master_table with the first string passed after this delegate, or with
    // the second one, and refuses to open a file whose stored value matches neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every identifier is backquoted because names such as from and to are SQL keywords. Only
        // id carries NOT NULL in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fileNoti` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mailType` TEXT, `from` TEXT, `to` TEXT, `cc` TEXT, `bcc` TEXT, `subject` TEXT, `body` TEXT, `generalFileList` TEXT, `largeFileList` TEXT, `detailNotiData` TEXT)");
        // attachOrgMsg is INTEGER NOT NULL, unlike every other non-key column here, so each
        // mailWrite row must carry a value for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mailWrite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `from` TEXT, `to` TEXT, `cc` TEXT, `bcc` TEXT, `subject` TEXT, `body` TEXT, `sendType` TEXT, `attachOrgMsg` INTEGER NOT NULL, `networkAddress` TEXT, `attachFilePathList` TEXT, `attachIdList` TEXT, `mailWriteOrgMsgItem` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id is used with INSERT OR REPLACE, so only one identity row is ever kept.
        // Its value must equal the identity string given to RoomOpenHelper below, or the next open
        // of this file fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f55caa345a5c4a838a56004a2c84ad8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by destructive migration: both tables are dropped, then each registered callback is
        // told before the tables are created again.
        _db.execSQL("DROP TABLE IF EXISTS `fileNoti`");
        _db.execSQL("DROP TABLE IF EXISTS `mailWrite`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is first created, after createAllTables, so callbacks see empty
        // tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts because the tracker works
        // through it. User callbacks run last, so they see a database that is ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before migrations run. This schema creates no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Validation rebuilds the expected shape of each table and compares it with what
        // TableInfo.read finds in the file. The first mismatch returns false with both
        // descriptions, and Room reports it instead of using a mismatched schema.
        final HashMap<String, TableInfo.Column> _columnsFileNoti = new HashMap<String, TableInfo.Column>(11);
        // Arguments are name, SQL type, not-null flag, primary-key position (1 for id, 0
        // otherwise), default value and origin. A change to a column must be made both here and in
        // createAllTables, or validation fails.
        _columnsFileNoti.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("mailType", new TableInfo.Column("mailType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("to", new TableInfo.Column("to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("cc", new TableInfo.Column("cc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("bcc", new TableInfo.Column("bcc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("generalFileList", new TableInfo.Column("generalFileList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("largeFileList", new TableInfo.Column("largeFileList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileNoti.put("detailNotiData", new TableInfo.Column("detailNotiData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileNoti = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileNoti = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileNoti = new TableInfo("fileNoti", _columnsFileNoti, _foreignKeysFileNoti, _indicesFileNoti);
        final TableInfo _existingFileNoti = TableInfo.read(_db, "fileNoti");
        // TableInfo equality covers columns, foreign keys and indices, so an extra, missing or
        // retyped column in an existing file fails here.
        if (! _infoFileNoti.equals(_existingFileNoti)) {
          return new RoomOpenHelper.ValidationResult(false, "fileNoti(com.sollara.android.mail.database.entity.FileNoti).\n"
                  + " Expected:\n" + _infoFileNoti + "\n"
                  + " Found:\n" + _existingFileNoti);
        }
        final HashMap<String, TableInfo.Column> _columnsMailWrite = new HashMap<String, TableInfo.Column>(13);
        _columnsMailWrite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("to", new TableInfo.Column("to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("cc", new TableInfo.Column("cc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("bcc", new TableInfo.Column("bcc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("sendType", new TableInfo.Column("sendType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The true not-null flag mirrors the NOT NULL in createAllTables, which is why this is the
        // only non-key column marked that way.
        _columnsMailWrite.put("attachOrgMsg", new TableInfo.Column("attachOrgMsg", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("networkAddress", new TableInfo.Column("networkAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("attachFilePathList", new TableInfo.Column("attachFilePathList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("attachIdList", new TableInfo.Column("attachIdList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMailWrite.put("mailWriteOrgMsgItem", new TableInfo.Column("mailWriteOrgMsgItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMailWrite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMailWrite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMailWrite = new TableInfo("mailWrite", _columnsMailWrite, _foreignKeysMailWrite, _indicesMailWrite);
        final TableInfo _existingMailWrite = TableInfo.read(_db, "mailWrite");
        if (! _infoMailWrite.equals(_existingMailWrite)) {
          return new RoomOpenHelper.ValidationResult(false, "mailWrite(com.sollara.android.mail.database.entity.MailWrite).\n"
                  + " Expected:\n" + _infoMailWrite + "\n"
                  + " Found:\n" + _existingMailWrite);
        }
        // Both tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5f55caa345a5c4a838a56004a2c84ad8", "659ed04156a0c756b3497860bf0ea155");
    // The SQLite helper opens the file named in the configuration and sends its lifecycle events
    // through the RoomOpenHelper callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty, and the tracker watches
    // only fileNoti and mailWrite for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "fileNoti","mailWrite");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws on the UI thread unless the builder allowed main-thread queries,
    // which NateMailDatabase.getInstance does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure leaves both tables as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `fileNoti`");
      _db.execSQL("DELETE FROM `mailWrite`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the write-ahead log is checkpointed. VACUUM then compacts the
      // file, but only when no outer transaction is still open, because SQLite refuses VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FileNotiDao fileNotiDao() {
    // The volatile read skips the lock once the DAO exists, and the second check inside the lock
    // stops two threads from each building one.
    if (_fileNotiDao != null) {
      return _fileNotiDao;
    } else {
      synchronized(this) {
        if(_fileNotiDao == null) {
          _fileNotiDao = new FileNotiDao_Impl(this);
        }
        return _fileNotiDao;
      }
    }
  }

  @Override
  public MailWriteDao mailWriteDao() {
    // Same lazy creation as fileNotiDao, locking on the same database object.
    if (_mailWriteDao != null) {
      return _mailWriteDao;
    } else {
      synchronized(this) {
        if(_mailWriteDao == null) {
          _mailWriteDao = new MailWriteDao_Impl(this);
        }
        return _mailWriteDao;
      }
    }
  }
}

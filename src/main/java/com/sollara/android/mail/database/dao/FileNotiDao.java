/*
 * Declares the Room operations on the fileNoti table: remove every row, read every row back as
 * FileNoti objects, and insert one while replacing a conflicting row.
 */
package com.sollara.android.mail.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sollara.android.mail.database.entity.FileNoti;

import java.util.List;

@Dao
public interface FileNotiDao {

    @Query("DELETE  FROM fileNoti")
    int delete();

    @Query("SELECT *  FROM fileNoti")
    List<FileNoti> selectAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(FileNoti fileNoti);

}

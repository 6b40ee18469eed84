/*
 * Manages the SDK's SQLite file doogos.db and ensures its userinfo and uuidinfo tables exist. The
 * constructor resolves the path and runs checkDBFileExsist at once. That check creates both tables
 * in a new file, or only the missing ones in an existing file. getReadableDatabase and
 * getWritableDatabase both open the same file read-write, and callers release connections with
 * safeClose.
 */
package com.telralia.library.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DBHelper {

    private File mFile;

    private File mFileFolder;

    private static final String TAG = DBHelper.class.getSimpleName();

    public static final int VERSION = 2;

    /**
     * userinfo holds one row per account: username (required), password, login token and an
     * integer type.
     */
    private static final String CREATE_USER_INFO_SQL = "create table userinfo (id Integer not null primary key autoincrement, username varchar not null, password varchar, login_token varchar, type Integer);";
    /**
     * Counts matching entries in sqlite_master, giving 1 when the table exists and 0 when it does
     * not.
     */
    private static final String QUERY_TABLE_EXIST = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='userinfo';";

    private static final String CREATE_UUID_INFO_SQL = "create table uuidinfo (id Integer not null primary key autoincrement,uuid varchar);";
    private static final String QUERY_UUID_TABLE_EXIST = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='uuidinfo';";

    public DBHelper(Context context) {
        mFile = context.getDatabasePath(Constant.Persistence.DATA_BASE);
        mFileFolder = mFile.getParentFile();
        checkDBFileExsist();
    }

    /**
     * 检查本地文件是否存在  不存在创建"userinfo" "uuidinfo"表
     */
    public void checkDBFileExsist() {
        // Creates the database directory first, so openOrCreateDatabase has somewhere to write the
        // file.
        if (!mFileFolder.exists()) {
            mFileFolder.mkdir();
        }
        // A new file gets both tables in one connection.
        if (!mFile.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mFile, null);
            db.execSQL(CREATE_USER_INFO_SQL);
            db.execSQL(CREATE_UUID_INFO_SQL);
            db.close();
        } else {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mFile, null);
            Cursor cursor = db.rawQuery(QUERY_TABLE_EXIST, null);
            // A count query always yields exactly one row, so this moves onto it before getInt(0).
            cursor.moveToNext();
            int count = cursor.getInt(0); //若count=0 不是表
            cursor.close();
            Cursor cursor1 = db.rawQuery(QUERY_UUID_TABLE_EXIST, null);
            cursor1.moveToNext();
            int uuidCount = cursor1.getInt(0);
            cursor1.close();
            // The check connection is closed first, then each missing table is created through its
            // own fresh connection.
            db.close();
            if (count == 0) {
                SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(mFile, null);
                database.execSQL(CREATE_USER_INFO_SQL);
                database.close();
            }
            if (uuidCount == 0){
                SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(mFile, null);
                database.execSQL(CREATE_UUID_INFO_SQL);
                database.close();
            }
        }
    }

    /**
     * 安全关闭 数据库操作方法
     *
     * @param cursor
     * @param db
     */
    public void safeClose(Cursor cursor, SQLiteDatabase db) {
        // Skips null or already-closed arguments, so callers may pass either one as null.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Each call opens a new connection, which the caller must close, for example through
     * safeClose.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        return SQLiteDatabase.openOrCreateDatabase(mFile, null);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return SQLiteDatabase.openOrCreateDatabase(mFile, null);
    }

}

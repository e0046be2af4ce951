/*
 * Supplies the table schema for the push message store; the caller chooses the file name, version
 * and error handler through the constructor.
 */
package com.galrero.pbmobile.push;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens pbmsgs.db and creates its hdpromsg table of pushed messages, with the columns that
 * PbMsgDBHandler fills.
 */
public class PbMsgDBOpenHelper extends SQLiteOpenHelper {

    /**
     * IF NOT EXISTS lets the same statement run from both onCreate and onUpgrade without failing
     * on an existing table; readed defaults to 0 when an insert leaves it out.
     */
    static final String CREATE_MSG_TABLE = "CREATE TABLE IF NOT EXISTS hdpromsg ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "time TEXT, "
            + "title TEXT, "
            + "cont TEXT, "
            + "readed INTEGER DEFAULT 0, "
            + "msgid INTEGER, "
            + "typeid INTEGER, "
            + "mode INTEGER, "
            + "cut INTEGER)";

    public PbMsgDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                             DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(CREATE_MSG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; the table is kept as it is.
        db.execSQL(CREATE_MSG_TABLE);
    }
}

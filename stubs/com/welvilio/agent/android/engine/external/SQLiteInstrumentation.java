// Stand-in for the monitoring agent's wrapper of SQLite writes (outside SDK that no registry serves).
package com.welvilio.agent.android.engine.external;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class SQLiteInstrumentation {
    private SQLiteInstrumentation() {
    }

    public static long insert(SQLiteDatabase database, String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }
}

/*
 * Stores one pushed message through PbMsgDBHandler and reads the row back over a separate
 * read-only connection to the same database file, so the check sees what was written rather than
 * what the handler holds. The singleton is cleared after each test so the next test gets a new
 * handler.
 */
package com.galrero.pbmobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PbMsgDBHandlerTest {

    @After
    public void tearDown() {
        PbMsgDBHandler.mInstance = null;
    }

    @Test
    public void aPushedMessageIsStoredUnreadWithTheIdsOfItsKValue() {
        JSONObject message = new JSONObject();
        // From "1001,7,2,0" the row should take 1001 as msgid, 7 as typeid and 2 as mode.
        message.put("k", "1001,7,2,0");

        long row = PbMsgDBHandler.getInstance(RuntimeEnvironment.getApplication()).addMsg("开盘提醒", "IF2406 开盘", message);

        assertTrue(row > 0);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(PbMsgDBHandler.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT title, readed, msgid, typeid, mode FROM hdpromsg WHERE _id = ?",
                new String[]{String.valueOf(row)});
        assertTrue(cursor.moveToFirst());
        assertEquals("开盘提醒", cursor.getString(0));
        // readed 0 means the message is stored unread.
        assertEquals(0, cursor.getInt(1));
        assertEquals(1001L, cursor.getLong(2));
        assertEquals(7, cursor.getInt(3));
        assertEquals(2, cursor.getInt(4));
        cursor.close();
        db.close();
    }
}

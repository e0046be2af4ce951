/*
 * Stores push messages in a local SQLite table, one row per message. A lazily created single
 * instance opens pbmsgs.db through PbMsgDBOpenHelper and keeps the handle in mDatabase. initSQLite
 * can replace that handle with one opened directly on the same file name. addMsg builds a row with
 * a formatted local time, the title, the content and an unread mark. It adds fields parsed from
 * the message JSON's "k" entry and inserts the row into hdpromsg through SQLiteInstrumentation.
 */
package com.galrero.pbmobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.SQLiteInstrumentation;
import com.galrero.commutils.strbuf.PbSTD;

import java.util.Calendar;

import net.minidev.json.JSONObject;

@Instrumented
public class PbMsgDBHandler
{
    private Context mContext;

    /**
     * Created by the first getInstance call and reused afterwards; the context passed to later
     * calls is not used.
     */
    public static PbMsgDBHandler mInstance = null;

    private SQLiteDatabase mDatabase;

    private PbMsgDBOpenHelper mOpenHelper;

    public String mTypeMD5 = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";

    public final static String DB_NAME = "pbmsgs.db";

    private PbMsgDBHandler(Context context)
    {
        mContext = context;
        mOpenHelper = new PbMsgDBOpenHelper(mContext, DB_NAME, null, 1, null);
        // The database is opened here, so the first getInstance call does the open.
        mDatabase = mOpenHelper.getReadableDatabase();
    }

    public static PbMsgDBHandler getInstance(Context context)
    {
        if (null == mInstance)
        {
            mInstance = new PbMsgDBHandler(context);
        }

        return mInstance;
    }

    public void initSQLite(Context context)
    {
        // Uses the context stored at construction, not the argument, and replaces the helper's
        // handle for later inserts.
        mDatabase = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    public long addMsg(String title, String content, JSONObject msgjsonobj)
    {
        ContentValues ctv = new ContentValues();
        Calendar cd = Calendar.getInstance();
        int iYear = cd.get(Calendar.YEAR);
        int iMonth = cd.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to store January as 1.
        iMonth = iMonth + 1;
        int iDate = cd.get(Calendar.DATE);
        int iHour = cd.get(Calendar.HOUR_OF_DAY);
        int iMin = cd.get(Calendar.MINUTE);
        int iSec = cd.get(Calendar.SECOND);

        String strDate = "";

        strDate += iYear;
        strDate += "-";
        strDate += iMonth;
        strDate += "-";
        strDate += iDate;

        String strTime = "";
        strTime += iHour;
        strTime += ":";
        strTime += iMin;
        strTime += ":";
        // Only seconds are zero-padded: hour 9, minute 5, second 7 gives "9:5:07", and month and
        // day are also unpadded.
        if (iSec < 10)
        {
            strTime += 0;
        }
        strTime += iSec;

        strDate += " ";
        strDate += strTime;

        ctv.put("time", strDate);
        ctv.put("title", title);
        ctv.put("cont", content);
        // Every new message starts unread, with readed set to 0.
        ctv.put("readed", 0);

        // Without a "k" entry the msgid, typeid, mode and cut columns are left out of the row.
        if (msgjsonobj.containsKey("k"))
        {
            String kvalue = msgjsonobj.getAsString("k");
            parseMsgKvalue(kvalue, ctv);
        }

        // The "p" entry is read but adds nothing to the row.
        if (msgjsonobj.containsKey("p"))
        {
            String pvalue = msgjsonobj.getAsString("p");
            parseMsgPvalue(pvalue, ctv);
        }

        SQLiteDatabase database = mDatabase;
        if (database instanceof SQLiteDatabase){
            // The row goes through SQLiteInstrumentation.insert with a null nullColumnHack, and
            // its return value is passed back to the caller.
            return SQLiteInstrumentation.insert(database,"hdpromsg",null,ctv);
        }
        return database.insert("hdpromsg", null, ctv);
    }

    public boolean parseMsgKvalue(String kvalue, ContentValues ctv)
    {
        // [k]
        // key = "<msgid>,<typeid>,<mode>,<cut>";
        String[] keyvalues = kvalue.split(",");
        // Needs at least four comma-separated fields, which go in order to msgid, typeid, mode and
        // cut after conversion by PbSTD. Extra fields are ignored. With fewer than four, indexing
        // throws ArrayIndexOutOfBoundsException, which addMsg does not catch.
        String msgid = keyvalues[0];
        String typeid = keyvalues[1];
        String mode = keyvalues[2];
        String cut = keyvalues[3];
        long msgidl = PbSTD.StringToLong(msgid);
        int typeidi = PbSTD.StringToInt(typeid);
        int modei = PbSTD.StringToInt(mode);
        int cuti = PbSTD.StringToInt(cut);
        ctv.put("msgid", msgidl);
        ctv.put("typeid", typeidi);
        ctv.put("mode", modei);
        ctv.put("cut", cuti);
        // Always returns true, and addMsg does not use the result.
        return true;
    }

    public boolean parseMsgPvalue(String pvalue, ContentValues ctv)
    {
        // [p] 的内容目前不写入数据库
        pvalue.split(",");
        // ctv is left unchanged and true is returned for any pvalue.
        return true;
    }
}

/*
 * Keeps a process-wide list of previously used trade accounts in memory and mirrors it to a
 * private binary file. initHistoryAccountData must run first: it stores the Context that every
 * later read and write uses to open the file, empties the list and reloads it from disk. The add,
 * remove and clear methods change the list while holding the instance lock, then rewrite the whole
 * file at once. The file holds a 2-byte account count followed, for each account, by seven
 * length-prefixed string fields in a fixed order that the writer and the reader must share.
 */
package com.galrero.uimanager.data;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * 本地保存的账户数据
 *
 */
public class PbJYAccountDataManager
{
    /**
     * Relative file name shared by the writer and the reader; both pass it to PbFileService.
     */
    public final static String TRADE_ACCOUNT_PATH = "tradeaccount.dat";
    public final static String TAG = "PbTradeAccountDataManager";
    /**
     * AddToMyTradeAccount returns -2 once the list holds this many entries; reading the file does
     * not apply this limit.
     */
    private final static int MAX_ACCOUNT_COUNT = 100;
    private static PbJYAccountDataManager instance;
    /**
     * List order is meaningful: the addIndex of AddToMyTradeAccount and the index of
     * RemoveFromMyTradeAccount(int) are positions in this list, and the file keeps the same order.
     */
    private ArrayList<PbUser> accounts = new ArrayList<PbUser>();
    /**
     * Set only by initHistoryAccountData and used for every file read and write.
     */
    private Context context;

    private PbJYAccountDataManager()
    {
    }

    /**
     * The method is synchronized so that two threads calling it for the first time cannot create
     * two instances.
     */
    public final static synchronized PbJYAccountDataManager getInstance()
    {
        if (instance == null)
        {
            instance = new PbJYAccountDataManager();
        }
        return instance;
    }

    /**
     * 从文件读取用户历史交易账户信息
     *
     * @param context context
     */
    public void initHistoryAccountData(Context context)
    {
        // The context must be stored before readAccountsFromFile runs, because that method builds
        // its file service from this field.
        this.context = context;
        // The list is cleared so that calling init again reloads the file instead of appending
        // duplicate entries.
        accounts.clear();
        readAccountsFromFile();
    }

    /**
     * 获取历史交易账户信息列表
     *
     * @return ArrayList<PbUser> 历史交易账户信息列表
     */
    public ArrayList<PbUser> getTradeAccountList()
    {
        // Returns the live list, not a copy, so a caller's edits change what the next save writes.
        return accounts;
    }
    /**
     * 获取历史交易账户信息列表——根据登录类型
     *
     * @param strLoginType 登录类型
     * @return ArrayList<PbUser> 历史交易账户信息列表
     */
    public ArrayList<PbUser> getAccountListByLoginType(String strLoginType)
    {
        // When nothing is stored, this returns null rather than an empty list, so callers must
        // check for null.
        if (accounts == null || accounts.isEmpty())
        {
            PbLog.e(TAG, "getAccountListByLoginType error!");
            return null;
        }
        ArrayList<PbUser> temp = new ArrayList<PbUser>();
        for (int i = 0; i < accounts.size(); i++)
        {
            PbUser user = accounts.get(i);
            if (user.getLoginType().equalsIgnoreCase(strLoginType))
            {
                temp.add(user);
            }
        }
        return temp;
    }

    /**
     * 添加历史交易账户信息
     *
     * @param loginInfo loginInfo交易账户
     * @return int
     */
    public synchronized int AddToMyTradeAccount(PbUser loginInfo, int addIndex)
    {
        if (accounts.size() >= MAX_ACCOUNT_COUNT)
        {
            return -2;
        }
        // An account is identified by account, login type and account type, compared ignoring
        // case; server and node fields are not part of this key.
        int indexExist = indexOfAccount(loginInfo.getAccount(), loginInfo.getLoginType(), loginInfo.getAccountType());
        PbLog.d("add to my trade account : " + loginInfo.toString() + " indexExist:" + indexExist);
        // A new PbUser is built from only these six fields plus the node system type, so any other
        // data on loginInfo is not kept.
        PbUser accountItem = new PbUser(loginInfo.getLoginType(), loginInfo.getAccountType(), loginInfo.getAccount(), loginInfo.getTradeServerName(), loginInfo.getTradeServerIP(), loginInfo.getNodeId());
        accountItem.setNodeSystemType(loginInfo.getNodeSystemType());
        // An existing entry is removed before the insert, so re-adding moves the entry instead of
        // duplicating it. For example, with [A,B,C], re-adding C at index 0 first gives [A,B] and
        // then [C,A,B]. addIndex is checked against the list size after this removal.
        if (indexExist >= 0 && indexExist < accounts.size())
        {
            accounts.remove(indexExist);
        }

        // A negative addIndex, or one at or past the current size, appends the entry at the end.
        if (addIndex >= 0 && addIndex < accounts.size())
        {
            accounts.add(addIndex, accountItem);
        } else
        {
            accounts.add(accountItem);
        }

        // Every change is written through to the file at once, while this method still holds the
        // lock.
        saveAccountsImmediately();

        return 0;
    }

    /**
     * 删除交易帐户
     *
     * @param loginInfo loginInfo
     * @return int
     */
    public synchronized int RemoveFromMyTradeAccount(PbUser loginInfo)
    {
        // A missing account returns 0 without writing the file, the same result as a successful
        // removal.
        int index = indexOfAccount(loginInfo.getAccount(), loginInfo.getLoginType(), loginInfo.getAccountType());
        if (index == -1)
        {
            return 0;
        }

        if (index >= 0 && index < accounts.size())
        {
            accounts.remove(index);
            saveAccountsImmediately();
        }
        return 0;
    }

    /**
     * 删除交易帐户
     *
     * @param accountIndx accountIndx
     * @return int
     */
    public synchronized int RemoveFromMyTradeAccount(int accountIndx)
    {
        // An out-of-range index is ignored, and the file is not rewritten.
        if (accountIndx >= 0 && accountIndx < accounts.size())
        {
            accounts.remove(accountIndx);
            saveAccountsImmediately();
        }
        return 0;
    }

    /**
     * 删除历史交易帐户
     *
     * @return int
     */
    public synchronized int ClearMyTradeAccount()
    {
        accounts.clear();
        // After a clear, the file holds only a count of 0.
        saveAccountsImmediately();

        return 0;
    }

    /**
     * Returns the first matching position, or -1 when nothing matches. Each of the three fields is
     * compared ignoring case.
     */
    private synchronized int indexOfAccount(String account, String loginType, String accountType)
    {
        for (int i = 0; i < accounts.size(); i++)
        {
            PbUser user = accounts.get(i);
            if (user.getAccount().equalsIgnoreCase(account)
                    && user.getLoginType().equalsIgnoreCase(loginType)
                    && user.getAccountType().equalsIgnoreCase(accountType))
            {
                return i;
            }
        }
        return -1;
    }

    private void saveAccountsImmediately()
    {
        // This is logged at error level even though it is a normal save.
        PbLog.e(TAG, "startSaveMyTradeAccountImmediately");
        writeAccountsToFile();
        try
        {
            // Callers of this method hold the instance lock, so the 10 ms pause after each write
            // also delays other threads. An interrupt is caught and only printed.
            Thread.sleep(10);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * tradeaccount.dat
     * AccountNum 2 byte
     * 每个账户依次保存以下字段，每个字段为 2 byte 长度 + 内容:
     * LoginType
     * AccountType
     * Account
     * TradeServerName
     * TradeServerIP
     * NodeID
     * NodeSystemType
     */
    private synchronized void writeAccountsToFile()
    {
        // The account count is stored as a short.
        short num = (short) accounts.size();
        PbLog.d(TAG, "SaveMyTradeAccountData--->num = " + num);

        // The buffer is sized from the encoded length of every field plus its 2-byte length
        // prefix, plus the 2-byte count.
        int bufferSize = 2;
        // This sizing loop must call the same getBytes methods as the writing loop below, or the
        // later puts would run past the buffer. The 14 is seven fields times a 2-byte length
        // prefix. For example, fields of 1, 2, 8, 4, 9, 3 and 1 bytes need 14 + 28 = 42 bytes,
        // making a one-account file 44 bytes.
        for (int j = 0; j < num; j++)
        {
            PbUser user = accounts.get(j);
            bufferSize += 14 + user.getLoginType().getBytes().length + user.getAccountType().getBytes().length
                    + user.getAccount().getBytes().length + user.getTradeServerName().getBytes().length
                    + user.getTradeServerIP().getBytes().length + user.getNodeId().getBytes().length
                    + user.getNodeSystemType().getBytes().length;
        }
        byte[] writeBuffer = new byte[bufferSize];
        PbByteBuffer.putShort(writeBuffer, 0, num);

        // index moves past each 2-byte prefix and then past that field's content. After the loop
        // it equals bufferSize, so it is the number of bytes to write.
        int index = 2;
        int length = 0;
        for (int j = 0; j < num; j++)
        {
            //LoginType
            byte[] temp = accounts.get(j).getLoginType().getBytes();
            length = temp.length;
            // Each field's byte length is written as a short just before its content.
            PbByteBuffer.putShort(writeBuffer, index, (short) length);
            index = index + 2;
            PbByteBuffer.putBytes(writeBuffer, index, temp, 0, length);
            index = index + length;

            //AccountType
            temp = accounts.get(j).getAccountType().getBytes();
            length = temp.length;
            PbByteBuffer.putShort(writeBuffer, index, (short) length);
            index = index + 2;
            PbByteBuffer.putBytes(writeBuffer, index, temp, 0, length);
            index = index + length;

            //Account
            temp = accounts.get(j).getAccount().getBytes();
            length = temp.length;
            PbByteBuffer.putShort(writeBuffer, index, (short) length);
            index = index + 2;
            PbByteBuffer.putBytes(writeBuffer, index, temp, 0, length);
            index = index + length;

            //TradeServerName
            temp = accounts.get(j).getTradeServerName().getBytes();
            length = temp.length;
            PbByteBuffer.putShort(writeBuffer, index, (short) length);
            index = index + 2;
            PbByteBuffer.putBytes(writeBuffer, index, temp, 0, length);
            index = index + length;

            //TradeServerIP
            temp = accounts.get(j).getTradeServerIP().getBytes();
            length = temp.length;
            PbByteBuffer.putShort(writeBuffer, index, (short) length);
            index = index + 2;
            PbByteBuffer.putBytes(writeBuffer, index, temp, 0, length);
            index = index + length;

            //NodeId
            temp = accounts.get(j).getNodeId().getBytes();
            length = temp.length;
            PbByteBuffer.putShort(writeBuffer, index, (short) length);
            index = index + 2;
            PbByteBuffer.putBytes(writeBuffer, index, temp, 0, length);
            index = index + length;

            //NodeSystemType
            temp = accounts.get(j).getNodeSystemType().getBytes();
            length = temp.length;
            PbByteBuffer.putShort(writeBuffer, index, (short) length);
            index = index + 2;
            PbByteBuffer.putBytes(writeBuffer, index, temp, 0, length);
            index = index + length;
        }

        // A new file service is created for each write, using the context stored by
        // initHistoryAccountData.
        PbFileService fileHandle = new PbFileService(context);
        try
        {
            fileHandle.saveToFile(TRADE_ACCOUNT_PATH, writeBuffer, index);
            PbLog.d(TAG, "SaveMyTradeAccountData Success!");
        } catch (Exception e)
        {
            // A failed write is only logged; the in-memory list keeps the change, so memory and
            // the file may differ.
            PbLog.e(TAG, "SaveMyTradeAccountData Error!");
        }
    }

    /**
     * tradeaccount.dat
     * AccountNum 2 byte
     * 每个账户依次保存以下字段，每个字段为 2 byte 长度 + 内容:
     * LoginType
     * AccountType
     * Account
     * TradeServerName
     * TradeServerIP
     * NodeID
     * NodeSystemType
     *
     * @return int
     */
    private synchronized int readAccountsFromFile()
    {
        short num = 0;
        PbFileService fileHandle = new PbFileService(context);
        // The buffer is one byte larger than the reported file size.
        int size = fileHandle.getFileSize(TRADE_ACCOUNT_PATH);
        byte[] buffer = new byte[size + 1];

        PbLog.d(TAG, "ReadMyTradeAccountData -- size: " + size);

        // If the read fails, the method returns -1 and the list stays empty, as
        // initHistoryAccountData cleared it.
        if (fileHandle.readFile(TRADE_ACCOUNT_PATH, buffer) == -1)
        {
            return -1;
        }

        // The loop trusts this count and every length prefix, with no check against the buffer
        // size.
        num = PbByteBuffer.getShort(buffer, 0);
        PbLog.d(TAG, "ReadMyTradeAccountData -- Num: " + num);
        int index = 2;
        int length = 0;
        for (int i = 0; i < num; i++)
        {
            //LoginType
            length = PbByteBuffer.getShort(buffer, index);
            index = index + 2;
            String loginType = null;
            byte[] temp = new byte[length];
            PbByteBuffer.getBytes(buffer, index, temp, 0, length);
            // Each field is decoded as UTF-8.
            loginType = EncodingUtils.getString(temp, "UTF-8");
            index = index + length;

            //AccountType
            length = PbByteBuffer.getShort(buffer, index);
            index = index + 2;
            String accountType = null;
            temp = new byte[length];
            PbByteBuffer.getBytes(buffer, index, temp, 0, length);
            accountType = EncodingUtils.getString(temp, "UTF-8");
            index = index + length;

            //Account
            length = PbByteBuffer.getShort(buffer, index);
            index = index + 2;
            String account = null;
            temp = new byte[length];
            PbByteBuffer.getBytes(buffer, index, temp, 0, length);
            account = EncodingUtils.getString(temp, "UTF-8");
            index = index + length;

            //TradeServerName
            length = PbByteBuffer.getShort(buffer, index);
            index = index + 2;
            String tradeServerName = null;
            temp = new byte[length];
            PbByteBuffer.getBytes(buffer, index, temp, 0, length);
            tradeServerName = EncodingUtils.getString(temp, "UTF-8");
            index = index + length;

            //TradeServerIP
            length = PbByteBuffer.getShort(buffer, index);
            index = index + 2;
            String tradeServerIP = null;
            temp = new byte[length];
            PbByteBuffer.getBytes(buffer, index, temp, 0, length);
            tradeServerIP = EncodingUtils.getString(temp, "UTF-8");
            index = index + length;

            //NodeId
            length = PbByteBuffer.getShort(buffer, index);
            index = index + 2;
            String nodeID = null;
            temp = new byte[length];
            PbByteBuffer.getBytes(buffer, index, temp, 0, length);
            nodeID = EncodingUtils.getString(temp, "UTF-8");
            index = index + length;

            //NodeSystemType
            length = PbByteBuffer.getShort(buffer, index);
            index = index + 2;
            String nodeSystemType = null;
            temp = new byte[length];
            PbByteBuffer.getBytes(buffer, index, temp, 0, length);
            nodeSystemType = EncodingUtils.getString(temp, "UTF-8");
            index = index + length;

            // Fields are read in the same order the writer emits them. Each account is appended,
            // so the file's order becomes the list's order.
            PbUser item = new PbUser(loginType, accountType, account, tradeServerName,
                    tradeServerIP, nodeID);
            item.setNodeSystemType(nodeSystemType);
            accounts.add(item);
        }
        // initHistoryAccountData ignores this return value.
        return 0;
    }

}

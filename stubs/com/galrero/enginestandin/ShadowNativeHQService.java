// Stand-in for the native quote service (libPoboHQDataJNI): answers quote requests from the quotes the run handed the stand-in.
package com.galrero.enginestandin;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.hqunit.jni.NativeHQService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The first two ints of a request are the caller's owner and receiver; the answer carries them
 * back with the request number the call returned. Requests need a connection (HQConnect). Trend,
 * history (by period), tick and option base data requests answer with what the run handed in
 * (putTrend, putHistory, putTicks, putOption), a config file request with the files handed in
 * (putConfigFile); a ranking (general data 30) ranks the held quotes.
 * Other general and base data, contract ranks and market status answer with an empty Data.
 */
@Implements(value = NativeHQService.class, isInAndroidSdk = false)
public class ShadowNativeHQService {
    /** The engine's "buffer too small" result. */
    static final int BUFFER_TOO_SMALL = -1002;

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected String GetModulName() {
        return ShadowNativeHQModule.SERVICE_NAME;
    }

    @Implementation
    protected int GetVersion() {
        return 0;
    }

    @Implementation
    protected int GetRunStatus() {
        return 0;
    }

    @Implementation
    protected int HQConnect(int hqId, String strIP) {
        PbEngineStandIn.connectHQ(strIP);
        return 0;
    }

    @Implementation
    protected int HQDisconnect(int hqId) {
        PbEngineStandIn.disconnectHQ();
        return 0;
    }

    @Implementation
    protected int HQReConnect(int hqId) {
        String login = PbEngineStandIn.hqLogin();
        if (login == null) {
            return -1;
        }
        PbEngineStandIn.connectHQ(login);
        return 0;
    }

    @Implementation
    protected int HQCheckActive(int hqId) {
        return PbEngineStandIn.isHQConnected() ? 0 : -1;
    }

    @Implementation
    protected int HQGetConnectionInfo(byte[] byteJson, int nLen) {
        return fillConnection(byteJson, nLen);
    }

    @Implementation
    protected int HQGetConnectionServerInfo(byte[] byteJson, int nLen) {
        return fillConnection(byteJson, nLen);
    }

    @Implementation
    protected int HQQueryHistory(int hqId, int actID, short nMarketId, String strCode, int nDataType, String strOption) {
        return answerData(hqId, actID, 13, PbEngineStandIn.history(nMarketId, strCode, nDataType));
    }

    @Implementation
    protected int HQQueryTrend(int hqId, int actID, short nMarketId, String strCode, String strOption) {
        return answerData(hqId, actID, 11, PbEngineStandIn.trend(nMarketId, strCode));
    }

    @Implementation
    protected int HQQueryContractRank(int hqId, int actID, int nRankType, int nDataType, String strOption) {
        return answerEmpty(hqId, actID, 18);
    }

    /** {"2":[{"3":market,"4":code}]}; an entry without "4" asks for every quote of its market. */
    @Implementation
    protected int HQQueryQuotation(int hqId, int actID, String strCodeTable) {
        if (!PbEngineStandIn.isHQConnected()) {
            return -1;
        }
        int requestNo = PbEngineStandIn.nextRequestNo();
        JSONArray data = PbEngineStandIn.quotes(marketCodes(strCodeTable, "2", "3", "4"));
        PbEngineStandIn.answer(PbEngineStandIn.HQ, 0, hqId, actID, requestNo, 10, 0, PbEngineStandIn.dataJson(data));
        return requestNo;
    }

    /** strOption {"5":count,...}: the last count ticks, oldest first, as {"Data":[{"TickSize":[...]}]}. */
    @Implementation
    protected int HQQueryTick(int hqId, int actID, short nMarketId, String strCode, String strOption) {
        int count = PbEngineStandIn.number(PbEngineStandIn.parseObject(strOption).getAsString("5"), 0);
        JSONObject entry = new JSONObject();
        entry.put("TickSize", PbEngineStandIn.ticks(nMarketId, strCode, count));
        JSONArray data = new JSONArray();
        data.add(entry);
        return answerData(hqId, actID, 12, data);
    }

    /**
     * Type 30 ranks: strOption {"2":0 ascending or 1 descending,"3":sort id,"4":[rows]}, each row
     * a market "5" with a code "6" or a group offset "7" (negative when the rule names no group of
     * the market: the whole market). The answer is {"Data":[{"Rank":[{"10":code,"11":market}]}]}.
     */
    @Implementation
    protected int HQQueryGeneralData(int hqId, int actID, int nDataType, String strOption) {
        if (nDataType != 30) {
            return answerEmpty(hqId, actID, nDataType);
        }
        JSONObject request = PbEngineStandIn.parseObject(strOption);
        List<JSONObject> ranked = rank(request);
        if (ranked == null) {
            return answerEmpty(hqId, actID, nDataType);
        }
        JSONArray rank = new JSONArray();
        for (JSONObject quote : ranked) {
            JSONObject row = new JSONObject();
            row.put("10", quote.getAsString("10"));
            row.put("11", quote.getAsString("11"));
            rank.add(row);
        }
        JSONObject entry = new JSONObject();
        entry.put("Rank", rank);
        JSONArray data = new JSONArray();
        data.add(entry);
        return answerData(hqId, actID, nDataType, data);
    }

    /** Type 5 (option base data), reqID {"2":[{"3":market}]}: the options held for those markets. */
    @Implementation
    protected int HQQueryBaseData(int hqId, int actID, int nMarketId, String reqID) {
        if (nMarketId != 5) {
            return answerEmpty(hqId, actID, nMarketId);
        }
        List<String> marketIds = new ArrayList<String>();
        for (String[] marketCode : marketCodes(reqID, "2", "3", "4")) {
            marketIds.add(marketCode[0]);
        }
        return answerData(hqId, actID, nMarketId, PbEngineStandIn.options(marketIds));
    }

    /**
     * The held files that strFileName matches (putConfigFile) are written into the folder
     * strBeginPos, and the answer gives their FileSize (bytes, all of them), FileDate and FileTime
     * (yyyyMMdd, HHmmss, now); with none held, or one that cannot be written, the download fails.
     */
    @Implementation
    protected int HQQueryConfigFile(int hqId, int actID, String strFileName, String strBeginPos, String strEndPos) {
        if (!PbEngineStandIn.isHQConnected()) {
            return -1;
        }
        int requestNo = PbEngineStandIn.nextRequestNo();
        JSONObject reply = new JSONObject();
        long size = 0;
        Map<String, String> files = PbEngineStandIn.configFiles(strFileName);
        try {
            for (Map.Entry<String, String> file : files.entrySet()) {
                byte[] data = PbEngineStandIn.bytes(file.getValue());
                try (FileOutputStream out = new FileOutputStream(new File(strBeginPos, file.getKey()))) {
                    out.write(data);
                }
                size += data.length;
            }
        } catch (IOException e) {
            files.clear();
        }
        if (files.isEmpty()) {
            reply.put("1", "-1");
            reply.put("2", "no file " + strFileName);
            PbEngineStandIn.answer(PbEngineStandIn.HQ, 0, hqId, actID, requestNo, 0x00B60000, -1, reply.toJSONString());
            return requestNo;
        }
        Date now = new Date();
        reply.put("FileSize", String.valueOf(size));
        reply.put("FileDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        reply.put("FileTime", new SimpleDateFormat("HHmmss", Locale.US).format(now));
        PbEngineStandIn.answer(PbEngineStandIn.HQ, 0, hqId, actID, requestNo, 0x00B60000, 0, reply.toJSONString());
        return requestNo;
    }

    @Implementation
    protected int HQQueryMarketStatus(int hqId, int actID, String reqIDTable) {
        return answerEmpty(hqId, actID, 17);
    }

    /** {"1":[{"2":market,"3":code}]}: the held quotes are pushed now, later ones as they come. */
    @Implementation
    protected int HQSubscribe(int hqId, int actID, int nMarketId, String strCodeTable) {
        return subscribe(strCodeTable);
    }

    @Implementation
    protected int HQSubscribeData(int hqId, int actID, int nMarketId, int nDataType, String strCodeTable) {
        return subscribe(strCodeTable);
    }

    @Implementation
    protected int HQUnSubscribe(int hqId, int actID, int nMarketId, String strCodeTable) {
        PbEngineStandIn.subscribe(marketCodes(strCodeTable, "1", "2", "3"), false);
        return 0;
    }

    @Implementation
    protected int HQUnSubscribeData(int hqId, int actID, int nMarketId, int nDataType, String strCodeTable) {
        PbEngineStandIn.subscribe(marketCodes(strCodeTable, "1", "2", "3"), false);
        return 0;
    }

    @Implementation
    protected void setSpecficServer(int serverType) {
    }

    @Implementation
    protected int HQGetHistory(byte[] byteJson, int nLen, short nMarketId, String strCode, int nDataType, String strOption) {
        return 0;
    }

    @Implementation
    protected int HQGetTick(byte[] byteJson, int nLen, short nMarketId, String strCode, String strOption) {
        return 0;
    }

    @Implementation
    protected int HQGetTrend(byte[] byteJson, int nLen, short nMarketId, String strCode, String strOption) {
        return 0;
    }

    /** strCodeTable lists codes of the market separated by commas. */
    @Implementation
    protected int HQGetQuotation(byte[] byteJson, int nLen, short nMarketId, String strCodeTable, String strOption) {
        List<String[]> marketCodes = new ArrayList<String[]>();
        if (strCodeTable != null) {
            for (String code : strCodeTable.split(",")) {
                if (!code.trim().isEmpty()) {
                    marketCodes.add(new String[] {String.valueOf(nMarketId), code.trim()});
                }
            }
        }
        JSONArray data = PbEngineStandIn.quotes(marketCodes);
        return data.isEmpty() ? 0 : hqFill(byteJson, nLen, PbEngineStandIn.dataJson(data));
    }

    @Implementation
    protected int HQGetContractRank(byte[] byteJson, int nLen, int nRankType, int nDataType, String strOption) {
        return 0;
    }

    @Implementation
    protected int HQGetRight(int nMarketId, int nOption, int nIsRight) {
        return 0;
    }

    @Implementation
    protected int HQGetGeneralData(byte[] byteJson, int nLen, int nDataType, String strOption) {
        return 0;
    }

    @Implementation
    protected int HQGetBaseData(byte[] byteJson, int nLen, short nMarketId, String strCode, int reqId, String strOption) {
        return 0;
    }

    @Implementation
    protected int HQGetMarketInfo(byte[] byteJson, int nLen, short nMarketId) {
        JSONObject market = PbEngineStandIn.market(nMarketId);
        return market == null ? 0 : hqFill(byteJson, nLen, market.toJSONString());
    }

    /** {"11":market,"TableSize":[{"10":code,"3":name,...}]}, the layout of a name-table answer. */
    @Implementation
    protected int HQGetNameTable(byte[] byteJson, int nLen, short nMarketId) {
        List<JSONObject> items = PbEngineStandIn.instruments(nMarketId);
        if (items.isEmpty()) {
            return 0;
        }
        JSONArray table = new JSONArray();
        table.addAll(items);
        JSONObject nameTable = new JSONObject();
        nameTable.put("11", String.valueOf(nMarketId));
        nameTable.put("TableSize", table);
        return hqFill(byteJson, nLen, nameTable.toJSONString());
    }

    @Implementation
    protected int HQGetMarketStatus(byte[] byteJson, int nLen, short nMarketId) {
        return 0;
    }

    /** Callers pass the market id as nLen; the table is filled in place and its size returned. */
    @Implementation
    protected int HQGetNameTableBinary(PbNameTable pnt, int nLen) {
        List<JSONObject> items = PbEngineStandIn.instruments(nLen);
        pnt.MarketID = (short) nLen;
        pnt.MaxNumber = items.size();
        for (JSONObject source : items) {
            PbNameTableItem item = new PbNameTableItem();
            item.MarketID = (short) nLen;
            item.ContractID = source.getAsString("10");
            item.ExchContractID = source.getAsString("10");
            item.ContractName = source.getAsString("3");
            item.PriceDecimal = Short.parseShort(source.getAsString("14"));
            item.VolUnit = Short.parseShort(source.getAsString("15"));
            item.PriceRate = Integer.parseInt(source.getAsString("16"));
            item.Multiplier = Integer.parseInt(source.getAsString("19"));
            item.GroupOffset = (short) PbEngineStandIn.number(source.getAsString("17"), 0);
            pnt.add(item);
        }
        return items.size();
    }

    @Implementation
    protected int HQClearQueryQueue(int hqId, int nOption) {
        return 0;
    }

    @Implementation
    protected String HQCompleteKLine(String strCode) {
        return "";
    }

    @Implementation
    protected String HQDeleteKLine(String strCode) {
        return "";
    }

    private static int fillConnection(byte[] byteJson, int nLen) {
        if (!PbEngineStandIn.isHQConnected()) {
            return 0;
        }
        JSONObject info = new JSONObject();
        info.put("ConnectedIP", PbEngineStandIn.LOCAL_ADDRESS);
        info.put("NodeName", PbEngineStandIn.LOCAL_ADDRESS);
        return hqFill(byteJson, nLen, info.toJSONString());
    }

    /**
     * The held quotes of the request's rows ranked by its sort id, or null for a sort id the
     * stand-in cannot compute. The ids are those the app's sort headers ask: 62 the change from the
     * last close ("29" against "23", the 涨幅 column) and 65 the day's range ("27" less "28" against
     * "23", the 振幅 column). A quote lacking those prices comes last; ties keep the held order.
     */
    private static List<JSONObject> rank(JSONObject request) {
        final int sortId = PbEngineStandIn.number(request.getAsString("3"), -1);
        if (sortId != 62 && sortId != 65) {
            return null;
        }
        List<String[]> marketCodes = new ArrayList<String[]>();
        Object rows = request.get("4");
        if (rows instanceof JSONArray) {
            for (Object entry : (JSONArray) rows) {
                String market = entry instanceof JSONObject ? ((JSONObject) entry).getAsString("5") : null;
                if (market == null) {
                    continue;
                }
                JSONObject row = (JSONObject) entry;
                int offset = PbEngineStandIn.number(row.getAsString("7"), -1);
                if (row.get("6") != null) {
                    marketCodes.add(new String[] {market, row.getAsString("6")});
                } else if (offset < 0) {
                    marketCodes.add(new String[] {market, null});
                } else {
                    for (JSONObject item : PbEngineStandIn.instruments(PbEngineStandIn.number(market, 0))) {
                        if (PbEngineStandIn.number(item.getAsString("17"), 0) == offset) {
                            marketCodes.add(new String[] {market, item.getAsString("10")});
                        }
                    }
                }
            }
        }
        List<JSONObject> ranked = new ArrayList<JSONObject>();
        for (Object quote : PbEngineStandIn.quotes(marketCodes)) {
            ranked.add((JSONObject) quote);
        }
        final boolean descending = PbEngineStandIn.number(request.getAsString("2"), 0) == 1;
        Collections.sort(ranked, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                Double first = sortValue(a, sortId);
                Double second = sortValue(b, sortId);
                if (first == null || second == null) {
                    return first == null ? (second == null ? 0 : 1) : -1;
                }
                return descending ? second.compareTo(first) : first.compareTo(second);
            }
        });
        return ranked;
    }

    /** 62: ("29" - "23") / "23"; 65: ("27" - "28") / "23"; null when a price is missing. */
    private static Double sortValue(JSONObject quote, int sortId) {
        int lastClose = PbEngineStandIn.number(quote.getAsString("23"), 0);
        String from = quote.getAsString(sortId == 62 ? "29" : "27");
        String to = quote.getAsString(sortId == 62 ? "23" : "28");
        if (lastClose == 0 || from == null || to == null) {
            return null;
        }
        return (PbEngineStandIn.number(from, 0) - PbEngineStandIn.number(to, 0)) / (double) lastClose;
    }

    private static int subscribe(String strCodeTable) {
        if (!PbEngineStandIn.isHQConnected()) {
            return -1;
        }
        List<String[]> marketCodes = marketCodes(strCodeTable, "1", "2", "3");
        PbEngineStandIn.subscribe(marketCodes, true);
        JSONArray data = PbEngineStandIn.quotes(marketCodes);
        if (!data.isEmpty()) {
            PbEngineStandIn.push(PbEngineStandIn.HQ, 0, 10, PbEngineStandIn.dataJson(data));
        }
        return PbEngineStandIn.nextRequestNo();
    }

    private static int answerEmpty(int owner, int receiver, int functionNo) {
        return answerData(owner, receiver, functionNo, new JSONArray());
    }

    private static int answerData(int owner, int receiver, int functionNo, JSONArray data) {
        if (!PbEngineStandIn.isHQConnected()) {
            return -1;
        }
        int requestNo = PbEngineStandIn.nextRequestNo();
        PbEngineStandIn.answer(PbEngineStandIn.HQ, 0, owner, receiver, requestNo, functionNo, 0,
                PbEngineStandIn.dataJson(data));
        return requestNo;
    }

    /** A null buffer asks for the length; a short one gets BUFFER_TOO_SMALL. */
    private static int hqFill(byte[] buffer, int bufferLength, String text) {
        byte[] data = PbEngineStandIn.bytes(text);
        if (buffer == null || PbEngineStandIn.copy(buffer, bufferLength, data)) {
            return data.length;
        }
        return BUFFER_TOO_SMALL;
    }

    /** The market and code pairs listed under listKey; a missing code comes back as null. */
    private static List<String[]> marketCodes(String json, String listKey, String marketKey, String codeKey) {
        List<String[]> marketCodes = new ArrayList<String[]>();
        Object list = PbEngineStandIn.parseObject(json).get(listKey);
        if (list instanceof String) {
            list = JSONValue.parse((String) list);
        }
        if (list instanceof JSONArray) {
            for (Object entry : (JSONArray) list) {
                if (entry instanceof JSONObject) {
                    JSONObject node = (JSONObject) entry;
                    String market = node.getAsString(marketKey);
                    if (market != null) {
                        marketCodes.add(new String[] {market, node.getAsString(codeKey)});
                    }
                }
            }
        }
        return marketCodes;
    }
}

/*
 * Serves information list and detail queries over HTTP and hands results to the module callback
 * through DataAllReturn. Each accepted query increments a shared requestSeq and returns it as the
 * request id. List queries first deliver any cached body for the URL, checking memory and then
 * local storage. The variants without "Re" also start an HTTP GET, whose non-empty body is cached
 * in both stores and then delivered. Detail queries are fetched and never cached. init must be
 * called before queries, because the callback and context come from it.
 */
package com.galrero.informationservice;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.informationservice.interf.PbInformationModuleServiceInterface;
import com.galrero.informationutils.PbInfoConstant;
import com.galrero.informationutils.PbLocalCacheUtils;
import com.galrero.informationutils.PbMemoryCacheUtils;

import java.util.Iterator;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 资讯功能服务类，使用单例类型
 */
public class PbInformationService implements PbInformationModuleServiceInterface {

    private int moduleId;
    /**
     * Starts at 1 and is incremented before each accepted query, so the first id returned is 2.
     */
    private int requestSeq = 1;
    private Context context;

    private PbAsyncHttpClient httpClient = null;
    private PbModuleCallbackInterface callback = null;
    private PbMemoryCacheUtils memoryCache;
    private PbLocalCacheUtils localCache;


    private static PbInformationService instance = null;

    public static PbInformationService getInstance() {
        if (instance == null) {
            // Checks again under the class lock so two threads that both pass the first test do
            // not each create an instance.
            synchronized (PbInformationService.class) {
                if (instance == null) {
                    instance = new PbInformationService();
                }

            }
        }
        return instance;
    }

    @Override
    public String getInformationModuleName() {
        return "PbModuleInformation";
    }

    @Override
    public String getInformationRunStatus() {
        // The status is the module instance's moduleState, converted to a string.
        int status = PbInformationModule.getInstance().getModuleState();
        return PbSTD.IntToString(status);
    }

    @Override
    public String getInformationVersion() {
        return " ";
    }

    @Override
    public int inforQueryDetailWithJson(int nDataType, int nWhichTab, String strJsonCond) {
        // Callbacks report the requestSeq value taken when their fetch starts, so a later query
        // does not change the id they carry.
        requestSeq++;
        // The JSON condition is turned into query text after DETAIL_ROOT_URL; see buildUrl for the
        // format.
        String requestUrl = buildUrl(PbInfoConstant.DETAIL_ROOT_URL, strJsonCond);
        fetchDetail(nDataType,nWhichTab,requestUrl);
        return requestSeq;
    }

    @Override
    public int inforQueryDetailWithUrl(int nDataType, int nWhichTab, String strUrl) {
        // The id is computed before the empty check, so a rejected URL returns -1 without using up
        // a sequence number; otherwise returnId equals the incremented requestSeq.
        int returnId = requestSeq + 1;
        if (strUrl == null || strUrl.length() == 0)
            return -1;
        requestSeq++;
        fetchDetail(nDataType, nWhichTab, strUrl);
        return returnId;
    }

    @Override
    public int inforQueryListWithJson(int nDataType, int nWhichTab, String strJsonCond) {
        requestSeq++;
        String requestUrl = buildUrl(PbInfoConstant.LIST_ROOT_URL, strJsonCond);
        // Cached data is delivered first under the new id, and a later fetch may deliver again
        // under the same id, so one request can produce two results.
        deliverCachedList(nDataType, nWhichTab, requestUrl);
        fetchList(nDataType, nWhichTab, requestUrl);
        return requestSeq;
    }

    @Override
    public int inforQueryListWithJsonRe(int nDataType, int nWhichTab, String strJsonCond) {
        // Delivers only cached data and starts no fetch; if nothing is cached, no callback fires,
        // but an id is still returned.
        requestSeq++;
        String requestUrl = buildUrl(PbInfoConstant.LIST_ROOT_URL, strJsonCond);
        deliverCachedList(nDataType, nWhichTab, requestUrl);
        return requestSeq;
    }

    @Override
    public int inforQueryListWithUrl(int nDataType, int nWhichTab, String strUrl) {
        // -1 is returned for a null or empty URL, and requestSeq is left unchanged.
        int returnId = -1;
        if (strUrl == null || strUrl.length() == 0)
            return returnId;
        requestSeq++;
        returnId = requestSeq;
        deliverCachedList(nDataType, nWhichTab, strUrl);
        fetchList(nDataType, nWhichTab, strUrl);
        return returnId;
    }

    @Override
    public int inforQueryListWithUrlRe(int nDataType, int nWhichTab, String strUrl) {
        int returnId = -1;
        if (strUrl == null || strUrl.length() == 0)
            return returnId;
        requestSeq++;
        returnId = requestSeq;
        deliverCachedList(nDataType, nWhichTab, strUrl);
        return returnId;
    }


    /**
     * Context and callback are replaced on every call, but the HTTP client and caches are created
     * once and kept, so localCache stays bound to the first context.
     */
    public void init(Context context, int moduleid, PbModuleCallbackInterface callback) {
        this.context = context;
        this.callback = callback;
        moduleId = moduleid;
        if (httpClient == null) {
            httpClient = new PbAsyncHttpClient();
        }
        if (memoryCache == null)
            memoryCache = new PbMemoryCacheUtils();
        if (localCache == null)
            localCache = new PbLocalCacheUtils(context);
    }

    /**
     * Looks in memory and then in local storage; returns an empty string for an empty URL and null
     * when neither store has the entry.
     */
    private String getCachedNews(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        String cachedNews = null;

        // Caches are created here too when missing, so a lookup works even before init; localCache
        // then takes whatever context field is stored.
        if (memoryCache == null)
            memoryCache = new PbMemoryCacheUtils();

        if (localCache == null)
            localCache = new PbLocalCacheUtils(context);

        cachedNews = memoryCache.getNewsFromMem(url);
        if (cachedNews == null)
            cachedNews = localCache.getNewsFromLocal(url);
        return cachedNews;
    }

    /**
     * Appends conditions directly after strRoot with no "?" added; for example
     * {"groupIDs":["a","b"],"page":"1"} gives root + "gcount=2&group1=a&group2=b&page=1".
     */
    private String buildUrl(String strRoot, String strJsonCond) {
        StringBuilder stringBuilder;
        stringBuilder =new StringBuilder(strRoot);

        if(strJsonCond == null || strJsonCond.length() ==0)
            return stringBuilder.toString();
        JSONArray groupIdArr;
        JSONObject jsonObject;

        // A condition that is not a JSON object, or a groupIDs entry that is not a string, makes a
        // cast throw out to the calling query method.
        jsonObject = (JSONObject) JSONValue.parse(strJsonCond);
        groupIdArr = (JSONArray) jsonObject.get("groupIDs");

        boolean firstCondFlag = true;
        if(groupIdArr != null) {
            int arrLength = groupIdArr.size();

            stringBuilder.append("gcount="+arrLength);
            for(int i=0;i<arrLength;i++){
                stringBuilder.append("&group"+(i+1)+"="+(String)groupIdArr.get(i));
            }
            firstCondFlag = false;
        }

        Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            // groupIDs has already been written as gcount and groupN, so it is skipped; the other
            // keys follow the map's iteration order.
            if(!"groupIDs".equals(key)) {
                String value = entry.getValue().toString();

                // firstCondFlag puts "&" before every condition except the first one written.
                stringBuilder.append((firstCondFlag ? new StringBuilder() : new StringBuilder("&")).append(key).append("=").append(value).toString());
                firstCondFlag = false;

            }
        }
        PbLog.i("===InforUrl===", stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Tags the cached result with the current requestSeq, which the calling query has just
     * incremented; a null or empty cache entry delivers nothing.
     */
    private void deliverCachedList(final int ndataType, final int nwhichTab, final String strurl) {
        if (strurl == null || strurl.length() == 0)
            return;
        final String strCache = getCachedNews(strurl);
        if (!TextUtils.isEmpty(strCache)) {
            callback.DataAllReturn(moduleId, 0, ndataType, nwhichTab, requestSeq,
                    0, 0L, 0, strCache.length(), strCache);
        }
    }

    private void fetchList(final int ndatatype, final int nwhichTab, final String strurl) {
        // The id is captured before the asynchronous GET, so the callback reports this request's
        // id even if later queries advance requestSeq.
        final int reqId = requestSeq;
        if (strurl == null || strurl.length() == 0) {
            return;
        }
        if (httpClient == null) {
            httpClient = new PbAsyncHttpClient();
        }
        httpClient.get(strurl, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String strNews) {
                super.onSuccess(strNews);
                // Empty bodies are neither cached nor delivered; only onSuccess is overridden, so
                // a failed request produces no callback.
                if (!TextUtils.isEmpty(strNews)) {
                    if (memoryCache == null)
                        memoryCache = new PbMemoryCacheUtils();
                    if (localCache == null)
                        localCache = new PbLocalCacheUtils(context);
                    // The URL is the key here, the same key getCachedNews reads, so the next list
                    // query for this URL receives this body first.
                    localCache.putNewsToLocal(strurl, strNews);
                    memoryCache.putNewsToMem(strurl, strNews);
                    callback.DataAllReturn(moduleId, 0, ndatatype, nwhichTab, reqId,
                            0, 0L, 0, strNews.length(), strNews);
                }
            }
        });
    }

    private void fetchDetail(final int ndatatype,final int nwhichTab, final String strUrl){
        // Captured for the same reason as in fetchList: the asynchronous reply must carry this
        // request's id.
        final int reqId = requestSeq;
        if(strUrl == null || strUrl.length() ==0){
            return;
        }
        if(httpClient == null){
            httpClient =new PbAsyncHttpClient();
        }
        httpClient.get(strUrl,new PbAsyncHttpResponseHandler(){

            @Override
            public void onSuccess(String strDetail) {
                super.onSuccess(strDetail);
                // Unlike list bodies, detail bodies are not written to either cache.
                if(!TextUtils.isEmpty(strDetail)){
                    callback.DataAllReturn(moduleId,0,ndatatype,nwhichTab,reqId,
                            0,0L,0,strDetail.length(),strDetail);
                }
            }
        });
    }
}

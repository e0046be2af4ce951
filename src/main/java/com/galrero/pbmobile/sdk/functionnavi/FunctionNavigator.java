/*
 * Turns a JavaScript-supplied query string such as pageId=12&yyb=01 into a page launch. jumpTo
 * parses the string into a Bundle and handles a few page ids directly. It launches ids in
 * nativePageIds as native pages and maps any other id to an H5 URL read from a JSON config file,
 * then passes a UI command to the shared UI manager. jumpNavItemByPageId skips parsing and lookup.
 * The activity given at construction is the context for launches and file reads.
 */
package com.galrero.pbmobile.sdk.functionnavi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.OnNavItemClickListener;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * facade 操作，进入功能页面入口类;
 */

public class FunctionNavigator {

    /**
     * Context for page launches and file reads; held strongly for the navigator's lifetime.
     */
    private FragmentActivity activity;
    private Handler handler;
    private PbEngine engine;
    private PbWebViewTool webViewTool;
    private PbWebView webView;



    public FunctionNavigator(FragmentActivity ac) {
        this.activity = ac;
    }

    @JavascriptInterface
    public void jumpTo(String params) {
        Bundle bundle = new Bundle();

        try {
            parseParams(params, bundle);

            // A string without pageId leaves the int default 0, which then goes through the same
            // lookup as any unknown id.
            int id = bundle.getInt("pageId");
            if (id == PbUIPageDef.PBPAGE_ID_OPEN_ACC) {
                PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(activity));
                return;
            }

            if (id == PbUIPageDef.PBPAGE_ID_AUTH_RESTART) {
                PbRegisterManager.getInstance().logoutRegister();
                return;
            } 
            if(id == PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC){
                String yyb = bundle.getString("yyb");
                String qdh = bundle.getString("qdh");
                String phoneNum = bundle.getString("phoneNum");
                PbOpenAccountUtil.procFutureOpenAccountWithParams(activity,yyb,qdh,phoneNum);
                return;
            }

            // Example: pageId=12 with 12 absent from the set reads the config; if it maps "12" to
            // a URL, the launch becomes the H5 page with that url extra, and with no mapping it
            // throws and the jump is dropped.
            if (!nativePageIds.contains(id)) {
                String url = getUrlbyPageid(PbSTD.IntToString(id));
                if(url != null && !url.isEmpty()) {
                    bundle.putInt("pageId", PbUIPageDef.PBPAGE_ID_H5);
                    bundle.putString("url", url);
                    id = PbUIPageDef.PBPAGE_ID_H5;
                }else{
                    throw new NoPageIdFoundException();
                }
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            PbUICommand command = new PbUICommand(id, activity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and parses the config file on every call rather than caching it; returns null when the
     * file is empty, the key is absent, or parsing or casting fails.
     */
    public String getUrlbyPageid(String pageid) {
        PbFileService fileService = new PbFileService(activity.getApplicationContext());
        String fileName = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbPageIdH5ModuleContrast.cfg");
        String string = fileService.readFileWithPath(fileName);
        if (string != null && !string.isEmpty()) {
            try {
                JSONObject jsonObject = (JSONObject) JSONValue.parse(string);
                if (jsonObject.containsKey(pageid)) {
                    return jsonObject.getAsString(pageid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Splits on & and recurses on each piece, then splits a piece on = into one key and value;
     * pageId is stored as an int and every other key as a string, with later duplicates
     * overwriting earlier ones.
     */
    private void parseParams(String params, Bundle bundle) {
        if (bundle == null) {
            return;
        }

        if (TextUtils.isEmpty(params)) {
            return;
        }

        if (params.contains("&")) {
            String[] arrays = params.split("&");
            // A string made only of separators, such as &, splits to an empty array and reaches
            // this throw, which jumpTo catches.
            if (arrays.length < 1) {
                throw new RuntimeException("illegal parameter format");
            }
            for (String s : arrays) {
                parseParams(s, bundle);
            }
        } else {
            String[] pair = params.split("=");

            try {
                // Pieces such as a=b=c or a= fail here; the catch below only logs them, so a bad
                // pair is skipped while the other pairs still load. A non-numeric pageId is
                // skipped the same way.
                if (pair.length != 2) {
                    throw new RuntimeException("illegal parameter format");
                }
                String key = pair[0];
                String value = pair[1];

                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    throw new RuntimeException("illegal parameter format: key value pair");
                }

                if ("pageId".equals(key)) {
                    bundle.putInt(key, Integer.valueOf(value));
                } else {
                    bundle.putString(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    public void setOnNavItemClickListener(OnNavItemClickListener listener) {
        PbMainNavgatorManager.getInstance().setOnNavItemClickListener(listener);
    }

    /**
     * Uses the activity passed in, not the constructor's, and sends only the pageId extra with no
     * H5 lookup.
     */
    public void jumpNavItemByPageId(int pageId, Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("pageId", pageId);
        PbUICommand command = new PbUICommand(pageId, activity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * Only thrown inside jumpTo's try, where it is caught and logged.
     */
    static class NoPageIdFoundException extends Exception {
        NoPageIdFoundException() {
            super("No pageId Found");
        }
    }


    /**
     * Ids launched directly by the UI manager; any id outside this set needs an entry in the H5
     * mapping file to open.
     */
    private static final Set<Integer> nativePageIds = new HashSet<>();

    static {
        nativePageIds.addAll(Arrays.asList(
                PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY,
                PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS,
                PbUIPageDef.PBPAGE_ID_HQ_QH_SQS,
                PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS,
                PbUIPageDef.PBPAGE_ID_HQ_QH_DSS,
                PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX,
                PbUIPageDef.PBPAGE_ID_HQ_WAIPAN,
                PbUIPageDef.PBPAGE_ID_JY_SETTING,
                PbUIPageDef.PBPAGE_ID_SYS_SETTING,
                PbUIPageDef.PBPAGE_ID_ABOUT,
                PbUIPageDef.PBPAGE_ID_STOCK_SEARCH,
                PbUIPageDef.PBPAGE_ID_MINE,
                PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC));
    }

}

/*
 * Turns page paths into file URLs under the app's pbres folder and decides whether a page may use
 * a module. The constructor takes the jgId from global data, then loads redirect.json for that id
 * and permission.json, once each. getValidUrl prefixes relative paths with the jgId, rewrites them
 * through the redirect map and roots them at baseUrl. queryPermission passes its URL through
 * getValidUrl before matching it against the blacklist. A missing or unreadable config file turns
 * redirects or the blacklist off.
 */
package com.galrero.h5browser.engine.impl.confmanager;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.impl.PbMODULE_NAME;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbConfManager {

    private static volatile PbConfManager instance;
    /**
     * Ends with a slash, which is why getValidUrl removes the doubled slash after pbres.
     */
    private final String baseUrl = "file://" + PbGlobalData.getInstance()
            .getContext().getFilesDir().getAbsolutePath() + "/pbres/";
    private String jgId = "-1";
    private JSONObject redirectConfig;
    private JSONObject redirectData;
    /**
     * Number of rewrites allowed; 0 or -1 turns redirection off.
     */
    private int redirectStep;
    private JSONArray whitelist;
    private JSONArray blacklist;

    private PbConfManager() {
        jgId = PbGlobalData.getInstance().getJGID();
        // Runs after jgId is set because the redirect file path contains it; it is read only here,
        // so a later setJGID does not reload redirects.
        loadRedirect();
        loadPermission();
    }

    public void setJGID(String jgID) {
        this.jgId = jgID;
    }

    public String getJGID() {
        return jgId;
    }

    public static PbConfManager getInstance() {
        if (instance == null) {
            synchronized (PbConfManager.class) {
                if (instance == null) {
                    instance = new PbConfManager();
                }
            }
        }
        return instance;
    }

    public void restoreJGID() {
        jgId = PbGlobalData.getInstance().getJGID();
    }

    public boolean queryPermission(String url, PbMODULE_NAME moduleName) {
        if (TextUtils.isEmpty(url) || moduleName == null) {
            // Empty input or a missing module is allowed, not refused.
            return true;
        }
        String name = moduleName.getName();
        url = getValidUrl(url);
        // Web URLs, which getValidUrl returns unchanged, are always allowed.
        if (url.startsWith("http")) {
            return true;
        }
        int index = url.indexOf("pbres/") + "pbres/".length() - 1;
        url = url.substring(index);
        if (blacklist != null && blacklist.size() > 0) {
            for (Object obj : blacklist) {
                JSONObject object = (JSONObject) obj;
                String s = object.getAsString("address");
                // Each blacklist entry gives an address prefix and a module array; a
                // case-insensitive name match in any entry whose prefix matches denies access.
                if (url.startsWith(s)) {
                    JSONArray module = (JSONArray) object.get("module");
                    for (Object o : module) {
                        String listedName = (String) o;
                        if (name.equalsIgnoreCase(listedName)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private void loadPermission() {
        final String dirRoot = PbGlobalData.getInstance()
                .getContext().getFilesDir().getAbsolutePath();
        File file = new File(dirRoot.concat("/")
                .concat("pbres/conf/permission.json"));
        if (!file.exists() || file.length() <= 0)
            return;
        JSONObject obj = null;
        try {
            obj = readJsonFile("pbres/conf/permission.json", JSONObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure passes null here, which leaves both lists null.
        applyPermission(obj);
    }

    private void applyPermission(JSONObject obj) {
        if (obj == null)
            return;
        whitelist = (JSONArray) obj.get("whitelist");
        blacklist = (JSONArray) obj.get("blacklist");
    }

    private void loadRedirect() {
        String path = "pbres/".concat(jgId).concat("/conf/redirect.json");
        // With jgId 1000 the file is read from pbres/public/conf/redirect.json instead.
        path = path.replace("/1000/", "/public/");
        final String dirRoot = PbGlobalData.getInstance()
                .getContext().getFilesDir().getAbsolutePath();
        File file = new File(dirRoot.concat("/").concat(path));
        // A missing or empty file leaves redirectStep at 0, which also disables redirects.
        if (!file.exists() || file.length() <= 0)
            return;
        try {
            redirectConfig = readJsonFile(path, JSONObject.class);
        } catch (Exception e) {
            redirectConfig = null;
            e.printStackTrace();
        }
        if (redirectConfig == null) {
            redirectStep = -1;
            return;
        }
        Number step = redirectConfig.getAsNumber("step");
        if (step != null && step.intValue() > 0) {
            redirectStep = step.intValue();
            loadRedirectData();
        } else {
            redirectStep = -1;
        }
    }

    private void loadRedirectData() {
        if (redirectConfig != null) {
            redirectData = (JSONObject) redirectConfig.get("data");
        }
    }

    /**
     * Resolves relPath against the files directory and returns null if the file is missing or
     * parsing throws; the stream is closed in every case.
     */
    private <T> T readJsonFile(String relPath, Class<T> cls) {
        final Context context = PbGlobalData.getInstance()
                .getContext();
        String absPath = context.getFilesDir().getAbsolutePath() + "/" + relPath;
        FileInputStream inputStream = null;
        try {
            File file = new File(absPath);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                return JSONValue.parse(inputStream, cls);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbH5Utils.closeStream(inputStream);
        }
        return null;
    }

    public String redirectToUrl(String oData) {
        // Collects each rewritten URI so the recursion can stop after redirectStep rewrites.
        LinkedList<StringBuilder> redirectionLinks = new LinkedList<>();
        StringBuilder uri = new StringBuilder(oData);
        return redirectRecursively(uri, redirectionLinks);
    }

    private String redirectRecursively(StringBuilder uri, List<StringBuilder> links) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        if (redirectStep <= 0) {
            return uri.toString();
        }
        // Cap reached: the last rewrite is returned even if more mappings would apply.
        if (links.size() == redirectStep) {
            return links.get(links.size() - 1).toString();
        }
        StringBuilder u = null;
        try {
            u = new StringBuilder(uri.toString());
        } catch (Exception e) {
            return uri.toString();
        }
        String module;
        try {
            module = PbH5Utils.getModuleFromUri(u.toString());
        } catch (Exception e) {
            return u.toString();
        }
        // redirectData can be null if the config has no "data" object; then no redirect applies.
        String redirectTo = redirectData == null ? null : redirectData.getAsString(module);

        if (!TextUtils.isEmpty(redirectTo)) {
            String oldOne = "/".concat(jgId).concat("/").concat(module).concat("/");
            String newOne = "/".concat(redirectTo).concat("/");
            // Example: with jgId 123 and module view mapped to 456/view, /123/view/a.html becomes
            // /456/view/a.html, and the result is fed back in for another pass.
            String newUri = u.toString().replace(oldOne, newOne);
            u = new StringBuilder(newUri);
            links.add(u);
            return redirectRecursively(u, links);
        } else {
            return u.toString();
        }
    }

    public String getValidUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        if (url.startsWith("file:///")) {
            return url;
        } else if (url.startsWith("http://")
                || url.startsWith("https://")) {
            return url;
        } else {
            url = "/" + url;
            // Prefixing a slash and then collapsing repeats turns both view/a.html and
            // //view/a.html into /view/a.html.
            url = url.replaceAll("/{2,}", "/");
            // Paths that start with web plus up to three digits skip the jgId prefix and
            // redirection, e.g. web/index.html becomes baseUrl plus web/index.html.
            if (Pattern.matches("/{0,1}web\\d{0,3}.*", url)) {
                url = url.replaceAll("/+", "/");
                url = baseUrl.concat(url);
                return url.replaceAll("pbres//", "pbres/");
            }
            url = "/".concat(jgId).concat(url);
            url = redirectToUrl(url);
            url = url.replace("/1000/", "/public/");
            url = url.replaceAll("/+", "/");
            url = baseUrl.concat(url);
            return url.replaceAll("pbres//", "pbres/");
        }

    }
}

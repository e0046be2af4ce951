package com.galrero.uimanager.data;

import android.content.Context;
import android.util.SparseArray;
import android.util.Xml;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import org.xmlpull.v1.XmlPullParser;

public class PbGlobalData {
    static final int FLAG_TRUE = 1;
    static final int FLAG_FALSE = 0;
    ArrayList<PbMyTitleSetting> titleSettings;
    private PbIniFile fiveGearConfig;
    private PbIniFile futureIni;
    private PbIniFile iniFileUser;
    private ArrayList<PbMyTitleSetting> qhSettingsAll;
    private ArrayList<PbMyTitleSetting> qqSettingsAll;
    private ArrayList<PbMyTitleSetting> wpSettingsAll;
    private ArrayList<PbMyTitleSetting> qhQiQuanSettingsAll;
    private ArrayList<PbMyTitleSetting> xhSettingsAll;
    private ArrayList<PbMyTitleSetting> gpTitleSettings;
    private ArrayList<PbMyTitleSetting> gpzsTitleSettings;
    private ArrayList<PbMyTitleSetting> gjsTitleSettings;
    private ArrayList<PbMyTitleSetting> selfSettingsAll;
    private ArrayList<PbMyTitleSetting> qhDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> qhQiQuanSettings;
    private ArrayList<PbMyTitleSetting> waiPanTitleSettings;
    private ArrayList<PbMyTitleSetting> qqDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> xhDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> gpDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> gpzsDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> gjsDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> selfDzAllTitleSettings;
    private ArrayList<PbMyTitleSetting> xhPankouSettings;
    ArrayList<PbMyTitleSetting> editTitleSettings;
    HashMap<String, Integer> indexMap;
    private Context context;
    private String cachedValue;
    private ArrayList<PbLogintMarkets> loginMarkets = null;
    public String mQHTitleSettingVersion = "1.0";
    public String mWPTitleSettingVersion = "1.0";
    public String mQHQQTitleSettingVersion = "1.0";
    public String mQQTitleSettingVersion = "1.0";
    public String mXHTitleSettingVersion = "1.0";
    public String mGPTitleSettingVersion = "1.0";
    public String mGPZSTitleSettingVersion = "1.0";
    public String mGJSTitleSettingVersion = "1.0";
    public String mSELFTitleSettingVersion = "1.0";
    SparseArray<ArrayList<String>> stringListMap = new SparseArray<>();

    /**
     * Loads one title-setting XML file from the app's files directory and fills the lists that
     * belong to that file name. Each <item> becomes a PbMyTitleSetting. For most files it goes
     * into two lists; PbCashPankouSetting.xml fills only xhPankouSettings. An unknown file name is
     * parsed but fills nothing. Any exception is printed and swallowed, so the lists keep whatever
     * was added before the failure.
     */
    private void loadTitleSettings(String configName) {
        InputStream is = null;
        try {
            // The relative path comes from getPbresConfPathWithFileName, so this only finds files
            // already placed under getFilesDir().
            String path = context.getFilesDir().getAbsolutePath() + "/" + getPbresConfPathWithFileName(configName);
            File file = new File(path);
            is = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holds the item whose start tag was seen but whose end tag has not arrived yet. It is
        // reset to null after the item is stored, so one item can never be added twice.
        PbMyTitleSetting titleSetting = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // 文档开始事件,可以进行数据初始化处理
                    case XmlPullParser.START_DOCUMENT:
                        // Clearing at document start means reloading the same file replaces the
                        // earlier entries instead of appending to them. Each file clears only its
                        // own pair of lists.
                        if (configName.equals("PbQHTitleSetting.xml")) {
                            qhSettingsAll.clear();
                            qhDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbSelfTitleSetting.xml")) {
                            selfSettingsAll.clear();
                            selfDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbGoldTitleSetting.xml")) {
                            gjsTitleSettings.clear();
                            gjsDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbQQTitleSetting.xml")) {
                            qqSettingsAll.clear();
                            qqDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbWaiPanTitleSetting.xml")) {
                            wpSettingsAll.clear();
                            waiPanTitleSettings.clear();
                        }
                        if (configName.equals("PbCashTitleSetting.xml")) {
                            xhSettingsAll.clear();
                            xhDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbCashPankouSetting.xml")) {
                            xhPankouSettings.clear();
                        }
                        if (configName.equals("PbStockAloneTitleSetting.xml")) {
                            gpTitleSettings.clear();
                            gpDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbStockZSTitleSetting.xml")) {
                            gpzsTitleSettings.clear();
                            gpzsDzAllTitleSettings.clear();
                        }
                        if (configName.equals("PbQHQiQuanTitleSetting.xml")) {
                            qhQiQuanSettingsAll.clear();
                            qhQiQuanSettings.clear();
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equalsIgnoreCase("pbitems")) {
                            if (configName.equals("PbQHTitleSetting.xml")) {
                                // The version check runs once per file on the <pbitems> root. If
                                // no version is stored yet (first run), the file's version is only
                                // recorded. If the file's version is numerically higher than the
                                // stored one, the saved .dat layout is deleted so the new defaults
                                // take effect, and the new version is stored. An equal or lower
                                // version leaves the .dat file in place.
                                mQHTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "qhconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mQHTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "qhconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    // The compare is numeric, not textual. Stored "1.0" against
                                    // file "1.1" gives 1.1 > 1.0, so the .dat file is reset.
                                    // "1.10" against a stored "1.9" gives 1.1 < 1.9, so nothing is
                                    // reset.
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mQHTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbQHTitleSetting.dat");
                                        strTitleSettingVersion = mQHTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "qhconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule as above, using the selfconfigpref key and
                            // PbSelfTitleSetting.dat.
                            if (configName.equals("PbSelfTitleSetting.xml")) {
                                mSELFTitleSettingVersion = parser
                                        .getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "selfconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mSELFTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "selfconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mSELFTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbSelfTitleSetting.dat");
                                        strTitleSettingVersion = mSELFTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "selfconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }

                            // Same version rule, using the gjsconfigpref key and
                            // PbGoldTitleSetting.dat.
                            if (configName.equals("PbGoldTitleSetting.xml")) {
                                mGJSTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "gjsconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mGJSTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "gjsconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mGJSTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbGoldTitleSetting.dat");
                                        strTitleSettingVersion = mGJSTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "gjsconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }

                            // Same version rule, using the qqconfigpref key and
                            // PbQQTitleSetting.dat.
                            if (configName.equals("PbQQTitleSetting.xml")) {
                                mQQTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "qqconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mQQTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "qqconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mQQTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbQQTitleSetting.dat");
                                        strTitleSettingVersion = mQQTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "qqconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule, using the wpconfigpref key and
                            // PbWaiPanTitleSetting.dat.
                            if (configName.equals("PbWaiPanTitleSetting.xml")) {
                                mWPTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "wpconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mWPTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "wpconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mWPTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbWaiPanTitleSetting.dat");
                                        strTitleSettingVersion = mWPTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "wpconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }

                            // Same version rule, using the xhconfigpref key and
                            // PbCashTitleSetting.dat. PbCashPankouSetting.xml has no version
                            // handling.
                            if (configName.equals("PbCashTitleSetting.xml")) {
                                mXHTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "xhconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mXHTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "xhconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mXHTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbCashTitleSetting.dat");
                                        strTitleSettingVersion = mXHTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "xhconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule, using the gpconfigpref key and
                            // PbStockAloneTitleSetting.dat.
                            if (configName.equals("PbStockAloneTitleSetting.xml")) {
                                mGPTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "gpconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mGPTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "gpconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mGPTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbStockAloneTitleSetting.dat");
                                        strTitleSettingVersion = mGPTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "gpconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule, using the gpzsconfigpref key and
                            // PbStockZSTitleSetting.dat.
                            if (configName.equals("PbStockZSTitleSetting.xml")) {
                                mGPZSTitleSettingVersion = parser.getAttributeValue(null, "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "gpzsconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mGPZSTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "gpzsconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mGPZSTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbStockZSTitleSetting.dat");
                                        strTitleSettingVersion = mGPZSTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "gpzsconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }
                            // Same version rule, using the qhqqconfigpref key and
                            // PbQHQiQuanTitleSetting.dat.
                            if (configName.equals("PbQHQiQuanTitleSetting.xml")) {
                                mQHQQTitleSettingVersion = parser.getAttributeValue(null,
                                        "version");
                                String strTitleSettingVersion = PbPreferenceEngine
                                        .getInstance()
                                        .getString(
                                                "com.galrero.preference.application",
                                                "qhqqconfigpref",
                                                "");
                                if (strTitleSettingVersion.isEmpty()) {
                                    strTitleSettingVersion = mQHQQTitleSettingVersion;
                                    PbPreferenceEngine
                                            .getInstance()
                                            .saveString(
                                                    "com.galrero.preference.application",
                                                    "qhqqconfigpref",
                                                    strTitleSettingVersion);
                                } else {
                                    double fTitleSettingVersionNew = PbSTD
                                            .StringToValue(mQHQQTitleSettingVersion);
                                    double fTitleSettingVersionOld = PbSTD
                                            .StringToValue(strTitleSettingVersion);
                                    if (fTitleSettingVersionNew > fTitleSettingVersionOld) {
                                        PbFileService service = new PbFileService(context);
                                        service.deleteFile("PbQHQiQuanTitleSetting.dat");
                                        strTitleSettingVersion = mQHQQTitleSettingVersion;
                                        PbPreferenceEngine.getInstance().saveString(
                                                "com.galrero.preference.application",
                                                "qhqqconfigpref",
                                                strTitleSettingVersion);
                                    }
                                }
                            }

                        } else if (name.equalsIgnoreCase("item")) {
                            // Attributes are read at the start tag. The object is only stored when
                            // the matching end tag arrives.
                            titleSetting = new PbMyTitleSetting();
                            titleSetting.name = parser.getAttributeValue(null, "name");
                            titleSetting.id = parser.getAttributeValue(null, "fieldNO");
                            titleSetting.sortType = parser.getAttributeValue(null, "sortType");
                            titleSetting.market = parser.getAttributeValue(null, "market");
                            String strSubID = parser.getAttributeValue(null, "subID");
                            // When the subID attribute is absent, the object keeps its default
                            // subID.
                            if (null != strSubID) {
                                titleSetting.subID = strSubID;
                            }
                            int isFixed = PbSTD.StringToInt(parser.getAttributeValue(null, "fixed"));
                            // Any nonzero parsed value counts as true. Only 0 makes the column not
                            // fixed.
                            if (0 == isFixed) {
                                titleSetting.isFixed = false;
                            } else {
                                titleSetting.isFixed = true;
                            }
                            int isCheck = PbSTD.StringToInt(parser
                                    .getAttributeValue(null, "checked"));
                            // Same rule as fixed: only 0 leaves the column unchecked.
                            if (0 == isCheck) {
                                titleSetting.isChecked = false;
                            } else {
                                titleSetting.isChecked = true;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The null check skips end tags that have no pending item.
                        if (parser.getName().equalsIgnoreCase("item")
                                && titleSetting != null) {
                            if (configName.equals("PbQHTitleSetting.xml")) {
                                if (qhDzAllTitleSettings == null) {
                                    qhDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                // The same object is added to both lists. A change made through
                                // one list is therefore visible through the other.
                                qhDzAllTitleSettings.add(titleSetting);

                                if (null == qhSettingsAll) {
                                    qhSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                qhSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }
                            if (configName.equals("PbSelfTitleSetting.xml")) {
                                if (selfDzAllTitleSettings == null) {
                                    selfDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                selfDzAllTitleSettings.add(titleSetting);

                                if (null == selfSettingsAll) {
                                    selfSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                selfSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }
                            if (configName.equals("PbGoldTitleSetting.xml")) {
                                if (gjsDzAllTitleSettings == null) {
                                    gjsDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gjsDzAllTitleSettings.add(titleSetting);

                                if (null == gjsTitleSettings) {
                                    gjsTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gjsTitleSettings.add(titleSetting);
                                titleSetting = null;
                            }

                            if (configName.equals("PbQQTitleSetting.xml")) {
                                if (qqDzAllTitleSettings == null) {
                                    qqDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                qqDzAllTitleSettings.add(titleSetting);

                                if (null == qqSettingsAll) {
                                    qqSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                qqSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }

                            if (configName.equals("PbWaiPanTitleSetting.xml")) {
                                if (waiPanTitleSettings == null) {
                                    waiPanTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                waiPanTitleSettings.add(titleSetting);

                                if (null == wpSettingsAll) {
                                    wpSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                wpSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }

                            if (configName.equals("PbCashTitleSetting.xml")) {
                                if (xhDzAllTitleSettings == null) {
                                    xhDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                xhDzAllTitleSettings.add(titleSetting);

                                if (null == xhSettingsAll) {
                                    xhSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                xhSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }
                            if (configName.equals("PbCashPankouSetting.xml")) {
                                if (xhPankouSettings == null) {
                                    xhPankouSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                xhPankouSettings.add(titleSetting);
                                titleSetting = null;
                            }
                            if (configName.equals("PbStockAloneTitleSetting.xml")) {
                                if (gpDzAllTitleSettings == null) {
                                    gpDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gpDzAllTitleSettings.add(titleSetting);

                                if (null == gpTitleSettings) {
                                    gpTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gpTitleSettings.add(titleSetting);
                                titleSetting = null;

                            }
                            if (configName.equals("PbStockZSTitleSetting.xml")) {
                                if (gpzsDzAllTitleSettings == null) {
                                    gpzsDzAllTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gpzsDzAllTitleSettings.add(titleSetting);

                                if (null == gpzsTitleSettings) {
                                    gpzsTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                gpzsTitleSettings.add(titleSetting);
                                titleSetting = null;

                            }
                            if (configName.equals("PbQHQiQuanTitleSetting.xml")) {
                                if (qhQiQuanSettings == null) {
                                    qhQiQuanSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                qhQiQuanSettings.add(titleSetting);
                                if (null == qhQiQuanSettingsAll) {
                                    qhQiQuanSettingsAll = new ArrayList<PbMyTitleSetting>();
                                }
                                qhQiQuanSettingsAll.add(titleSetting);
                                titleSetting = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Advancing the parser must stay at the end of the loop, or the loop would never
                // reach END_DOCUMENT.
                eventType = parser.next();
            }
            // The stream is closed only when parsing completes. On an exception it is left to the
            // catch path.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the login market list once and caches it. Later changes to iniFileUser are not picked
     * up, because loginMarkets is never rebuilt while it is non-null.
     */
    public ArrayList<PbLogintMarkets> getSupportLoginType() {
        if (null == loginMarkets) {
            loginMarkets = new ArrayList<PbLogintMarkets>();
            String strSupportHq = "";
            ArrayList<String> tmpListTrade = new ArrayList<String>();
            if (iniFileUser != null) {
                // Both values are '|'-separated lists, for example "0|5|6". They are read with a
                // 1-based index and stop at the first empty field, up to 100 entries.
                strSupportHq = iniFileUser.ReadString("hq", "support", "");
                String strSupportTrade = iniFileUser.ReadString("trade", "support", "");
                for (int i = 0; i < 100; i++) {
                    String tmpMarket = PbSTD.GetValue(strSupportTrade, i + 1, '|');
                    if (tmpMarket.isEmpty()) {
                        break;
                    }
                    tmpListTrade.add(tmpMarket);
                }
            }

            // fiveGearConfig is needed below to look up the sub-markets for types 0 and 6.
            if (fiveGearConfig == null) {
                initHqConfigIni();
            }
            for (int i = 0; i < 100; i++) {
                String tmpMarket = PbSTD.GetValue(strSupportHq, i + 1, '|');
                if (tmpMarket.isEmpty()) {
                    break;
                }
                PbLogintMarkets logintMarkets = new PbLogintMarkets();
                logintMarkets.marketType = tmpMarket;

                // 找出对应的交易列表
                for (int j = 0; j < tmpListTrade.size(); j++) {
                    if (tmpListTrade.get(j).equalsIgnoreCase(
                            logintMarkets.marketType)) {
                        logintMarkets.tradeSupported = true;
                        break;
                    }
                }

                // Only types "0" and "6" get sub-markets, read from the hqMarket section under
                // their own code.
                if (logintMarkets.marketType
                        .equalsIgnoreCase("0")
                        || logintMarkets.marketType
                        .equalsIgnoreCase("6")) {
                    String tempSubMarkets = fiveGearConfig.ReadString("hqMarket", logintMarkets.marketType, "");
                    for (int ii = 0; ii < 100; ii++) {
                        String tmp = PbSTD.GetValue(tempSubMarkets, ii + 1, '|');
                        if (tmp.isEmpty()) {
                            break;
                        }
                        logintMarkets.subMarkets.add(tmp);
                    }
                }

                // For type "0", the order follows the trade list. Each "5" in it adds a
                // trade-enabled "5" entry, and "0" adds this entry at its place. For example, hq
                // "0" with trade "5|0" gives [5, 0].
                if (logintMarkets.marketType.equalsIgnoreCase("0")) {

                    // 检查是否包含多市场
                    // 则需要将后面的市场加入进来
                    for (int j = 0; j < tmpListTrade.size(); j++) {
                        String m = tmpListTrade.get(j);
                        if (m.equalsIgnoreCase("5")) {
                            PbLogintMarkets lm = new PbLogintMarkets();
                            lm.tradeSupported = true;
                            lm.marketType = "5";
                            loginMarkets.add(lm);
                        } else if (m.equalsIgnoreCase("0")) {
                            loginMarkets.add(logintMarkets);
                        }
                    }

                    // 需要判断一下是否有管理证券（0），如果没有，需要进行补充
                    boolean isExit = false;
                    // This scans the whole list built so far, not only the entries just added.
                    for (int j = 0; j < loginMarkets.size(); j++) {
                        PbLogintMarkets tmpLm = loginMarkets.get(j);
                        isExit |= (tmpLm.marketType
                                .equalsIgnoreCase("0"));
                    }

                    // If "0" was not in the trade list, it is still appended at the end, so a "0"
                    // market always appears.
                    if (!isExit) {
                        loginMarkets.add(logintMarkets);
                    }

                } else {
                    loginMarkets.add(logintMarkets);
                }
            }
        }
        return loginMarkets;
    }

    public String getTradeBottomsFromRes() {
        // The trade config must be loaded before futureIni is read.
        ensureTradeConfig();

        String result = futureIni.ReadString("future", "tradeOrderTag", "");
        return result;
    }

    private int appFlags = -1;

    public int getDefaultQhTradeMode() {
        // -1 marks "not yet read". If the config itself yields -1, it is read again on every call.
        if (appFlags != -1) {
            return appFlags;
        }
        String tradeMode = PbGlobalData.getInstance().readFromConfigCenter(
                "futureTrade", "defaultTradeMode");
        appFlags = PbSTD.StringToInt(tradeMode);
        return appFlags;

    }

    /** 获取主菜单中权限控制的期权市场 */
    private ArrayList<String> marketNamesA = null;

    /**
     * Takes the sub-markets of the first type-"6" entry in loginMarkets, so getSupportLoginType
     * must have built that list first. The result is cached after the first call. If no type-"6"
     * entry exists, an empty list is cached.
     */
    public ArrayList<String> getQQHQMarketFromMainCfg() {
        if (null == marketNamesA) {
            marketNamesA = new ArrayList<String>();

            for (int i = 0; i < loginMarkets.size(); i++) {
                PbLogintMarkets lm = loginMarkets.get(i);
                if (lm.marketType.equalsIgnoreCase("6")) {
                    marketNamesA.addAll(lm.subMarkets);
                    break;
                }
            }
        }

        return marketNamesA;
    }

    /** 获取主菜单中权限控制的股票市场 */
    private ArrayList<String> gpHqMarkets = null;

    /**
     * Same as getQQHQMarketFromMainCfg, but for the first type-"0" entry.
     */
    public ArrayList<String> getGPHQMarketFromMainCfg() {
        if (null == gpHqMarkets) {
            gpHqMarkets = new ArrayList<String>();

            for (int i = 0; i < loginMarkets.size(); i++) {
                PbLogintMarkets lm = loginMarkets.get(i);
                if (lm.marketType.equalsIgnoreCase("0")) {
                    gpHqMarkets.addAll(lm.subMarkets);
                    break;
                }
            }
        }

        return gpHqMarkets;
    }

    private ArrayList<String> userMarketIds;
    private ArrayList<PbCUserMarketMenuRule> userMarketRules;
    private ArrayList<PbCUserMarket> userMarkets;

    /** 更新行情权限控制列表 */
    private void refreshUserMarkets() {
        if (null == userMarketIds) {
            userMarketIds = new ArrayList<String>();
        }
        userMarketIds.clear();

        if (null == userMarketRules) {
            userMarketRules = new ArrayList<PbCUserMarketMenuRule>();
        }
        userMarketRules.clear();

        if (null == userMarkets) {
            return;
        }

        for (PbCUserMarket um : userMarkets) {
            for (PbCUserMarketMenu menu : um.menus) {

                for (PbCUserMarketMenuRule rule : menu.mRules) {
                    if (!userMarketRules.contains(rule)) {
                        userMarketRules.add(rule);
                    }
                    if (!userMarketIds.contains(rule.mMarketID)) {
                        userMarketIds.add(rule.mMarketID);
                    }
                }
            }
        }
    }

    public ArrayList<String> mXHMarketList;
    private ArrayList<PbCUserMarketMenuRule> cashUserMenuRules;
    private ArrayList<PbCUserMarket> cashUserMarkets;

    /**
     * Same rebuild as refreshUserMarkets, for the cash markets. mXHMarketList is public and
     * cleared in place, so outside references to it see the new contents.
     */
    private void refreshCashUserMarkets() {
        if (null == mXHMarketList) {
            mXHMarketList = new ArrayList<String>();
        }
        mXHMarketList.clear();

        if (null == cashUserMenuRules) {
            cashUserMenuRules = new ArrayList<PbCUserMarketMenuRule>();
        }
        cashUserMenuRules.clear();

        if (null == cashUserMarkets) {
            return;
        }

        for (PbCUserMarket um : cashUserMarkets) {
            for (PbCUserMarketMenu menu : um.menus) {

                for (PbCUserMarketMenuRule rule : menu.mRules) {
                    if (!cashUserMenuRules.contains(rule)) {
                        cashUserMenuRules.add(rule);
                    }
                    if (!mXHMarketList.contains(rule.mMarketID)) {
                        mXHMarketList.add(rule.mMarketID);
                    }
                }
            }
        }
    }
}

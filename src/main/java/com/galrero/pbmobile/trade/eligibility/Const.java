/*
 * Shared constants for the eligibility screens, covering integer codes, investor-type, risk-level,
 * risk-state and protocol-signing flags, and string keys. Most flags are strings such as "0" and
 * "1", so callers compare them with equals against text values. As interface fields, they are all
 * implicitly public static final.
 */
package com.galrero.pbmobile.trade.eligibility;

public interface Const {
    /**
     * These three integer codes are plain int constants, separate from the string flags below.
     */
    int ELIGIBILITY_TEST_NO_RISK_STATE = 1001;
    int ELIGIBILITY_TEST_NEARLY_OUTDATED = 1002;
    int ELIGIBILITY_TEST_HINT_QUIT = 12345;

    /**
     * 专业投资者
     */
    String INVESTOR_TYPE_PRO = "1";

    /**
     * 普通投资者
     */
    String INVESTOR_TYPE_NORMAL = "0";


    /**
     * Outdated flag encoded as "1" for outdated and "0" for not, the same text values used by
     * RISK_STATE_OUT_OF_DATE and RISK_STATE_NORMAL.
     */
    String ID_OUTDATED = "1";
    String ID_NOT_OUTDATED = "0";


    /**
     * 正常风险等级：1级
     */
    String RISK_LEVEL_01 = "1";
    /**
     * 正常风险等级：2级
     */
    String RISK_LEVEL_02 = "2";
    /**
     * 正常风险等级：3级
     */
    String RISK_LEVEL_03 = "3";
    /**
     * 正常风险等级：4级
     */
    String RISK_LEVEL_04 = "4";
    /**
     * 正常风险等级：5级
     */
    String RISK_LEVEL_05 = "5";
    /**
     * 风险等级：专业投资者
     */
    String RISK_LEVEL_PRO = "99";
    /**
     * 风险等级：无
     */
    String RISK_LEVEL_NONE = "0";
    /**
     * 协议已签状态
     */
    String PROTOCOL_SIGNED = "1";
    /**
     * 协议未签状态
     */
    String PROTOCOL_NOT_SIGNED = "2";
    /**
     * 强制签约
     */
    String PROTOCAL_SIGN_OBLIGED = "1";
    /**
     * 非强制签约
     */
    String PROTOCOL_SIGN_UNOBLIGATED = "0";
    /**
     * 强制退出交易
     */
    String OBLIGED_TO_EXIT_TRADE = "1";
    /**
     * 风险状态：正常
     */
    String RISK_STATE_NORMAL = "0";
    /**
     * 风险状态：过期
     */
    String RISK_STATE_OUT_OF_DATE = "1";
    /**
     * 风险状态：临近过期
     */
    String RISK_STATE_NEARLY_OUTDATED = "2";
    /**
     * 风险状态：无
     */
    String RISK_STATE_NONE = "3";


    /**
     * 测评题地址
     */
    String key_risk_test_url = "web0/modules/PbRiskEvaluatingPage/page.html";

    /**
     * Lookup key strings; the two literals below are used exactly as spelled.
     */
    String KEY_RISK_TEST_SUBJECT = "riskSubjects";

    String PBKEY_H5_STOCK_ADEQUANCY = "PbKey_H5_Stock_Adequancy";

    String KEY_RIST_TEST_PROMPT = "riskTestPrompt";

    /**
     * 风险等级改变通知
     */
    String RISK_CHANGE_NEED_NOTICE = "1";

    /**
     * 风险等级改变不通知
     */
    String RISK_CHANGE_NO_NEED_NOTICE = "0";
}

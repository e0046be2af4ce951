/*
 * Describes one trading login: login type, account type and account, the trade server, cid, node
 * id, ppf type and xwlb, plus node display and system-type settings. Every constructor chains into
 * the eight-argument one, filling missing strings with "" and cid with -1. getAccountKey and
 * getAccountKeyCompat build identity strings from these fields.
 */
package com.galrero.uimanager.data;

import android.graphics.Color;
import android.text.TextUtils;

public class PbUser
{
    public String regToken;
    public String passwordToken;
    public boolean bNodeSupportFingerPrint = false;
    /**
     * Used as the last segment of getAccountKey; defaults to "0".
     */
    public String mAccountGroup = "0";
    String account;
    String accountType;
    String loginType;
    Integer cid;
    String tradeServerName;
    String tradeServerIP;
    String nodeId;
    String ppfType;
    String xwlb;

    private String nodeNavTitle; //登录节点标题
    /**
     * Passed to Color.parseColor in getNodeNavColor, so it must be a colour string that method
     * accepts.
     */
    private String nodeNavColor; //登录节点颜色，例如"#ffffff"

    //节点登录系统类型
    private String nodeLoginInfo = "0";

    //渠道商系统类型
    private String nodeSystemType = "0";

    /**
     * 增量查询标志
     */
    private String increQueryFlag;

    public String getIncreQueryFlag() {
        return increQueryFlag;
    }

    public void setIncreQueryFlag(String increQueryFlag) {
        this.increQueryFlag = increQueryFlag;
    }

    public void setNodeNavTitle(String title){
        nodeNavTitle = title;
    }

    public void setNodeNavColor(String color){
        nodeNavColor = color;
    }

    public void setNodeLoginInfo(String nodeLoginInfo) {
        this.nodeLoginInfo = nodeLoginInfo == null ? "0" :nodeLoginInfo;
    }

    /**
     *
     * @param nodeSystemType 为空时默认"0"
     */
    public void setNodeSystemType(String nodeSystemType) {
        this.nodeSystemType = nodeSystemType == null ? "0" :nodeSystemType;
    }

    public String getNodeNavTitle(){
        return nodeNavTitle;
    }

    public boolean needChangeNavColor(){
        return !TextUtils.isEmpty(nodeNavColor);
    }

    public int getNodeNavColor(){
        // An empty or null colour falls back to "#3366cc". A non-empty but unparseable value makes
        // Color.parseColor throw IllegalArgumentException.
        return needChangeNavColor()?Color.parseColor(nodeNavColor):Color.parseColor("#3366cc");
    }

    public String getNodeLoginInfoType(){
        if (nodeLoginInfo == null){
            nodeLoginInfo = "0";
        }
        // Returns only the first character; for example, "31" gives "3". An empty string throws
        // StringIndexOutOfBoundsException.
        return nodeLoginInfo.substring(0,1);
    }

    public String getNodeLoginInfo() {
        return nodeLoginInfo;
    }

    public void setXwlb(String xwlb)
    {
        this.xwlb = xwlb;
    }

    /**
     * Despite the parameter name, the value is stored as ppfType.
     */
    public void setPPFType(String _nodeId)
    {
        this.ppfType = _nodeId;
    }

    public PbUser(String _loginType, String _accountType, String _account)
    {
        this(_loginType, _accountType, _account, "", "", "", "", -1);
    }

    public PbUser(String _loginType, String _accountType, String _account, String _tradeName, String _nodeId)
    {
        this(_loginType, _accountType, _account, _tradeName, "", _nodeId, "", -1);
    }

    public PbUser(String _loginType, String _accountType, String _account, String _tradeName, String tradeIP, String _nodeId)
    {
        this(_loginType, _accountType, _account, _tradeName, tradeIP, _nodeId, "", -1);
    }

    public PbUser(String _loginType, String _accountType, String _account, String _tradeName, String tradeIP, String _nodeId, String _ppfType)
    {
        this(_loginType, _accountType, _account, _tradeName, tradeIP, _nodeId, _ppfType, -1);
    }

    /**
     * The int cid is autoboxed into the Integer field; the shorter constructors pass -1.
     */
    public PbUser(String _loginType, String _accountType, String _account, String _tradeName, String tradeIP, String _nodeId, String _ppfType, int _cid)
    {
        this.account = _account;
        this.accountType = _accountType;
        this.loginType = _loginType;
        this.tradeServerName = _tradeName;
        this.tradeServerIP = tradeIP;
        this.cid = _cid;
        this.nodeId = _nodeId;
        this.ppfType = _ppfType;
    }

    public String getNodeSystemTypeNum(){
        if (nodeSystemType == null){
            nodeSystemType = "0";
        }
        // Returns only the first character of nodeSystemType, which substring throws on if the
        // value is empty.
        return nodeSystemType.substring(0,1);
    }

    public String getNodeSystemType() {
        return nodeSystemType;
    }

    public String toString()
    {
        // No space precedes "accountType:", so it runs straight on after the account value.
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("account:");
        strBuffer.append(this.account);
        strBuffer.append("accountType:");
        strBuffer.append(this.accountType);
        strBuffer.append(" loginType:");
        strBuffer.append(this.loginType);
        strBuffer.append(" tradeServerName:");
        strBuffer.append(this.tradeServerName);
        strBuffer.append(" tradeServerIP:");
        strBuffer.append(this.tradeServerIP);
        strBuffer.append(" cid：");
        strBuffer.append(this.cid);
        strBuffer.append(" nodeId:");
        strBuffer.append(this.nodeId);
        strBuffer.append(" ppfType:");
        strBuffer.append(this.ppfType);
        return strBuffer.toString();
    }

    public String getLoginType()
    {
        return this.loginType;
    }

    public String getAccountType()
    {
        return this.accountType;
    }

    public String getAccount()
    {
        return this.account;
    }

    public Integer getCid()
    {
        return this.cid;
    }

    public void setCid(Integer cid)
    {
        this.cid = cid;
    }

    public String getTradeServerName()
    {
        return this.tradeServerName;
    }

    public String getTradeServerIP()
    {
        return this.tradeServerIP;
    }

    public void setTradeServerIP(String ip)
    {
        this.tradeServerIP = ip;
    }

    public String getNodeId()
    {
        return this.nodeId;
    }

    public String getXwlb()
    {
        return this.xwlb;
    }

    public String getPPFType()
    {
        return this.ppfType;
    }

    public String getAccountKeyCompat()
    {
        // The key without the account group; for example, "8_0_123" here versus "8_0_123_0" from
        // getAccountKey. Null fields appear as "null".
        return this.loginType + "_" + this.accountType + "_" + this.account;
    }

    public String getAccountKey()
    {
        return this.loginType + "_" + this.accountType + "_" + this.account + "_" + this.mAccountGroup;
    }
}

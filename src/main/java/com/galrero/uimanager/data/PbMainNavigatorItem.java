package com.galrero.uimanager.data;

/**
 * One tab entry; -1 page id means not set.
 */
public class PbMainNavigatorItem {
    public int mPageId = -1;//Tab ID
    public String mItemName = "";//导航条名字
    public int mJumpType = 0;//拦截状态
    public String mImgNormal = "";//导航条Normal图标路径
    public String mImgSelected = "";//导航条Selected图标
    public int mLevel = 0;
    public String mClassName = "";//Tab需要跳转到的Activity名称
}

/*
 * Plain holder filled in by callers: the fields are public and unchecked, and only isEnable has a
 * non-zero default.
 */
package com.galrero.pbmobile.customui;

/**
 * 详情页底部“更多”菜单（PbDetailBottomMenuWindow）中的一项
 */
public class PbDetailBottomMenuItem {
    /** 菜单ID，用作菜单视图的 id，点击时回传 */
    public int menuId;
    public String menuText;
    /** 背景资源 */
    public int menuBGId;
    /** 文字左侧图标资源 */
    public int menuLeftIconId;
    public int menuTextColor;
    /** 文字大小，dp */
    public float menuTextSize;
    /** 是否可点击，不可点击时文字置灰 */
    public boolean isEnable = true;
}

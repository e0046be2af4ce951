/*
 * Plain holder for one menu entry's id, text, background, text colour and text size.
 */
package com.galrero.pbmobile.customui;

/**
 * 快捷交易菜单（PbQuickTradeMenuWindow）中的一项
 */
public class PbQuickTradeMenuItem {
    /** 菜单ID，点击时回传 */
    public int menuId;
    public String menuText;
    /** 背景资源 */
    public int menuBGId;
    public int menuTextColor;
    /** 文字大小，dp */
    public float menuTextSize;
}

/*
 * Integer codes for the kind of list entry that AioItemData's type field holds.
 */
package com.peltaren.lib.allinone.model;

public class AioItemType {

    //顶部的Banner
    public static final int TYPE_BANNER = 1;
    //栏目
    public static final int TYPE_CHANNEL = 0;
    //AppItem
    public static final int TYPE_APP = 2;

}

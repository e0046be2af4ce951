package com.peltaren.lib.allinone.view;

/**
 * Lets items be told when another item opens its download panel.
 */
public interface IAioItemViewListener {

    /**
     * 有另一个itemView打开了
     *
     * @param itemView 打开的itemView
     */
    void onOtherItemOpened(AioItemView itemView);
}

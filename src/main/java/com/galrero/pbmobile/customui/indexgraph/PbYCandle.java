/*
 * Plain holder of one candle's four pixel y positions on the canvas.
 */
package com.galrero.pbmobile.customui.indexgraph;

/**
 * 一根K线的开、高、低、收在画布上的纵坐标，像素
 */
public class PbYCandle {
    public int open;
    public int high;
    public int low;
    public int close;
}

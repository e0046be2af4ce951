/*
 * Static helpers turn the quote feed's scaled-integer prices, volumes and ratios into display
 * strings, theme colors and Canvas text for market views. Field lookups enter at
 * getStringByFieldIDAllMarket, which routes a numeric field ID to a getStringByFieldID overload.
 * Those overloads read a PbStockRecord, pick a reference price via getCustomZDPrice, and format
 * through getStringByInt or getStringByVolume, which fits long numbers to a width with IntToWidth
 * and WidthString. Colors come from the PbThemeManager singleton, the reference-price choice from
 * PbGlobalData, and option metrics from PbFinanceModel using the static rate m_dRateWithoutRisk.
 * The mutable static VIEW_DEFAULT_EMPTY_PRICE is the shared placeholder that many formatters
 * return.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbProfitRecord;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Every member is static, so the class holds no per-instance state; its only shared mutable state
 * is the non-final static fields, and any caller that changes them changes them for the whole
 * process.
 */
@Instrumented
public class PbViewTools {
    /// <summary>
    /// 行情无数据时显示的默认文本
    /// </summary>

    public static String VIEW_DEFAULT_EMPTY_PRICE = "----";

    /**
     * View-type codes compared by isTrendViewType, isKLineViewType and isBaseKLine. The values are
     * not grouped by kind (2, 20 and 21 are trend views, while 3 to 17 are K-line periods), so a
     * new code must also be added to those predicates.
     */
    public final static int VIEW_GAINLOSSVIEW = 1; //盈亏图

    public final static int VIEW_TRENDLINE = 2; //分时图
    public final static int VIEW_TRENDLINE5 = 20;//5日分时图
    public final static int VIEW_TRENDLINE_DAY = 21;//日内逐笔

    public final static int VIEW_KLINE_DAY = 3; //日线

    public final static int VIEW_KLINE_WEEK = 4;//周线
    public final static int VIEW_KLINE_MONTH = 5; //月线
    public final static int VIEW_KLINE_SEASON = 16; //季线
    public final static int VIEW_KLINE_YEAR = 17; //年线

    public final static int VIEW_KLINE_1M = 6;

    public final static int VIEW_KLINE_3M = 7;

    public final static int VIEW_KLINE_5M = 8;
    public final static int VIEW_KLINE_15M = 9;
    public final static int VIEW_KLINE_30M = 10;
    public final static int VIEW_KLINE_60M = 11;
    public final static int VIEW_KLINE_10M = 15;
    public final static int VIEW_KLINE_120M = 12;
    public final static int VIEW_KLINE_240M = 13;
    public final static int VIEW_KLINE_BIAODI = 14;


    /**
     * Annual risk-free rate passed to every PbFinanceModel call in this class: profit probability,
     * the Greeks, theoretical price and implied volatility. It is a non-final static, so assigning
     * it changes all later option figures.
     */
    static public double m_dRateWithoutRisk = 0.044;

    /**
     * Returns the display metrics of the application context's resources, not those of the context
     * passed in.
     */
    public static DisplayMetrics getScreenSize(Context ctx) {
        DisplayMetrics displayMetrics = null;
        displayMetrics = new DisplayMetrics();
        displayMetrics = ctx.getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    public static int dip2px(Context ctx, float dip) {
        // Scales by the display density and adds 0.5 before the int cast, so positive results
        // round to nearest: with density 2.75, 10 dip gives 27.5 + 0.5, truncated to 28 px.
        final float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为dip
     */
    public static int px2dip(Context ctx, float px) {
        // Inverse of dip2px with the same add-0.5 rounding: 100 px at density 2.75 gives 36.36 +
        // 0.5, truncated to 36 dip.
        final float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * Creates a throwaway Paint only to read font metrics. The height is descent minus top (top is
     * negative, so this spans the whole glyph box), rounded up, plus 2 px of padding. DrawText
     * uses the same formula when it gets no usable box height.
     */
    public static int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (Math.ceil(fm.descent - fm.top) + 2);
    }

    public final static int TEXTSIZE_S = 10;
    public final static int TEXTSIZE_M = 14;
    public final static int TEXTSIZE_L = 20;

    /**
     * Loads an image from the app's assets and returns only its alpha channel through
     * extractAlpha, which gives a mask bitmap. A missing or unopenable asset is logged and yields
     * null.
     */
    public static Bitmap getBitmapFromFile(Context ctx, String fileName) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            is = ctx.getResources().getAssets().open(fileName);
        } catch (Exception e) {
            PbLog.e("PbMobile", "Icon File Not Found...");
            return null;
        }

        bmp = BitmapFactoryInstrumentation.decodeStream(is, null, null);

        return bmp.extractAlpha();
    }

    /**
     * Same asset lookup as getBitmapFromFile, but the decoded bitmap is returned with its colors
     * intact; use this one for full-color images.
     */
    public static Bitmap getBitmapFromFile_NoAlpha(Context ctx, String fileName) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            is = ctx.getResources().getAssets().open(fileName);
        } catch (Exception e) {
            PbLog.e("qlmobile", "Icon File Not Found...");
            return null;
        }

        bmp = BitmapFactoryInstrumentation.decodeStream(is, null, null);

        return bmp;
    }

    /**
     * Draws text anchored to a box by alignment. LEFT and RIGHT use the left or right edge with
     * the bottom edge y1 as the baseline. CENTER uses the box center for both x and the baseline,
     * so the glyphs sit above the center point. Overwrites the caller's Paint color and alignment.
     */
    public final static void DrawTextRect(Canvas canvas, String text, int x0, int y0, int x1, int y1, Paint paint, Paint.Align align, int color) {
        paint.setColor(color);
        paint.setTextAlign(align);

        if (align == Paint.Align.LEFT) {
            canvas.drawText(text, x0, y1, paint);
        } else if (align == Paint.Align.RIGHT) {
            canvas.drawText(text, x1, y1, paint);
        } else if (align == Paint.Align.CENTER) {
            canvas.drawText(text, (x0 + x1) >> 1, (y0 + y1) >> 1, paint);
        }
    }

    /**
     * Centers one line of text vertically in the box from top to bottom using the paint's ascent,
     * which is negative. It places the text horizontally by the paint's existing alignment, which
     * this method does not change. Example: top 0, bottom 40 and ascent -30 give baseline (40 +
     * 30) / 2 = 35.
     */
    public final static void DrawText(Canvas canvas, String text, int left, int right, int top, int bottom, Paint paint) {
        // 计算baseline
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The int cast binds before the division, so the halving is integer division on the
        // truncated sum.
        int baseline = (int) (bottom - top - fm.ascent) / 2 + top;
        // Callers such as DrawPrice pass a height, often 0, into the bottom slot, so whenever
        // bottom is not below top the box becomes one font height starting at top. With top 100,
        // descent 8, metrics top -32 and ascent -30, the font height is ceil(40) + 2 = 42 and the
        // baseline is 100 + (42 + 30) / 2 = 136.
        if (bottom <= top) {
            int fontheight = (int) (Math.ceil(fm.descent - fm.top) + 2);
            baseline = top + (int) (fontheight - fm.ascent) / 2;
        }
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.LEFT) {
            canvas.drawText(text, left, baseline, paint);
        } else if (align == Paint.Align.RIGHT) {
            canvas.drawText(text, right, baseline, paint);
        } else if (align == Paint.Align.CENTER) {
            canvas.drawText(text, (left + right) >> 1, baseline, paint);
        }
    }

    /**
     * Plain draw at a baseline point. It sets both color and alignment on the shared Paint first,
     * so later draws with the same Paint inherit them.
     */
    public final static void DrawText(Canvas canvas, String text, int x, int y, Paint paint, Paint.Align align, int color) {
        paint.setColor(color);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Convenience overload that passes 0 as the box height, which makes DrawText fall back to a
     * single font height below y.
     */
    public final static void DrawPrice(Canvas canvas, int x, int y, int nValue, int nBasePrice, int nLastCurPrice, int nPriceDecimal, int nPriceRate, Paint paint, boolean bNotReloadColor) {
        DrawPrice(canvas, x, y, 0, nValue, nBasePrice, nLastCurPrice, nPriceDecimal, nPriceRate, paint, bNotReloadColor);
    }

    /**
     * Formats nValue with getStringByPrice, measures it and draws it rightward from x. Unless
     * bNotReloadColor is set, the Paint is recolored by comparing nValue with nLastCurPrice (up,
     * down or equal theme color) and forced to LEFT alignment. With the flag set, the caller's
     * color and alignment stay.
     */
    public final static void DrawPrice(Canvas canvas, int x, int y, int height, int nValue, int nBasePrice, int nLastCurPrice, int nPriceDecimal, int nPriceRate, Paint paint, boolean bNotReloadColor) {
        String strtext = getStringByPrice(nValue, nBasePrice, nPriceDecimal, nPriceRate);

        if (!bNotReloadColor) {
            int nColor = getColor(nValue, nLastCurPrice);
            paint.setColor(nColor);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        int nWidth = (int) paint.measureText(strtext);
        // y is the box top and height goes into DrawText's bottom slot, so a height not greater
        // than y triggers the font-height layout.
        DrawText(canvas, strtext, x, x + nWidth, y, height, paint);
    }

    /**
     * Height-0 overload. The ZQ variants never recolor the Paint; their flag only controls whether
     * alignment is reset to LEFT.
     */
    public final static void DrawPrice_ZQ(Canvas canvas, int x, int y, int nValue, int nBasePrice, int nLastCurPrice, int nPriceDecimal, int nPriceRate, Paint paint, boolean bNotReloadAlign) {
        DrawPrice_ZQ(canvas, x, y, 0, nValue, nBasePrice, nLastCurPrice, nPriceDecimal, nPriceRate, paint, bNotReloadAlign);
    }

    /**
     * Height-0 overload of DrawPrice_ZQ_Out, which ends the text box at x instead of starting it
     * there.
     */
    public final static void DrawPrice_ZQ_Out(Canvas canvas, int x, int y, int nValue, int nBasePrice, int nLastCurPrice, int nPriceDecimal, int nPriceRate, Paint paint, boolean bNotReloadAlign) {
        DrawPrice_ZQ_Out(canvas, x, y, 0, nValue, nBasePrice, nLastCurPrice, nPriceDecimal, nPriceRate, paint, bNotReloadAlign);
    }

    /**
     * Height-0 overload of DrawPrice_ZQ_Inside, which keeps the placeholder for a zero value.
     */
    public final static void DrawPrice_ZQ_Inside(Canvas canvas, int x, int y, int nValue, int nBasePrice, int nLastCurPrice, int nPriceDecimal, int nPriceRate, Paint paint, boolean bNotReloadAlign) {
        DrawPrice_ZQ_Inside(canvas, x, y, 0, nValue, nBasePrice, nLastCurPrice, nPriceDecimal, nPriceRate, paint, bNotReloadAlign);
    }

    /**
     * Like DrawPrice but without recoloring. A zero price is drawn as zero, formatted by
     * PbSTD.DataToString with the record's decimals and rate, instead of the placeholder.
     */
    public final static void DrawPrice_ZQ(Canvas canvas, int x, int y, int height, int nValue, int nBasePrice, int nLastCurPrice, int nPriceDecimal, int nPriceRate, Paint paint, boolean bNotReloadAlign) {
        String strtext = getStringByPrice(nValue, nBasePrice, nPriceDecimal, nPriceRate);

        // Comparing with the shared placeholder detects the zero case, because getStringByPrice
        // returns exactly that string for a value of 0.
        if (PbViewTools.VIEW_DEFAULT_EMPTY_PRICE.equalsIgnoreCase(strtext)) {
            strtext = PbSTD.DataToString(0L, nPriceDecimal, nPriceRate);
        }

        if (!bNotReloadAlign) {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        int nWidth = (int) paint.measureText(strtext);
        DrawText(canvas, strtext, x, x + nWidth, y, height, paint);
    }

    /**
     * Right-justified by box: the measured text occupies the box from x - width to x, so with LEFT
     * alignment the text ends at x. A zero value is replaced by formatted zero, as in
     * DrawPrice_ZQ.
     */
    public final static void DrawPrice_ZQ_Out(Canvas canvas, int x, int y, int height, int nValue, int nBasePrice, int nLastCurPrice, int nPriceDecimal, int nPriceRate, Paint paint, boolean bNotReloadAlign) {
        String strtext = getStringByPrice(nValue, nBasePrice, nPriceDecimal, nPriceRate);

        if (PbViewTools.VIEW_DEFAULT_EMPTY_PRICE.equalsIgnoreCase(strtext)) {
            strtext = PbSTD.DataToString(0L, nPriceDecimal, nPriceRate);
        }

        if (!bNotReloadAlign) {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        int nWidth = (int) paint.measureText(strtext);
        DrawText(canvas, strtext, x - nWidth, x, y, height, paint);
    }

    /**
     * Keeps the placeholder for zero values and lays the text out rightward from x.
     */
    public final static void DrawPrice_ZQ_Inside(Canvas canvas, int x, int y, int height, int nValue, int nBasePrice, int nLastCurPrice, int nPriceDecimal, int nPriceRate, Paint paint, boolean bNotReloadAlign) {
        String strtext = getStringByPrice(nValue, nBasePrice, nPriceDecimal, nPriceRate);

        if (!bNotReloadAlign) {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        int nWidth = (int) paint.measureText(strtext);
        DrawText(canvas, strtext, x, x + nWidth, y, height, paint);
    }

    public final static void DrawVolume(Canvas canvas, int x, int y, long nValue, int nMarketID, int nVolUnit, Paint paint) {
        DrawVolume(canvas, x, y, 0, nValue, nMarketID, nVolUnit, paint);
    }

    /**
     * Writes the volume rounded to whole units. Passing false for nIsOutputIF to getStringByVolume
     * gives plain digits with no unit suffix. The text is right-aligned in the box from 0 to x, so
     * it ends at x.
     */
    public final static void DrawVolume(Canvas canvas, int x, int y, int height, long nValue, int nMarketID, int nVolUnit, Paint paint) {
        String strText = getStringByVolume(nValue, nMarketID, nVolUnit, 6, false, false);

        paint.setTextAlign(Paint.Align.RIGHT);

        // Zero volume draws in white; any other value uses a fixed ARGB int.
        if (nValue == 0) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(-1119103);
        }

        DrawText(canvas, strText, 0, x, y, height, paint);
    }

    public final static void DrawAmount(Canvas canvas, int x, int y, long nValue, int nMarketID, Paint paint) {
        DrawAmount(canvas, x, y, 0, nValue, nMarketID, paint);
    }

    /**
     * Same as DrawVolume but always divides by 100 instead of a caller-supplied unit, so 123456
     * becomes (123456 + 50) / 100 = 1235.
     */
    public final static void DrawAmount(Canvas canvas, int x, int y, int height, long nValue, int nMarketID, Paint paint) {
        String strText = getStringByVolume(nValue, nMarketID, 100, 6, false, false);
        paint.setTextAlign(Paint.Align.RIGHT);
        if (nValue == 0) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(-1119103);
        }
        DrawText(canvas, strText, 0, x, y, height, paint);
    }

    /**
     * Draws the change percentage right-aligned at x. Unless bNotReloadAlign is set, the color
     * comes from the sign of nZD alone, through getColor compared with 0.
     */
    public final static void DrawZDF(Canvas canvas, int x, int y, int nZD, int nCurPrice, int nClose, boolean bAddPercent, boolean bSigned, Paint paint, boolean bNotReloadAlign) {
        String strText = getZDF(nZD, nClose, nCurPrice, bAddPercent, bSigned);
        if (!bNotReloadAlign) {
            int nColor = getColor(nZD);
            paint.setColor(nColor);
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        // Bottom 0 puts DrawText into the font-height layout starting at y.
        DrawText(canvas, strText, 0, x, y, 0, paint);
    }

    /**
     * Like DrawZDF without recoloring; the flag only controls whether alignment is reset to RIGHT.
     */
    public final static void DrawZDF_ZQ(Canvas canvas, int x, int y, int nZD, int nCurPrice, int nClose, boolean bAddPercent, boolean bSigned, Paint paint, boolean bNotReloadAlign) {
        String strText = getZDF(nZD, nClose, nCurPrice, bAddPercent, bSigned);

        if (!bNotReloadAlign) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        DrawText(canvas, strText, 0, x, y, 0, paint);
    }

    /**
     * Text box from x to x + width: with RIGHT alignment the text ends at x + width, so it starts
     * at x.
     */
    public final static void DrawZDF_ZQ_Out(Canvas canvas, int x, int y, int nZD, int nCurPrice, int nClose, boolean bAddPercent, boolean bSigned, Paint paint, boolean bNotReloadAlign) {
        String strText = getZDF(nZD, nClose, nCurPrice, bAddPercent, bSigned);

        if (!bNotReloadAlign) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        int nWidth = (int) paint.measureText(strText);
        DrawText(canvas, strText, x, x + nWidth, y, 0, paint);
    }

    /**
     * Text box from x - width to x: with RIGHT alignment the text ends at x.
     */
    public final static void DrawZDF_ZQ_Inside(Canvas canvas, int x, int y, int nZD, int nCurPrice, int nClose, boolean bAddPercent, boolean bSigned, Paint paint, boolean bNotReloadAlign) {
        String strText = getZDF(nZD, nClose, nCurPrice, bAddPercent, bSigned);

        if (!bNotReloadAlign) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        int nWidth = (int) paint.measureText(strText);
        DrawText(canvas, strText, x - nWidth, x, y, 0, paint);
    }

    /**
     * Draws nValue's decimal digits right-aligned at the baseline point (x, y) in nColor.
     */
    public final static void DrawInt(Canvas canvas, int x, int y, int nValue, int bHammond, int nColor, Paint paint) {
        paint.setColor(nColor);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("" + nValue, x, y, paint);
    }

    /**
     * Adds or subtracts one price step on a decimal string with BigDecimal and rounds half up to
     * the given decimal places. Unparseable input counts as 0, a negative decimal count as 0, and
     * a negative result is replaced by zero at the same scale. Example: "10.5" plus 0.2f at 1
     * decimal gives 10.70000000298, returned as "10.7". "0.1" minus 0.2f gives "-0.1", returned as
     * "0.0".
     */
    public final static String getPriceByStep(String strPrice, float fStep, boolean bValueIsAdd, int decimal) {
        if (decimal < 0) {
            decimal = 0;
        }

        BigDecimal pricebase = null;
        try {
            pricebase = new BigDecimal(strPrice);
        } catch (Exception e) {
            pricebase = new BigDecimal("0");
        }

        if (fStep != 0) {
            BigDecimal pricestep = null;

            try {
                // new BigDecimal(float) keeps the float's exact binary value (0.2f is
                // 0.20000000298...), so only the final setScale removes the representation error.
                pricestep = new BigDecimal(fStep);
            } catch (Exception e) {
                pricestep = new BigDecimal("0");
            }

            if (bValueIsAdd) {
                pricebase = pricebase.add(pricestep);
            } else {
                pricebase = pricebase.subtract(pricestep);
            }
        }

        String strret = pricebase.setScale(decimal, BigDecimal.ROUND_HALF_UP).toPlainString();
        if (strret.startsWith("-")) {
            strret = new BigDecimal("0").setScale(decimal, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        return strret;
    }

    /**
     * Converts a scaled integer price to text. Zero yields the placeholder unless bShowZero is
     * set, and a rate of 0 means 10000. With no decimals it divides by the rate, rounding half
     * away from zero: 12345 at rate 10000 gives (12345 + 5000) / 10000 = 1, and -15000 gives
     * (-15000 - 5000) / 10000 = -2.
     */
    public final static String getStringByInt(int nValue, int nPriceDecimal, int nPriceRate, boolean bShowZero) {
        if ((nValue == 0) && !bShowZero)
            return VIEW_DEFAULT_EMPTY_PRICE;

        if (nPriceRate == 0) {
            nPriceRate = 10000;
        }

        StringBuffer sb = new StringBuffer();
        if (nPriceDecimal == 0) {
            sb.append((nValue + ((nValue > 0) ? (nPriceRate / 2) : (-nPriceRate / 2))) / nPriceRate);
            return sb.toString();
        } else {
            // Otherwise the value is rescaled from nPriceRate to a base that PbSTD builds from the
            // rate's length. PbSTD.DataToString then formats it with that base as its rate.
            long longPriceRate = nPriceRate;
            long longNPriceRate = 10000;

            int Len_NPriceRate = PbSTD.getDataLength(longPriceRate);
            if (Len_NPriceRate > 0) {
                longNPriceRate = PbSTD.getNumberPound(Len_NPriceRate - 1);
            }

            long number = longNPriceRate;
            long denom = longPriceRate;

            // nValue times the long base is computed in long arithmetic, so large prices do not
            // overflow int before the division.
            long result = (nValue * number) / denom;
            PbSTD.DataToString(sb, result, nPriceDecimal, (int) longNPriceRate);
            return sb.toString();
        }
    }

    /// <summary>
    /// 根据当前时分秒(如93100)计算出已交易的分钟数
    /// </summary>
    public final static int getMinutesFromStart(int timeMMSS, PbStockRecord StockInfo) {
        // Counts the trading minutes elapsed at an HHMMSS time across the record's sessions:
        // TradeFields entries of Start and End in HHMM. The result is capped at getWorkTime. With
        // sessions 930-1130 and 1300-1500, 100500 gives getMinutes(930, 1005) = 35, and 100530
        // gives 36 because a started minute counts. It returns 0 when the time is before a session
        // start the loop reaches, including a start exactly with zero seconds.
        int nHM = timeMMSS / 100;
        // Night sessions can carry an End past 2400, such as 2630. A time after midnight is
        // shifted by 2400 when that keeps it before the last End, so 0100 becomes 2500 and is
        // compared on the same scale.
        if (StockInfo.TradeFields > 0 && StockInfo.End[StockInfo.TradeFields - 1] > 2400) {
            int nNewHM = nHM + 2400;
            if (nNewHM < StockInfo.End[StockInfo.TradeFields - 1]) {
                nHM = nNewHM;
            }
        }
        // timeMMSS % 100 is the seconds field. It only decides whether a started minute is counted
        // and whether an exact session start counts as 0.
        int nMinute = timeMMSS % 100;
        int nMinutes = getWorkTime(StockInfo);
        int nMin = 0;
        for (int i = 0; i < StockInfo.TradeFields; i++) {
            if (nHM < StockInfo.Start[i] || (nHM == StockInfo.Start[i] && nMinute == 0)) {
                return 0;
            }
            if (nHM < StockInfo.End[i]) {
                nMin += getMinutes(StockInfo.Start[i], nHM);
                break;
            } else if (i + 1 < StockInfo.TradeFields && (nHM < (StockInfo.End[i] + StockInfo.Start[i + 1]) >> 1)) {
                nMin += getMinutes(StockInfo.Start[i], StockInfo.End[i]);
                break;
            } else {
                nMin += getMinutes(StockInfo.Start[i], StockInfo.End[i]);
            }
        }
        // A nonzero seconds field adds the minute in progress; the cap below keeps this from
        // exceeding the session total at the close.
        if (nMinute > 0) {
            nMin += 1;
        }
        if (nMin < nMinutes) {
            return nMin;
        }
        return nMinutes;
    }

    /// <summary>
    /// 计算两个时分(1130)之间间隔的分钟数
    /// </summary>
    /// <param name="BeginHM"></param>
    /// <param name="EndHM"></param>
    /// <returns></returns>
    public final static int getMinutes(int BeginHM, int EndHM) {
        // Minute difference between two HHMM integers without borrowing: hours times 60 plus the
        // raw minute difference, which may be negative and still sums correctly. 930 to 1005 gives
        // 1 * 60 + (5 - 30) = 35, and 930 to 1130 gives 120. It also works for End values past
        // 2400 when both times use that scale.
        int nBegin = BeginHM / 100;
        int nEnd = EndHM / 100;
        int nBeginMinute = BeginHM % 100;
        int nEndMinute = EndHM % 100;
        return (nEnd - nBegin) * 60 + (nEndMinute - nBeginMinute);
    }

    /**
     * 各交易时段分钟数之和
     */
    public final static int getWorkTime(PbStockRecord StockInfo) {
        // Sums getMinutes over each session: 930-1130 plus 1300-1500 gives 240. It serves as the
        // cap in getMinutesFromStart and as the full-day scale for the volume ratio, field 14.
        int nMinutes = 0;
        for (int i = 0; i < StockInfo.TradeFields; i++) {
            nMinutes += getMinutes(StockInfo.Start[i], StockInfo.End[i]);
        }
        return nMinutes;
    }

    /**
     * Builds a pattern such as %.3f from decimal and formats value with it; String.format applies
     * the default locale.
     */
    public final static String getStringByFloatPrice(float value, int format, int decimal) {
        String formatStr = String.format("%%.%df", decimal);
        return String.format(formatStr, value);
    }

    /**
     * Same formatting without the extra int parameter.
     */
    public final static String getStringByFloatPrice(float value, int decimal) {
        String formatStr = String.format("%%.%df", decimal);
        return String.format(formatStr, value);
    }

    /**
     * Parses strValue to a float with PbSTD.StringToValue and renders it again with the given
     * number of fixed decimal places through getStringByFloatPrice.
     */
    public final static String getFromatDotlenPrice(String strValue, int decimal) {
        float value = PbSTD.StringToValue(strValue);
        strValue = getStringByFloatPrice(value, decimal);
        return strValue;
    }

    /**
     * Formats a scaled price with fewer decimals as the raw integer grows, so large values stay
     * short. From 1e6 it uses 4 decimals, from 1e7 3, from 1e8 2, from 1e9 1, and otherwise 5; the
     * record's nPriceDecimal wins when it is smaller. Example: 123456789 uses 2 decimals with
     * nPriceDecimal 3 and 1 decimal with nPriceDecimal 1. Zero returns the placeholder, a rate of
     * 0 means 10000, and a negative count becomes 2.
     */
    public final static String getStringByPrice(int nValue, int nBasePrice, int nPriceDecimal, int nPriceRate) {
        if (nValue == 0)
            return VIEW_DEFAULT_EMPTY_PRICE;

        if (nPriceRate == 0) {
            nPriceRate = 10000;
        }

        int nMyPriceDecimal = 5;

        if (nValue >= 1000000000) {
            nMyPriceDecimal = 1;
        } else if (nValue >= 100000000) {
            nMyPriceDecimal = 2;
        } else if (nValue >= 10000000) {
            nMyPriceDecimal = 3;
        } else if (nValue >= 1000000) {
            nMyPriceDecimal = 4;
        }

        if (nPriceDecimal <= nMyPriceDecimal) {
            nMyPriceDecimal = nPriceDecimal;
        }

        if (nMyPriceDecimal < 0) {
            nMyPriceDecimal = 2;
        } else if (nMyPriceDecimal == 0) {
            PbSTD.LongtoString(nValue);
        }

        return PbSTD.DataToString(nValue, nMyPriceDecimal, nPriceRate);
    }

    /**
     * Multiplies the rate by 100 in long arithmetic and formats it with PbSTD.DataToString at two
     * decimals. bAddHead then appends "%" and bAddTail prefixes "+" for positive values. Zero
     * always returns "0.00%", whatever the flags are.
     */
    public final static String getRateLongHu(int nValue, boolean bAddHead, boolean bAddTail) {
        if (nValue != 0) {
            StringBuffer sb = new StringBuffer();

            long res = (long) nValue * 100;
            PbSTD.DataToString(sb, res, 2, 0);

            if (bAddHead) {
                sb.append("%");
            }
            if (bAddTail && (nValue > 0)) {
                sb.insert(0, "+");

            }
            return sb.toString();

        }
        return "0.00%";
    }

    /**
     * 买卖榜字符串
     *
     * @param nValue
     * @return
     */
    public final static String getStringByLongHu(long nValue) {
        // Rounds the magnitude to units of 10000 and prints it as res / 100 with res % 100 as two
        // decimals. Example: 123456789 / 100 = 1234567, plus 50 and divided by 100 gives 12346,
        // printed "123.46". The sign is written first and the magnitude formatted, so negatives
        // round the same way; zero returns "0.00".
        if (nValue != 0) {
            StringBuffer sb = new StringBuffer();

            if (nValue < 0) {
                sb.insert(0, "-");
                nValue = -nValue;
            }

            long res = (nValue / 100 + 50) / 100; // res 转换成以万为单位，四舍五入.

            sb.append(res / 100);
            sb.append('.');
            // Pads a single-digit remainder so that 12305 prints "123.05" rather than "123.5".
            if (res % 100 < 10) {
                sb.append('0');
            }
            sb.append(res % 100);

            return sb.toString();
        }
        return "0.00";
    }

    /**
     * Formats a volume. With nIsOutputIF false it rounds to whole units and writes plain digits:
     * 12345 at unit 100 gives (12345 + 50) / 100 = 123. With it true, market 3 goes unrounded to
     * IntToWidth_HK (K, M, B suffixes), and other markets are rounded and then fitted to nWidth by
     * IntToWidth (万, 亿, 万亿). bReturnNullIfZero turns zero into "0", and a unit of 0 or less means
     * 100.
     */
    public final static String getStringByVolume(long nValue, int nMarketID, int nVolUnit, int nWidth, boolean bReturnNullIfZero, boolean nIsOutputIF) {
        if (bReturnNullIfZero && nValue == 0) {
            return "0";
        }

        StringBuffer sb = new StringBuffer();

        if (!nIsOutputIF) {
            if (nVolUnit <= 0) {
                nVolUnit = 100;
            }

            nValue = (nValue + nVolUnit / 2) / nVolUnit;
            // Only the magnitude is appended here and the sign is added once at the end: -12345 at
            // unit 100 becomes (-12345 + 50) / 100 = -122 and prints "-122".
            sb.append(nValue < 0 ? -nValue : nValue);
        } else if (nMarketID == 3)//港股比较特殊。
        {
            IntToWidth_HK(nValue, nWidth, sb);
        } else {
            if (nVolUnit <= 0) {
                nVolUnit = 100;
            }

            nValue = (nValue + nVolUnit / 2) / nVolUnit;
            IntToWidth(nValue, nWidth, sb);
        }

        // nValue is the rounded value in the plain and non-HK branches but the raw value for
        // market 3. IntToWidth and IntToWidth_HK write only digits for negatives, so the sign is
        // inserted here.
        if (nValue < 0) {
            sb.insert(0, "-");
        }

        return sb.toString();
    }

    /**
     * For market 3 the amount is first divided by the unit with rounding; then everything goes to
     * getStringByVolume with the same arguments. Field callers pass unit 1 and nIsOutputIF true,
     * which makes the division leave the value unchanged and selects the width formatter.
     */
    public final static String getStringByAmount(long nValue, int nMarketID, int nVolUnit, int nWidth, boolean bReturnNullIfZero, boolean nIsOutputIF) {
        if (bReturnNullIfZero && nValue == 0) {
            return "0";
        }

        if (nMarketID == 3)//港股比较特殊。
        {
            if (nVolUnit <= 0) {
                nVolUnit = 100;
            }

            nValue = (nValue + nVolUnit / 2) / nVolUnit;
        }

        return getStringByVolume(nValue, nMarketID, nVolUnit, nWidth, bReturnNullIfZero,
                nIsOutputIF);
    }

    /// <summary>
    /// 按交易单位四舍五入后，以万、亿为单位格式化
    /// </summary>
    public final static String getStringByGu(long nValue, int nMarketID, int nVolUnit, int nWidth, boolean bReturnNullIfZero) {
        // Rounds to whole units like getStringByVolume and always fits the result to a width
        // through IntToWidth_Gu, whose threshold for leaving plain digits is 100 rather than
        // 10000.
        if (bReturnNullIfZero && nValue == 0) {
            return "0";
        }

        StringBuffer sb = new StringBuffer();

        if (nVolUnit <= 0) {
            nVolUnit = 100;
        }

        nValue = (nValue + nVolUnit / 2) / nVolUnit;
        IntToWidth_Gu(nValue, nWidth, sb);

        if (nValue < 0) {
            sb.insert(0, "-");
        }

        return sb.toString();
    }

    /**
     * Returns nValue's digits unscaled, or "0" for zero when bReturnNullIfZero is set.
     */
    public final static String getStringByGu_unprocess(long nValue, int nMarketID, int nVolUnit, int nWidth, boolean bReturnNullIfZero) {
        if (bReturnNullIfZero && nValue == 0) {
            return "0";
        }

        StringBuffer sb = new StringBuffer();
        sb.append(nValue);

        return sb.toString();
    }

    /**
     * Supports only field 5, the last price. A zero last price falls back to
     * PbDataTools.getLastBasePrice before formatting with getStringByPrice. Any other field gives
     * the placeholder, and a null record or quote gives an empty string.
     */
    public final static String getStrPriceByFieldNo(int strFieldNo, PbStockRecord tempRecord) {
        int nValue = 0;
        String strRet = "";

        if (tempRecord != null && tempRecord.HQRecord != null) {
            if (strFieldNo == 5) {// 最新价
                if (tempRecord.HQRecord.nLastPrice == 0) {
                    nValue = PbDataTools.getLastBasePrice(tempRecord);
                } else {
                    nValue = tempRecord.HQRecord.nLastPrice;
                }

                strRet = getStringByPrice(nValue, nValue, tempRecord.PriceDecimal,
                        tempRecord.PriceRate);
            } else {
                strRet = VIEW_DEFAULT_EMPTY_PRICE;
            }
        }

        return strRet;
    }

    /**
     * Returns a field as a float by building its display string with getStringByPrice and parsing
     * it back with PbSTD.StringToValue, so the value keeps only the digits that the display
     * rounding kept. It covers close, open, high, low, last, change (17, and the signed 32), limit
     * prices and best bid and ask. Other fields, or a missing record or quote, leave the string
     * empty before parsing.
     */
    public final static float getPriceByFieldNo(int strFieldNo, PbStockRecord tempRecord) {
        int nValue = 0;
        String strRet = "";

        if (tempRecord != null && tempRecord.HQRecord != null) {
            switch (strFieldNo) {
                case 1:// 昨收
                    nValue = tempRecord.HQRecord.nLastClose;
                    strRet = getStringByPrice(nValue, tempRecord.HQRecord.nLastPrice, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;
                case 2:// 开盘
                    nValue = tempRecord.HQRecord.nOpenPrice;
                    strRet = getStringByPrice(nValue, tempRecord.HQRecord.nLastPrice, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;

                case 3:// 最高
                    nValue = tempRecord.HQRecord.nHighPrice;
                    strRet = getStringByPrice(nValue, tempRecord.HQRecord.nLastPrice, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;

                case 4:// 最低
                    nValue = tempRecord.HQRecord.nLowPrice;
                    strRet = getStringByPrice(nValue, tempRecord.HQRecord.nLastPrice, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;

                case 5:// 最新价
                    // A zero last price means there has been no trade yet; the base price stands
                    // in so that option formulas still have an underlying value.
                    if (tempRecord.HQRecord.nLastPrice == 0) {
                        nValue = PbDataTools.getLastBasePrice(tempRecord);
                    } else {
                        nValue = tempRecord.HQRecord.nLastPrice;
                    }

                    strRet = getStringByPrice(nValue, nValue, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;

                case 17: {// 涨跌
                    int nZuoShou = getCustomZDPrice(tempRecord);
                    int nLastPrice;
                    if (tempRecord.HQRecord.nLastPrice == 0) {
                        // Before the first trade, checkIfJHJJ supplies the auction price when bid
                        // and ask match; otherwise it returns the reference itself, which makes
                        // the change 0.
                        nLastPrice = checkIfJHJJ(tempRecord, nZuoShou);
                    } else {
                        nLastPrice = tempRecord.HQRecord.nLastPrice;
                    }
                    strRet = getStringByPrice(nLastPrice - nZuoShou, nLastPrice, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;
                }

                case 32: {// 带符号的涨跌
                    int nZuoShou = getCustomZDPrice(tempRecord);
                    int nLastPrice;
                    if (tempRecord.HQRecord.nLastPrice == 0) {
                        nLastPrice = checkIfJHJJ(tempRecord, nZuoShou);
                    } else {
                        nLastPrice = tempRecord.HQRecord.nLastPrice;
                    }
                    strRet = getStringByPrice(nLastPrice - nZuoShou, nLastPrice, tempRecord.PriceDecimal, tempRecord.PriceRate);

                    if (tempRecord.HQRecord.nLastPrice - nZuoShou > 0) {
                        strRet = "+" + strRet;
                    }
                    break;
                }

                case 70://涨停价
                    nValue = tempRecord.HQRecord.nUpperLimit;

                    strRet = getStringByPrice(nValue, tempRecord.HQRecord.nUpperLimit, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;

                case 71: //跌停价
                    nValue = tempRecord.HQRecord.nLowerLimit;
                    strRet = getStringByPrice(nValue, tempRecord.HQRecord.nLowerLimit, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;
                case 72:// 买一价
                    strRet = getStringByPrice(tempRecord.HQRecord.buyPrice[0], 0, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;

                case 73:// 卖一价
                    strRet = getStringByPrice(tempRecord.HQRecord.sellPrice[0], 0, tempRecord.PriceDecimal, tempRecord.PriceRate);
                    break;
                default:
                    break;
            }
        }

        return PbSTD.StringToValue(strRet);
    }


    /*
     * 计算期权溢价率，返回百分数
     */
    public static float getYJL(float currPrice, PbStockRecord optionInfo, PbStockRecord quotaInfo) {
        // Premium rate as a percent, using the underlying's last price (or its base price when
        // that is zero) and the option price the caller supplies. For a call it is (strike +
        // option) / underlying - 1, and for a put 1 - (strike - option) / underlying. Call strike
        // 3.0, option 0.2 and underlying 3.1 give (3.2 / 3.1 - 1) * 100 = 3.23. It returns 0
        // without option data or when OptionCP is neither 0 nor 1.
        float myCurrPrice = getPriceByFieldNo(5, quotaInfo);
        float yjl = 0;

        if (myCurrPrice == 0) {
            myCurrPrice = PbDataTools.getLastBasePrice(quotaInfo);
        }
        if (optionInfo == null || optionInfo.OptionRecord == null) {
            return yjl * 100;
        }

        float fExePrice = optionInfo.OptionRecord.StrikePrice;
        if (optionInfo.OptionRecord.OptionCP == 0) {
            yjl = (fExePrice + currPrice) / myCurrPrice - 1;
        } else if (optionInfo.OptionRecord.OptionCP == 1) {
            yjl = 1 - (fExePrice - currPrice) / myCurrPrice;
        }

        return yjl * 100;
    }

    /**
     * In-the-money test against the underlying's current price. A call (OptionCP 0) passes when
     * the strike is below that price, and a put (1) when the strike is above it. Equal prices,
     * missing option data or any other OptionCP give false.
     */
    public static boolean isRealValueOPtion(PbStockRecord optionInfo, PbStockRecord quotaInfo) {
        float myCurrPrice = getPriceByFieldNo(5, quotaInfo);

        if (myCurrPrice == 0) {
            myCurrPrice = PbDataTools.getLastBasePrice(quotaInfo);
        }

        if (optionInfo == null || optionInfo.OptionRecord == null) {
            return false;
        }
        float fExePrice = optionInfo.OptionRecord.StrikePrice;
        if (optionInfo.OptionRecord.OptionCP == 0) {
            if (fExePrice < myCurrPrice) {
                return true;
            }
        } else if (optionInfo.OptionRecord.OptionCP == 1) {
            if (fExePrice > myCurrPrice) {
                return true;
            }
        }

        return false;
    }

    /*
     * 计算标的价格与行权价格之间的变化率，返回百分数
     */
    public static float getXZD(PbStockRecord optionInfo, PbStockRecord quotaInfo) {
        // Percent distance between strike and underlying: (strike - price) / price for a call and
        // (price - strike) / strike for a put. A call with strike 3.3 and underlying 3.0 gives 10;
        // without option data the result is 0.
        float myCurrPrice = getPriceByFieldNo(5, quotaInfo);
        float xzd = 0;

        if (myCurrPrice == 0) {
            myCurrPrice = PbDataTools.getLastBasePrice(quotaInfo);
        }
        if (optionInfo == null || optionInfo.OptionRecord == null) {
            return xzd * 100;
        }

        float fExePrice = optionInfo.OptionRecord.StrikePrice;
        if (optionInfo.OptionRecord.OptionCP == 0) {
            xzd = (fExePrice - myCurrPrice) / myCurrPrice;
        } else if (optionInfo.OptionRecord.OptionCP == 1) {
            xzd = (myCurrPrice - fExePrice) / fExePrice;
        }

        return xzd * 100;
    }

    /**
     * 成交量显示，市场3按交易单位放大后格式化
     */
    public static String getVolume(long nValue, int nMarketID, int nVolUnit,
                                   boolean bReturnNullIfZero) {
        // Market 3 multiplies by the unit before getStringByVolume divides it back out with
        // rounding: 50 at unit 100 becomes 5000, then (5000 + 50) / 100 = 50, printed as plain
        // digits. For other markets, zero gives "0" when bReturnNullIfZero is set and the
        // placeholder otherwise. Nonzero values are divided by the unit (default 100) with
        // rounding.
        if (nMarketID == 3) {
            return getStringByVolume(nValue * nVolUnit, nMarketID
                    , nVolUnit, 6, bReturnNullIfZero, false);
        }
        if (bReturnNullIfZero && nValue == 0) {
            return "0";
        }

        if (nValue == 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }

        if (nVolUnit <= 0) {
            nVolUnit = 100;
        }
        nValue = (nValue + nVolUnit / 2) / nVolUnit;
        StringBuffer sb = new StringBuffer();
        sb.append(nValue);
        return sb.toString();
    }


    /// <summary>
    /// 将数字转换为前width个字符为数字，其它字符小数点、单位等的字符串
    /// </summary>
    /// <param name="nLimit">递归调用计数器</param>
    /// <param name="nWidth">返回字符串所需要的宽度</param>
    /// <param name="value">需要转换的数字</param>
    /// <param name="szBuf">返回的字符串</param>
    /// <returns>转换后的级别，0:数字 1:万 2:亿</returns>
    public final static int WidthString(int nLimit, int nWidth, double value, StringBuffer szBuf) {
        // Fits a non-negative value into nWidth characters by stepping up one 10000-fold level per
        // recursion, and returns the level used. The buffer is cleared on entry, so the caller's
        // digits are replaced. The formatted length minus 3 is taken as the integer digits, and
        // the spare width nTmp picks the decimals: 1 spare gives a rounded integer, 2 gives one
        // decimal, 3 or more give two. With no spare column it steps up another level.
        szBuf.delete(0, szBuf.length());

        // value is scaled by 10000 into a long before formatting, which truncates anything finer.
        long nValue = (long) (value * 10000);

        PbSTD.DataToString(szBuf, nValue, 2, 0);

        int len = szBuf.length();

        // 整数部分超出可用宽度时，除以10000进行下一次递归
        if (nWidth < len - 3 && nLimit < 2) {
            return WidthString(nLimit + 1, nLimit == 0 ? nWidth - 1 : nWidth, value / 10000, szBuf);
        }

        int nTmp = nWidth - len + 3;
        if (nTmp < 1) {
            // This second step-up has no level cap, so a value still too wide at level 2 reaches
            // level 3, which IntToWidth labels 万亿.
            return WidthString(nLimit + 1, nWidth, value / 10000, szBuf);
        }

        if (nTmp == 1) {
            //保留0位小数
            nValue = (long) (value + 0.5);
            szBuf.delete(0, szBuf.length());
            szBuf.append(nValue);
        } else {
            //保留1-2位小数
            if ((nTmp - 1) >= 2) {
                nTmp = 2;
            } else if ((nTmp - 1) < 0) {
                nTmp = 0;
            } else {
                nTmp--;
            }
            szBuf.delete(0, szBuf.length());
            PbSTD.DataToString(szBuf, nValue, nTmp, 0);
        }

        return nLimit;
    }

    /**
     * Writes nValue as digits, or replaces them through WidthString when the value is at least 100
     * or wider than nWidth. WidthString then works on nValue / 100, with level 1 labelled 万 and
     * level 2 亿. Zero writes the placeholder and returns the buffer length rather than a level.
     * Negative values are passed to IntToWidth with one column reserved for the sign that the
     * caller adds.
     */
    public final static int IntToWidth_Gu(long nValue, int nWidth, StringBuffer sb) {
        if (0 == nValue) {
            sb.append(VIEW_DEFAULT_EMPTY_PRICE);
            return sb.length();
        } else if (nValue < 0) {
            return IntToWidth(-nValue, nWidth - 1, sb);
        } else {
            sb.append(nValue);
        }

        if (nWidth >= sb.length() && nValue < 100) {
            return 0;
        }

        double value = nValue / 100.0;

        // 返回值：0为数字，1为万，2为亿
        int nUnit = WidthString(1, nWidth - 1, value, sb);

        if (1 == nUnit) {
            sb.append("万");
        } else if (2 == nUnit) {
            sb.append("亿");
        }

        return nUnit;
    }

    /**
     * Appends nValue so that it fits nWidth characters. Digits are kept when they fit and the
     * value is below 10000; otherwise WidthString rewrites the buffer from nValue / 10000 and the
     * unit for the level reached is appended (1 万, 2 亿, 3 万亿). Zero appends the placeholder and
     * returns its length. A negative value recurses on its magnitude with one column less and
     * leaves the sign to the caller.
     */
    public final static int IntToWidth(long nValue, int nWidth, StringBuffer sb) {
        if (0 == nValue) {
            sb.append(VIEW_DEFAULT_EMPTY_PRICE);
            return sb.length();
        } else if (nValue < 0) {
            return IntToWidth(-nValue, nWidth - 1, sb);
        } else {
            sb.append(nValue);
        }

        // Returning 0 here means no unit is added; the digits already appended are the result.
        if (nWidth >= sb.length() && nValue < 10000) {
            return 0;
        }

        double value = (double) nValue / 10000.0;

        // 返回值：0为数字，1为万，2为亿，3为万亿
        int nUnit = WidthString(1, nWidth - 1, value, sb);

        if (1 == nUnit) {
            sb.append("万");
        } else if (2 == nUnit) {
            sb.append("亿");
        } else if (3 == nUnit) {
            sb.append("万亿");
        }

        return nUnit;
    }

    /**
     * Thousand-step fitter for market 3. At each level it keeps the value if its integer part fits
     * nWidth and is under 1000; otherwise it divides by 1000 and tries the next level, up to level
     * 3. Above level 1, two or fewer spare columns give one decimal and more give two; at level 1
     * only the integer part is written. Unlike WidthString, it appends without clearing the
     * buffer.
     */
    public final static int WidthString_HK(int nLimit, int nWidth, double value, StringBuffer szBuf) {
        long nTmp = (long) value;
        int ret = PbSTD.getDataLength(nTmp);

        if ((nWidth >= ret) && value < 1000) {
            ret = nWidth - ret;
            if (nLimit > 1 && ret <= 2) {
                nTmp = (long) (value * 10000);
                PbSTD.DataToString(szBuf, nTmp, 1, 0);
            } else if (nLimit > 1 && ret > 2) {
                nTmp = (long) (value * 10000);
                PbSTD.DataToString(szBuf, nTmp, 2, 0);
            } else {
                szBuf.append(nTmp);
            }
            return nLimit;
        } else {
            if (nLimit == 0) {
                ret = nWidth - 1;
            } else {
                ret = nWidth;
            }
        }

        // Once the level reaches 3 without fitting, nothing more is written at this depth and the
        // level is returned as it is.
        if (nLimit < 3) {
            nLimit = WidthString_HK(nLimit + 1, ret, value / 1000, szBuf);
        }

        return nLimit;
    }

    /**
     * Fits a market 3 value using K, M and B. Values below 10000 that fit the width are written as
     * digits at level 0. Otherwise WidthString_HK starts from nValue / 1000 at level 1, with one
     * column reserved for the suffix. Example: 1234567 at width 6 gives 1234.567 at level 1, which
     * is not below 1000, so it moves to 1.234567 at level 2 and is written with decimals and the
     * suffix M.
     */
    public final static int IntToWidth_HK(long nValue, int nWidth, StringBuffer sb) {
        if (0 == nValue) { // 值等于0直接返回
            sb.append(VIEW_DEFAULT_EMPTY_PRICE);
            return sb.length();
        } else if (nValue < 0) {
            return IntToWidth_HK(-nValue, nWidth - 1, sb);
        }

        // 位宽大于数据长度且小于10000时直接输出
        if (nWidth > PbSTD.getDataLength(nValue) && nValue < 10000) {
            sb.append(nValue);
            return 0;
        }

        double value = nValue / 1000.0;

        // 返回值：0为数字，1为K，2为M，3为B
        int nUnit = WidthString_HK(1, nWidth - 1, value, sb);

        if (1 == nUnit) {
            sb.append("K");
        } else if (2 == nUnit) {
            sb.append("M");
        } else if (3 == nUnit) {
            sb.append("B");
        }

        return nUnit;
    }

    /**
     * Change-percentage string that always shows a zero change, because bShowZero is passed as
     * true.
     */
    public final static String getZDF(int nZD, int nClose, int nCurPrice, boolean bAddPercent, boolean bSigned) {
        return getZDFString(nZD, nClose, nCurPrice, bAddPercent, bSigned, true);
    }

    /**
     * Converts the change nZD over the base nClose into hundredths of a percent with getZDF, then
     * formats that value times 100 with PbSTD.DataToString at two decimals; 125 stands for 1.25.
     * It returns the placeholder for a zero change when bShowZero is false. It also does so when
     * the percentage is zero and the current price is zero too. With bSigned false the minus sign
     * is dropped.
     */
    public final static String getZDFString(int nZD, int nClose, int nCurPrice, boolean bAddPercent, boolean bSigned, boolean
            bShowZero) {
        if ((nZD == 0) && !bShowZero) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }

        int zdf = getZDF(nZD, nClose);
        if (((zdf == 0) && (nCurPrice == 0))) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }

        if (!bSigned && (zdf < 0)) {
            zdf = 0 - zdf;
        }
        StringBuffer text = new StringBuffer();

        if (((zdf >= 1000) && (zdf <= -1000))) {
            PbSTD.DataToString(text, ((long) zdf * 100), 1, 0);
        } else {
            PbSTD.DataToString(text, ((long) zdf * 100), 2, 0);
        }

        if (bAddPercent) {
            text.append("%");
        }
        return text.toString();
    }

    /**
     * Turnover as a percent string from a fraction: 0.05 gives "5.00", plus "%" when bAddTail is
     * set. Exactly zero gives the placeholder.
     */
    public final static String getHSL(double nHSL, boolean bAddTail) {
        if (nHSL == 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%.2f", nHSL * 100));
        if (bAddTail) {
            sb.append("%");
        }

        return sb.toString();
    }

    /**
     * Chains the ratio overload getHSL(volume, capital) into the string overload, with capital in
     * 10000-share units: volume 500000 over capital 1000 gives 500000 / 10000000 = 0.05, shown as
     * "5.00%".
     */
    public final static String getHSL(double nVolume, double nUP, boolean bAddTail) {
        return getHSL(getHSL(nVolume, nUP), bAddTail);
    }

    /**
     * Ratio of nSell to nBuy, such as price over earnings. A zero divisor gives the placeholder,
     * and so does a non-positive ratio in the overload below. A price of 12.5 over 0.5 gives
     * "25.00".
     */
    public final static String getSYL(double nSell, double nBuy) {
        if (nBuy == 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }

        return getSYL(nSell / nBuy);
    }

    public final static String getSYL(double nSYL) {
        if (nSYL <= 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%.2f", nSYL));
        return sb.toString();
    }

    /**
     * Formats an amplitude in hundredths of a percent by multiplying it by 100 in long arithmetic
     * and passing it to PbSTD.DataToString at two decimals. Zero gives the placeholder.
     */
    public final static String getZHENFU(int nValue, boolean bAddTail) {
        if (nValue == 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }

        StringBuffer text = new StringBuffer();
        PbSTD.DataToString(text, ((long) nValue * 100), 2, 0);
        if (bAddTail) {
            text.append("%");
        }
        return text.toString();
    }

    /**
     * Same formatting as getZHENFU for any integer rate in hundredths of a percent.
     */
    public final static String getRate(int nValue, boolean bAddTail) {
        if (nValue == 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }

        StringBuffer text = new StringBuffer();
        PbSTD.DataToString(text, ((long) nValue * 100), 2, 0);
        if (bAddTail) {
            text.append("%");
        }
        return text.toString();
    }

    /**
     * Compares with 0: the up color for positive values, down for negative and equal for zero.
     */
    public final static int getColor(float nValue) {
        return getColor(nValue, 0);
    }

    /**
     * Chooses a theme color by comparing nCurValue with nBasedValue. A zero current value with a
     * nonzero base counts as no data and gets the equal color instead of the down color, so an
     * empty price beside a real reference does not look like a fall.
     */
    public final static int getColor(float nCurValue, float nBasedValue) {
        int nColor = PbThemeManager.getInstance().getEqualColor();

        if (nCurValue == 0 && nBasedValue != 0) {
            nColor = PbThemeManager.getInstance().getEqualColor();
        } else if (nCurValue > nBasedValue) {
            nColor = PbThemeManager.getInstance().getUpColor();
        } else if (nCurValue < nBasedValue) {
            nColor = PbThemeManager.getInstance().getDownColor();
        }

        return nColor;
    }

    /**
     * Sign-only variant for floating profit and loss: the up color above zero, down below zero,
     * equal at zero.
     */
    public final static int getFDYKColor(float nCurValue) {
        int nColor = PbThemeManager.getInstance().getEqualColor();

        if (nCurValue == 0) {
            nColor = PbThemeManager.getInstance().getEqualColor();
        } else if (nCurValue > 0) {
            nColor = PbThemeManager.getInstance().getUpColor();
        } else if (nCurValue < 0) {
            nColor = PbThemeManager.getInstance().getDownColor();
        }

        return nColor;
    }

    /**
     * Integer sign color, used for changes passed in as differences from a reference.
     */
    public final static int getColor(int nValue) {
        return getColor(nValue, 0);
    }

    public final static int getColorWhite(int nValue) {
        return getColorWhite(nValue, 0);
    }

    /**
     * Like getColor, but when the values are equal and not in the zero-with-base case it keeps the
     * fixed rgb(236, 237, 239) instead of the theme's equal color. The zero-with-base case still
     * uses the theme's equal color.
     */
    public final static int getColorWhite(int nCurValue, int nBasedValue) {
        int nColor = Color.rgb(236, 237, 239);

        if (nCurValue == 0 && nBasedValue != 0) {
            nColor = PbThemeManager.getInstance().getEqualColor();
        } else if (nCurValue > nBasedValue) {
            nColor = PbThemeManager.getInstance().getUpColor();
        } else if (nCurValue < nBasedValue) {
            nColor = PbThemeManager.getInstance().getDownColor();
        }

        return nColor;
    }

    /**
     * Integer version that returns directly: the no-data rule first, then up or down, and equal
     * when the values match.
     */
    public final static int getColor(int nCurValue, int nBasedValue) {
        if (nCurValue == 0 && nBasedValue != 0) {
            return PbThemeManager.getInstance().getEqualColor();
        }

        if (nCurValue > nBasedValue) {
            return PbThemeManager.getInstance().getUpColor();
        } else if (nCurValue < nBasedValue) {
            return PbThemeManager.getInstance().getDownColor();
        } else {
            return PbThemeManager.getInstance().getEqualColor();
        }
    }

    //	0x00 = 未记录 ；
    //	0x01 = 大单买；
    //	0x02 = 大单卖
    public final static int getTradeDirectColor(byte bDirect) {
        // Following the codes listed above, 1 maps to the up color, 2 to the down color, and 0 or
        // any other byte to the equal color.
        int nColor = PbThemeManager.getInstance().getEqualColor();

        if (bDirect == 1) {
            nColor = PbThemeManager.getInstance().getUpColor();
        } else if (bDirect == 2) {
            nColor = PbThemeManager.getInstance().getDownColor();
        }

        return nColor;
    }

    /**
     * Trade-list coloring that uses the fixed rgb(0, 73, 164) wherever getColor would use the
     * theme's equal color, both for no data and for an unchanged price.
     */
    public final static int getTradeColor(int nCurValue, int nBasedValue) {
        if (nCurValue == 0 && nBasedValue != 0) {
            return Color.rgb(0, 73, 164);
        }

        if (nCurValue > nBasedValue) {
            return PbThemeManager.getInstance().getUpColor();
        } else if (nCurValue < nBasedValue) {
            return PbThemeManager.getInstance().getDownColor();
        } else {
            return Color.rgb(0, 73, 164);
        }
    }

    /**
     * String form of getTradeColor. Both strings must be non-empty and parse as doubles, otherwise
     * the fixed rgb(0, 73, 164) is returned. A parse failure prints its stack trace and falls back
     * to the same color.
     */
    public final static int getTradeColor(String strCurValue, String strBasedValue) {
        int nColor = Color.rgb(0, 73, 164);

        if ((strCurValue != null && strCurValue.length() > 0) && (strBasedValue != null && strBasedValue.length() > 0)) {
            try {
                double nCurValue = Double.valueOf(strCurValue);
                double nBasedValue = Double.valueOf(strBasedValue);

                if (nCurValue == 0 && nBasedValue != 0) {
                    nColor = Color.rgb(0, 73, 164);
                } else if (nCurValue > nBasedValue) {
                    nColor = PbThemeManager.getInstance().getUpColor();
                } else if (nCurValue < nBasedValue) {
                    nColor = PbThemeManager.getInstance().getDownColor();
                } else {
                    nColor = Color.rgb(0, 73, 164);
                }
            } catch (Exception e) {
                e.printStackTrace();
                nColor = Color.rgb(0, 73, 164);
            }
            return nColor;
        }

        return nColor;
    }

    /**
     * Maps a value in the range -100 to 100 to fixed RGB bands. 0 gives rgb(50, 50, 50). The
     * positive bands (0,20], (20,40], (40,70] and (70,100] step up the red channel and end in
     * magenta. The negative bands mirror them on the green channel and end in cyan. Anything
     * beyond 100 either way, and NaN, gives white.
     */
    public static int getMMQColor(double value) {
        if (value == 0) {
            return Color.rgb(50, 50, 50);
        } else if ((value > 0) && (value <= 20)) {
            return Color.rgb(90, 0, 0);
        } else if ((value > 20) && (value <= 40)) {
            return Color.rgb(180, 0, 0);
        } else if ((value > 40) && (value <= 70)) {
            return Color.rgb(255, 0, 0);
        } else if ((value > 70) && (value <= 100)) {
            return Color.rgb(255, 0, 255);
        } else if ((value >= -20) && (value < 0)) {
            return Color.rgb(0, 90, 0);
        } else if ((value >= -40) && (value < -20)) {
            return Color.rgb(0, 180, 0);
        } else if ((value >= -70) && (value < -40)) {
            return Color.rgb(0, 255, 0);
        } else if ((value >= -100) && (value < -70)) {
            return Color.rgb(0, 255, 255);
        }
        return Color.WHITE;// 白色
    }

    /**
     * 将 yyyyMMdd格式的字符串转变为yyyy-MM-dd
     *
     * @param strDate
     * @return
     */
    public final static String formatDate(String strDate) {
        // Inserts dashes into a yyyyMMdd string. Strings shorter than eight characters return
        // unchanged. Anything past the eighth character stays attached to the day part, because
        // the last substring runs to the end.
        if (strDate.length() < 8) {
            return strDate;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(strDate.substring(0, 4));
            sb.append("-");
            sb.append(strDate.substring(4, 6));
            sb.append("-");
            sb.append(strDate.substring(6));
            return sb.toString();
        }
    }

    /**
     * Splits a yyyyMMdd integer arithmetically. Month and day are not zero-padded, so a month
     * below 10 prints as a single digit.
     */
    public final static String formatDateFromINT(int nDate) {
        StringBuffer sb = new StringBuffer();
        sb.append(nDate / 10000);
        sb.append("-");
        sb.append(nDate / 100 % 100);
        sb.append("-");
        sb.append(nDate % 100);
        return sb.toString();
    }

    /**
     * 将hhmmss格式的字符串转变为hh:mm
     *
     * @param strTime
     * @return
     */
    public final static String formatTime(String strTime) {
        // Shortens HHMMSS text to HH:MM. A five-character value is taken as a one-digit hour and
        // padded, so "93000" becomes "093000" and then "09:30". Shorter strings return unchanged,
        // and seconds are dropped.
        if (strTime.length() < 5) {
            return strTime;
        } else {
            StringBuffer sb = new StringBuffer();
            if (strTime.length() == 5) {// hmmss
                strTime = "0" + strTime;
            }
            sb.append(strTime.substring(0, 2));
            sb.append(":");
            sb.append(strTime.substring(2, 4));

            return sb.toString();
        }
    }

    /**
     * True when the current time is past the given local date and time plus nMilliseconds.
     * Calendar months are zero-based, hence nMonth - 1.
     */
    public final static boolean isNowTimeExpired(int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond, long nMilliseconds) {
        Calendar clt = Calendar.getInstance();
        clt.set(nYear, nMonth - 1, nDay, nHour, nMinute, nSecond);
        long lTime = clt.getTimeInMillis();
        lTime += nMilliseconds;

        long lNowTime = System.currentTimeMillis();
        return lNowTime > lTime;
    }

    /**
     * Splits a yyyyMMdd integer into year, month and day and asks
     * PbFinanceModel.TimeDruation2Years for the span from today on the local calendar. The option
     * formulas below use it as the time to expiry.
     */
    public static double getYearsDruationFromToday(int nDate) {
        Calendar clt = Calendar.getInstance();
        return PbFinanceModel.TimeDruation2Years(clt.get(Calendar.YEAR),
                clt.get(Calendar.MONTH) + 1, clt.get(Calendar.DAY_OF_MONTH),
                nDate / 10000, nDate / 100 % 100, nDate % 100);
    }

    /**
     * Same split as above, passed to PbFinanceModel.getGapCount to count days from today.
     */
    public static int getDaysDruationFromToday(int nDate) {
        Calendar clt = Calendar.getInstance();
        return PbFinanceModel
                .getGapCount(clt.get(Calendar.YEAR), clt.get(Calendar.MONTH) + 1,
                        clt.get(Calendar.DAY_OF_MONTH), nDate / 10000, nDate / 100 % 100,
                        nDate % 100);
    }

    /**
     * 判断行权日是否在同月份
     *
     * @param nDate
     * @return
     */
    public static boolean isStrikeDateInMonth(int nDate) {
        // True only when the date is in the current year and month and today is on or before its
        // day. Any other month, later ones included, gives false.
        Calendar clt = Calendar.getInstance();
        int iYear = clt.get(Calendar.YEAR);
        int iMonth = clt.get(Calendar.MONTH) + 1;
        int iDay = clt.get(Calendar.DAY_OF_MONTH);

        if (iYear == (nDate / 10000) && iMonth == (nDate / 100 % 100) && iDay <= (nDate % 100)) {
            return true;
        }
        return false;
    }

    // 港股价位表：价格低于阈值时使用对应的最小变动价位
    public static final int[] hkPriceThresholds = new int[]{0, 2500, 5000, 100000, 200000, 1000000, 2000000, 5000000, 10000000, 20000000, 50000000, 99950000};
    /**
     * Parallel to hkPriceThresholds: index i holds the step for prices below threshold i and at or
     * above threshold i - 1, in the same scaled integer units as the prices. Both arrays must keep
     * the same length, and the thresholds must stay ascending, for the lookups below.
     */
    public static final int[] hkPriceSteps = new int[]{0, 10, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};

    /**
     * Returns the step of the first threshold strictly above nPrice: 3000 is not below 2500 but is
     * below 5000, so the step is 50. Prices at or above the last threshold return 0, and so do
     * negative prices, which fall below the leading 0 threshold whose step is 0.
     */
    static public int getHKPriceUnit(int nPrice) {
        for (int i = 0; i < hkPriceThresholds.length; i++) {
            if (nPrice < hkPriceThresholds[i]) {
                return hkPriceSteps[i];
            }
        }
        return 0;
    }

    /**
     * 按港股价位加或减一个价位，并对齐到价位的整数倍
     */
    static public int getHKPriceByStep(int nPrice, boolean bValueIsAdd) {
        // Moving up uses the band the price is strictly below, while moving down uses the band the
        // price is at or below. A price exactly on a threshold therefore steps down by the lower
        // band's step: 5000 down uses 50 and gives 4950, while 5000 up uses 100 and gives 5100.
        int unit = 0;
        if (bValueIsAdd) {
            for (int i = 0; i < hkPriceThresholds.length; i++) {
                if (nPrice < hkPriceThresholds[i]) {
                    unit = hkPriceSteps[i];
                    nPrice = nPrice + unit;
                    break;
                }
            }
        } else {
            for (int i = 0; i < hkPriceThresholds.length; i++) {
                if (nPrice <= hkPriceThresholds[i]) {
                    unit = hkPriceSteps[i];
                    nPrice = nPrice - unit;
                    break;
                }
            }
        }

        if (unit > 0) {
            // Snaps the moved price down to a multiple of the step used, so an off-grid price
            // lands on the grid: 2530 moved up becomes 2580, then 2580 / 50 * 50 = 2550. If no
            // band matched, unit stays 0 and the price returns unchanged.
            nPrice = nPrice / unit * unit;
        }

        return nPrice;
    }

    /**
     * Integer average (x + y) / 2, truncated toward zero in every branch: 3 and -6 give -1, and 7
     * and 8 give 7.
     */
    static public long getAverage(long x, long y) {
        long max = x;
        long min = y;
        if (x < y) {
            max = y;
            min = x;
        }
        if (max > 0 && min < 0) {
            if (Math.abs(max) > Math.abs(min)) {
                return (max + min) / 2;
            }
            else {
                return (max + min) / 2;
            }
        }
        return (x + y) / 2;
    }

    /**
     * Converts one raw quote price to a float through getFloatPriceByInt: field 1 is the last
     * close, 2 open, 3 high, 4 low and 5 last. Other fields and missing data give 0. Unlike
     * getPriceByFieldNo, there is no fallback when the last price is zero.
     */
    public static float getFloatPriceByFieldID(
            PbStockRecord StockInfo, int nFieldID) {
        if (StockInfo == null || StockInfo.HQRecord == null) {
            return 0;
        }

        switch (nFieldID) {
            case 1:
                return getFloatPriceByInt(StockInfo.HQRecord.nLastClose, StockInfo.PriceDecimal, StockInfo.PriceRate);
            case 5:
                return getFloatPriceByInt(StockInfo.HQRecord.nLastPrice, StockInfo.PriceDecimal, StockInfo.PriceRate);
            case 2:
                return getFloatPriceByInt(StockInfo.HQRecord.nOpenPrice, StockInfo.PriceDecimal, StockInfo.PriceRate);
            case 3:
                return getFloatPriceByInt(StockInfo.HQRecord.nHighPrice, StockInfo.PriceDecimal, StockInfo.PriceRate);
            case 4:
                return getFloatPriceByInt(StockInfo.HQRecord.nLowPrice, StockInfo.PriceDecimal, StockInfo.PriceRate);
        }

        return 0;
    }

    /**
     * Routes a field ID by data source. Fields 15, 16, 25, 26, 80, 83, 84, 85, 87 and 400 need
     * financial base data and go to the base-info overload. Other fields go to the quote overload
     * with the underlying record switchHQRecord. The exception is markets where isStockZQ holds:
     * they use the base-info overload, whose default case reaches the quote overload without
     * switchHQRecord. A null StockInfo gives the placeholder.
     */
    public final static String getStringByFieldIDAllMarket(
            PbStockRecord StockInfo, int nFieldID, PbStockRecord switchHQRecord, PbStockBaseInfoRecord nStockBaseInfoRecord) {
        String strValue = VIEW_DEFAULT_EMPTY_PRICE;
        if (StockInfo == null) {
            return strValue;
        }

        switch (nFieldID) {
            case 15: // 换手率
            case 16:// 市盈率（动）
            case 25:// 振幅
            case 26:// 市净率
            case 80:// 流通股本
            case 83:// 总股本
            case 84:// 流通市值
            case 85:// 总市值
            case 87:// 每股净资产
            case 400:// 含税价
            {
                strValue = getStringByFieldID(StockInfo, nStockBaseInfoRecord, nFieldID);
                break;
            }
            default: {
                if (PbDataTools.isStockQiQuan(StockInfo.MarketID)
                        || PbDataTools.isStockQHQiQuan(StockInfo.MarketID, StockInfo.GroupFlag)) {
                    strValue = getStringByFieldID(StockInfo, nFieldID, switchHQRecord);
                } else if (PbDataTools.isStockZQ(StockInfo.MarketID)) {
                    strValue = getStringByFieldID(StockInfo, nStockBaseInfoRecord, nFieldID);
                } else {
                    strValue = getStringByFieldID(StockInfo, nFieldID, switchHQRecord);
                }
                break;
            }
        }
        return strValue;
    }

    /**
     * Base-info overload with bFormatUnit false.
     */
    public final static String getStringByFieldID(
            PbStockRecord StockInfo, PbStockBaseInfoRecord nStockBaseInfoRecord, int nFieldID) {
        return getStringByFieldID(StockInfo, nStockBaseInfoRecord, nFieldID, false);
    }

    /*
     * 需要财务数据的证券指标
     */
    public final static String getStringByFieldID(
            PbStockRecord StockInfo, PbStockBaseInfoRecord nStockBaseInfoRecord, int nFieldID, boolean bFormatUnit) {
        // Computes fields that combine quote data with the financial record nStockBaseInfoRecord.
        // While that record is null the financial fields show the placeholder, and fields 16, 26,
        // 84, 85 and 87 also show it for index instruments. Fields not handled here go to the
        // quote-only overload. A case whose quote guard fails leaves the empty string.
        String strValue = "";

        if (StockInfo == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }

        switch (nFieldID) {
            case 15: {// 换手率
                if ((StockInfo != null && StockInfo.HQRecord != null)) {
                    if (nStockBaseInfoRecord == null) {// 财务数据没有返回前进行界面显示的数据防呆
                        strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    } else {
                        // Turnover is volume over FlowCapital in 10000-share units, shown as a
                        // percent by getHSL.
                        double flt = getHSL(StockInfo.HQRecord.volume, nStockBaseInfoRecord.FlowCapital);

                        strValue = getHSL(flt, true);
                    }
                }
                break;
            }
            case 16: {//市盈率（动）
                if (nStockBaseInfoRecord == null || PbDataTools.isStockIndex(StockInfo.MarketID, StockInfo.GroupFlag)) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                } else {
                    // Ratio of the float last price to ForecastAvgProfit; a zero profit figure
                    // gives the placeholder through getSYL.
                    strValue = getSYL(getFloatPriceByFieldID(StockInfo, 5), nStockBaseInfoRecord.ForecastAvgProfit);
                }
                break;
            }
            case 25: {// 振幅
                if ((StockInfo != null && StockInfo.HQRecord != null)) {
                    // Amplitude as the spread between two rounded percentages against the base
                    // price. High 1100, low 950 and base 1000 give 1000 - (-500) = 1500 hundredths
                    // of a percent, which getZHENFU shows as 15.00.
                    int nNewClose = PbDataTools.getLastBasePrice(StockInfo);
                    int nZhenFu1 = getZDF((StockInfo.HQRecord.nHighPrice - nNewClose), nNewClose);
                    int nZhenFu2 = getZDF((StockInfo.HQRecord.nLowPrice - nNewClose), nNewClose);
                    strValue = getZHENFU(nZhenFu1 - nZhenFu2, true);
                }
                break;
            }
            case 26: {//市净率
                if (nStockBaseInfoRecord == null || PbDataTools.isStockIndex(StockInfo.MarketID, StockInfo.GroupFlag)) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                } else {
                    strValue = getSYL(getFloatPriceByFieldID(StockInfo, 5), nStockBaseInfoRecord.AvgNetAssets);
                }
                break;
            }
            case 80:// 流通股本
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    if (nStockBaseInfoRecord == null) {
                        strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    } else {
                        // Capital is stored in 10000-share units and is scaled here to shares.
                        // Unit 1 with nIsOutputIF true means no further division, and the width
                        // formatter adds 万 or 亿, or K, M and B for market 3.
                        strValue = getStringByAmount(
                                (long) (nStockBaseInfoRecord.FlowCapital * 10000), StockInfo.HQRecord.MarketID,
                                1, 6, false, true);
                    }
                }

                break;
            }

            case 83:// 总股本
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    if (nStockBaseInfoRecord == null) {
                        strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    } else {
                        strValue = getStringByAmount(
                                (long) (nStockBaseInfoRecord.TotalCapital * 10000), StockInfo.HQRecord.MarketID,
                                1, 6, false, true);
                    }
                }
                break;
            }

            case 84:// 流通市值
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    if (nStockBaseInfoRecord == null || PbDataTools.isStockIndex(StockInfo.MarketID, StockInfo.GroupFlag)) {
                        strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    } else {
                        // Market value is the float last price from getPriceByFieldNo times the
                        // share count. bFormatUnit decides whether the result is fitted to a width
                        // with a unit or printed as plain rounded digits.
                        strValue = getStringByAmount(
                                (long) (getPriceByFieldNo(5,
                                        StockInfo) * nStockBaseInfoRecord.FlowCapital * 10000), StockInfo.HQRecord.MarketID, 1, 6
                                , false, bFormatUnit);
                    }
                }
                break;
            }

            case 85:// 总市值
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    if (nStockBaseInfoRecord == null || PbDataTools.isStockIndex(StockInfo.MarketID, StockInfo.GroupFlag)) {
                        strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    } else {
                        strValue = getStringByAmount(
                                (long) (getPriceByFieldNo(5,
                                        StockInfo) * nStockBaseInfoRecord.TotalCapital * 10000), StockInfo.HQRecord.MarketID, 1, 6
                                , false, bFormatUnit);
                    }
                }
                break;
            }
            case 87: {// 每股净资产
                if (nStockBaseInfoRecord == null || PbDataTools.isStockIndex(StockInfo.MarketID, StockInfo.GroupFlag)) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                } else {
                    strValue = String.format("%.2f", nStockBaseInfoRecord.AvgNetAssets);
                }
                break;
            }

            case 400: // 含税价
            {
                // Applies the fixed multiplier 1.17 to the float last price. The quote-only
                // overload's field 400 uses the record's fShuiLv instead, but
                // getStringByFieldIDAllMarket sends 400 to this overload.
                strValue = String.format("%.2f", getFloatPriceByFieldID(StockInfo, 5) * 1.17);
                break;
            }

            default: {
                strValue = getStringByFieldID(StockInfo, nFieldID);
                break;
            }
        }
        return strValue;
    }

    /**
     * Picks the reference price for change and percentage fields. The market category selects a
     * setting from PbGlobalData: futures and futures options first, then the WP, XH, ZQ and
     * stock-option groups, otherwise OTHERS. Setting 1 uses nLastClear, 0 the last close and 2
     * today's open; the ZQ group has no option 1. The checks run in order, so the first matching
     * category wins. Any other setting, a missing quote or a zero chosen price falls back to
     * PbDataTools.getLastBasePrice.
     */
    public final static int getCustomZDPrice(PbStockRecord StockInfo) {
        int zuo = 0;

        if (StockInfo != null && StockInfo.HQRecord != null) {
            if (PbDataTools.isStockQH(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("QH");
                if (temp == 1) {
                    zuo = StockInfo.HQRecord.nLastClear;
                } else if (temp == 0) {
                    zuo = StockInfo.HQRecord.nLastClose;
                } else if (temp == 2) {
                    zuo = StockInfo.HQRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockWP(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("WP");
                if (temp == 1) {
                    zuo = StockInfo.HQRecord.nLastClear;
                } else if (temp == 0) {
                    zuo = StockInfo.HQRecord.nLastClose;
                } else if (temp == 2) {
                    zuo = StockInfo.HQRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockXH(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("XH");
                if (temp == 1) {
                    zuo = StockInfo.HQRecord.nLastClear;
                } else if (temp == 0) {
                    zuo = StockInfo.HQRecord.nLastClose;
                } else if (temp == 2) {
                    zuo = StockInfo.HQRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockZQ(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("ZQ");
                if (temp == 0) {
                    zuo = StockInfo.HQRecord.nLastClose;
                } else if (temp == 2) {
                    zuo = StockInfo.HQRecord.nOpenPrice;
                }
            } else if (PbDataTools.isStockQiQuan(StockInfo.HQRecord.MarketID)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("QQ");
                if (temp == 1) {
                    zuo = StockInfo.HQRecord.nLastClear;
                } else if (temp == 0) {
                    zuo = StockInfo.HQRecord.nLastClose;
                } else if (temp == 2) {
                    zuo = StockInfo.HQRecord.nOpenPrice;
                }
            } else {
                int temp = PbGlobalData.getInstance().getZDPriceType("OTHERS");
                if (temp == 1) {
                    zuo = StockInfo.HQRecord.nLastClear;
                } else if (temp == 0) {
                    zuo = StockInfo.HQRecord.nLastClose;
                } else if (temp == 2) {
                    zuo = StockInfo.HQRecord.nOpenPrice;
                }
            }
        }

        if (zuo == 0) {
            zuo = PbDataTools.getLastBasePrice(StockInfo);
        }

        return zuo;
    }

    /**
     * K-line counterpart. Option 1 takes the current bar's clearPrice, 0 the current bar's close,
     * and 2 the open of nPreKLineRecord. A zero result falls back to
     * PbDataTools.getLastBasePriceWithPreKLine with the current bar. nCurKLineRecord must be
     * non-null for any category to be tried.
     */
    public final static int getCustomZDComparePriceForKLine(PbStockRecord StockInfo, PbKLineRecord nCurKLineRecord, PbKLineRecord nPreKLineRecord) {
        int zuo = 0;

        if (StockInfo != null && StockInfo.HQRecord != null && nCurKLineRecord != null) {
            if (PbDataTools.isStockQH(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("QH");
                if (temp == 1) {
                    zuo = nCurKLineRecord.clearPrice;
                } else if (temp == 0) {
                    zuo = nCurKLineRecord.close;
                } else if (temp == 2) {
                    zuo = nPreKLineRecord.open;
                }
            } else if (PbDataTools.isStockWP(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("WP");
                if (temp == 1) {
                    zuo = nCurKLineRecord.clearPrice;
                } else if (temp == 0) {
                    zuo = nCurKLineRecord.close;
                } else if (temp == 2) {
                    zuo = nPreKLineRecord.open;
                }
            } else if (PbDataTools.isStockXH(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("XH");
                if (temp == 1) {
                    zuo = nCurKLineRecord.clearPrice;
                } else if (temp == 0) {
                    zuo = nCurKLineRecord.close;
                } else if (temp == 2) {
                    zuo = nPreKLineRecord.open;
                }
            } else if (PbDataTools.isStockZQ(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("ZQ");
                if (temp == 0) {
                    zuo = nCurKLineRecord.close;
                } else if (temp == 2) {
                    zuo = nPreKLineRecord.open;
                }
            } else if (PbDataTools.isStockQiQuan(StockInfo.HQRecord.MarketID)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("QQ");
                if (temp == 1) {
                    zuo = nCurKLineRecord.clearPrice;
                } else if (temp == 0) {
                    zuo = nCurKLineRecord.close;
                } else if (temp == 2) {
                    zuo = nPreKLineRecord.open;
                }
            } else {
                int temp = PbGlobalData.getInstance().getZDPriceType("OTHERS");
                if (temp == 1) {
                    zuo = nCurKLineRecord.clearPrice;
                } else if (temp == 0) {
                    zuo = nCurKLineRecord.close;
                } else if (temp == 2) {
                    zuo = nPreKLineRecord.open;
                }
            }
        }

        if (zuo == 0) {
            zuo = PbDataTools.getLastBasePriceWithPreKLine(StockInfo, nCurKLineRecord);
        }

        return zuo;
    }

    /**
     * Intraday-chart counterpart that reads lastClear and lastClose from the trend record. Option
     * 2 uses today's open only when the trend record's tradeDate equals the quote's nTradeDate. A
     * chart of an earlier day therefore falls back to PbDataTools.getLastBasePriceForTrend instead
     * of mixing in the current day's open.
     */
    public final static int getCustomZDComparePriceForTrend(PbStockRecord StockInfo, PbTrendRecord TrendRecord) {
        int zuo = 0;

        if (StockInfo != null && StockInfo.HQRecord != null && TrendRecord != null) {
            boolean bTodayTrend = true;

            if (StockInfo.HQRecord.nTradeDate == TrendRecord.tradeDate) {
                bTodayTrend = true;
            } else {
                bTodayTrend = false;
            }

            if (PbDataTools.isStockQH(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("QH");
                if (temp == 1) {
                    zuo = TrendRecord.lastClear;
                } else if (temp == 0) {
                    zuo = TrendRecord.lastClose;
                } else if (temp == 2) {
                    if (bTodayTrend) {
                        zuo = StockInfo.HQRecord.nOpenPrice;
                    }
                }
            } else if (PbDataTools.isStockWP(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("WP");
                if (temp == 1) {
                    zuo = TrendRecord.lastClear;
                } else if (temp == 0) {
                    zuo = TrendRecord.lastClose;
                } else if (temp == 2) {
                    if (bTodayTrend) {
                        zuo = StockInfo.HQRecord.nOpenPrice;
                    }
                }
            } else if (PbDataTools.isStockXH(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("XH");
                if (temp == 1) {
                    zuo = TrendRecord.lastClear;
                } else if (temp == 0) {
                    zuo = TrendRecord.lastClose;
                } else if (temp == 2) {
                    if (bTodayTrend) {
                        zuo = StockInfo.HQRecord.nOpenPrice;
                    }
                }
            } else if (PbDataTools.isStockZQ(StockInfo.HQRecord.MarketID, StockInfo.GroupFlag)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("ZQ");
                if (temp == 0) {
                    zuo = TrendRecord.lastClose;
                } else if (temp == 2) {
                    if (bTodayTrend) {
                        zuo = StockInfo.HQRecord.nOpenPrice;
                    }
                }
            } else if (PbDataTools.isStockQiQuan(StockInfo.HQRecord.MarketID)) {
                int temp = PbGlobalData.getInstance().getZDPriceType("QQ");
                if (temp == 1) {
                    zuo = TrendRecord.lastClear;
                } else if (temp == 0) {
                    zuo = TrendRecord.lastClose;
                } else if (temp == 2) {
                    if (bTodayTrend) {
                        zuo = StockInfo.HQRecord.nOpenPrice;
                    }
                }
            } else {
                int temp = PbGlobalData.getInstance().getZDPriceType("OTHERS");
                if (temp == 1) {
                    zuo = TrendRecord.lastClear;
                } else if (temp == 0) {
                    zuo = TrendRecord.lastClose;
                } else if (temp == 2) {
                    if (bTodayTrend) {
                        zuo = StockInfo.HQRecord.nOpenPrice;
                    }
                }
            }
        }

        if (zuo == 0) {
            zuo = PbDataTools.getLastBasePriceForTrend(StockInfo, TrendRecord);
        }

        return zuo;
    }

    /**
     * Quote-only overload with no underlying record; option fields that need one look it up
     * themselves or fall back.
     */
    public final static String getStringByFieldID(
            PbStockRecord StockInfo, int nFieldID) {
        return getStringByFieldID(StockInfo, nFieldID, null);
    }

    /**
     * Quote-only overload with bFormatUnit false, which keeps volume fields as plain rounded
     * digits.
     */
    public final static String getStringByFieldID(
            PbStockRecord StockInfo, int nFieldID, PbStockRecord switchHQRecord) {
        return getStringByFieldID(StockInfo, nFieldID, switchHQRecord, false);
    }

    /**
     * Formats one display field from a quote record by numeric field ID. Prices go through
     * getStringByInt with the record's decimals and rate, volumes through getStringByVolume, and
     * changes through getCustomZDPrice and checkIfJHJJ. Option fields 300 to 320 go through
     * PbFinanceModel, with switchHQRecord as the underlying. Unknown IDs and failed null guards
     * return an empty string, not the placeholder. Option cases from 300 on require a non-null
     * StockInfo.
     */
    public final static String getStringByFieldID(
            PbStockRecord StockInfo, int nFieldID, PbStockRecord switchHQRecord, boolean bFormatUnit) {
        String strValue = "";

        switch (nFieldID) {
            case 1: {// 昨收盘
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByInt(StockInfo.HQRecord.nLastClose,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }

            case 2: {// 今开盘
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByInt(StockInfo.HQRecord.nOpenPrice,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }
            case 3: { //最高价
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByInt(StockInfo.HQRecord.nHighPrice,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }
            case 4: {// 最低价
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByInt(StockInfo.HQRecord.nLowPrice,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }
            case 5: { // 最新
                // The last price shows the placeholder both for a missing quote and, through
                // getStringByInt, for a zero price.
                strValue = StockInfo != null && StockInfo.HQRecord != null ? getStringByInt(
                        StockInfo.HQRecord.nLastPrice,
                        StockInfo.PriceDecimal, StockInfo.PriceRate, false) : VIEW_DEFAULT_EMPTY_PRICE;
                break;
            }

            case 6: {// 成交量
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByVolume((long) StockInfo.HQRecord.volume,
                            StockInfo.HQRecord.MarketID, StockInfo.VolUnit, 6, false, false);
                }
                break;
            }
            case 7: {// 成交额
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    // The turnover amount uses unit 1 and is always fitted to a width, whatever
                    // bFormatUnit says.
                    strValue = getStringByAmount((long) StockInfo.HQRecord.amount,
                            StockInfo.HQRecord.MarketID, 1, 6, false, true);
                }
                break;
            }
            case 8: {// 现量
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByVolume(StockInfo.HQRecord.nCurrentVolume,
                            StockInfo.HQRecord.MarketID, StockInfo.VolUnit, 6, false, bFormatUnit);
                }

                break;
            }
            case 9: {// 市场代码
                if (StockInfo != null) {
                    strValue = String.valueOf(StockInfo.MarketID);
                }
                break;
            }
            case 10: {// 合约代码
                if (StockInfo != null) {
                    if (!PbDataTools.isStockQiQuan(StockInfo.MarketID)
                            && !PbDataTools.isStockZQ(StockInfo.MarketID, StockInfo.GroupFlag)
                            && !PbDataTools.isStockBKIndex(StockInfo.MarketID, StockInfo.GroupFlag)
                            && !PbDataTools.isStockIndex(StockInfo.MarketID, StockInfo.GroupFlag)) {
                        // Ordinary instruments prefer the exchange's own contract ID when it is
                        // present; options, ZQ, sector and index instruments always show
                        // ContractID.
                        strValue = StockInfo.ExchContractID != null && !StockInfo.ExchContractID.isEmpty()
                                ? StockInfo.ExchContractID : StockInfo.ContractID;
                    } else {
                        strValue = StockInfo.ContractID;
                    }
                }
                break;
            }

            case 12:
            case 22: {// 名称
                if (StockInfo != null) {
                    strValue = StockInfo.ContractName;
                }
                break;
            }

            case 14: {// 量比
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    if (StockInfo.HQRecord.Avg5Volume > 0) {
                        // Volume ratio: today's volume per elapsed minute, projected over the full
                        // session and divided by the five-day average. With volume 60000 after 60
                        // of 240 minutes and Avg5Volume 120000, 60000 / 60 * 240 / 120000 = 2,
                        // shown as "2.00". nUpdateTime / 1000 must give HHMMSS for
                        // getMinutesFromStart; at 0 elapsed minutes the placeholder stays.
                        int nMinutes = getMinutesFromStart(StockInfo.HQRecord.nUpdateTime / 1000, StockInfo);
                        if (nMinutes > 0) {
                            int nWorkTime = getWorkTime(StockInfo);
                            strValue = String.format("%.2f",
                                    (float) (StockInfo.HQRecord.volume / nMinutes * nWorkTime
                                            / StockInfo.HQRecord.Avg5Volume));
                        }
                    }
                }
                break;
            }

            case 17: {// 涨跌
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    int nLastPrice;
                    boolean bHasLastPrice = false;

                    // bHasLastPrice also serves as bShowZero: after a real trade a zero change
                    // prints as zero, but before any trade it shows the placeholder.
                    if (StockInfo.HQRecord.nLastPrice == 0) {
                        nLastPrice = checkIfJHJJ(StockInfo, nZuoShou);
                    } else {
                        nLastPrice = StockInfo.HQRecord.nLastPrice;
                        bHasLastPrice = true;
                    }
                    strValue = getStringByInt(nLastPrice - nZuoShou,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, bHasLastPrice);
                }
                break;
            }

            case 18: {// 均价
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByInt(StockInfo.HQRecord.nAveragePrice,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }

            case 23: {// 涨幅
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    int nLastPrice;
                    if (StockInfo.HQRecord.nLastPrice == 0) {
                        nLastPrice = checkIfJHJJ(StockInfo, nZuoShou);
                    } else {
                        nLastPrice = StockInfo.HQRecord.nLastPrice;
                    }
                    // The percentage always shows zero changes, though getZDFString still gives
                    // the placeholder when both the percentage and the price are zero.
                    strValue = getZDF(nLastPrice - nZuoShou, nZuoShou, nLastPrice, true, true);
                }
                break;
            }

            case 24: {// 带符号的涨幅
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    int nLastPrice;
                    boolean bHasLastPrice;
                    if (StockInfo.HQRecord.nLastPrice == 0) {
                        nLastPrice = checkIfJHJJ(StockInfo, nZuoShou);
                        bHasLastPrice = false;
                    } else {
                        nLastPrice = StockInfo.HQRecord.nLastPrice;
                        bHasLastPrice = true;
                    }
                    int nZD = nLastPrice - nZuoShou;
                    // A "+" is prefixed only for a positive change; negatives already carry their
                    // sign.
                    strValue = getZDFString(nZD, nZuoShou, nLastPrice, true, true, bHasLastPrice);

                    if (nZD > 0) {
                        strValue = "+" + strValue;
                    }
                }
                break;
            }

            case 25: {// 振幅
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nNewClose = PbDataTools.getLastBasePrice(StockInfo);
                    // The quote-only amplitude divides high minus low directly by the base price,
                    // unlike the base-info overload, which subtracts two rounded percentages.
                    strValue = getZDF(StockInfo.HQRecord.nHighPrice
                            - StockInfo.HQRecord.nLowPrice, nNewClose, nNewClose, true, true);
                }
                break;
            }

            case 27: {// 5分钟涨速
                if (StockInfo != null) {
                    if (PbDataTools.isStockIndex(StockInfo.MarketID, StockInfo.GroupFlag)) {
                        strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    } else if (StockInfo.HQRecord != null) {
                        // Min5UpRate is printed as a percent figure as it stands; indices show the
                        // placeholder.
                        strValue = String.format("%.2f%%", StockInfo.HQRecord.Min5UpRate);
                    }
                }
                break;
            }

            case 31: {// 结算价
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByInt(StockInfo.HQRecord.nClearPrice,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }

            case 32: {// 带符号的涨跌
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    int nLastPrice;
                    boolean bHasLastPrice = false;
                    if (StockInfo.HQRecord.nLastPrice == 0) {
                        nLastPrice = checkIfJHJJ(StockInfo, nZuoShou);
                    } else {
                        nLastPrice = StockInfo.HQRecord.nLastPrice;
                        bHasLastPrice = true;
                    }
                    int nZD = nLastPrice - nZuoShou;
                    // The signed change mirrors field 17 and prefixes "+" when the change is
                    // positive.
                    strValue = getStringByInt(nZD, StockInfo.PriceDecimal, StockInfo.PriceRate, bHasLastPrice);

                    if (nZD > 0) {
                        strValue = "+" + strValue;
                    }
                }
                break;
            }

            case 40://委比(委比=（委买-委卖）/（委买+委卖）*100%)
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nBuys = 0;
                    int nSells = 0;
                    // Sums the first five price levels on both sides; the arrays must have at
                    // least five entries.
                    for (int i = 0; i < 5; i++) {
                        nBuys += StockInfo.HQRecord.buyVolume[i];
                        nSells += StockInfo.HQRecord.sellVolume[i];
                    }
                    int nTotalVol = nBuys + nSells;
                    int newValue = (nBuys - nSells) * 100;
                    // The division runs in double before the guard, so a zero total yields NaN or
                    // infinity instead of an exception, and the guard below then leaves the string
                    // empty. Buys of 300 and sells of 100 give 200 * 100 / 400 = 50.00%.
                    double rate = (double) newValue / nTotalVol;

                    if (nTotalVol != 0 && newValue != 0) {
                        strValue = String.format("%.2f%%", rate);
                    }
                }
                break;
            }

            case 41://委差(五档委买量减委卖量)
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nBuys = 0;
                    int nSells = 0;
                    for (int i = 0; i < 5; i++) {
                        nBuys += StockInfo.HQRecord.buyVolume[i];
                        nSells += StockInfo.HQRecord.sellVolume[i];
                    }
                    // The difference of the five-level sums is formatted like a volume, so it is
                    // rounded by VolUnit and keeps its sign.
                    strValue = getStringByVolume(nBuys - nSells, StockInfo.HQRecord.MarketID, StockInfo.VolUnit, 6, false, bFormatUnit);
                }
                break;
            }

            case 42: {// 上涨家数
                if (StockInfo != null && StockInfo.IndexRecord != null) {
                    strValue = String.format("%d", StockInfo.IndexRecord.RaiseNum);
                } else {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
            }

            case 43: {// 平盘家数
                if (StockInfo != null && StockInfo.IndexRecord != null) {
                    int nUp = StockInfo.IndexRecord.RaiseNum;
                    int nDown = StockInfo.IndexRecord.DownNum;
                    // The flat count is derived as the total counted members minus risers and
                    // fallers.
                    strValue = String.format("%d", StockInfo.IndexRecord.CalcNum - nDown - nUp);
                }
                break;
            }

            case 44: {// 下跌家数
                if (StockInfo != null && StockInfo.IndexRecord != null) {
                    strValue = String.format("%d", StockInfo.IndexRecord.DownNum);
                } else {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                }
                break;
            }

            case 60: { // 买1量
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByVolume(StockInfo.HQRecord.buyVolume[0],
                            StockInfo.HQRecord.MarketID, StockInfo.VolUnit, 6, false, bFormatUnit);
                }
                break;
            }

            case 61: { // 卖1量
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByVolume(StockInfo.HQRecord.sellVolume[0],
                            StockInfo.HQRecord.MarketID, StockInfo.VolUnit, 6, false, bFormatUnit);
                }
                break;
            }

            case 62: {// 成交量减去dWPL
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByVolume((long) (StockInfo.HQRecord.volume - StockInfo.HQRecord.dWPL),
                            StockInfo.HQRecord.MarketID, StockInfo.VolUnit, 6, false, false);
                }
                break;
            }

            case 70: {// 涨停价
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByInt(StockInfo.HQRecord.nUpperLimit,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }

            case 71: {// 跌停价
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByInt(StockInfo.HQRecord.nLowerLimit,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }

            case 72: { // 买1价
                strValue = StockInfo != null && StockInfo.HQRecord != null ? getStringByInt(
                        StockInfo.HQRecord.buyPrice[0],
                        StockInfo.PriceDecimal, StockInfo.PriceRate, false) : VIEW_DEFAULT_EMPTY_PRICE;
                break;
            }

            case 73: { // 卖1价
                strValue = StockInfo != null && StockInfo.HQRecord != null ? getStringByInt(
                        StockInfo.HQRecord.sellPrice[0],
                        StockInfo.PriceDecimal, StockInfo.PriceRate, false) : VIEW_DEFAULT_EMPTY_PRICE;
                break;
            }

            case 75: {// dWPL
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByVolume((long) StockInfo.HQRecord.dWPL, StockInfo.HQRecord.MarketID,
                            StockInfo.VolUnit, 6, false, false);
                }
                break;
            }

            case 163: {// 昨结算
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByInt(StockInfo.HQRecord.nLastClear,
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }

            case 300: {// 标的价与期权价之比
                float f = 0;
                // Underlying price divided by option price; a zero option price, or a zero result,
                // shows "--".
                float fUnderlyingPrice = getPriceByFieldNo(5, switchHQRecord);
                float fOptionPrice = getPriceByFieldNo(5, StockInfo);
                if (fOptionPrice != 0) {
                    f = fUnderlyingPrice / fOptionPrice;
                }
                if (f == 0.0) {
                    strValue = "--";
                    break;
                }
                strValue = String.format("%.2f", f);
                break;
            }

            case 301: {// 标的价与期权价之比乘以Delta
                float fUnderlyingPrice = getPriceByFieldNo(5, switchHQRecord);
                float fOptionPrice = getPriceByFieldNo(5, StockInfo);
                // Leverage figure: the price ratio times Delta. It uses the computed field 314 and
                // falls back to the stored OptionRecord.Delta when that parses to 0.
                float fRatio = fOptionPrice != 0 ? fUnderlyingPrice / fOptionPrice : 0;
                if (StockInfo.OptionRecord == null) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                float fDelta = PbSTD.StringToValue(getStringByFieldID(StockInfo, 314, switchHQRecord));
                strValue = String.format("%.2f", fRatio * (fDelta == 0 ? StockInfo.OptionRecord.Delta : fDelta));
                break;
            }

            case 302: {// 内在价值
                strValue = "-";
                float fUnderlyingPrice = getPriceByFieldNo(5, switchHQRecord);
                if (StockInfo.OptionRecord == null) {
                    break;
                }
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                float fValue;
                // Intrinsic value is underlying minus strike for a call and strike minus
                // underlying for a put. Only a positive result is printed, with four decimals;
                // otherwise the field shows "-".
                if (StockInfo.OptionRecord.OptionCP == 0) {
                    fValue = fUnderlyingPrice - fExePrice;
                } else if (StockInfo.OptionRecord.OptionCP == 1) {
                    fValue = fExePrice - fUnderlyingPrice;
                } else {
                    fValue = 0;
                }
                if (fValue > 0) {
                    strValue = String.format("%.4f", fValue);
                }
                break;
            }

            case 303: {// 时间价值
                strValue = "0";
                float fUnderlyingPrice = getPriceByFieldNo(5, switchHQRecord);
                if (StockInfo.OptionRecord == null) {
                    break;
                }
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                float fValue;
                if (StockInfo.OptionRecord.OptionCP == 0) {
                    fValue = fUnderlyingPrice - fExePrice;
                } else if (StockInfo.OptionRecord.OptionCP == 1) {
                    fValue = fExePrice - fUnderlyingPrice;
                } else {
                    fValue = 0;
                }
                // Time value is the option price minus the intrinsic value floored at zero. A call
                // with strike 3.0, underlying 3.1 and option price 0.15 gives 0.15 - 0.1 = 0.05. A
                // non-positive result leaves "0".
                float fInnerValue = fValue < 0 ? 0 : fValue;
                float fTimeValue = getPriceByFieldNo(5, StockInfo) - fInnerValue;
                if (fTimeValue > 0) {
                    strValue = String.format("%.4f", fTimeValue);
                }
                break;
            }

            case 304: {// 溢价率
                strValue = "--";
                float f = 0;
                float fUnderlyingPrice = getPriceByFieldNo(5, switchHQRecord);
                // Premium rate as in getYJL, but with this option's own last price; a zero
                // underlying price leaves "--" instead of dividing.
                if (fUnderlyingPrice == 0 || StockInfo.OptionRecord == null) {
                    break;
                }
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                float fOptionPrice = getPriceByFieldNo(5, StockInfo);
                if (StockInfo.OptionRecord.OptionCP == 0) {
                    f = (fOptionPrice + fExePrice) / fUnderlyingPrice - 1;
                } else if (StockInfo.OptionRecord.OptionCP == 1) {
                    f = 1 - (fExePrice - fOptionPrice) / fUnderlyingPrice;
                }
                strValue = String.format("%.2f", f * 100);
                break;
            }

            case 305: {// 持仓量
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = getStringByVolume((long) StockInfo.HQRecord.dOpenInterest, StockInfo.HQRecord.MarketID,
                            StockInfo.VolUnit, 6, false, bFormatUnit);
                }
                break;
            }

            case 306: {// 日增仓
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    // An unchanged open interest prints "0" directly, which also avoids the
                    // placeholder the width formatter writes for zero.
                    strValue = StockInfo.HQRecord.dOpenInterest - StockInfo.HQRecord.dLastOpenInterest == 0 ? "0"
                            : getStringByVolume((long) (StockInfo.HQRecord.dOpenInterest - StockInfo.HQRecord.dLastOpenInterest),
                            StockInfo.HQRecord.MarketID, StockInfo.VolUnit, 6, false, bFormatUnit);
                }
                break;
            }

            case 307: {// 行权价
                // The strike's decimal count follows the underlying's PriceDecimal, or 4 when
                // there is no underlying record.
                String formatStr = String.format("%%.%df", switchHQRecord != null ? (int) switchHQRecord.PriceDecimal : 4);
                strValue = StockInfo.OptionRecord != null
                        ? String.format(formatStr, StockInfo.OptionRecord.StrikePrice) : VIEW_DEFAULT_EMPTY_PRICE;
                break;
            }

            case 308: {// 行权日
                strValue = StockInfo != null && StockInfo.OptionRecord != null
                        ? formatDateFromINT(StockInfo.OptionRecord.StrikeDate) : VIEW_DEFAULT_EMPTY_PRICE;
                break;
            }

            case 309: {// 标的价与行权价之差
                strValue = "--";
                if (StockInfo.OptionRecord == null) {
                    break;
                }
                float f = 0;
                float fUnderlyingPrice = getPriceByFieldNo(5, switchHQRecord);
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                if (StockInfo.OptionRecord.OptionCP == 0) {
                    f = fUnderlyingPrice - fExePrice;
                } else if (StockInfo.OptionRecord.OptionCP == 1) {
                    f = fExePrice - fUnderlyingPrice;
                }
                strValue = String.format("%.2f", f);
                break;
            }

            case 310: {// dLiquidity
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    strValue = StockInfo.HQRecord.dLiquidity == 0 ? "--"
                            : String.format("%.2f", StockInfo.HQRecord.dLiquidity);
                }
                break;
            }

            case 311: {// 期权价乘以合约单位
                float fOptionPrice = getPriceByFieldNo(5, StockInfo);
                if (StockInfo.OptionRecord == null) {
                    strValue = "--";
                    break;
                }
                strValue = String.format("%.2f", fOptionPrice * StockInfo.OptionRecord.StrikeUnit);
                break;
            }

            case 312: {// 盈利概率
                strValue = "--";
                // Probability of profit at expiry. The call's range runs from breakeven (strike
                // plus premium) up to 9999.0 and the put's from 0.001 up to strike minus premium,
                // with the high bound passed first. Historical volatility, the static rate and the
                // years to expiry are passed as well. Futures options pass model type 2; others
                // pass 0.
                if (StockInfo.OptionRecord != null && StockInfo.OptionRecord.StrikeUnit != 0) {
                    double d = 0;
                    float fUnderlyingPrice = getPriceByFieldNo(5, switchHQRecord);
                    float fOptionPrice = getPriceByFieldNo(5, StockInfo);
                    float fExePrice = StockInfo.OptionRecord.StrikePrice;
                    double myLastDay = getYearsDruationFromToday(StockInfo.OptionRecord.StrikeDate);
                    int nOptionType;
                    if (PbDataTools.isStockQHQiQuan(StockInfo.MarketID, StockInfo.GroupFlag)) {
                        nOptionType = 2;
                    } else {
                        nOptionType = 0;
                    }
                    if (StockInfo.OptionRecord.OptionCP == 0) {
                        d = PbFinanceModel.GetPIRProbability(nOptionType, fUnderlyingPrice, 9999.0,
                                fExePrice + fOptionPrice, StockInfo.OptionRecord.HisVolatility,
                                m_dRateWithoutRisk, myLastDay);
                    } else if (StockInfo.OptionRecord.OptionCP == 1) {
                        d = PbFinanceModel.GetPIRProbability(nOptionType, fUnderlyingPrice,
                                fExePrice - fOptionPrice, 0.001, StockInfo.OptionRecord.HisVolatility,
                                m_dRateWithoutRisk, myLastDay);
                    }
                    strValue = String.format("%.2f", d * 100);
                }
                break;
            }

            case 313: {
                strValue = "--";
                break;
            }

            case 314: {// Delta
                if (StockInfo.OptionRecord == null) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                PbStockRecord underlyingRecord;
                // Without an underlying from the caller, the option's StockMarket and StockCode
                // are searched in PbHQDataManager's other-quote store, filling a new record. A
                // failed search leaves the underlying null, and the stored OptionRecord.Delta is
                // then shown instead of a computed one.
                if (switchHQRecord == null) {
                    underlyingRecord = new PbStockRecord();
                    if (!PbHQDataManager.getInstance().getHQData_Other().search(underlyingRecord,
                            StockInfo.OptionRecord.StockMarket, StockInfo.OptionRecord.StockCode)) {
                        underlyingRecord = switchHQRecord;
                    }
                } else {
                    underlyingRecord = switchHQRecord;
                }
                int nOptionType = PbDataTools.isStockQHQiQuan(StockInfo.MarketID, StockInfo.GroupFlag) ? 2 : 0;
                if (underlyingRecord == null) {
                    strValue = String.format("%.4f", StockInfo.OptionRecord.Delta);
                    break;
                }
                float fUnderlyingPrice = getPriceByFieldNo(5, underlyingRecord);
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                double myLastDay = getYearsDruationFromToday(StockInfo.OptionRecord.StrikeDate);
                // Computes Delta with PbFinanceModel from OptionCP, model type, underlying last
                // price, strike, historical volatility, m_dRateWithoutRisk and years to expiry.
                // Gamma, Theta, Rho and Vega below follow the same lookup and fallback pattern.
                strValue = String.format("%.4f", (float) PbFinanceModel.GetOptionDelta(StockInfo.OptionRecord.OptionCP,
                        nOptionType, fUnderlyingPrice, fExePrice, StockInfo.OptionRecord.HisVolatility,
                        m_dRateWithoutRisk, myLastDay));
                break;
            }

            case 315: {// Gamma
                if (StockInfo.OptionRecord == null) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                PbStockRecord underlyingRecord;
                if (switchHQRecord == null) {
                    underlyingRecord = new PbStockRecord();
                    if (!PbHQDataManager.getInstance().getHQData_Other().search(underlyingRecord,
                            StockInfo.OptionRecord.StockMarket, StockInfo.OptionRecord.StockCode)) {
                        underlyingRecord = switchHQRecord;
                    }
                } else {
                    underlyingRecord = switchHQRecord;
                }
                int nOptionType = PbDataTools.isStockQHQiQuan(StockInfo.MarketID, StockInfo.GroupFlag) ? 2 : 0;
                if (underlyingRecord == null) {
                    strValue = String.format("%.4f", StockInfo.OptionRecord.Gamma);
                    break;
                }
                float fUnderlyingPrice = getPriceByFieldNo(5, underlyingRecord);
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                double myLastDay = getYearsDruationFromToday(StockInfo.OptionRecord.StrikeDate);
                strValue = String.format("%.4f", (float) PbFinanceModel.GetOptionGamma(StockInfo.OptionRecord.OptionCP,
                        nOptionType, fUnderlyingPrice, fExePrice, StockInfo.OptionRecord.HisVolatility,
                        m_dRateWithoutRisk, myLastDay));
                break;
            }

            case 316: {// Theta
                if (StockInfo.OptionRecord == null) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                PbStockRecord underlyingRecord;
                if (switchHQRecord == null) {
                    underlyingRecord = new PbStockRecord();
                    if (!PbHQDataManager.getInstance().getHQData_Other().search(underlyingRecord,
                            StockInfo.OptionRecord.StockMarket, StockInfo.OptionRecord.StockCode)) {
                        underlyingRecord = switchHQRecord;
                    }
                } else {
                    underlyingRecord = switchHQRecord;
                }
                int nOptionType = PbDataTools.isStockQHQiQuan(StockInfo.MarketID, StockInfo.GroupFlag) ? 2 : 0;
                if (underlyingRecord == null) {
                    strValue = String.format("%.4f", StockInfo.OptionRecord.Theta);
                    break;
                }
                float fUnderlyingPrice = getPriceByFieldNo(5, underlyingRecord);
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                double myLastDay = getYearsDruationFromToday(StockInfo.OptionRecord.StrikeDate);
                strValue = String.format("%.4f", (float) PbFinanceModel.GetOptionTheta(StockInfo.OptionRecord.OptionCP,
                        nOptionType, fUnderlyingPrice, fExePrice, StockInfo.OptionRecord.HisVolatility,
                        m_dRateWithoutRisk, myLastDay));
                break;
            }

            case 317: {// Rho
                if (StockInfo.OptionRecord == null) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                PbStockRecord underlyingRecord;
                if (switchHQRecord == null) {
                    underlyingRecord = new PbStockRecord();
                    if (!PbHQDataManager.getInstance().getHQData_Other().search(underlyingRecord,
                            StockInfo.OptionRecord.StockMarket, StockInfo.OptionRecord.StockCode)) {
                        underlyingRecord = switchHQRecord;
                    }
                } else {
                    underlyingRecord = switchHQRecord;
                }
                int nOptionType = PbDataTools.isStockQHQiQuan(StockInfo.MarketID, StockInfo.GroupFlag) ? 2 : 0;
                if (underlyingRecord == null) {
                    strValue = String.format("%.4f", StockInfo.OptionRecord.Rho);
                    break;
                }
                float fUnderlyingPrice = getPriceByFieldNo(5, underlyingRecord);
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                double myLastDay = getYearsDruationFromToday(StockInfo.OptionRecord.StrikeDate);
                strValue = String.format("%.4f", (float) PbFinanceModel.GetOptionRho(StockInfo.OptionRecord.OptionCP,
                        nOptionType, fUnderlyingPrice, fExePrice, StockInfo.OptionRecord.HisVolatility,
                        m_dRateWithoutRisk, myLastDay));
                break;
            }

            case 318: {// Vega
                if (StockInfo.OptionRecord == null) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                PbStockRecord underlyingRecord;
                if (switchHQRecord == null) {
                    underlyingRecord = new PbStockRecord();
                    if (!PbHQDataManager.getInstance().getHQData_Other().search(underlyingRecord,
                            StockInfo.OptionRecord.StockMarket, StockInfo.OptionRecord.StockCode)) {
                        underlyingRecord = switchHQRecord;
                    }
                } else {
                    underlyingRecord = switchHQRecord;
                }
                int nOptionType = PbDataTools.isStockQHQiQuan(StockInfo.MarketID, StockInfo.GroupFlag) ? 2 : 0;
                if (underlyingRecord == null) {
                    strValue = String.format("%.4f", StockInfo.OptionRecord.Vega);
                    break;
                }
                float fUnderlyingPrice = getPriceByFieldNo(5, underlyingRecord);
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                double myLastDay = getYearsDruationFromToday(StockInfo.OptionRecord.StrikeDate);
                strValue = String.format("%.4f", (float) PbFinanceModel.GetOptionVega(StockInfo.OptionRecord.OptionCP,
                        nOptionType, fUnderlyingPrice, fExePrice, StockInfo.OptionRecord.HisVolatility,
                        m_dRateWithoutRisk, myLastDay));
                break;
            }

            case 319: {// 理论价
                int nOptionType = PbDataTools.isStockQHQiQuan(StockInfo.MarketID, StockInfo.GroupFlag) ? 2 : 0;
                // Theoretical price from PbFinanceModel.GetOptionBSPrice. Unlike the Greeks, it
                // takes the underlying price from switchHQRecord directly, without a lookup.
                float fUnderlyingPrice = getPriceByFieldNo(5, switchHQRecord);
                if (StockInfo.OptionRecord == null) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                double myLastDay = getYearsDruationFromToday(StockInfo.OptionRecord.StrikeDate);
                strValue = String.format("%.4f", PbFinanceModel.GetOptionBSPrice(StockInfo.OptionRecord.OptionCP,
                        nOptionType, fUnderlyingPrice, fExePrice, StockInfo.OptionRecord.HisVolatility,
                        m_dRateWithoutRisk, myLastDay));
                break;
            }

            case 320: {// 隐含波动率
                int nOptionType = PbDataTools.isStockQHQiQuan(StockInfo.MarketID, StockInfo.GroupFlag) ? 2 : 0;
                float fUnderlyingPrice = getPriceByFieldNo(5, switchHQRecord);
                float fOptionPrice = getPriceByFieldNo(5, StockInfo);
                if (StockInfo.OptionRecord == null) {
                    strValue = VIEW_DEFAULT_EMPTY_PRICE;
                    break;
                }
                float fExePrice = StockInfo.OptionRecord.StrikePrice;
                double myLastDay = getYearsDruationFromToday(StockInfo.OptionRecord.StrikeDate);
                // Implied volatility also passes the option's own last price to PbFinanceModel,
                // after the same inputs as the theoretical price.
                strValue = String.format("%.4f", PbFinanceModel.GetImpliedVolatility(StockInfo.OptionRecord.OptionCP,
                        nOptionType, fUnderlyingPrice, fExePrice, StockInfo.OptionRecord.HisVolatility,
                        m_dRateWithoutRisk, myLastDay, fOptionPrice));
                break;
            }

            case 400: {// 含税价
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    // A non-positive fShuiLv is overwritten with 1.0 on the caller's record, so
                    // this read has a lasting side effect and the price is then shown unscaled.
                    if (StockInfo.fShuiLv <= 0) {
                        StockInfo.fShuiLv = 1.0f;
                    }
                    strValue = getStringByInt((int) (StockInfo.HQRecord.nLastPrice * StockInfo.fShuiLv),
                            StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                }
                break;
            }

            case 401: {// 含税基准价
                // The base price is scaled the same way, with the same write-back of fShuiLv.
                int nBasePrice = PbDataTools.getLastBasePrice(StockInfo);
                if (StockInfo.fShuiLv <= 0) {
                    StockInfo.fShuiLv = 1.0f;
                }
                strValue = getStringByInt((int) (nBasePrice * StockInfo.fShuiLv),
                        StockInfo.PriceDecimal, StockInfo.PriceRate, false);
                break;
            }

            default:
                break;
        }

        return strValue;
    }

    /**
     * Alias for getColorByFieldID.
     */
    public final static int getPankouColor(PbStockRecord StockInfo, int nFieldNo) {
        return getColorByFieldID(StockInfo, nFieldNo);
    }

    /**
     * Colors a field by comparing its price with getCustomZDPrice's reference. Fields without a
     * rule keep the theme color c_1_6. StockInfo must be non-null, because HQRecord is read before
     * the switch.
     */
    public final static int getColorByFieldID(PbStockRecord StockInfo, int nFieldID) {
        int nColr = PbThemeManager.getInstance().getColorById("c_1_6");

        int nLastPrice = 0;
        if (StockInfo.HQRecord != null) {
            nLastPrice = StockInfo.HQRecord.nLastPrice;
        }

        switch (nFieldID) {
            case 2: // 开盘价
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    nColr = getColor(StockInfo.HQRecord.nOpenPrice - nZuoShou);
                }
                break;
            }
            case 3: //最高价
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    nColr = getColor(StockInfo.HQRecord.nHighPrice - nZuoShou);
                }
                break;
            }
            case 4: // 最低价
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    nColr = getColor(StockInfo.HQRecord.nLowPrice - nZuoShou);
                }
                break;
            }
            case 5: // 最新价
            {
                int nZuoShou = getCustomZDPrice(StockInfo);
                // A zero last price colors as unchanged, because the reference is substituted for
                // it.
                nColr = getColor((nLastPrice == 0 ? nZuoShou : nLastPrice) - nZuoShou);
                break;
            }

            case 17: // 涨跌
            case 23: // 涨幅
            case 24: {
                int nZuoShou = getCustomZDPrice(StockInfo);
                // Change fields use the auction price when bid equals ask before the first trade,
                // matching the text fields 17, 23 and 24.
                nColr = getColor((nLastPrice == 0 ? checkIfJHJJ(StockInfo, nZuoShou) : nLastPrice) - nZuoShou);
                break;
            }

            case 18: // 均价
            {
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    nColr = getColor(StockInfo.HQRecord.nAveragePrice - nZuoShou);
                }
                break;
            }

            case 40:
            case 41: {// 委比、委差
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nBuys = 0;
                    int nSells = 0;
                    for (int i = 0; i < 5; i++) {
                        nBuys += StockInfo.HQRecord.buyVolume[i];
                        nSells += StockInfo.HQRecord.sellVolume[i];
                    }
                    nColr = getColor(nBuys - nSells);
                }
                break;
            }

            case 70: {// 涨停
                // Limit prices get fixed up and down colors through the signs of 1 and -1.
                nColr = getColor(1);
                break;
            }
            case 71: {// 跌停
                nColr = getColor(-1);
                break;
            }

            case 72: {// 买1价
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    // An empty bid of 0 uses getColor(0), the equal color, instead of reading as
                    // below the reference.
                    nColr = StockInfo.HQRecord.buyPrice[0] == 0 ? getColor(0)
                            : getColor(StockInfo.HQRecord.buyPrice[0] - nZuoShou);
                }
                break;
            }
            case 73: {// 卖1价
                if (StockInfo != null && StockInfo.HQRecord != null) {
                    int nZuoShou = getCustomZDPrice(StockInfo);
                    nColr = StockInfo.HQRecord.sellPrice[0] == 0 ? getColor(0)
                            : getColor(StockInfo.HQRecord.sellPrice[0] - nZuoShou);
                }
                break;
            }

            case 400: {// 含税价
                if (StockInfo.fShuiLv <= 0) {
                    StockInfo.fShuiLv = 1.0f;
                }
                int nZuoShou = getCustomZDPrice(StockInfo);
                // The tax-included color scales the last price by fShuiLv, writing back 1.0 when
                // it is not positive, just as the text field does.
                nColr = getColor((int) ((nLastPrice == 0 ? nZuoShou : nLastPrice) * StockInfo.fShuiLv) - nZuoShou);
                break;
            }
            case 401: {// 含税基准价
                if (StockInfo.fShuiLv <= 0) {
                    StockInfo.fShuiLv = 1.0f;
                }
                int nZuoShou = getCustomZDPrice(StockInfo);
                nColr = getColor((int) (nZuoShou * StockInfo.fShuiLv) - nZuoShou);
                break;
            }

            default:
                break;
        }
        return nColr;
    }

    /// <summary>
    /// 集合竞价时买一价与卖一价相同则取该价格，否则返回传入值
    /// </summary>
    public static int checkIfJHJJ(PbStockRecord StockInfo, int nValue) {
        // Used before the first trade, when the quote has no last price. When sellPrice[0] is
        // nonzero and equals buyPrice[0], that price is returned. Otherwise nValue comes back
        // unchanged; callers pass the reference price, so the change comes out as zero.
        if (StockInfo != null && StockInfo.HQRecord != null) {
            if (StockInfo.HQRecord.sellPrice[0] != 0) {
                if (StockInfo.HQRecord.sellPrice[0] == StockInfo.HQRecord.buyPrice[0]) {
                    return StockInfo.HQRecord.sellPrice[0];
                }
            }
        }
        return nValue;
    }

    /*
     * 按标的价格上下各偏移10%~60%估算期权的盈亏分布
     */
    public static ArrayList<PbProfitRecord> getProfitRecordList(float fCustomHistoryValue, PbStockRecord myStkInfo, PbStockRecord quotaInfo, PbProfitRecord profitRecord) {
        // Estimates an option's payoff at 11 underlying prices, from -50% to +50% of the current
        // price in 10% steps. Each price is weighted by the probability
        // PbFinanceModel.GetPIRProbability gives for a band around it. It returns the 11 per-price
        // records and writes the aggregates into the caller's profitRecord: probability-weighted
        // averages of payoff (sy) and payoff ratio (syl), and the mean band probability (rate).
        // Missing inputs return 11 default records and leave profitRecord untouched.
        ArrayList<PbProfitRecord> profitList = new ArrayList<PbProfitRecord>();

        for (int i = 0; i < 11; i++) {
            profitList.add(new PbProfitRecord());
        }

        if (myStkInfo == null || quotaInfo == null || myStkInfo.OptionRecord == null) {
            return profitList;
        }

        float myCurrPrice = getPriceByFieldNo(5, quotaInfo);
        float mySP = getPriceByFieldNo(5, myStkInfo);
        float fExePrice = myStkInfo.OptionRecord.StrikePrice;

        double myLastDay = getYearsDruationFromToday(myStkInfo.OptionRecord.StrikeDate);

        // The 13 points span -60% to +60% around index 6, but only indices 1 to 11 (-50% to +50%)
        // are used; with a current price of 10 they are 5, 6, ..., 15.
        PbProfitRecord[] pricearray = new PbProfitRecord[13];

        for (int i = 0; i < 13; i++) {
            pricearray[i] = new PbProfitRecord();
        }

        float base = myCurrPrice;
        pricearray[6].price = base;
        float percent = 0;
        for (int i = 1; i <= 6; i++) {
            percent = 0.1f * i;
            pricearray[6 - i].price = base * (1.0f - percent);
            pricearray[6 + i].price = base * (1.0f + percent);
        }

        double standarderrorx = 0;

        profitRecord.rate = 0;
        profitRecord.sy = 0;  //总收益
        profitRecord.syl = 0;

        // The half-width of each probability band is 5% of the strike (strike * 0.1 / 2), so
        // strike 10 gives bands of price plus or minus 0.5.
        standarderrorx = myStkInfo.OptionRecord.StrikePrice * 0.1f / 2.0f;

        for (int i = 1; i <= 11; i++) {
            // Volatility is the historical figure scaled by fCustomHistoryValue, and model type 0
            // is passed for every instrument here.
            pricearray[i].rate = (float) PbFinanceModel.GetPIRProbability(
                    0,
                    base,
                    pricearray[i].price + standarderrorx,
                    pricearray[i].price - standarderrorx,
                    myStkInfo.OptionRecord.HisVolatility
                            * fCustomHistoryValue, m_dRateWithoutRisk, myLastDay);

            profitRecord.rate += pricearray[i].rate;
        }

        float fUpAndDown = 0;
        double sy = 0;

        for (int i = 0; i < 11; i++) {
            profitList.get(i).price = pricearray[i + 1].price;
            profitList.get(i).rate = pricearray[i + 1].rate;
            if (myStkInfo.OptionRecord.OptionCP == 0) {
                // The call payoff at expiry is price minus breakeven (strike plus premium); the
                // put payoff is strike minus premium minus price. For a call with strike 10 and
                // premium 0.5, price 12 gives 1.5 and price 8 gives -2.5, which is then capped at
                // -0.5.
                fUpAndDown = profitList.get(i).price - (fExePrice + mySP);
            } else if (myStkInfo.OptionRecord.OptionCP == 1) {
                fUpAndDown = fExePrice - mySP - profitList.get(i).price;
            } else {
                fUpAndDown = 0;
            }

            // 亏损最多为期权费
            if (fUpAndDown < 0 && Math.abs(fUpAndDown) > mySP) {
                fUpAndDown = -1 * mySP;
            }

            // 偏离值除以期权合约费用 收益率
            profitList.get(i).syl = (fUpAndDown) / mySP;
            // 期权合约单位
            profitList.get(i).sy = fUpAndDown * myStkInfo.OptionRecord.StrikeUnit;
            // 总收益
            sy += profitList.get(i).sy * profitList.get(i).rate;
            // 总的收益率，市场概率加权
            profitRecord.syl += profitList.get(i).syl * profitList.get(i).rate;
        }

        // 收益，均值
        if (profitRecord.rate > 0.000001)
        {
            // The weighted sums are divided by the total probability; below 1e-6 the averages are
            // set to zero instead of dividing by almost nothing.
            profitRecord.sy = sy / profitRecord.rate;
            profitRecord.syl = profitRecord.syl / profitRecord.rate;
        } else {
            profitRecord.sy = 0;
            profitRecord.syl = 0;
        }

        // 概率，除以累加的长度
        profitRecord.rate = profitRecord.rate / profitList.size();

        // profitRecord.rate now holds the mean probability per point, the total divided by 11.
        return profitList;
    }


    /**
     * Reports whether Build.MANUFACTURER equals one fixed brand string, compared case-sensitively;
     * null gives false.
     */
    public static boolean getHandSetInfoSpecial() {
        String brand = Build.MANUFACTURER;
        if (brand != null && brand.equals("Xiaomi")) {
            return true;
        }
        return false;
    }

    /**
     * 获取AndroidManifest文件所有Activity
     *
     * @param context
     */
    public static HashSet<String> getActivities(Context context) {
        // Collects the class names of all activities declared for this package by querying
        // PackageManager with GET_ACTIVITIES; a package with none yields an empty set.
        HashSet<String> activities = new HashSet<String>();
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo.activities != null) {
            for (ActivityInfo info : packageInfo.activities) {
                activities.add(info.name);
            }
        }
        return activities;
    }

    /**
     * Fixed-palette counterpart of getColor that ignores the theme. The zero-with-base and
     * unchanged cases share one grey, and up and down each have their own constant.
     */
    public final static int getPopColor(int nCurValue, int nBasedValue) {
        if (nCurValue == 0 && nBasedValue != 0) {
            return Color.parseColor("#4c4c55");
        }
        if (nCurValue > nBasedValue) {
            return Color.parseColor("#f75f5f");
        } else if (nCurValue < nBasedValue) {
            return Color.parseColor("#1dbf60");
        } else {
            return Color.parseColor("#4c4c55");
        }
    }

    /**
     * 获取委托状态名称
     *
     * @param wtzt
     * @return
     */
    public final static String getWtztName(String wtzt) {
        // Maps a one-character order-status code to its Chinese label. Comparisons ignore case, so
        // "E", "H", "P" and "X" match too. Null or empty input gives "", and so does an unknown
        // code.
        if (TextUtils.isEmpty(wtzt)) {
            return "";
        }

        String strWTZT = "";

        if (wtzt.equalsIgnoreCase(String.valueOf('1'))) {
            strWTZT = "已报";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('2'))) {
            strWTZT = "部成";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('3'))) {
            strWTZT = "已成";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('5'))) {
            strWTZT = "部撤";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('4'))) {
            strWTZT = "已撤";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('0'))) {
            strWTZT = "未报";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('x'))) {
            strWTZT = "未知";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('6'))) {
            strWTZT = "待撤";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('8'))) {
            strWTZT = "待改";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('e'))) {
            strWTZT = "废单";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('h'))) {
            strWTZT = "挂起";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('p'))) {
            strWTZT = "本地开盘触发";
        }

        return strWTZT;
    }

    /**
     * Same mapping, except that status 0 takes its label from symbolRule under
     * PbSTEPDefine.STEP_WTZTMC when that entry exists and is non-empty, and falls back to the
     * default label otherwise.
     */
    public final static String getWtztName(String wtzt, JSONObject symbolRule) {
        if (TextUtils.isEmpty(wtzt)) {
            return "";
        }

        String strWTZT = "";

        if (wtzt.equalsIgnoreCase(String.valueOf('1'))) {
            strWTZT = "已报";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('2'))) {
            strWTZT = "部成";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('3'))) {
            strWTZT = "已成";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('5'))) {
            strWTZT = "部撤";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('4'))) {
            strWTZT = "已撤";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('0'))) {
            if(symbolRule != null){
                strWTZT = symbolRule.getAsString(PbSTEPDefine.STEP_WTZTMC);
            }
            if(TextUtils.isEmpty(strWTZT)){
                strWTZT = "未报";
            }
        } else if (wtzt.equalsIgnoreCase(String.valueOf('x'))) {
            strWTZT = "未知";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('6'))) {
            strWTZT = "待撤";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('8'))) {
            strWTZT = "待改";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('e'))) {
            strWTZT = "废单";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('h'))) {
            strWTZT = "挂起";
        } else if (wtzt.equalsIgnoreCase(String.valueOf('p'))) {
            strWTZT = "本地开盘触发";
        }

        return strWTZT;
    }

    /**
     * Status 3 gets the up color and 4 the down color; everything else, null included, gets the
     * equal color.
     */
    public static int getWtztColor(String wtzt) {
        int nColor = PbThemeManager.getInstance().getEqualColor();
        if ("3".equalsIgnoreCase(wtzt)) {
            nColor = PbThemeManager.getInstance().getUpColor();
        } else if("4".equalsIgnoreCase(wtzt)){
            nColor = PbThemeManager.getInstance().getDownColor();
        }
        return nColor;
    }

    /**
     * Intersects the infinite lines through A1A2 and B1B2 using slope-intercept form. With A from
     * (0,0) to (2,2) and B from (0,2) to (2,0): k1 = 1, k2 = -1, b1 = 0 and b2 = 2, so x = 2 / 2 =
     * 1 and y = 1. The point may lie outside both segments; isIntersect tests the segments
     * themselves.
     */
    public static PointF getIntersectPoint(float AP1x, float AP1y, float AP2x,
                                           float AP2y, float BP1x, float BP1y, float BP2x, float BP2y) {
        PointF intersectPoint = new PointF();

        float k1 = (AP2y - AP1y) / (AP2x - AP1x);
        float k2 = (BP2y - BP1y) / (BP2x - BP1x);
        float b1 = AP1y - k1 * AP1x;
        float b2 = BP1y - k2 * BP1x;

        float x = (b2 - b1) / (k1 - k2);
        float y = k1 * x + b1;

        intersectPoint.x = x;
        intersectPoint.y = y;
        return intersectPoint;
    }

    //传入K线类型，判断它是不是基础K线
    public static boolean isBaseKLine(int klineType) {
        // Day, 1-minute, 5-minute and 60-minute are the base periods; every other code counts as
        // derived.
        return (klineType == PbViewTools.VIEW_KLINE_DAY
                || klineType == PbViewTools.VIEW_KLINE_1M
                || klineType == PbViewTools.VIEW_KLINE_5M
                || klineType == PbViewTools.VIEW_KLINE_60M);
    }

    //传入K线类型，判断它是不是衍生K线
    public static boolean isDerivedKLineType(int klineType) {
        // A plain negation, so trend view codes and unknown values also count as derived.
        return !PbViewTools.isBaseKLine(klineType);
    }

    //传入两条线段a1a2、b1b2的坐标判断它们是否相交
    public static boolean isIntersect(float a1x, float a1y,
                                      float a2x, float a2y,
                                      float b1x, float b1y,
                                      float b2x, float b2y) {
        // Solves A1 + r(A2 - A1) = B1 + s(B2 - B1) with determinants; the segments meet when both
        // r and s lie in [0, 1]. A zero determinant, meaning parallel or collinear segments,
        // returns false. The diagonals of the square from (0,0) to (2,2) give d = -8 and r = s =
        // 0.5, so the result is true.
        boolean bret = false;

        double d = (a2x - a1x) * (b2y - b1y) - (a2y - a1y) * (b2x - b1x);
        if (d != 0) {
            double r = ((a1y - b1y) * (b2x - b1x) - (a1x - b1x) * (b2y - b1y)) / d;
            double s = ((a1y - b1y) * (a2x - a1x) - (a1x - b1x) * (a2y - a1y)) / d;

            if ((r >= 0) && (r <= 1) && (s >= 0) && (s <= 1)) {
                bret = true;
            }
        }

        return bret;
    }


    //传入两个视图类型，判断是否同为分时图或同为K线图
    public static boolean isViewTypeSameKine(int viewTpye1, int viewTpye2) {
        // True when both codes are trend views or both are K-line views, by the two predicates
        // below; any other pairing, unknown codes included, is false.
        if (PbViewTools.isTrendViewType(viewTpye1) && PbViewTools.isTrendViewType(viewTpye2)) {
            return true;
        }
        if (PbViewTools.isKLineViewType(viewTpye1) && PbViewTools.isKLineViewType(viewTpye2)) {
            return true;
        }
        return false;
    }


    //传入视图类型，判断它是否为分时图
    public static boolean isTrendViewType(int viewType) {
        // The intraday, five-day and tick-by-tick trend codes.
        if (viewType == PbViewTools.VIEW_TRENDLINE
                || viewType == PbViewTools.VIEW_TRENDLINE5
                || viewType == PbViewTools.VIEW_TRENDLINE_DAY) {
            return true;
        }
        return false;
    }

    //传入视图类型，判断它是否为K线图
    public static boolean isKLineViewType(int viewType) {
        // All fifteen K-line period codes, VIEW_KLINE_BIAODI included.
        if (viewType == PbViewTools.VIEW_KLINE_DAY
                || viewType == PbViewTools.VIEW_KLINE_1M
                || viewType == PbViewTools.VIEW_KLINE_5M
                || viewType == PbViewTools.VIEW_KLINE_BIAODI
                || viewType == PbViewTools.VIEW_KLINE_3M
                || viewType == PbViewTools.VIEW_KLINE_10M
                || viewType == PbViewTools.VIEW_KLINE_15M
                || viewType == PbViewTools.VIEW_KLINE_30M
                || viewType == PbViewTools.VIEW_KLINE_60M
                || viewType == PbViewTools.VIEW_KLINE_120M
                || viewType == PbViewTools.VIEW_KLINE_240M
                || viewType == PbViewTools.VIEW_KLINE_WEEK
                || viewType == PbViewTools.VIEW_KLINE_MONTH
                || viewType == PbViewTools.VIEW_KLINE_SEASON
                || viewType == PbViewTools.VIEW_KLINE_YEAR) {
            return true;
        }
        return false;
    }

    //遍历View，通知View更新主题
    public static void traversalViewTheme(ViewGroup viewGroup) {
        // Depth-first walk in which each child implementing PbOnThemeChangedListener is notified
        // before its own children are visited; the ViewGroup passed in is not notified itself.
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {

            View childView = viewGroup.getChildAt(i);

            if (childView instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener)childView).onThemeChanged();
            }
            if(childView instanceof ViewGroup) {
                traversalViewTheme((ViewGroup)childView);
            }
        }
    }

    /**
     * 根据显示字段生成行情订阅字段列表(JSON)
     * @param FieldNo：显示用到的字段
     */
    public static String getHQSubscribeFieldNoArray(final ArrayList<String> FieldNo)
    {
        // Turns display field numbers into the quote fields to subscribe to. Fields 29, 23 and 24
        // are always requested. Each known display field adds its source fields (last price 5 adds
        // 30 and 31, and change 17 or 23 adds 40 and 42), while unknown ones add nothing. The list
        // is deduplicated through a HashSet, so the output order is not the insertion order. Each
        // entry becomes an object keyed "6".
        String strRet = "";
        int ivalue = 0;
        ArrayList<String> FiledNoArray = new ArrayList<String>();
        FiledNoArray.add("29");
        FiledNoArray.add("23");
        FiledNoArray.add("24");

        for (String tmp : FieldNo) {
            // Each input entry is parsed with PbSTD.StringToInt before matching.
            ivalue = PbSTD.StringToInt(tmp);
            switch (ivalue)
            {
                case 2:
                {
                    FiledNoArray.add("26");
                    break;
                }
                case 3:
                case 25:
                {
                    if (ivalue == 25) {
                        FiledNoArray.add("27");
                        FiledNoArray.add("28");
                    } else {
                        FiledNoArray.add("27");
                    }
                    break;
                }
                case 4:
                {
                    FiledNoArray.add("28");
                    break;
                }
                case 5:
                {
                    FiledNoArray.add("30");
                    FiledNoArray.add("31");
                    break;
                }
                case 6:
                case 15:
                {
                    FiledNoArray.add("35");
                    break;
                }
                case 7:
                {
                    FiledNoArray.add("36");
                    break;
                }
                case 8:
                {
                    FiledNoArray.add("47");
                    break;
                }
                case 14:
                {
                    FiledNoArray.add("22");
                    FiledNoArray.add("1003");
                    FiledNoArray.add("35");
                    break;
                }
                case 17:
                case 23:
                {
                    FiledNoArray.add("40");
                    FiledNoArray.add("42");
                    break;
                }
                case 18:
                {
                    FiledNoArray.add("32");
                    break;
                }
                case 27:
                {
                    FiledNoArray.add("64");
                    break;
                }
                case 31:
                {
                    FiledNoArray.add("33");
                    break;
                }
                case 60:
                {
                    FiledNoArray.add("41");
                    break;
                }
                case 61:
                {
                    FiledNoArray.add("43");
                    break;
                }
                case 62:
                {
                    FiledNoArray.add("35");
                    FiledNoArray.add("37");
                    break;
                }
                case 72:
                {
                    FiledNoArray.add("40");
                    break;
                }
                case 73:
                {
                    FiledNoArray.add("42");
                    break;
                }
                case 75:
                {
                    FiledNoArray.add("37");
                    break;
                }
                case 305:
                {
                    FiledNoArray.add("39");
                    break;
                }
                case 306:
                {
                    FiledNoArray.add("39");
                    FiledNoArray.add("25");
                    break;
                }
                default:
                    break;
            }
        }

        //去除重复项
        ArrayList<String> tempFiledArray = new ArrayList<String>(new HashSet<String>(FiledNoArray));

        // Deduplication happens before the JSON is built, so a source field requested by several
        // display fields appears once.
        JSONArray fieldArray = new JSONArray();
        for (String tmp : tempFiledArray)
        {
            JSONObject field = buildFieldJson(tmp);
            fieldArray.add(field);
        }

        strRet = JSONArray.toJSONString(fieldArray);

        return strRet;
    }

    /**
     * 生成单个订阅字段对象
     */
    private static JSONObject buildFieldJson(String tmp)
    {
        // A single-entry object mapping the key "6" to the field-number string.
        JSONObject field = new JSONObject();
        field.put("6", tmp);
        return field;

    }

    /**
     * Divides by the rate only: a raw 123400 at rate 10000 gives 12.34, and a rate of 0 means
     * 10000.
     */
    public static float getFloatPriceByInt(int nPrice, int nPriceDecimal, int nPriceRate)
    {
        if (nPriceRate == 0)
        {
            nPriceRate = 10000;
        }

        return ((float)nPrice / ((float)nPriceRate));
    }
    /**
     * Ratio of volume to capital given in 10000-share units. Zero capital yields 0, which
     * getHSL(double, boolean) then shows as the placeholder.
     */
    public final static double getHSL(double nVolume, double nUP)
    {
        if (nUP == 0)
        {
            return 0;
        }

        return (nVolume / (nUP * 10000));
    }
    /**
     * Change over base as an integer in hundredths of a percent, rounded half away from zero. 125
     * over 10000 gives 125 (1.25%), and -37 over 1000 gives -370.5, truncated to -370. A zero base
     * gives 0.
     */
    public final static int getZDF(int nZD, int nClose)
    {
        if ((nClose == 0))
        {
            return 0;
        }

        double dValue =  (double)nZD * 10000.0;
        if (nZD > 0){
            dValue = dValue / (double)nClose + 0.5;
        }else{
            dValue = dValue / (double)nClose - 0.5;
        }


        return (int)dValue;
    }

    static public boolean                     isShouldForegraund;
}

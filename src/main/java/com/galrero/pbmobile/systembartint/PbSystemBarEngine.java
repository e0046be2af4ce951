/*
 * Colors an activity's status bar and picks display colors for quote fields from the sign of a
 * price or volume difference. The engine holds one PbSystemBarTintManager, created lazily by
 * ensureTintManager, which also sets the window's translucent-status flag on KitKat and later. The
 * default, transparent and record-based tint methods reuse that manager, while
 * setStatusBarTintColor and setStatusBarByColorValue replace it with a new one.
 * setStatusBarTranslucentOrNot also shows or hides a placeholder ImageView sized to the platform
 * status-bar height. The color helpers compute a difference, usually the current price minus
 * PbViewTools.getCustomZDPrice, and map positive, negative and zero to theme colors, or to fixed
 * RGB values in the BiaoDi pair.
 */
package com.galrero.pbmobile.systembartint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbSystemBarEngine {
    /**
     * Shared by every tint method; null until ensureTintManager or one of the two replacing
     * setters first runs.
     */
    private PbSystemBarTintManager tintManager;
    private Context context;
    private Activity activity;
    /**
     * Cached status-bar height in pixels; 0 means it has not been loaded yet or the platform dimen
     * was not found.
     */
    private int statusBarHeight;

    /**
     * The context must be an Activity: it is cast at once, so any other Context throws
     * ClassCastException here.
     */
    public PbSystemBarEngine(Context context) {
        this.context = context;
        this.activity = (Activity)context;
    }

    /**
     * For any fieldId but 5, or a record without HQRecord, the bar gets the theme's c_2_5 color.
     */
    public void setDetailStatusBarTint(PbStockRecord stockRecord,int fieldId){
        ensureTintManager();
        applyRecordTint(stockRecord,fieldId);
    }

    private void applyRecordTint(PbStockRecord stockRecord,int fieldId) {
        tintManager.setStatusBarTintColor(getColorByFieldBcgTinner(stockRecord,fieldId));
    }

    /**
     * Uses the theme's shared status/navigation color, not any color set earlier.
     */
    public void setDefaultStatusBarTint(){
       ensureTintManager();
       tintManager.setStatusBarTintColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());

}
    /**
     * Passes -1, which the four-argument form reads as "no explicit color".
     */
    public void setStatusBarTranslucentOrNot(boolean translucentOrNot, ImageView statusBarView, boolean detailVisibilityOrNot) {
        setStatusBarTranslucentOrNot(translucentOrNot,statusBarView,detailVisibilityOrNot,-1);
    }

    public void setStatusBarTranslucentOrNot(boolean translucentOrNot, ImageView statusBarView, boolean detailVisibilityOrNot,@ColorInt int bgimag) {
        // The bar tint is always set first, even when no placeholder view is given.
        if (translucentOrNot) {
            setTransparentBarTint();
        } else {
            setDefaultStatusBarTint();
        }
        if (null == statusBarView) {
            return;
        }

        if (detailVisibilityOrNot) {
            // Loaded lazily and cached; if the dimen lookup fails the height stays 0, so the view
            // gets height 0 and the lookup is retried on the next call.
            if (statusBarHeight <= 0) {
                loadStatusBarHeight();
            }
            statusBarView.setVisibility(View.VISIBLE);
            // -1 is the "no color" marker, and opaque white is also -1 as an ARGB int, so passing
            // white selects the theme default instead.
            if (bgimag != -1) {
                statusBarView.setBackgroundColor(bgimag );
            }else{
                statusBarView.setBackgroundColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
            }
            // The view's parent must give it LinearLayout.LayoutParams or this cast throws; only
            // the height field of the existing params object is changed.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
        } else {
            statusBarView.setVisibility(View.GONE);
    }
}
    /**
     * 设置状态栏颜色
     */
    public void setStatusBarTintColor(int resId){
        // Unlike ensureTintManager, this always builds a new tint manager and replaces the shared
        // one. The argument is used as a color value, and -1 leaves everything unchanged.
        if (resId == -1)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(true);
        }
        tintManager = new PbSystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // A failure while setting the color is printed and swallowed, so the new manager stays in
        // place with its earlier state.
        try{
            tintManager.setStatusBarTintColor(resId);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //设置透明背景
    public void setTransparentBarTint() {
        // Creating the manager already paints it transparent; the second step matters when the
        // manager existed with another color.
        ensureTintManager();
        applyTransparentTint();
    }

    private void applyTransparentTint() {
        tintManager.setStatusBarTintResource(R.color.pb_transparent);
    }

    /**
     * Looks up the framework's "status_bar_height" dimen by name; an id of 0 means it is absent
     * and the cached height is left as it was.
     */
    private void loadStatusBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * The early return means the translucent flag is set only when the manager is first created,
     * not on later calls.
     */
    private void ensureTintManager() {
        if (null != tintManager) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(true);
        }

        tintManager = new PbSystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // A new manager starts transparent until a caller sets a color.
        tintManager.setStatusBarTintResource(R.color.pb_transparent);
    }

    /**
     * Hiding only paints the bar transparent and does not remove it. The tint manager is created
     * here too if no earlier call has made it.
     */
    public void setStatusBarVisible(boolean visibility) {
        if (visibility == false) {
            ensureTintManager();
            tintManager.setStatusBarTintResource(R.color.pb_transparent);
            return;
        } else {
            // Showing restores the theme default color rather than whatever color was set before
            // hiding.
            setDefaultStatusBarTint();
        }
        
    }

    /**
     * FLAG_TRANSLUCENT_STATUS is a KitKat-level constant; each call in this class checks SDK_INT
     * first.
     */
    @SuppressLint("InlinedApi")
    private void setTranslucentFlag(boolean isTrue) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (isTrue) {
            // OR sets only the translucent-status bit; the AND with its complement clears just
            // that bit and keeps every other flag.
            windowParams.flags |= bits;
        } else {
            windowParams.flags &= ~bits;
        }
        // The edited params are written back with setAttributes so the window applies the flag
        // change.
        window.setAttributes(windowParams);
    }

    /**
     * 返回当前  fieldid字段 的 自选字段的 文字的 colorid
     */
    public  static int getColorByFieldBcgTinner(PbStockRecord stockRecord,int fieldId) {
        // c_2_5 is the result for every case that is not recomputed below.
        int colorId = PbThemeManager.getInstance().getColorById("c_2_5");
        switch (fieldId) {
            case 5:
                if (null != stockRecord && null != stockRecord.HQRecord) {
                    int preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                    // A last price of 0 falls back to the reference price, giving a difference of
                    // 0. For example reference 1000 and last 1020 give +20 and c_2_4, while last 0
                    // gives 0 and keeps c_2_5.
                    int crrentPrice = (stockRecord.HQRecord.nLastPrice == 0 ? preClearPrice : stockRecord.HQRecord.nLastPrice);
                    colorId = getColorBcgTinner(crrentPrice - preClearPrice,0);
                }
                break;
            default:
                break;
        }
        return colorId;
    }

    /**
     * 获取当前数值的比较
     */
    public static int getColorBcgTinner(int numData ,int highPrice) {
        int colorId = PbThemeManager.getInstance().getColorById("c_2_5");
        // Each call in this class passes highPrice 0, so this branch never matches there; a zero
        // difference then fails all three tests and keeps c_2_5. Above 0 gives c_2_4, below gives
        // c_2_3.
        if (numData == 0 && highPrice != 0) {
            colorId = PbThemeManager.getInstance().getColorById("c_2_5");
        }
        else if (numData > highPrice) {
            colorId = PbThemeManager.getInstance().getColorById("c_2_4");
        }
        else if (numData < highPrice) {
            colorId = PbThemeManager.getInstance().getColorById("c_2_3");
        }
        return colorId;
    }

    //中部
    public  int getColorByFieldBcgMiddle(PbStockRecord stockRecord,int fieldId) {
        // Same rule as getColorByFieldBcgTinner, but as an instance method that goes through
        // getColorBcgMiddle.
        int colorId = PbThemeManager.getInstance().getColorById("c_2_5");
        switch (fieldId) {
            case 5:
                if (null != stockRecord&& null != stockRecord.HQRecord) {
                    int preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                    int crrentPrice = (stockRecord.HQRecord.nLastPrice == 0 ? preClearPrice : stockRecord.HQRecord.nLastPrice);
                    colorId = getColorBcgMiddle(crrentPrice - preClearPrice,0);
                }
                break;
            default:
                break;
        }
        return colorId;
    }

    /**
     * Same three-way mapping as getColorBcgTinner, using the same theme keys.
     */
    public int getColorBcgMiddle(int numData ,int highPrice) {
        int colorId = PbThemeManager.getInstance().getColorById("c_2_5");
        if (numData == 0 && highPrice != 0) {
            colorId = PbThemeManager.getInstance().getColorById("c_2_5");
        }
        else if (numData > highPrice) {
            colorId = PbThemeManager.getInstance().getColorById("c_2_4");
        }
        else if (numData < highPrice) {
            colorId = PbThemeManager.getInstance().getColorById("c_2_3");
        }
        return colorId;
    }

    /**
     * Same field-5 rule again, going through getColorBcgXiala.
     */
    public  int getColorByFieldBcgXiaLa(PbStockRecord stockRecord,int fieldId) {
        int colorId = PbThemeManager.getInstance().getColorById("c_2_5");
        switch (fieldId) {
            case 5:
                if (null != stockRecord && null != stockRecord.HQRecord) {
                    int preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                    int crrentPrice = (stockRecord.HQRecord.nLastPrice == 0 ? preClearPrice : stockRecord.HQRecord.nLastPrice);
                    colorId = getColorBcgXiala(crrentPrice - preClearPrice,0);
                }
                break;
            default:
                break;
        }
        return colorId;
    }

    /**
     * Same three-way mapping to c_2_5, c_2_4 and c_2_3.
     */
    public int getColorBcgXiala(int numData ,int highPrice) {
        int colorId = PbThemeManager.getInstance().getColorById("c_2_5");
        if (numData == 0 && highPrice != 0) {
            colorId = PbThemeManager.getInstance().getColorById("c_2_5");
        }
        else if (numData > highPrice) {
            colorId = PbThemeManager.getInstance().getColorById("c_2_4");
        }
        else if (numData < highPrice) {
            colorId = PbThemeManager.getInstance().getColorById("c_2_3");
        }
        return colorId;
    }

    //文字
    public  int getColorByFieldBcgFontName(PbStockRecord stockRecord,int fieldId) {
        // Returns c_1_11 whatever record or field is passed.
        return  PbThemeManager.getInstance().getColorById("c_1_11");
    }

    public  int getColorByFieldId(PbStockRecord stockRecord,int fieldId) {
        // c_1_14 is kept for unhandled fields and for the listed fields that break without
        // recoloring.
        int colorId = PbThemeManager.getInstance().getColorById("c_1_14");
        // stockRecord must not be null, as it is dereferenced here before any check; a missing
        // HQRecord makes crrentPrice 0.
        int crrentPrice = (stockRecord.HQRecord != null ? stockRecord.HQRecord.nLastPrice : 0);
        switch (fieldId) {
            case 2:
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    // Open, high, low and average prices are compared with nLastClear, not with
                    // getCustomZDPrice.
                    colorId = getColor(stockRecord.HQRecord.nOpenPrice - stockRecord.HQRecord.nLastClear);
                }
                break;
            case 3:
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    colorId = getColor(stockRecord.HQRecord.nHighPrice - stockRecord.HQRecord.nLastClear);
                }
                break;
            case 4:
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    colorId = getColor(stockRecord.HQRecord.nLowPrice - stockRecord.HQRecord.nLastClear);
                }
                break;
            case 18:
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    colorId = getColor(stockRecord.HQRecord.nAveragePrice - stockRecord.HQRecord.nLastClear);
                }
                break;
            case 5:
                int preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                // With reference 1000, a last price of 990 gives -10 and c_1_13; a last price of 0
                // is replaced by the reference, giving 0 and c_1_14.
                colorId = getColor((crrentPrice == 0 ? preClearPrice : crrentPrice) - preClearPrice);
                break;
            case 17:
            case 23:
            case 24:
            case 32:
                // without a last price, the call-auction price is used
                preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                // The fallback value comes from PbViewTools.checkIfJHJJ, which receives the
                // reference price; a nonzero last price bypasses it.
                colorId = getColor((crrentPrice == 0 ? PbViewTools.checkIfJHJJ(stockRecord, preClearPrice) : crrentPrice) - preClearPrice);
                break;
            case 70:
                // Fixed signs: field 70 always gets the positive color and 71 always the negative
                // one.
                colorId = getColor(1);
                break;
            case 71:
                colorId = getColor(-1);
                break;
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 14:
            case 15:
            case 22:
            case 25:
            case 60:
            case 61:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
            case 309:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
            case 316:
            case 317:
            case 318:
            case 319:
            case 320:
                break;
            case 72:
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                    // An empty best bid (price 0) gives the neutral color instead of a large
                    // negative difference; case 73 does the same for the best ask.
                    colorId = (stockRecord.HQRecord.buyPrice[0] == 0 ? getColor(0) : getColor(stockRecord.HQRecord.buyPrice[0] - preClearPrice));
                }
                break;
            case 73:
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                    colorId = ( stockRecord.HQRecord.sellPrice[0] == 0 ? getColor(0) :getColor(stockRecord.HQRecord.sellPrice[0] - preClearPrice));
                }
                break;
            case 40:
                // Sums the first five buy and sell levels as longs, then casts each total to int
                // before subtracting. For example buy 300 and sell 500 give -200 and c_1_13.
                long buyTotalNum = 0;
                long sellTotalnum = 0;
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    for (int i = 0; i < 5; i++) {
                        buyTotalNum += stockRecord.HQRecord.buyVolume[i];
                        sellTotalnum += stockRecord.HQRecord.sellVolume[i];
                    }
                    colorId = getColor((int) buyTotalNum - (int) sellTotalnum);
                }
                break;
            case 41:
                if (stockRecord != null && stockRecord.HQRecord != null) {
                    // Case 41 repeats case 40's totals and color exactly.
                    buyTotalNum = 0;
                    sellTotalnum = 0;
                    for (int i = 0; i < 5; i++) {
                        buyTotalNum += stockRecord.HQRecord.buyVolume[i];
                        sellTotalnum += stockRecord.HQRecord.sellVolume[i];
                    }
                    colorId = getColor((int) buyTotalNum - (int) sellTotalnum);
                }
                break;
            case 400:
                // A non-positive fShuiLv is written back into the record as 1, so this changes the
                // caller's record for later reads too.
                if (stockRecord.fShuiLv <= 0) {
                    stockRecord.fShuiLv = 1;
                }
                preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                // The current price is scaled by fShuiLv before comparing. For example current
                // 1000, fShuiLv 1.5 and reference 1000 give (int)1500 - 1000 = 500, the positive
                // color.
                colorId = getColor((int) ((crrentPrice == 0 ? preClearPrice : crrentPrice) * stockRecord.fShuiLv) - preClearPrice);

                break;
            case 401:
                if (stockRecord.fShuiLv <= 0) {
                    stockRecord.fShuiLv = 1;
                }
                preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                // With fShuiLv forced to 1, the difference is 0 and the color is c_1_14; values
                // above 1 are positive whenever the reference price is positive.
                colorId = getColor((int) (preClearPrice * stockRecord.fShuiLv) - preClearPrice);
                break;
            default:
                break;
        }
        return colorId;
    }

    /**
     * Classifies numData against 0: positive gives c_1_12, negative c_1_13, zero c_1_14.
     */
    public  int getColor(int numData) {
        return getColorBcgFontName(numData,0);
    }

    public int getColorBcgFontName(int numData ,int highPrice) {
        int colorId = PbThemeManager.getInstance().getColorById("c_1_14");
        // When highPrice is 0, as in getColor, this branch cannot match and a zero difference
        // keeps c_1_14.
        if (numData == 0 && highPrice != 0) {
            colorId = PbThemeManager.getInstance().getColorById("c_1_14");
        }
        else if (numData > highPrice) {
            colorId = PbThemeManager.getInstance().getColorById("c_1_12");
        }
        else if (numData < highPrice) {
            colorId = PbThemeManager.getInstance().getColorById("c_1_13");
        }
        return colorId;
    }


    //标地
    public  int getColorByFieldBcgBiaoDi(PbStockRecord stockRecord,int fieldId) {
        // Uses fixed Color.rgb values instead of theme colors, so this pair does not follow theme
        // changes.
        int colorId =(Color.rgb(128, 128, 134));
        switch (fieldId) {
            case 5:
                if (null != stockRecord && null != stockRecord.HQRecord) {
                    int preClearPrice = PbViewTools.getCustomZDPrice(stockRecord);
                    int crrentPrice = (stockRecord.HQRecord.nLastPrice == 0 ? preClearPrice : stockRecord.HQRecord.nLastPrice);
                    colorId = getColorBcgBiaoDi(crrentPrice - preClearPrice,0);
                }
                break;
            default:
                break;
        }
        return colorId;
    }

    public int getColorBcgBiaoDi(int numData ,int highPrice) {
        int colorId =(Color.rgb(128, 128, 134));
        // Same three-way test as the theme variants: above highPrice gives rgb(227, 77, 77), below
        // gives rgb(13, 153, 71), otherwise rgb(128, 128, 134).
        if (numData == 0 && highPrice != 0) {
            colorId =(Color.rgb(128, 128, 134));
        }
        else if (numData > highPrice) {
            colorId =(Color.rgb(227, 77, 77));
        }
        else if (numData < highPrice) {
            colorId =(Color.rgb(13, 153, 71));
        }
        return colorId;
    }

    /**
     * Same steps as setStatusBarTintColor: it replaces the shared manager, skips -1, and treats
     * the argument as a color value.
     */
    public void setStatusBarByColorValue(int statusBarBgresId) {
        if (statusBarBgresId == -1)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(true);
        }
        tintManager = new PbSystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        try{
            // A failure while setting the color is printed and swallowed, leaving the new manager
            // in place.
            tintManager.setStatusBarTintColor(statusBarBgresId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Shows an option position's name as one or two stacked text lines, one line per leg, each with a
 * left icon chosen from a sign code. The JSON setView reads the flag and each leg's sign from a
 * position record. When a leg's sign is blank it falls back to a lookup by strategy code, then
 * gets each leg's name and hands everything to the string setView. That method hides the second
 * line when the second leg is blank, picks and sizes the icons, and sets text built by
 * buildColoredName. buildColoredName tints the part before a line break and the part after it in
 * two theme colors.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbOptionNameCustomView extends LinearLayout {
    /**
     * Instance list handed to getHYName for both legs on every JSON setView call.
     */
    private ArrayList hyNames = new ArrayList();
    private PbAutoScaleTextView firstLineView;
    private PbAutoScaleTextView secondLineView;
    private Context context;


    public PbOptionNameCustomView(Context context) {
        this(context, null);
    }

    public PbOptionNameCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbOptionNameCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        firstLineView = new PbAutoScaleTextView(context);
        // Height 0 with weight 1 on each line shares the vertical space equally; when the second
        // line is GONE the first line takes all of it.
        LayoutParams mParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mParams1.weight = 1;
        firstLineView.setLayoutParams(mParams1);
        firstLineView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // 15dp converted to pixels, used for both lines.
        int textSize = PbViewTools.dip2px(context, 15);
        firstLineView.setTextSize(textSize);

        secondLineView = new PbAutoScaleTextView(context);
        secondLineView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        secondLineView.setTextSize(textSize);
        LayoutParams mParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mParams2.weight = 1;
        secondLineView.setLayoutParams(mParams2);

        firstLineView.setGravity(Gravity.START |Gravity.CENTER_VERTICAL);
        secondLineView.setGravity(Gravity.START |Gravity.CENTER_VERTICAL);
        addView(firstLineView);
        addView(secondLineView);
    }

    public void setView(String icon1, String name1, String icon2, String name2, boolean isBD) {
        // Single-leg case: a blank icon or a blank name for the second leg leaves only the first
        // line showing.
        if (TextUtils.isEmpty(icon2) || TextUtils.isEmpty(name2)) {
            secondLineView.setVisibility(GONE);
            // With isBD set, the icon is forced to sign "2" whatever icon1 holds; for example,
            // isBD true and icon1 "0" gives pb_position_beidui.
            String colorSign = isBD? "2" : icon1;
            Drawable rightDrawable = context.getResources().getDrawable(getDrawable(colorSign));
            // setCompoundDrawables draws with the drawable's own bounds, unlike the
            // WithIntrinsicBounds variant, so each icon gets this same fixed pixel box.
            rightDrawable.setBounds(0, -5, 33, 74);
            firstLineView.setCompoundDrawables(rightDrawable, null, null, null);
            firstLineView.setText(buildColoredName(name1));
        } else {
            // Re-show the second line, since an earlier single-leg call may have hidden it; isBD
            // is not used in this branch, and each line uses its own sign.
            secondLineView.setVisibility(VISIBLE);
            Drawable drawable1 = context.getResources().getDrawable(getDrawable(icon1));
            drawable1.setBounds(0, -5, 33, 74);
            firstLineView.setCompoundDrawables(drawable1, null, null, null);
            firstLineView.setText(buildColoredName(name1));

            Drawable drawable2 = context.getResources().getDrawable(getDrawable(icon2));
            drawable2.setBounds(0, -5, 33, 74);
            secondLineView.setCompoundDrawables(drawable2, null, null, null);
            secondLineView.setText(buildColoredName(name2));
        }
    }
    /**
     * Maps a sign to an icon: "0", "1" and "2" each get their own drawable, and any other value,
     * null included, falls back to pb_item_press_selector.
     */
    public int getDrawable(String sign) {
        if ("0".equals(sign)) {
            return R.drawable.pb_position_quanli;
        } else if ("1".equals(sign)) {
            return R.drawable.pb_position_yiwu;
        } else if ("2".equals(sign)) {
            return R.drawable.pb_position_beidui;
        }
        return R.drawable.pb_item_press_selector;
    }
    public void setView(JSONObject positionItem, ArrayList<String> HYNameList) {
        String isAB = positionItem.getAsString(PbSTEPDefine.STEP_BDBZ);
        // The flag is true only when STEP_BDBZ is exactly "1".
        boolean isBD = "1".equals(isAB);
        String colorSign1 = positionItem.getAsString(PbSTEPDefine.STEP_MMLB_LEG1);
        // A blank leg sign is looked up from the record's STEP_ZHCLBM value instead.
        if (TextUtils.isEmpty(colorSign1)) {
            colorSign1 = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList(PbSTEPDefine.STEP_MMLB_LEG1, positionItem.getAsString(PbSTEPDefine.STEP_ZHCLBM));
        }
        String colorSign2 = positionItem.getAsString(PbSTEPDefine.STEP_MMLB_LEG2);
        if (TextUtils.isEmpty(colorSign2)) {
            colorSign2 = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList(PbSTEPDefine.STEP_MMLB_LEG2, positionItem.getAsString(PbSTEPDefine.STEP_ZHCLBM));
        }
        // Names come from getHYName with leg index 0 and 1; a blank second name routes to the
        // single-line branch.
        setView(colorSign1, PbOptionCombinedStrategyUtils.getHYName(positionItem, 0, hyNames), colorSign2, PbOptionCombinedStrategyUtils.getHYName(positionItem, 1, hyNames), isBD);
    }

    /**
     * Clears the caller's list and refills it with the split parts. When the split succeeds, the
     * result is the first two parts joined by a line break; otherwise it is the input unchanged.
     */
    public String getOptionNameDivided(ArrayList<String> HYNameList, final String optionNameForTrade) {
        HYNameList.clear();
        String stringModify;
        boolean isDivided = PbDataTools.separateStringByGouGuorCP(optionNameForTrade, HYNameList);
        if (isDivided) {
            stringModify = new StringBuffer().append(HYNameList.get(0)).append("\n").append(HYNameList.get(1)).toString();
        } else {
            stringModify = optionNameForTrade;
        }
        return stringModify;
    }

    /**
     * Returns null for null input. Text with no line break is split with
     * separateStringByGouGuorCP, and if that yields no parts the text is returned uncolored.
     */
    private SpannableString buildColoredName(String optionCode) {
        SpannableString span = null;
        if (optionCode == null) {
            return span;
        }
        int target = optionCode.indexOf("\n");
        ArrayList<String> newList = new ArrayList<>();
        if (target == -1) {
            //单腿
            PbDataTools.separateStringByGouGuorCP(optionCode, newList);
            if (newList.size() > 0) {
                // The split point becomes the length of the first part, which is where the
                // inserted line break will sit.
                target = newList.get(0).length();
                optionCode = newList.get(0).concat("\n").concat(newList.get(1));
            } else {
                return new SpannableString(optionCode);
            }
        }

        span = new SpannableString(optionCode);
        // The first color covers [0, target) and the second [target + 1, end), leaving the line
        // break itself uncolored; for example, "AB\nCDE" gives 0–2 and 3–6.
        span.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_20")), 0, target, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_19")), target + 1, optionCode.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }
}

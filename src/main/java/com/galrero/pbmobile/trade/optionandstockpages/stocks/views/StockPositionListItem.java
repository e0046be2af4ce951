/*
 * Renders one stock position row from the position array of StockConfig and adds beneath it a row
 * of buy, sell and market buttons sized to the same column widths. onFinishInstantiate lets the
 * base class set up, hides the cancel button and the extras grid, then creates the buttons with
 * createButtons. It then walks the config and places each button in btnContainer through addCell.
 * The public button fields, and the three listener setters that use them, exist only after
 * onFinishInstantiate has run.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockPositionListItem extends BaseListItemViewHolder<Activity> {


    public StockPositionListItem(Activity mActivity) {
        super(mActivity);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_stock_position_listitem;
    }


    /**
     * The row that holds the buttons; it is looked up in assignViews and filled in
     * onFinishInstantiate.
     */
    private LinearLayout btnContainer;

    @Override
    protected void assignViews(View parent) {
        // Looked up before super.assignViews is called. initViewColors dereferences btnContainer,
        // so it must be assigned before that method runs.
        btnContainer = (LinearLayout) findViewById(R.id.ll_position_btn_container);
        super.assignViews(parent);

    }

    @Override
    protected void initViewColors() {
        // Gives every container the same theme background colour. The cancel text and the bottom
        // line each get their own colour, all fetched from PbThemeManager by id.
        llPublicContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.ll_stock_pos_item_bg).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        btnContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        TextView tv_public_cancel_trans = (TextView) findViewById(R.id.tv_public_cancel_trans);
        tv_public_cancel_trans.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    @Override
    protected JSONArray getConfigArray() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    protected void onFinishInstantiate() {
        super.onFinishInstantiate();
        setCancelBtnShown(false);
        if (getGvExtras() != null)
            getGvExtras().setVisibility(View.GONE);
        createButtons();
        // The first column stays empty; columns 1-3 hold the buy, sell and market buttons
        for (int i = 0; i < getConfigArray().size(); i++) {
            JSONObject jsonObject = (JSONObject) getConfigArray().get(i);
            // Skipped entries still advance i, so i is the entry's position in the whole array. In
            // the default position config, 0-3 are the four columns and 4-5 are skipped, and any
            // column at index 4 or above would get no cell.
            if ("true".equalsIgnoreCase(jsonObject.getAsString("isExtra")) || "true".equalsIgnoreCase(jsonObject.getAsString("isMoneyInfo")))
                continue;
            String width = jsonObject.getAsString("cellWidth");
            // An absent or empty cellWidth gives weight 1. Otherwise the string is converted, so
            // "0.248" becomes a weight of 0.248, the same as the column above it.
            float cellWidth = TextUtils.isEmpty(width) ? 1f : PbSTD.StringToValue(width);
            String cellPos = jsonObject.getAsString("pos");
            if (i == 0) {
                // A blank View takes up the first column's width, so the buttons start under the
                // second column.
                addCell(new View(mActivity),btnContainer, cellWidth, cellPos);
            } else if (i == 1) {
                // The buttons are always centred, whatever pos the column declares.
                addCell(tvBuy, btnContainer,cellWidth, "middle");
            } else if (i == 2) {
                addCell(tvSell, btnContainer,cellWidth, "middle");
            } else if (i == 3) {
                addCell(tvMarketInfo, btnContainer,cellWidth, "middle");
            }
        }
    }

    @Override
    protected TextView filterTextViewCell(Activity mActivity, String subscriptionInfo) {
        // For subscription "64" the base cell is replaced by a PbAutoScaleTextView that starts
        // with a two-line dash placeholder. Every other id goes to the base class.
        if ("64".equalsIgnoreCase(subscriptionInfo)) {
            PbAutoScaleTextView box = new PbAutoScaleTextView(mActivity);
            box.setText("----\r\n----");
            return box;
        } else
            return super.filterTextViewCell(mActivity, subscriptionInfo);
    }

    public TextView tvSell;
    public TextView tvBuy;
    public TextView tvMarketInfo;

    /**
     * Must be called after onFinishInstantiate, because tvSell is null until createButtons runs;
     * the same holds for the buy and market setters.
     */
    public void setOnSellClickeListener(View.OnClickListener clickListener){
        tvSell.setOnClickListener(clickListener);
    }

    public void setOnBuyClickeListener(View.OnClickListener clickListener){
        tvBuy.setOnClickListener(clickListener);
    }

    public void setOnMarketClickeListener(View.OnClickListener clickListener){
        tvMarketInfo.setOnClickListener(clickListener);
    }
    /**
     * Wraps the cell in its own LinearLayout, so the cell can be aligned by pos inside a slot
     * whose width comes from its weight.
     */
    private void addCell(View cell, LinearLayout container,float cellWidth, String cellPos){
        LinearLayout cellContainer = new LinearLayout(mActivity);
        cellContainer.setGravity(OptionStockUtils.getGravity(cellPos));
        container.addView(cellContainer);
        cellContainer.addView(cell);
        // Read only after addView, which gives a view that has no params a default
        // LinearLayout.LayoutParams from its LinearLayout parent. Before that call,
        // getLayoutParams would return null here.
        final LinearLayout.LayoutParams llCellParams = (LinearLayout.LayoutParams) cellContainer.getLayoutParams();
        llCellParams.weight = cellWidth;
        // A width of 0 plus a weight makes LinearLayout split btnContainer's width in proportion
        // to the weights; a height of -1 is MATCH_PARENT.
        llCellParams.width = 0;
        llCellParams.height = -1;
        cellContainer.setLayoutParams(llCellParams);

        // The cell likewise received params from cellContainer.addView, and -1 in both directions
        // makes it fill its wrapper.
        LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
        cellParams.width = -1;
        cellParams.height = -1;
        cell.setLayoutParams(cellParams);
    }
    private void createButtons(){
        tvBuy = createButton(R.color.pb_color2, R.drawable.pb_trade_small_buyru);
        // The tags give each button a distinct value that a shared click listener can read with
        // getTag.
        tvBuy.setTag("buyBtn");
        tvBuy.setText("买入");

        tvSell = createButton(R.color.pb_color3, R.drawable.pb_trade_small_maichu);
        tvSell.setTag("sellBtn");
        tvSell.setText("卖出");

        tvMarketInfo = createButton(R.color.pb_color1, R.drawable.pb_trade_small_hangqing);
        tvMarketInfo.setTag("marketBtn");
        tvMarketInfo.setText("行情");

    }
    private TextView createButton(@ColorRes int textColorId, @DrawableRes int drawableRes){
        TextView tvButton = new TextView(mActivity);
        tvButton.setTextColor(mActivity.getResources().getColor(textColorId));
        // setCompoundDrawables draws using the drawable's own bounds, so getScaledDrawable sets
        // them first. The gap between icon and text is 10 pixels.
        tvButton.setCompoundDrawables(getScaledDrawable(drawableRes), null, null, null);
        tvButton.setCompoundDrawablePadding(10);
        return tvButton;
    }

    private Drawable getScaledDrawable(@DrawableRes int drawableResId){
        Drawable d=mActivity.getResources().getDrawable(drawableResId);
        // Sets the bounds to the intrinsic size, so the icon appears unscaled; left without
        // bounds, it would be drawn at zero size.
        d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
        return d;
    }
}

/*
 * Renders the entrust list that PbZQTradeWTFragment fills, laid out from
 * StockConfig.getEntrustJson(). For each row, a background computation decides whether the cancel
 * button applies. The main thread then shows the button, with a listener carrying the row position
 * and the fragment's handler, or hides it. boundRows ties each row view to the data it was last
 * bound to.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

public class StockEntrustAdapter extends BaseStockAdapter<StockEntrustListItem>
{
    /**
     * The fragment's handler, handed to every cancel button's listener.
     */
    private Handler handler;

    // Latest data object bound to each row view, so delayed results for reused rows are skipped.
    private final Map<StockEntrustListItem, Object> boundRows = new WeakHashMap<>();

    public StockEntrustAdapter(Context c, Handler handler) {
        super(c);
        this.handler = handler;
    }

    @Override
    protected JSONArray getConfigJson() {
        return StockConfig.getInstance().getEntrustJson();
    }

    /**
     * 获取哟控件上要显示的文本
     *
     * @param v   指定的数据体
     * @param key 标签的文本
     * @return 需要的文本
     */
    @Override
    protected CharSequence getStringFromField(JSONObject v, String key) {
        // Key "130" is formatted with zero decimal places.
        if ("130".equalsIgnoreCase(key)) {
           return PbTradeDetailUtils.formatWithDigits(v.getAsString(key), 0);
        }

        // 委托价格
        if("129".equalsIgnoreCase(key)) {
            // The price is computed from the whole row by OptionStockUtils.getStockPrice, not read
            // from the key.
            return OptionStockUtils.getStockPrice(v);
        }
        return super.getStringFromField(v, key);
    }

    @Override
    protected boolean onConfigTraversed(StockEntrustListItem itemView, JSONObject config, Object data, int position)
    {
        // 撤单按钮显示状态的逻辑
        boundRows.put(itemView, data);
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            JSONObject json = (JSONObject)data;
            // Only config entries whose subscriptionInfo is "156" emit. For any other entry the
            // observable emits nothing and never completes, so the button is left as it was.
            if (("156").equalsIgnoreCase(config.getAsString("subscriptionInfo"))) {
                String wtzt = json.getAsString(PbSTEPDefine.STEP_WTZT);
                // Cancel is offered only when the status is not a succeeded trade according to
                // isTradeSucceed and isCDStatusEnabled accepts it.
                boolean cancelEnabled = !PbDataTools.isTradeSucceed(wtzt) &&
                        PbDataTools.isCDStatusEnabled(wtzt);
                e.onNext(cancelEnabled);

                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread(), false, 100)
              .subscribeOn(Schedulers.computation())
              .subscribe((Consumer<Boolean>) cancelEnabled -> {
                // Identity comparison: an equal but different data object still counts as a
                // rebound view and is skipped.
                if (boundRows.get(itemView) != data) {
                    return;
                }
                // set click listener for cancel button
                if (cancelEnabled) {
                    itemView.getCancelBtn().setVisibility(View.VISIBLE);
                    // The row position is passed on and comes back to the fragment as the index
                    // used for cancelling. It must match the DRWT data order.
                    itemView.getCancelBtn().setOnClickListener(new OptionCancelTransactionListener(position, context, handler));
                } else {
                    itemView.getCancelBtn().setVisibility(View.GONE);
                }
        });

        // Returns false at once, before the asynchronous result arrives.
        return false;
    }

    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(StockEntrustListItem v, @NonNull JSONObject extraConfig) {
        return new StockEntrustExtraInfoAdapter(context, v.getGvExtras(), extraConfig);
    }

    @Override
    protected StockEntrustListItem getItemViewHolder(Context c) {
        return new StockEntrustListItem(c);
    }

    @NonNull
    @Override
    protected String getDefaultUnrenderedText() {
        return "----";
    }

    /**
     * Every row is expandable; the extra area comes from StockEntrustExtraInfoAdapter.
     */
    @Override
    protected boolean isListItemExpandable(int position) {
        return true;
    }
}

/*
 * Binds option order rows through BaseOptionAndStockAdapter, using the entrust configuration both
 * for the row and for its extra grid. For config entries with subscription 156 or 157, it uses the
 * order status to decide whether the row's cancel button shows. When it does, the button is wired
 * to an OptionCancelTransactionListener that reports through the handler given at construction.
 * Field 129 is rendered by OptionStockUtils.getPrice.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionEntrustListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionEntrustAdapter extends BaseOptionAndStockAdapter<Object, OptionEntrustListItem<Context>, Context>
{
    /**
     * Handed to every cancel listener this adapter creates; nothing else here uses it.
     */
    private final Handler handler;

    public OptionEntrustAdapter(Context context , Handler handler)
    {
        super(context);
        this.handler = handler ;
    }

    @Override
    protected JSONArray getConfigJson()
    {
        OptionListConfigs listConfig = OptionListConfigs.getInstance();
        return listConfig.getEntrustJson();
    }
    @Override
    protected OptionEntrustListItem<Context> getItemViewHolder(Context context)
    {
        return new OptionEntrustListItem<>(context);
    }

    @Override
    protected boolean onConfigTraversed(OptionEntrustListItem<Context> itemView, JSONObject config, Object data, int i)
    {
        final JSONObject detail = (JSONObject) data;
        // Both subscription ids drive the same button, so its visibility is set again for each
        // matching entry of the row.
        if ("156".equalsIgnoreCase(config.getAsString("subscriptionInfo"))
                || "157".equalsIgnoreCase(config.getAsString("subscriptionInfo")))
        {
            String status = detail.getAsString(PbSTEPDefine.STEP_WTZT);
            // The succeeded check comes first, so a finished order hides the button even if its
            // status would also pass isCDStatusEnabled. Every branch sets visibility, so a reused
            // item view never keeps the previous row's state.
            if (PbDataTools.isTradeSucceed(status))
            {
                itemView.getCancelBtn().setVisibility(View.INVISIBLE);
            }
            else if (PbDataTools.isCDStatusEnabled(status))
            {
                itemView.getCancelBtn().setVisibility(View.VISIBLE);
                // The listener carries row index i, and a new one replaces any listener left on a
                // reused button.
                itemView.getCancelBtn().setOnClickListener(new OptionCancelTransactionListener(i, context, handler));
            }
            else
            {
                itemView.getCancelBtn().setVisibility(View.INVISIBLE);
            }
        }
        return false;
    }

    @Override
    protected CharSequence getStringFromField(JSONObject detail, String field)
    {
        CharSequence stringField;
        // Field 129 ignores the stored value and takes its text from OptionStockUtils.getPrice on
        // the whole detail.
        if ("129".equalsIgnoreCase(field))
        {
            stringField = OptionStockUtils.getPrice(detail);
            return stringField;
        }
        else
        {
            return super.getStringFromField(detail, field);
        }
    }

    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(OptionEntrustListItem<Context> itemView, @NonNull JSONObject detail)
    {
        return new OptionEntrustExtraInfoAdapter(context , itemView.getGvExtras(), detail);
    }

    @NonNull
    @Override
    protected String getDefaultUnrenderedText()
    {
        return "----";
    }

    @Override
    protected boolean isListItemExpandable(int position)
    {
        return true;
    }

}

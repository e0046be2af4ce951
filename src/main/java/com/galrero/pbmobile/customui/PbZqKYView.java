/*
 * Inflates a layout holding a ListView, binds it to a PbZqTradeKRListViewAdapter built on a
 * JSONArray this view creates, and applies theme colors to the header and list. Callers refresh
 * rows through updateData: the one-argument form clears and refills that same array, then tells
 * the adapter to redraw. The no-argument form only triggers the redraw. Item clicks run only the
 * MethodInfo enter/end hooks.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqTradeKRListViewAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

@Instrumented
public class PbZqKYView extends LinearLayout implements AdapterView.OnItemClickListener{

    /**
     * Handed to the adapter in initView; updateData clears and refills this same object instead of
     * assigning a new array to the field.
     */
    private JSONArray data;
    private PbZqTradeKRListViewAdapter adapter;
    private View rootView;
    protected Context mContext;                         // 上下文

    /**
     * Not used by this class itself; it is only passed on to the adapter.
     */
    private Handler handler;

    private ListView listView;

    public PbZqKYView(Context context, Handler handler)
    {
        super(context);
        mContext = context;
        this.handler = handler;
        // Must run after mContext and handler are set, because initView passes both to the
        // adapter.
        initView(mContext);
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root gets explicit MATCH_PARENT params below before it
        // is added to this layout.
        rootView = inflater.inflate(R.layout.pb_jy_zq_ky_view, null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // initView is called only from the constructor, where listView is still null, so this
        // block always runs there.
        if (listView == null)
        {
            listView = (ListView) rootView.findViewById(R.id.pb_zq_trade_kr_listview);
            listView.setOnItemClickListener(this);
            if (data == null)
            {
                // The empty array created here is the one the adapter receives and updateData
                // later fills.
                data = new JSONArray();
            }
            adapter = new PbZqTradeKRListViewAdapter(mContext, data, handler);
            listView.setAdapter(adapter);
        }
        initViewColors();
        addView(rootView);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Looks up each themed child of rootView by resource ID and sets a background or text color
     * from a theme color key; it is public so callers can run it again to repaint.
     */
    public void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_zq_kr_section_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_market, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.zq_jy_kcky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.zq_jy_jjxj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zq_kysl, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_zq_trade_kr_listview, "c_4_2");
    }

    public void updateData(JSONArray _data)
    {
        // An empty _data leaves the list empty; a null _data fails at addAll, since JSONArray is a
        // list type.
        this.data.clear();
        this.data.addAll(_data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws rows without touching the data, for callers that changed the array's items
     * elsewhere.
     */
    public void updateData()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbZqKYView.class);
        MethodInfo.onItemClickEnd();
    }
}

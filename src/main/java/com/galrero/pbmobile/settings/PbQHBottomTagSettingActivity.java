/*
 * Shows the list returned by PbTradeBottomTagUtils.getBottomStrings in a drag-sort list and lets
 * the user reorder it by dragging. onPreCreated inflates the layout, sets up the header and list,
 * and applies theme colors. Each drop that changes position moves one item inside the adapter's
 * list and sets isSaved. When the screen finishes with isSaved true, finish writes the new order
 * through saveRelocated and sends the pb_setting_qh_trade_bottom_drag_action broadcast.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class PbQHBottomTagSettingActivity extends PbBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    /**
     * Set to true only by a drop that moves an item; finish saves only when it is true, so leaving
     * without a move writes nothing.
     */
    public boolean isSaved = false;
    
    private PbDragSortListView dragListView;
    private DragAdapter dragAdapter;


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_qh_bottom_tag_activity);
        initViews();
        initData();
        applyThemeColors();
    }
    
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qh_trade_bottom_tag_choose, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_bottom_tag_title,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,"c_1_4");
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_trade_bottom_line);
        titleView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Reset before the list is built, so the screen starts with no pending change.
        isSaved = false;
        initDragList();
    }
    private void initDragList() {
        dragListView = (PbDragSortListView)findViewById(R.id.dslvList);
        dragListView.setDropListener(dropListener);
        // The adapter keeps the list returned by getBottomStrings and drops edit it in place;
        // getAllItems later hands that same list to saveRelocated.
        dragAdapter = new DragAdapter(PbQHBottomTagSettingActivity.this, PbTradeBottomTagUtils.getBottomStrings());
        dragListView.setAdapter(dragAdapter);
        dragListView.setDragEnabled(true);
        dragListView.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // 按钮点击事件
        MethodInfo.onClickEventEnter(v, PbQHBottomTagSettingActivity.class);
        if (v.getId() == R.id.img_public_head_left_back) {
        	finish();
        }
        MethodInfo.onClickEventEnd();
    }
    /**
     * The back arrow and any other finish() call pass through here, so the order is saved once at
     * close rather than on each drop.
     */
    @Override
    public void finish() {
		if (isSaved) {
			saveBottomTagOrder();
		}
		super.finish();
	}
    
    private void saveBottomTagOrder() {
        if(dragAdapter != null)
        {
            PbTradeBottomTagUtils.saveRelocated(dragAdapter.getAllItems());
            PbBroadcast.getInstance().send(PbQHBottomTagSettingActivity.this, "pb_setting_qh_trade_bottom_drag_action");
        }
    }
    
    /**
     * Keeps the caller's list by reference, without copying, so remove and insert change that list
     * and then redraw the rows.
     */
    public class DragAdapter extends BaseAdapter
    {
        // the list values in the List of strings
        ArrayList<String> items;
        private Context context;

        public DragAdapter(Context context , ArrayList<String> arrays)
        {
            this.context = context;
            this.items = arrays;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        public List<String> getAllItems()
        {
            return items;
        }
        

        public void remove(int index)
        {
            items.remove(index);
            this.notifyDataSetChanged();
        }

        /**
         * An index outside 0..size makes add throw; the exception is swallowed, the list stays
         * unchanged and no redraw happens.
         */
        public void insert(String value, int index)
        {
            try{
                items.add(index, value);
                this.notifyDataSetChanged();
            }catch(Exception e){
            }
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            String txt = (String)getItem(position);
            ViewHolder holder;
            // A row is inflated only when convertView is null; its child views are cached in a
            // ViewHolder tag, so recycled rows only have their text set.
            if ( convertView == null ) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_qh_trade_bottom_tag_drag, null);
                holder.labelView = (TextView) convertView.findViewById(R.id.headEditActivity_text);
                holder.handleView = (ImageView) convertView.findViewById(R.id.drag_handle);
                holder.dividerView = convertView.findViewById(R.id.line_down);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.labelView.setText(txt);

            return convertView;
        }
        class ViewHolder {
            TextView labelView;
            ImageView handleView;
            View dividerView;
        }
    }

    private PbDragSortListView.DropListener dropListener =
        new PbDragSortListView.DropListener() {
            @Override
            public void drop(int from, int to)
            {
                // A move is done as remove then insert at the target index: with from 0 and to 2
                // in [A, B, C], removing A gives [B, C] and inserting at 2 gives [B, C, A].
                if (from != to)
                {
                    String item = (String) dragAdapter.getItem(from);
                    dragAdapter.remove(from);
                    dragAdapter.insert(item, to);
                    isSaved = true;
                }
            }
        };

        private PbDragSortListView.RemoveListener removeListener =
            new PbDragSortListView.RemoveListener() {
                @Override
                public void remove(int which)
                {
                    dragAdapter.remove(which);
                }
            };
}

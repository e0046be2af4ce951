/*
 * Lets the user reorder cycle entries in a drag-sort list that is split into a default group and a
 * "more" group. Each onResume rebuilds the list from PbCycleManager: the default entries, then one
 * divider row, then the more entries. It hands that list to the inner adapter, whose commonCount
 * is the divider's index. The drop listener turns each drag into adapter edits that keep the trend
 * entry in the default group and, in the cases traced below, move one entry across the divider so
 * the default group keeps its size. Leaving by the header back button or the back key saves both
 * groups as comma-separated viewType strings if any drop changed the order, and then finishes.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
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
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbQhCycleSettingActivity extends PbBaseActivity implements View.OnClickListener {

    private PbDragSortListView cycleListView; // 条目列表

    /**
     * Holds the default entries, then one divider entry with viewType -1, then the more entries;
     * the adapter keeps a reference to this same list, so its edits show here too.
     */
    private ArrayList<PbCycleBean> cycleList; // 条目值列表

    private ImageView backButton; // 返回按钮

    private TextView titleText; // 标题

    private TextView subtitleText;// 子标题

    /**
     * Created in onPreCreated, which runs before onResume first reads from it.
     */
    PbCycleManager cycleManager; // 各个周期设置的管理类

    /**
     * Used as the default group size only when the manager returns no common list.
     */
    private static final int DEFAULT_COMMON_COUNT = 4;
    private CycleDragAdapter cycleAdapter; // 拖拽适配器
    /**
     * Set only by drops that change the order; saveCyclesAndFinish writes nothing while it is
     * false.
     */
    private boolean hasChanged = false;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews and applyThemeColors look up views by id.
        setContentView(R.layout.pb_qh_cycle_setting_activity);
        initViews();
        applyThemeColors();
        cycleManager = new PbCycleManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the list reflects the stored settings each time the screen
        // returns.
        initCycleList();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.hqmenu_figure_tab_setting));
        subtitleText = (TextView) findViewById(R.id.tv_cycle_common_title);
        subtitleText.setText("默认显示（显示四个，分时必选）");
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_qh_cycle_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_cycle_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_cycle_common_title, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_commcon_title, "c_4_14");
    }

    private void initCycleList() {
        // 获取默认显示
        ArrayList<PbCycleBean> tmpCommonList = cycleManager.getCommonCycles();
        // 获取更多显示
        ArrayList<PbCycleBean> tmpMoreList = cycleManager.getMoreCycles();

        cycleList = new ArrayList<PbCycleBean>();

        cycleList.addAll(tmpCommonList);
        // 加入“更多显示”条目
        PbCycleBean cycleBean = new PbCycleBean(-1);
        cycleList.add(cycleBean);
        cycleList.addAll(tmpMoreList);

        // commonCount is the divider's index. For example, four default entries put it at 4, and
        // the more entries start at 5.
        int commonCount = tmpCommonList == null ? DEFAULT_COMMON_COUNT : tmpCommonList.size();
        cycleAdapter = new CycleDragAdapter(this, cycleList, commonCount);

        cycleListView = (PbDragSortListView) findViewById(R.id.dslv_cycle);
        cycleListView.setAdapter(cycleAdapter);

        cycleListView.setDragEnabled(true);
        cycleListView.setDropListener(dropListener);
        cycleListView.setClickable(false);
    }

    /**
     * drop receives the row's original index and its final index. The examples below use
     * commonCount 4, with M as the divider and T as the trend entry.
     */
    private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Nothing moves when a row is dropped where it started, and drops that arrive before
            // the adapter exists are ignored.
            if (from == to || cycleAdapter == null) {
                return;
            }
            PbCycleBean cycle = cycleAdapter.getCycleBean(from);
            // The trend entry may only move within the default group.
            if (PbCycleBean.isQHTrendView(cycle.viewType)) {
                // 如果是移动分时
                if (to >= cycleAdapter.commonCount) {
                    // 分时不能放到更多里面
                    PbAlertDialog pbAlertDialog = new PbAlertDialog(
                            PbQhCycleSettingActivity.this).builder()
                            .setTitle("提示").setMsg("分时不能放到更多里面")
                            .setCancelable(false).setCanceledOnTouchOutside(false);
                    // The dialog's button only closes it; the list stays as it was and hasChanged
                    // is not set.
                    pbAlertDialog.setPositiveButton("确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbQhCycleSettingActivity.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();
                    return;
                }
                // Removing and then inserting at to places the row at its final index. For
                // example, from 0 to 2 in [T,B,C,D] gives [B,C,T,D].
                cycleAdapter.removeItem(from);
                cycleAdapter.insertItem(cycle, to);
                hasChanged = true;
                return;
            }
            // From here on, the moved row is not the trend entry.
            if (from < cycleAdapter.commonCount) {
                // 如果是从默认条目开始移动
                if (to < cycleAdapter.commonCount) {
                    // 如果移动到的位置也在默认条目的范围内
                    cycleAdapter.removeItem(from);
                    cycleAdapter.insertItem(cycle, to);
                } else {
                    // A drop onto or just past the divider becomes a move to the last default
                    // slot. For example, from 1 to 4 in [A,B,C,D,M,E] gives [A,C,D,B,M,E].
                    if (to == cycleAdapter.commonCount || to == cycleAdapter.commonCount + 1) {
                        // 如果移动到的位置在更多分界线两个位置以内，放到默认条目的最后
                        cycleAdapter.removeItem(from);
                        cycleAdapter.insertItem(cycle, cycleAdapter.commonCount - 1);
                    } else {
                        // 如果移动到的位置在更多分界线两个位置以外，并把更多的第一个条目补到默认显示
                        cycleAdapter.moveItem(from, to);
                    }
                }
                hasChanged = true;
            } else {
                // 如果是从更多条目开始移动
                if (to <= cycleAdapter.commonCount) {
                    // 如果移动到默认显示范围内
                    cycleAdapter.removeItem(from);
                    cycleAdapter.insertItem(cycle, to);
                    // After an insert into the default group, that group is one entry too long, so
                    // one entry is pushed back below the divider, never the trend entry.
                    int qh_trend_index = cycleAdapter.findQhTrendIndex();
                    // For example, [A,E,B,C,T,M,F] has the trend entry at 4, so C at 3 is moved
                    // instead, which gives [A,E,B,T,M,C,F].
                    if (qh_trend_index == cycleAdapter.commonCount) {
                        // 分时处在默认显示最后一位时，把它前面的条目移到更多
                        cycleAdapter.moveItemAfterCommon(qh_trend_index - 1);
                    } else {
                        // Otherwise the entry at index commonCount, which was pushed past the last
                        // default slot, becomes the head of the more group. For example,
                        // [A,E,B,C,D,M,F] becomes [A,E,B,C,M,D,F].
                        cycleAdapter.moveItemAfterCommon(cycleAdapter.commonCount);
                    }
                } else {
                    // 如果移动到更多显示范围内
                    cycleAdapter.removeItem(from);
                    // A move within the more group only changes order and does not touch the
                    // divider.
                    cycleAdapter.insertItem(cycle, to);
                }
                hasChanged = true;
            }
        }
    };

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbQhCycleSettingActivity.class);
        // Only the header back button is handled here.
        switch (v.getId()) {
            case R.id.img_public_head_left_back:
                saveCyclesAndFinish();
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return saveCyclesAndFinish();
        }
        // Keys other than back fall through to the base class.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the order and closes the screen. It returns true so a back key
     * press is consumed.
     */
    private boolean saveCyclesAndFinish() {
        // Without a changed drop, the stored settings are left alone and no result is set, so the
        // caller gets RESULT_CANCELED.
        if (cycleAdapter != null && hasChanged) {
            // 保存默认显示
            StringBuilder commons = new StringBuilder();
            // Indexes 0 to commonCount-1 are the default group. For example, viewTypes 1,2,3,4
            // give "1,2,3,4" once the trailing comma is cut.
            for (int i = 0; i < cycleAdapter.commonCount; i++) {
                PbCycleBean cycle = cycleAdapter.getCycleBean(i);
                commons.append(cycle.viewType + ",");
            }
            // An empty group leaves the builder empty, so the saved string is empty.
            if (commons.length() > 0) {
                commons.deleteCharAt(commons.length() - 1);
            }

            // 保存更多显示
            StringBuilder mores = new StringBuilder();
            // Starts at commonCount+1 to skip the divider row at commonCount.
            for (int i = cycleAdapter.commonCount + 1; i < cycleAdapter.getCount(); i++) {
                PbCycleBean cycle = cycleAdapter.getCycleBean(i);
                mores.append(cycle.viewType + ",");
            }
            if (mores.length() > 0) {
                mores.deleteCharAt(mores.length() - 1);
            }
            cycleManager.saveCommonCycleSetting(commons.toString());
            cycleManager.saveMoreCycleSetting(mores.toString());

            Intent intent = new Intent();
            // The result intent carries no extras; RESULT_OK alone tells the caller that the order
            // was saved.
            setResult(RESULT_OK, intent);
        }
        finish();
        return true;
    }

    /**
     * Wraps the shared entry list for the drag-sort view; every edit method changes the list in
     * place and then calls notifyDataSetChanged so the rows redraw.
     */
    class CycleDragAdapter extends BaseAdapter {

        ArrayList<PbCycleBean> cycleList; // 数据列表

        private Context context; // 上下文
        /**
         * Index of the divider row, which also equals the number of default entries; none of the
         * adapter's methods change it.
         */
        public int commonCount; // 分割线的位置

        public CycleDragAdapter(Context context, ArrayList<PbCycleBean> contents,
                                int commonCount) {
            this.context = context;
            this.cycleList = contents;
            this.commonCount = commonCount;
        }

        @Override
        public int getCount() {
            return cycleList.size();
        }

        @Override
        public Object getItem(int position) {
            return getCycleBean(position);
        }

        /**
         * 获取指定位置的值
         *
         * @param position
         * @return
         */
        public PbCycleBean getCycleBean(int position) {
            return cycleList.get(position);
        }

        /**
         * 获取移动分时的位置
         *
         * @return
         */
        public int findQhTrendIndex() {
            // Returns the first trend entry's index, or 0 when there is none, which callers cannot
            // tell apart from a trend entry at index 0.
            if (cycleList != null) {
                for (int i = 0; i < cycleList.size(); i++) {
                    PbCycleBean cycleBean = cycleList.get(i);
                    if (cycleBean != null && PbCycleBean.isQHTrendView(cycleBean.viewType)) {
                        return i;
                    }
                }
            }

            return 0;
        }

        /**
         * 移除指定位置的条目
         *
         * @param position
         */
        public void removeItem(int position) {
            cycleList.remove(position);
            notifyDataSetChanged();
        }

        /**
         * 插入指定位置的条目
         *
         * @param cycleBean
         * @param position
         */
        public void insertItem(PbCycleBean cycleBean, int position) {
            // If add throws, for example for a position beyond the list size, the exception is
            // swallowed and the list and rows stay unchanged.
            try {
                cycleList.add(position, cycleBean);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        /**
         * 把指定的条目移动到commonCount + 1位置
         *
         * @param qh_trend_index
         */
        public void moveItemAfterCommon(int qh_trend_index) {
            // When the removed index lies before the divider, the divider is back at commonCount
            // after removal, so adding at commonCount+1 makes the entry the first of the more
            // group.
            PbCycleBean cycle = cycleList.get(qh_trend_index);
            cycleList.remove(qh_trend_index);
            cycleList.add(commonCount + 1, cycle);
            notifyDataSetChanged();
        }

        /**
         * 移动条目，并把commonCount位置的条目移到它前一位
         *
         * @param to
         * @param from
         */
        public void moveItem(int from, int to) {
            // Used when a default entry is dropped deep into the more group. For example, from 1
            // to 6 in [A,B,C,D,M,E,F] first gives [A,C,D,M,E,F,B], and then E is swapped ahead of
            // the divider, which gives [A,C,D,E,M,F,B].
            PbCycleBean cycle = cycleList.get(from);
            cycleList.remove(from);
            cycleList.add(to, cycle);

            // Removing from before the divider shifted it to commonCount-1, so the entry now at
            // commonCount is the first of the more group; it moves up to refill the default group.
            PbCycleBean cut = cycleList.get(commonCount);
            cycleList.remove(commonCount);
            cycleList.add(commonCount - 1, cut);

            notifyDataSetChanged();
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbCycleBean value = getCycleBean(position);
            ViewHolder holder;
            View view;
            // A recycled row reuses its ViewHolder tag, so its child views are not looked up
            // again.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.pb_qh_cycle_setting_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.tv_cycle_name);
                holder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
                holder.divider = view.findViewById(R.id.line_down);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the handle visibility, text and colours, since a recycled row may
            // have shown the other kind of entry before.
            if (value.viewType == -1) {
                // 如果是更多显示
                holder.dragHandle.setVisibility(View.GONE);
                holder.nameText.setText("更多显示");
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            } else {
                holder.dragHandle.setVisibility(View.VISIBLE);
                holder.nameText.setText(value.viewTypeString);
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            }

            holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they change whenever rows are reordered.
            return position;
        }

        class ViewHolder {
            TextView nameText;
            ImageView dragHandle;
            View divider;
        }
    }
}

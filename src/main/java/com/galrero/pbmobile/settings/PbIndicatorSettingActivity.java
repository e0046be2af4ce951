/*
 * Shows the user's selected main-chart and sub-chart indicators as one drag-sortable list, and
 * keeps that list and the two selection lists from PbIndexManager in step. onResume builds the
 * combined list as a main header row, the main indicators, a sub header row, then the sub
 * indicators, and hands it to IndicatorDragAdapter. Drops and deletions go through the adapter's
 * removeItem and insertItem, which edit the combined list and the matching selection list
 * together. The changed selection list is then passed back to PbIndexManager. Leaving by the back
 * button or back key returns result code 200 with an "indicator" flag.
 */
package com.galrero.pbmobile.settings;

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
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbIndicatorSettingActivity extends PbBaseActivity implements View.OnClickListener {
    private ImageView backButton;

    private TextView titleText;

    private View addButton;

    private PbDragSortListView indicatorListView;

    /**
     * Replaced with a new instance on every onResume; the drop listener and click listeners reach
     * it through this field.
     */
    private IndicatorDragAdapter adapter;
    /**
     * The adapter edits these PbIndexManager lists in place alongside allIndexes. A main row at
     * position p is mainIndexes[p-1], and a sub row is subIndexes[p - subHeaderPosition - 1].
     */
    private ArrayList<PbIndexBean> mainIndexes;
    private ArrayList<PbIndexBean> subIndexes;
    private ArrayList<PbIndexBean> allIndexes;

    /**
     * The indicator list is built in onResume rather than here, so it is rebuilt every time the
     * screen returns to the foreground.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_indicator_setting_activity);

        initViews();

        applyThemeColors();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.IDS_Indicator_Setting));

        addButton = findViewById(R.id.rlayout_indicator_add);
        addButton.setOnClickListener(this);
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_indicator_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_add, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_add, "c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.main_indicator_add, "c_1_1");
    }

    /**
     * Rebuilding here picks up indicators added in PbIndicatorAddActivity when the user comes back
     * from it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initIndicatorList();
    }

    /**
     * With 3 main and 2 sub indicators, row 0 is the main header, rows 1-3 are main, row 4 is the
     * sub header and rows 5-6 are sub. The header position passed to the adapter is therefore
     * mainIndexes.size()+1 = 4.
     */
    private void initIndicatorList() {
        mainIndexes = PbIndexManager.getInstance().getSelectedMainIndexs();
        subIndexes = PbIndexManager.getInstance().getSelectedSubIndex();

        allIndexes = new ArrayList<PbIndexBean>();
        // Header rows are beans with type -1 whose index id holds the section label; getView uses
        // that type to draw them without buttons.
        PbIndexBean indexType = new PbIndexBean();
        indexType.setType(-1);
        indexType.setIndexId(getResources().getString(R.string.IDS_Indicator_Main));
        allIndexes.add(indexType);
        allIndexes.addAll(mainIndexes);

        indexType = new PbIndexBean();
        indexType.setType(-1);
        indexType.setIndexId(getResources().getString(R.string.IDS_Indicator_Sub));
        allIndexes.add(indexType);
        allIndexes.addAll(subIndexes);

        adapter = new IndicatorDragAdapter(this, allIndexes, mainIndexes.size()+1);
        indicatorListView = (PbDragSortListView) findViewById(R.id.dslv_indicator);

        indicatorListView.setAdapter(adapter);
        indicatorListView.setDragEnabled(true);
        indicatorListView.setClickable(false);
        // dropListener is a field initialised when the activity is constructed, so it is already
        // set by the time onResume first runs.
        indicatorListView.setDropListener(dropListener);
    }

    /**
     * Moves a dragged row but keeps it inside its own section. A main indicator dropped outside
     * the main range is clamped to the first or last main slot, and a sub indicator dropped at or
     * above the sub header goes to the first sub slot. Header rows have type -1 and match neither
     * branch, so they stay put.
     */
    private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from == to || null == adapter) {
                return;
            }

            PbIndexBean index = (PbIndexBean) adapter.getItem(from);
            int type = adapter.getItemType(from);
            if (0 == type) {
                // 主图
                if (to > 0 && to < adapter.subHeaderPosition) {
                    // removeItem leaves subHeaderPosition unchanged, so it still matches the
                    // layout that exists once the row is re-inserted.
                    adapter.removeItem(from);
                    adapter.insertItem(to, index);
                    PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndexes);

                } else if (to <= 0) {
                    adapter.removeItem(from);
                    adapter.insertItem(1, index);
                    PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndexes);

                } else {
                    adapter.removeItem(from);
                    // With subHeaderPosition 4, a main row dragged from 1 to 6 is removed, leaving
                    // the header at index 3. It is then inserted at 3, so it becomes the last main
                    // row and the header returns to 4.
                    adapter.insertItem(adapter.subHeaderPosition-1, index);
                    PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndexes);
                }
            } else if (1 == type) {
                // 副图
                if (to > adapter.subHeaderPosition) {
                    // When to is the last row, the list is one shorter after the removal, so
                    // insertItem takes its append path.
                    adapter.removeItem(from);
                    adapter.insertItem(to, index);
                    PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), subIndexes);

                } else {
                    adapter.removeItem(from);
                    // The first sub slot is directly under the sub header.
                    adapter.insertItem(adapter.subHeaderPosition+1, index);
                    PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), subIndexes);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbIndicatorSettingActivity.class);
        int id = v.getId();
        if (id == R.id.img_public_head_left_back)// 返回
        {
            finishWithResult();
        } else if (id == R.id.rlayout_indicator_add)// 添加
        {
            Intent intent = new Intent(this, PbIndicatorAddActivity.class);
            startActivity(intent);
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning finishWithResult's true consumes the back key, so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return finishWithResult();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shared by the header back button and the back key; it always returns true so onKeyDown can
     * hand that value straight back.
     */
    private boolean finishWithResult() {
        Intent inicatorIntent = new Intent();
        inicatorIntent.putExtra("indicator", true);
        setResult(200, inicatorIntent);
        finish();
        return true;
    }

    /**
     * subHeaderPosition is the row index of the sub header. removeItem and insertItem never change
     * it, so the delete handler keeps it equal to mainIndexes.size()+1 by hand.
     */
    class IndicatorDragAdapter extends BaseAdapter {
        private final int baseType = 0;

        private Context context;
        private ArrayList<PbIndexBean> items;
        private int subHeaderPosition;

        public IndicatorDragAdapter(Context context, ArrayList<PbIndexBean> items, int headerPosition) {
            this.context = context;
            this.items = items;
            this.subHeaderPosition = headerPosition;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Picks mainIndexes or subIndexes by the row's position and removes the matching entry; a
         * header row is removed from items only. Positions at or past the end are ignored.
         */
        public void removeItem(int position) {
            if (null == items || position >= items.size()) {
                return;
            }

            int type = adapter.getItemType(position);
            if (0 == type) {
                // 主图
                mainIndexes.remove(position-1);
            } else if (1 == type) {
                // 副图
                subIndexes.remove(position - subHeaderPosition - 1);
            }

            items.remove(position);

            notifyDataSetChanged();
        }

        /**
         * The bean's own type, not the target position, picks which selection list to update, so
         * callers must pass a slot inside that bean's section. When to is at or past the end, only
         * a sub bean is appended, to both subIndexes and items. A main bean is dropped there, and
         * a null list does nothing.
         */
        public void insertItem(int to, PbIndexBean item) {
            int type = item.getType();
            if (null == items || to >= items.size()) {
                if (null == items || to < items.size()) {
                    return;
                }
                if (1 == type) {
                    // 副图
                    subIndexes.add(item);
                    items.add(item);
                    notifyDataSetChanged();
                }
                return;
            }

            if (0 == type) {
                // 主图
                mainIndexes.add(to-1, item);
            } else if (1 == type) {
                // 副图
                subIndexes.add(to - subHeaderPosition - 1, item);
            }
            items.add(to, item);

            notifyDataSetChanged();
        }

        /**
         * With subHeaderPosition 4 and 7 rows, position 2 gives 0, positions 0 and 4 (the headers)
         * give -1, 6 gives 1, and 7 gives -1.
         */
        public int getItemType(int position) {
            int type = -1;
            // 主图
            if (position > 0 && position < adapter.subHeaderPosition) {
                type = 0;
            }
            // 副图
            else if (position > adapter.subHeaderPosition && position < adapter.getCount()) {
                type = 1;
            }
            return type;
        }
        
        /**
         * With subHeaderPosition 4 and 7 rows, this gives 3 main rows and getSubCount gives 7-4-1
         * = 2 sub rows.
         */
        public int getMainCount(){
        	return subHeaderPosition-1;
        }
        
        public int getSubCount(){
        	return getCount() - subHeaderPosition-1;
        }

        /**
         * Reuses recycled views through ViewHolder. Header rows hide the delete, setting and
         * drag-handle views. Indicator rows show delete and drag, and show setting only when
         * PbIndexBean.isSetEnable accepts the id.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbIndexBean indexBean = (PbIndexBean) getItem(position);
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.pb_indicator_setting_item, null);
                holder.deleteButton = (ImageView) view.findViewById(R.id.btn_indicator_delete);
                holder.nameText = (TextView) view.findViewById(R.id.tv_indicator_name);
                holder.settingButton = (ImageView) view.findViewById(R.id.btn_indicator_setting);
                holder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
                holder.divider = view.findViewById(R.id.line_zbsz);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.nameText.setText(PbIndexBean.getIndexNameByIndexId(indexBean.getIndexId()));
            if (-1 == indexBean.getType()) {
                // 类型
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                holder.deleteButton.setVisibility(View.GONE);
                holder.settingButton.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);
            } else {
                // 指标
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.deleteButton.setVisibility(View.VISIBLE);
                if (PbIndexBean.isSetEnable(indexBean.IndexId)) {
                    holder.settingButton.setVisibility(View.VISIBLE);
                } else {
                    holder.settingButton.setVisibility(View.GONE);
                }
                holder.dragHandle.setVisibility(View.VISIBLE);
            }
            
            // Fresh listeners are attached on every bind because a recycled view may now show
            // another row; each listener keeps the position it was bound with.
            holder.deleteButton.setOnClickListener(new IndicatorClickListener(position, holder));
            holder.settingButton.setOnClickListener(new IndicatorClickListener(position, holder));
            holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            return view;
        }

        class ViewHolder {
        	ImageView deleteButton;
        	TextView nameText;
        	ImageView settingButton;
        	ImageView dragHandle;
			View divider;
        }

        /**
         * Handles delete and settings taps for one bound row. alertShown belongs to this listener:
         * it is set while its minimum-count alert is open and cleared by the alert's OK button.
         */
        @Instrumented
        class IndicatorClickListener implements View.OnClickListener {
        	private ViewHolder holder;
            private int position;
            private boolean alertShown = false;

			public IndicatorClickListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View sender) {
                MethodInfo.onClickEventEnter(sender, PbIndicatorSettingActivity.class);

                if (sender == holder.deleteButton) {

                    if (items != null) {
                        int size = items.size();
                        if (position < size) {
                            int type = adapter.getItemType(position);
                            // If getMainCount is 1 or less and this listener has no alert open, an
                            // alert is shown instead of deleting the row.
                            if (0 == type) {
                                // 主图
                                if (adapter.getMainCount() <= 1 && !alertShown) {
                                    // 只剩一个主图指标，无法删除
                                    alertShown = true;
                                    showAlert("请至少保留1个主图常用指标!");
                                } else {
                                    adapter.removeItem(position);
                                    // Removing a main row moves the sub header up one row, and
                                    // removeItem leaves the field alone, so it is decremented
                                    // here. Sub deletions lie below the header and need no change.
                                    subHeaderPosition--;
                                    PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndexes);
                                }
                            } else if (1 == type) {
                                // 副图
                                if (adapter.getSubCount() <= 1 && !alertShown) {
                                    // 只剩一个副图指标，无法删除
                                    alertShown = true;
                                    showAlert("请至少保留1个副图常用指标!");
                                } else {
                                    adapter.removeItem(position);
                                    PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), subIndexes);
                                }
                            }
                        }
                    }

                } else if (sender == holder.settingButton && items != null) {

                    int size = items.size();
                    if (position < size && context != null) {
                        PbIndexBean tempIndexBean = items.get(position);
                        Intent paramGuiIntent = new Intent();
                        // Opens PbIndicatorParamSettingActivity for this row's indicator, passing
                        // its id under "IndicatorId".
                        paramGuiIntent.putExtra("IndicatorId", tempIndexBean.IndexId);
                        paramGuiIntent.setClass(context, PbIndicatorParamSettingActivity.class);
                        context.startActivity(paramGuiIntent);
                    }
                }

                MethodInfo.onClickEventEnd();
            }
            
            /**
             * The dialog can't be dismissed by the back key or an outside touch, so its OK button
             * is the only path that clears alertShown.
             */
            private void showAlert(String msg){
            	new PbAlertDialog(PbIndicatorSettingActivity.this).builder()
    					.setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
    					.setPositiveButton("确定",
    							new View.OnClickListener() {

    								@Override
    								public void onClick(View v) {
    									MethodInfo.onClickEventEnter(v, PbIndicatorSettingActivity.class);
    									alertShown = false;
    									MethodInfo.onClickEventEnd();
    								}
    							}).show();
            }
        }
    }
}

/*
 * Shows the indicators not yet selected as one list, with a header row for main indicators and one
 * for sub indicators, and lets the user add an indicator by tapping its add button. loadIndexData
 * pulls the selected and unselected lists from PbIndexManager and flattens the unselected ones
 * into a single display list. The adapter maps each row position back to its section and to its
 * index in the matching unselected list. Tapping add moves the bean from the unselected list to
 * the selected list, removes the row, and hands that section's whole selected list back to
 * PbIndexManager. The inner adapter reads and edits the activity's list fields directly.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbIndicatorAddActivity extends PbBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private ListView indexListView;
    private IndicatorAddAdapter addAdapter;
    /**
     * indexList is the flattened display list; the other four are the lists obtained from
     * PbIndexManager, and moveItem removes from and adds to those same list objects.
     */
    private ArrayList<PbIndexBean> indexList, unselectedMainList, unselectedSubList, selectedMainList, selectedSubList;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_indicator_add_activity);
        setupHeader();
        // Must run after setContentView, because it looks up the list view in the layout.
        loadIndexData();
        applyThemeColors();
    }

    private void setupHeader() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.IDS_Indicator_Add));
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.rlayout_indicator_add, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.ind_indicator_add_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_middle_name, "c_1_4");
    }

    /**
     * Builds items as main header, unselected main beans, sub header, unselected sub beans. Each
     * header row is a new bean with type -1 whose index id holds the localized section title.
     * Example: 3 unselected main and 2 sub beans give 7 rows, with the sub header at position 4,
     * which is the 3 + 1 passed to the adapter.
     */
    private void loadIndexData() {
        selectedMainList = PbIndexManager.getInstance().getSelectedMainIndexs();
        selectedSubList = PbIndexManager.getInstance().getSelectedSubIndex();
        unselectedMainList = PbIndexManager.getInstance().getUnSelectedMainIndexs();
        unselectedSubList = PbIndexManager.getInstance().getUnSelectedSubIndexs();
        indexList = new ArrayList<>();
        PbIndexBean indBean = new PbIndexBean();
        indBean.setType(-1);
        indBean.setIndexId(getResources().getString(R.string.IDS_Indicator_Main));
        indexList.add(indBean);
        indexList.addAll(unselectedMainList);
        indBean = new PbIndexBean();
        indBean.setType(-1);
        indBean.setIndexId(getResources().getString(R.string.IDS_Indicator_Sub));
        indexList.add(indBean);
        indexList.addAll(unselectedSubList);
        addAdapter = new IndicatorAddAdapter(this, indexList, unselectedMainList.size() + 1);
        indexListView = (ListView) findViewById(R.id.lv_indicator_add);
        indexListView.setAdapter(addAdapter);
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbIndicatorAddActivity.class);
        // Only the back arrow is registered with this listener here; the MethodInfo enter and end
        // calls bracket the handling for any view.
        if (view.getId() == R.id.img_public_head_left_back) {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Calls go through addAdapter, which is this same instance once loadIndexData has assigned it.
     */
    class IndicatorAddAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<PbIndexBean> items;
        // position of the sub section header
        private int mainSectionSize;
        private final int offset = 0;

        IndicatorAddAdapter(Context context, ArrayList<PbIndexBean> items, int mainSectionSize) {
            super();
            this.context = context;
            this.items = items;
            this.mainSectionSize = mainSectionSize;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getIndexBean(position);
        }

        /**
         * Returns null only when items is null; a position out of range throws from ArrayList.get.
         */
        public PbIndexBean getIndexBean(int position) {
            return items == null ? null : items.get(position);
        }

        /**
         * Converts a row position into an index in that section's unselected list. Main rows sit
         * one below their list index because the header is at 0, and sub rows sit mainSectionSize
         * + 1 below. In the 7-row example, position 2 removes main index 1, and position 6 removes
         * sub index 6 - 4 - 1 = 1. This method does not change mainSectionSize; the caller must.
         */
        public void moveItem(int position) {
            if (items != null && position < items.size()) {
                int secitonType = addAdapter.getSectionType(position);
                if (secitonType == 0) {
                    //main section
                    unselectedMainList.remove(position - 1);
                    // The bean is read from items before items.remove below drops it, so the same
                    // bean ends up in the selected list.
                    selectedMainList.add(addAdapter.getIndexBean(position));
                } else if (1 == secitonType) {
                    //sub section
                    unselectedSubList.remove(position - mainSectionSize - 1);
                    selectedSubList.add(addAdapter.getIndexBean(position));
                }
                items.remove(position);
                notifyDataSetChanged();
            }
        }

        /**
         * Main rows lie strictly between the main header at 0 and the sub header at
         * mainSectionSize. Sub rows lie after the sub header. Both headers and any out-of-range
         * position give -1.
         */
        public int getSectionType(int position) {
            if (position > 0 && position < addAdapter.mainSectionSize) {
                return 0;
            } else if (position > addAdapter.mainSectionSize && position < addAdapter.getCount()) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            PbIndexBean indexBean = getIndexBean(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_indicator_add_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_indicator_name);
                holder.addButton = (ImageView) convertView.findViewById(R.id.btn_indicator_add);
                holder.divider = (View) convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(PbIndexBean.getIndexNameByIndexId(indexBean.getIndexId()));
            if (-1 == indexBean.getType()) {
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                holder.addButton.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.addButton.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind so that it holds the current position;
            // notifyDataSetChanged rebinds the visible rows after a removal, which refreshes these
            // positions.
            holder.addButton.setOnClickListener(new OnIndicatorAddListener(position, holder));
            holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Instrumented
        class OnIndicatorAddListener implements View.OnClickListener {
            private int position;
            private ViewHolder holder;

            public OnIndicatorAddListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbIndicatorAddActivity.class);
                if (view == holder.addButton) {
                    if (items != null) {
                        int itemSize = items.size();
                        if (position < itemSize) {
                            int sectionType = addAdapter.getSectionType(position);
                            if (sectionType == 0) {
                                //main index
                                addAdapter.moveItem(position);
                                // Removing a main row moves the sub header up by one, so
                                // mainSectionSize must drop by one to keep getSectionType and the
                                // sub index in moveItem correct. In the example it goes from 4 to
                                // 3.
                                --mainSectionSize;
                                // The whole selected main list is passed here, and it now ends
                                // with the bean just moved.
                                PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), selectedMainList);
                            } else if (1 == sectionType) {
                                //sub index
                                addAdapter.moveItem(position);
                                PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), selectedSubList);
                            }
                        }
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        }

        class ViewHolder {
            TextView nameText;
            ImageView addButton;
            View divider;
        }
    }
}

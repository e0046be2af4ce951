/*
 * Base fragment for choosing which header titles are shown and in what order, using a
 * drag-and-sort list split by a placeholder row. Subclasses fill mMyTitleSettingArray with the
 * current titles and mMyTitleSettingArray_DZ_ALL with all candidates in loadTitleData. initData
 * then lists the non-fixed current titles, the placeholder, and every candidate not already
 * present. DragAdapter.mSepIndex tracks the placeholder's position, and drops and add or delete
 * taps move rows across it; drops and deletes keep at least three titles shown. saveEdit, also run
 * from onPause, collects the checked rows on a background thread and passes them to
 * saveTitleSetting.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;

public abstract class PbBaseTitleSettingFragment extends PbBaseFragment {
    /**
     * Current title set supplied by loadTitleData; entries with isFixed stay out of the editable
     * list.
     */
    protected ArrayList<PbMyTitleSetting> mMyTitleSettingArray;
    /**
     * Full candidate set from loadTitleData; a candidate counts as present when both its id and
     * its subID match an entry of mMyTitleSettingArray.
     */
    protected ArrayList<PbMyTitleSetting> mMyTitleSettingArray_DZ_ALL;
    private View rootView = null;
    /**
     * Name of the placeholder row. The drop listener recognises that row by this name, while
     * getView and saveEdit recognise it by its empty id.
     */
    private static String ADD_ITEM_NAME = "可添加抬头";
    private ArrayList<PbMyTitleSetting> settingList = null;
    /**
     * Non-fixed current titles; after initData only its size is used, as the starting separator
     * index.
     */
    private ArrayList<PbMyTitleSetting> checkedList = null;
    /**
     * Backing list handed to DragAdapter, which keeps and changes this same ArrayList.
     */
    private ArrayList<PbMyTitleSetting> dragList = null;
    private ListView listView = null;
    private PbDragSortListView dragListView = null;
    private DragAdapter dragAdapter = null;
    /**
     * Stops a second save during one visit. It is set when a save starts and cleared in onResume
     * and initData.
     */
    public boolean isSaved = false;
    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // Messages with no data bundle, or rejected by preHandleMessage, are dropped before
            // any value is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // Only Func_Push_WTHB pushes are handled: the JSON payload and reservId go to
                    // the hosting activity's processPopWindow, so mActivity must be a
                    // PbBaseActivity. Every other message, including what 5000, is ignored.
                    if (functionNO == PbJYDefine.Func_Push_WTHB) {
                        ((PbBaseActivity) PbBaseTitleSettingFragment.this.mActivity).processPopWindow(jsonObject, reservId);
                        return;
                    }
                    return;
                case 5000:
                    return;
                default:
                    return;
            }
        }
    };
    private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row back where it started does nothing.
            if (from != to) {
                PbMyTitleSetting item = (PbMyTitleSetting) PbBaseTitleSettingFragment.this.dragAdapter.getItem(from);
                // The placeholder row separating shown and hidden titles cannot be moved
                if (!item.name.equals(PbBaseTitleSettingFragment.ADD_ITEM_NAME)) {
                    // Shown rows sit below mSepIndex, so mSepIndex equals the number of shown
                    // titles. Dragging a shown row to or past the placeholder hides it, but only
                    // while at least four are shown. With mSepIndex 4, moving row 1 to 6 unchecks
                    // it and sets mSepIndex to 3, and after remove(1) the placeholder sits at 3.
                    // With mSepIndex 3 a toast appears and the row stays put.
                    if (to >= PbBaseTitleSettingFragment.this.dragAdapter.mSepIndex && item.isChecked) {
                        if (PbBaseTitleSettingFragment.this.dragAdapter.mSepIndex - 1 > 2) {
                            item.isChecked = false;
                            PbBaseTitleSettingFragment.this.dragAdapter.mSepIndex--;
                        } else {
                            Toast.makeText(PbBaseTitleSettingFragment.this.mActivity, "请至少保留三个抬头！", 1).show();
                            return;
                        }
                    } else if (to <= PbBaseTitleSettingFragment.this.dragAdapter.mSepIndex && !item.isChecked) {
                        item.isChecked = true;
                        PbBaseTitleSettingFragment.this.dragAdapter.mSepIndex++;
                    } else if (from == PbBaseTitleSettingFragment.this.dragAdapter.mSepIndex) {
                        return;
                    }
                    // The row is removed before it is inserted, so rows above from have already
                    // shifted down by one when the insert uses to.
                    PbBaseTitleSettingFragment.this.dragAdapter.remove(from);
                    PbBaseTitleSettingFragment.this.dragAdapter.insert(item, to);
                }
            }
        }
    };
    private PbDragSortListView.RemoveListener removeListener = new PbDragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            PbBaseTitleSettingFragment.this.dragAdapter.remove(which);
        }
    };

    /**
     * Must assign mMyTitleSettingArray and mMyTitleSettingArray_DZ_ALL, because initData loops
     * over both right after calling it.
     */
    protected abstract void loadTitleData();

    /**
     * Receives only checked rows with a non-empty id, in list order. It runs on the background
     * thread started by saveEdit, not on the UI thread.
     */
    protected abstract void saveTitleSetting(ArrayList<PbMyTitleSetting> arrayList);

    @Override
    public View initView() {
        // Inflated without a parent; initDragList later searches this root for the list view.
        this.rootView = LayoutInflater.from(this.mActivity).inflate(R.layout.pb_my_title_setting_qh, (ViewGroup) null);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.rootView, R.id.line_list_up, "c_4_14");
        return this.rootView;
    }

    @Override
    public void initData() {
        // Everything is rebuilt from scratch, so this can run each time the fragment is shown. A
        // reorder not yet saved is replaced by whatever loadTitleData returns.
        this.isSaved = false;
        loadTitleData();
        this.checkedList = new ArrayList<>();
        this.dragList = new ArrayList<>();
        for (int i = 0; i < this.mMyTitleSettingArray.size(); i++) {
            PbMyTitleSetting setting = this.mMyTitleSettingArray.get(i);
            // Fixed titles are not listed, so this class never passes them to saveTitleSetting.
            if (!setting.isFixed) {
                this.checkedList.add(setting);
                this.dragList.add(setting);
            }
        }
        // Placeholder row: shown titles above it, addable ones below
        PbMyTitleSetting tmpTitleSetting = new PbMyTitleSetting();
        tmpTitleSetting.name = ADD_ITEM_NAME;
        // The empty id lets getView draw this row without icons and lets saveEdit skip it.
        tmpTitleSetting.id = "";
        this.dragList.add(tmpTitleSetting);
        // Linear search for each candidate: bFind stays true unless some current title has the
        // same id and subID, so only absent candidates are appended after the placeholder.
        for (int i = 0; i < this.mMyTitleSettingArray_DZ_ALL.size(); i++) {
            PbMyTitleSetting item = this.mMyTitleSettingArray_DZ_ALL.get(i);
            boolean bFind = true;
            int j = 0;
            while (true) {
                if (j < this.mMyTitleSettingArray.size()) {
                    if (this.mMyTitleSettingArray.get(j).id.equals(item.id) && this.mMyTitleSettingArray.get(j).subID.equals(item.subID)) {
                        bFind = false;
                        break;
                    }
                    j++;
                } else {
                    break;
                }
            }
            if (bFind) {
                // The flag is set on the candidate object itself, so the matching
                // mMyTitleSettingArray_DZ_ALL entry changes too.
                item.isChecked = false;
                this.dragList.add(item);
            }
        }
        initDragList();
    }

    private void initDragList() {
        this.dragListView = (PbDragSortListView) this.rootView.findViewById(R.id.dslvList);
        this.dragListView.setDropListener(this.dropListener);
        this.dragListView.setRemoveListener(this.removeListener);
        // The starting separator index is the number of non-fixed current titles, which is exactly
        // the placeholder's index in dragList.
        this.dragAdapter = new DragAdapter(this.mActivity, this.dragList, this.checkedList.size());
        this.dragListView.setAdapter(this.dragAdapter);
        // Rows are reordered by dragging. Row clicks are off, and taps are handled by the add and
        // delete icons.
        this.dragListView.setDragEnabled(true);
        this.dragListView.setClickable(false);
    }

    public void saveEdit() {
        // isSaved is set right after the thread starts, not when saveTitleSetting finishes, so a
        // second call in the meantime does nothing.
        if (!this.isSaved) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<PbMyTitleSetting> checkedList = new ArrayList<>();
                    // The adapter is read from the background thread, and the empty-id check drops
                    // the placeholder.
                    for (int i = 0; i < PbBaseTitleSettingFragment.this.dragAdapter.getCount(); i++) {
                        PbMyTitleSetting titleSetting = (PbMyTitleSetting) PbBaseTitleSettingFragment.this.dragAdapter.getItem(i);
                        if (titleSetting.isChecked && !titleSetting.id.isEmpty()) {
                            checkedList.add(titleSetting);
                        }
                    }
                    PbBaseTitleSettingFragment.this.saveTitleSetting(checkedList);
                }
            }).start();
            this.isSaved = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible again reloads the data and replaces the adapter.
        if (!hidden) {
            initData();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen saves pending edits, and onResume clears the flag so the next pause
        // saves again.
        if (!this.isSaved) {
            saveEdit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isSaved = false;
    }

    /**
     * Adapter over the shared dragList. mSepIndex is the placeholder's index, and the drop, add
     * and delete paths each adjust it with the move.
     */
    public class DragAdapter extends BaseAdapter {
        private Context context;
        public int mSepIndex;
        ArrayList<PbMyTitleSetting> items;

        public DragAdapter(Context context, ArrayList<PbMyTitleSetting> items, int sepIndex) {
            this.context = context;
            this.items = items;
            this.mSepIndex = sepIndex;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, so ids change whenever rows move.
            return i;
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        public void remove(int which) {
            // Each structural change is followed by a refresh so the list view redraws.
            this.items.remove(which);
            notifyDataSetChanged();
        }

        public void insert(PbMyTitleSetting item, int to) {
            // If add throws, for example for an index beyond the size, the exception is caught and
            // the list is not refreshed.
            try {
                this.items.add(to, item);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        class ViewHolder {
            View bottomLine;
            ImageView addView;
            ImageView deleteView;
            ImageView dragHandleView;
            TextView nameView;
        }

        @Override
        @SuppressLint({"NewApi"})
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag; new rows inflate the item
            // layout and cache its five views.
            ViewHolder holder;
            PbMyTitleSetting item = (PbMyTitleSetting) getItem(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.pb_my_title_setting_qh_item_drag, (ViewGroup) null);
                holder.nameView = (TextView) convertView.findViewById(R.id.headEditActivity_text);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.click_delete);
                holder.dragHandleView = (ImageView) convertView.findViewById(R.id.drag_handle);
                holder.addView = (ImageView) convertView.findViewById(R.id.click_add);
                holder.bottomLine = convertView.findViewById(R.id.line_down);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(item.name);
            // There are three row styles. The placeholder (empty id) has no icons and colour
            // c_1_7, a shown row has delete and drag handle, and a hidden row has add and drag
            // handle. 8 is View.GONE and 0 is View.VISIBLE.
            if (item.id.isEmpty()) {
                holder.deleteView.setVisibility(8);
                holder.dragHandleView.setVisibility(8);
                holder.addView.setVisibility(8);
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            } else {
                if (item.isChecked) {
                    holder.deleteView.setVisibility(0);
                    holder.dragHandleView.setVisibility(0);
                    holder.addView.setVisibility(8);
                } else {
                    holder.deleteView.setVisibility(8);
                    holder.dragHandleView.setVisibility(0);
                    holder.addView.setVisibility(0);
                }
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            // New listeners are bound on every call because a recycled row may now hold another
            // position. One listener class serves both icons and tells them apart by the clicked
            // view.
            holder.addView.setOnClickListener(new AddClickListener(position, holder));
            holder.deleteView.setOnClickListener(new AddClickListener(position, holder));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            return convertView;
        }

        /**
         * Each instance captures the row position at bind time and that row's holder.
         */
        @Instrumented
        class AddClickListener implements View.OnClickListener {
            private ViewHolder holder;
            private int position;

            public AddClickListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbBaseTitleSettingFragment.class);
                // Add marks the row shown and moves it to the placeholder's index, pushing the
                // placeholder down. With mSepIndex 3, tapping add on row 6 moves it to 3 and
                // mSepIndex becomes 4. The position check skips rows beyond the current count.
                if (v == this.holder.addView) {
                    if (DragAdapter.this.items != null) {
                        int count = DragAdapter.this.getCount();
                        int i = this.position;
                        if (i < count) {
                            PbMyTitleSetting item = (PbMyTitleSetting) DragAdapter.this.getItem(i);
                            item.isChecked = true;
                            PbBaseTitleSettingFragment.this.dragAdapter.remove(this.position);
                            PbBaseTitleSettingFragment.this.dragAdapter.insert(item, DragAdapter.this.mSepIndex);
                            DragAdapter.this.mSepIndex++;
                        }
                    }
                } else if (v == this.holder.deleteView) {
                    // Delete is refused while three or fewer titles are shown, matching the drag
                    // rule. The instrumentation end call comes before the early return so that
                    // enter and end stay paired.
                    if (DragAdapter.this.mSepIndex - 1 < 3) {
                        Toast.makeText(PbBaseTitleSettingFragment.this.mActivity, "请至少保留三个抬头！", 1).show();
                        MethodInfo.onClickEventEnd();
                        return;
                    } else if (DragAdapter.this.items != null) {
                        int count2 = DragAdapter.this.getCount();
                        int clickedPosition = this.position;
                        if (clickedPosition < count2) {
                            PbMyTitleSetting item2 = (PbMyTitleSetting) DragAdapter.this.getItem(clickedPosition);
                            item2.isChecked = false;
                            // After the remove, the placeholder sits at mSepIndex - 1, so
                            // decrementing and then inserting at mSepIndex + 1 puts the row just
                            // below it. With mSepIndex 5, deleting row 1 leaves the placeholder at
                            // 4, mSepIndex becomes 4 and the row lands at 5.
                            PbBaseTitleSettingFragment.this.dragAdapter.remove(this.position);
                            DragAdapter.this.mSepIndex--;
                            PbBaseTitleSettingFragment.this.dragAdapter.insert(item2, DragAdapter.this.mSepIndex + 1);
                        }
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        }
    }
}

/*
 * Lets the user reorder, pin to top and delete entries of the self-selected stock list before
 * saving the result. loadSelfStockItems resolves each saved code through its market name table,
 * and getAdapterData turns those items into display rows for DragAdapter. checkedList holds one
 * check flag per adapter row in the same order, and every move or removal shifts it together with
 * the rows. Removed rows collect in deletedItems. finish() sends the remaining rows and the
 * deleted rows to PbSelfStockManager in one update.
 */
package com.galrero.pbmobile.selfstock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;

/**
* @brief 自选股编辑类
*/
@Instrumented
public class PbSelfStockEditActivity extends PbBaseActivity implements View.OnClickListener{
    /**
     * Request code used to start the sync screen and to recognise its result in onActivityResult.
     */
    private static final int REQUEST_CODE_SYNC = 100;
    private static final String TAG = "PbSelfStockEditActivity";
	private PbDragSortListView listView;

	private TextView tvTitle;
	private TextView tvHeadRight;
	private TextView tvHeadLeft;
	private CheckBox checkAll;
	private TextView tvCheckAll;
	private PbSelfStockEditActivity.DragAdapter adapter;
	private Button btnDelete;
	/**
	 * Number of true entries in checkedList, kept by hand on every toggle, select-all and removal
	 * rather than recounted; the delete button label shows it.
	 */
	private int checkedCount;
	/**
	 * One flag per adapter row, index for index; a row and its flag must always move or be removed
	 * together or getView shows checks on the wrong stocks.
	 */
	private ArrayList<Boolean> checkedList;
	/**
	 * Rows removed during this session, sent as the second list on save; a row moved by
	 * remove-then-insert is taken out again by DragAdapter.insert.
	 */
	private ArrayList<StockItem> deletedItems;
	
	/**
	 * Name-table entries of the saved list whose market table and contract lookup succeeded; codes
	 * that fail either lookup are not shown.
	 */
	private ArrayList<PbNameTableItem> nameTableItems;

	PbHandler handler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}
			// When the base class's preHandleMessage returns false, the message is dropped before
			// its payload is used.
			if (!preHandleMessage(msg)) {
				return;
			}
			int reservId = bundle.getInt("reservId");
			int functionNo = bundle.getInt("functionNO");
			JSONObject jData = (JSONObject) bundle.getSerializable("jData");
			
			switch (msg.what) {
			case PbUIMsgDef.MSG_UI_DATA_PUSH:// 推送回报
				// Of pushed data, only the Func_Push_WTHB function is handled here; every other
				// push and message type is ignored.
				if (functionNo == PbJYDefine.Func_Push_WTHB) {
					PbSelfStockEditActivity.this.processPopWindow(jData, reservId);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		// Order matters. Data loading (initData) must run before view setup builds
		// the adapter from nameTableItems, and theming runs last once the views exist.
		setContentView(R.layout.pb_mystock_edit_activity);
		initData();
		initViews();
		applyThemeColors();
	}
	
	/**
	 * @Description: 设置界面控件主题颜色
	 */
	private void applyThemeColors(){
    	//背景色
    	PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
    			this, R.id.rl_self_edit, "c_4_2");
        
        //头部背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
        		this, R.id.pb_mystock_edit_head, "c_2_1");
        
        //标题文本主题色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
        		this, R.id.tv_public_head_middle_name, "c_1_4");
        
        //右侧按钮主题色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
        		this, R.id.tv_public_head_right, "c_1_4");
        //左侧按钮主题色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
        		this, R.id.tv_public_head_left, "c_1_4");
         //底部
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
        		this, R.id.rl_self_edit_bottom, "c_4_15");
        //全选设置
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
        		this, R.id.tv_pb_mystock_edit_checkbox_all, "c_1_7");
        //删除按钮文本色及背景
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
        		this, R.id.btn_pb_mystock_edit_delete, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
        		this, R.id.btn_pb_mystock_edit_delete, "c_7_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
        		this, R.id.tv_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
        		this, R.id.tv_zhiding, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
        		this, R.id.tv_tuodong, "c_1_7");
         //列表背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
        		this, R.id.pb_self_edit_dslvlist, "c_4_15");
	}
	
	@Override
	public void finish() {
		// Every close that goes through finish(), including the Done button in the header, submits
		// the edited list first, so leaving the screen never discards edits.
		saveSelfStockChanges();
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After a sync, reload the self-stock list from the manager and clear every check mark.
		// loadSelfStockItems must run first because setAllChecked writes into checkedList by
		// adapter index.
		if(requestCode == REQUEST_CODE_SYNC && resultCode == RESULT_OK){
			loadSelfStockItems();
            setAllChecked(0, false);
			adapter.setList(getAdapterData(nameTableItems));
			adapter.notifyDataSetChanged();
		}
	}
	
	/*
	 * 设置页面标识和推送处理，并加载自选股数据
	 */
	private void initData() {
		// Registering the handler as mBaseHandler lets the base activity route pushed messages for
		// this page into handleMessage above.
		mPagerId = PbUIPageDef.PBPAGE_ID_SELFSTOCK_EDIT;
		mBaseHandler = handler;
		loadSelfStockItems();
	}

	/*
	 * 加载自选股列表，并重置选中状态
	 */
	private void loadSelfStockItems() {
		// Both lists are reused and cleared rather than replaced, so the reload after a sync
		// refills the same objects.
		if(nameTableItems == null){
			nameTableItems = new ArrayList<PbNameTableItem>();
		}
		nameTableItems.clear();
		if(checkedList == null){
			checkedList = new ArrayList<Boolean>();
		}
		checkedList.clear();
		
		int num = PbSelfStockManager.getInstance().getSelfStockNum();
		for (int i = 0; i < num; i++) {
			PbCodeInfo info = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
			if (info != null) {
				PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(info.MarketID);
				if(nameTable != null){
					PbNameTableItem nameItem = new PbNameTableItem();
					// A check flag is added only when the lookup succeeds, which keeps checkedList
					// the same length as nameTableItems.
					if(nameTable.getItemData(nameItem, info.MarketID, info.ContractID)){
						nameTableItems.add(nameItem);
						checkedList.add(false);
					}
				}
			}
		}
		
	}

	/*
	 * 初始化界面控件
	 */
	@SuppressLint("UseSparseArrays")
	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.IDS_ZiXuanBianJi);
		
		tvHeadLeft = (TextView) findViewById(R.id.tv_public_head_left);
		tvHeadLeft.setText(R.string.IDS_TongBuZiXuan);
		tvHeadLeft.setOnClickListener(this);
		if(PbGlobalData.getInstance().isSupportCloudSelf()){
			tvHeadLeft.setVisibility(View.GONE);
		}else{
			tvHeadLeft.setVisibility(View.GONE);
		}
		
		tvHeadRight = (TextView) findViewById(R.id.tv_public_head_right);
		tvHeadRight.setText(R.string.IDS_KWanCheng);
		tvHeadRight.setVisibility(View.VISIBLE);
		tvHeadRight.setOnClickListener(this);
		
		btnDelete = (Button)findViewById(R.id.btn_pb_mystock_edit_delete);
		// checkedCount is still 0 at creation, so the button starts with the delete label followed
		// by (0).
		String deleteText = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
		btnDelete.setText(deleteText); 
		btnDelete.setOnClickListener(this);
		
		tvCheckAll = (TextView) findViewById(R.id.tv_pb_mystock_edit_checkbox_all);
		checkAll = (CheckBox) findViewById(R.id.check_pb_mystock_edit_checkbox_all);
		listView = (PbDragSortListView) findViewById(R.id.pb_self_edit_dslvlist);
		// The drop listener reorders rows and flags; the remove listener handles rows dragged off
		// the list.
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		
		adapter = new DragAdapter(this, getAdapterData(nameTableItems));
		listView.setAdapter(adapter);
		listView.setDragEnabled(true);
		// Rows are not clickable as a whole; only each row's check box and pin-to-top image react
		// to taps.
		listView.setClickable(false);
		
		checkAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, PbSelfStockEditActivity.class);
				CheckBox cb = (CheckBox) v;
				
				if (cb.isChecked()) {
					// Select-all passes the full row count as the new checkedCount, and clearing
					// passes 0, so the count matches the flags without a recount.
					setAllChecked(adapter.getCount(), true);
				}else {
					setAllChecked(0, false);
				}
				adapter.notifyDataSetChanged();
				MethodInfo.onClickEventEnd();
			}
		});
	}

	/**
	 * 设置全选
	 * @param count 全选计数
	 * @param check 是否选中
	 */
	private void setAllChecked(int count, boolean check) {
		// Every flag is overwritten, but checkedCount is taken from the count argument and never
		// from the flags.
		for (int i = 0; i < adapter.getCount(); i++) {
			checkedList.set(i, check);
		}
		
		tvCheckAll.setText(R.string.IDS_QuanXuan);
		checkedCount = count;

		String deleteText = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
		btnDelete.setText(deleteText);
	}
	
	@Override
	public void onClick(View view) {
		MethodInfo.onClickEventEnter(view, PbSelfStockEditActivity.class);
		int vId = view.getId();
		if (vId == R.id.tv_public_head_left) {
			Intent intent = new Intent(PbSelfStockEditActivity.this,
					PbSelfSyncActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SYNC);
		} else if (vId == R.id.btn_pb_mystock_edit_delete) {
			// Keeps the deleted list across presses. adapter.remove() then adds the rows removed
			// below.
			if (deletedItems == null) {
				deletedItems = new ArrayList<StockItem>();
			}
			// The index only advances past unchecked rows, because removing a row shifts the next
			// one into slot i. Example: flags [T,F,T]: i=0 removes a row to give [F,T]; i=0 is F,
			// so i becomes 1; i=1 removes a row to give [F].
			for (int i = 0; i < checkedList.size();) {
				if (checkedList.get(i)) {
					checkedList.remove(i);
					adapter.remove(i);
					checkedCount--;
				}else{
					++i;
				}
			}
			// Once every row is gone, the select-all box is unticked so it does not stay on over
			// an empty list.
			if(checkedList.isEmpty()){
				checkAll.setChecked(false);
				tvCheckAll.setText(R.string.IDS_QuanXuan);
			}
			String deleteText = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
			btnDelete.setText(deleteText);

			adapter.notifyDataSetChanged();
		}else if (vId == R.id.tv_public_head_right) {
			// The header's right button (Done) closes through finish(), which saves.
			finish();
		}
		MethodInfo.onClickEventEnd();
	}

	/*
	 * 提交编辑后的自选股列表及已删除的条目
	 */
	private void saveSelfStockChanges() {
		// The first list sent is the current rows in on-screen order, so the new order and pinned
		// rows are kept; only market and contract IDs are filled in.
		ArrayList<PbNameTableItem> oldNameTableItems = new ArrayList<PbNameTableItem>();
		ArrayList<PbNameTableItem> newNameTableItems = new ArrayList<PbNameTableItem>();
		// If the adapter was never built, an empty current list is sent.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StockItem item = adapter.getItem(i);
			PbNameTableItem pbNameItem = convertStockItem(item);
			if(pbNameItem != null){
				oldNameTableItems.add(pbNameItem);
			}
		}
		// convertNameTables returns an empty list when nothing was deleted, including when
		// deletedItems was never created.
		newNameTableItems = convertNameTables(deletedItems);
		PbSelfStockManager.getInstance().updateSelfStock(mOwner, mReceiver, "3", oldNameTableItems, newNameTableItems);
	}

	public class DragAdapter extends BaseAdapter {
		private Context context;
		ArrayList<StockItem> items;

		/**
		 * The adapter keeps the given list itself, so remove and insert change the caller's list,
		 * and setList swaps in a new one.
		 */
		public DragAdapter(Context ctx, ArrayList<StockItem> list) {
			this.context = ctx;
			this.items = list;
		}

		public void setList(ArrayList<StockItem> list){
			this.items = list;
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public StockItem getItem(int position) {
			return items.get(position);
		}
		
		/**
		 * Records the row in deletedItems, at most once per StockItem instance, before removing it
		 * and refreshing the list.
		 */
		public void remove(int position){
			StockItem sitem = getItem(position);
			if(sitem != null){
				if(deletedItems == null){
					deletedItems = new ArrayList<PbSelfStockEditActivity.StockItem>();
				}
				// StockItem does not override equals, so contains matches the same instance only.
				if(!deletedItems.contains(sitem)){
					deletedItems.add(sitem);
				}
			}
			items.remove(position);
			notifyDataSetChanged();
		}
		
		/**
		 * Same bookkeeping as remove, but leaves the refresh to the caller.
		 */
		public void removeWithoutNotify(int position){
			StockItem sitem = getItem(position);
			if(sitem != null){
				if(deletedItems == null){
					deletedItems = new ArrayList<PbSelfStockEditActivity.StockItem>();
				}
				if(!deletedItems.contains(sitem)){
					deletedItems.add(sitem);
				}
			}
			items.remove(position);
		}

		public void insert(StockItem item, int position){
			// Reinserting a row cancels its pending deletion, so a move done as remove then insert
			// is not saved as a delete.
			if(deletedItems != null && deletedItems.contains(item)){
				deletedItems.remove(item);
			}
			items.add(position, item);
			notifyDataSetChanged();
		}
		
		@Override
		public long getItemId(int position) {
			// The id is the current position, so a row's id changes when it is moved.
			return position;
		}

		class ViewHolder {
			CheckBox checkBox;
			PbAutoScaleTextView nameText;
			PbAutoScaleTextView codeText;
			ImageView topImage;
			ImageView dragImage;
			View lineView;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through a ViewHolder stored in the view tag; only a fresh view is
			// inflated and looked up.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.pb_mystock_edit_listview_item_drag, null);
				holder.checkBox = (CheckBox) view
						.findViewById(R.id.check_pb_mystock_edit_checkbox);
				holder.nameText = (PbAutoScaleTextView) view.findViewById(R.id.headEditActivity_text);
				holder.codeText = (PbAutoScaleTextView) view
						.findViewById(R.id.pb_mystock_edit_code);
				holder.topImage = (ImageView) view
						.findViewById(R.id.pb_mystock_edit_zhiding);
				holder.dragImage = (ImageView) view.findViewById(R.id.drag_handle);
				holder.lineView = (View)view.findViewById(R.id.line_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			StockItem item = items.get(position);
			holder.nameText.setText(item.name);
			holder.codeText.setText(item.subName);
			// The check state always comes from checkedList, so a recycled view never keeps the
			// previous row's check.
			if (checkedList.get(position)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// New listeners are bound on every bind so that their stored position matches the row
			// the recycled view now shows.
			holder.checkBox
					.setOnClickListener(new ClickListener(position, holder));
			holder.topImage
					.setOnClickListener(new ClickListener(position, holder));
			
			// Theme colours are applied on each bind; the row background uses c_4_15, the same
			// colour set on the list and the bottom bar.
			holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
			
			return view;
		}
		
		@Instrumented
		class ClickListener implements View.OnClickListener {
			private int position;
			private ViewHolder holder;

			public ClickListener(int position, ViewHolder holder) {
				this.position = position;
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, PbSelfStockEditActivity.class);
				if (v == holder.topImage) {
					if (items != null) {
						int size = getCount();
						if (position < size) {
							// A row already at position 0 is left alone.
							if (position != 0) {
								StockItem tmpItem = getItem(position);
								
								//防止在checkedlist中错配,先移动
								boolean tmpChecked = checkedList.get(position);
								// Flags in 0..position-1 shift down by one and the moved flag goes
								// to slot 0, matching the row move below. Example: position 2 with
								// flags [A,B,C] becomes [C,A,B].
								for(int i = position; i>0; i--){
									checkedList.set(i, checkedList.get(i-1));
								}
								checkedList.set(0, tmpChecked);
								
								// Removing adds the row to deletedItems, and the insert that
								// follows takes it out again, so pinning is only a reorder.
								adapter.remove(position);
								
								// 插入第一位
								adapter.insert(tmpItem, 0);
							}
						}
					}
				} else if (v == holder.checkBox) {
					// 点击CheckBox时去切换已选中和未选中的状态
					if (items != null) {
						// Only a position still inside the list updates the flag and count; the
						// select-all box and label are refreshed either way.
						if (position < items.size()) {

							if (((CheckBox) v).isChecked()) {
								checkedCount++;
								
								checkedList.set(position, true);
							} else {
								checkedCount--;
								
								checkedList.set(position, false);
							}
						}
						// The select-all box is ticked only when every row is checked, so
						// unchecking any single row clears it.
						if(checkedCount == items.size()){
							checkAll.setChecked(true);
							tvCheckAll.setText(R.string.IDS_QuanXuan);
						}else{
							checkAll.setChecked(false);
							tvCheckAll.setText(R.string.IDS_QuanXuan);
						}
						
						String deleteText = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete)
								, checkedCount);
						btnDelete.setText(deleteText); 
					}
				}
				MethodInfo.onClickEventEnd();
			}
		}
		
		class AddCheckedListener implements CheckBox.OnCheckedChangeListener {
			private int position;
			private ViewHolder holder;

			public AddCheckedListener(int position, ViewHolder holder) {
				this.position = position;
				this.holder = holder;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CheckBox checkBox = holder.checkBox;
			}
		}
	}

	/**
	 * Display row: name and subName are shown, while marketId and contractId identify the stock
	 * when saving.
	 */
	class StockItem{
		public StockItem() {
		}
		public String name = "";
		public String subName = "";
		public short marketId = 0;
		public String contractId = "";
	}
	/**
	 * @brief DragListView拖动放下监听器
	 */
	private PbDragSortListView.DropListener onDrop = new PbDragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Dropping a row back on its own slot changes nothing.
			if (from != to) {
				StockItem item = adapter.getItem(from);
				boolean isChecked = checkedList.get(from);
				
				// Moving up shifts the flags from to+1..from down by one slot. Example: from=3,
				// to=1 copies flag 2 into 3 and flag 1 into 2, then the moved flag lands in 1.
				if(from > to){//需要从后向前移动
					for(int i = from; i>to; i--){
						checkedList.set(i, checkedList.get(i-1));
					}
				}else{//需要从前向后移动
					// Moving down shifts the flags from from+1..to up by one slot before the moved
					// flag is written at to.
					for(int i = from; i<to; i++){
						checkedList.set(i, checkedList.get(i+1));
					}
				}
				checkedList.set(to, isChecked);
				// This is the same remove-then-insert pair used for pinning; insert removes the
				// row from deletedItems again.
				adapter.remove(from);
				adapter.insert(item, to);
			}
		}
	};

	/**
	 * @brief DragListView拖动删除监听器
	 */
	private PbDragSortListView.RemoveListener onRemove = new PbDragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// The check flag at 'which' is removed along with the row, so later flags stay
			// aligned with their rows and the checked count stays correct.
			if (checkedList.remove(which)) {
				checkedCount--;
				String deleteText = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
				btnDelete.setText(deleteText);
			}
			adapter.remove(which);
		}
	};

	/**
	 * @brief 将列表条目转换为PbNameTableItem
	 */
	public PbNameTableItem convertStockItem(StockItem stockItem) {
		// Returns null for a null row; callers either skip the result or add it as it is.
		if(stockItem == null){
			return null;
		}
		PbNameTableItem item = new PbNameTableItem();
		item.MarketID = stockItem.marketId;
		item.ContractID = stockItem.contractId;
		return item;
	}
	
	public 	ArrayList<PbNameTableItem> convertNameTables(ArrayList<StockItem> list){
		ArrayList<PbNameTableItem> stockList = new ArrayList<PbNameTableItem>();
		// Null or empty input gives a new empty list, never null.
		if(list == null || list.size() == 0){
			return new ArrayList<PbNameTableItem>();
		}
		
		for (StockItem stockItem : list) {
			stockList.add(convertStockItem(stockItem));
		}
		
		return stockList;
	}
	
	/**
	 * Builds one display row per name-table item, in order. The name comes from the item's
	 * ContractName, and the subtitle comes from the market's name table when that table is found,
	 * otherwise it stays empty.
	 */
	public ArrayList<StockItem> getAdapterData(ArrayList<PbNameTableItem> list){
		ArrayList<StockItem> resultList = new ArrayList<StockItem>();
		if(list == null || list.size() == 0){
			return resultList;
		}
		
		for (PbNameTableItem codeInfo : list) {
			PbStockRecord st = new PbStockRecord();

			PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
			PbNameTableItem item = new PbNameTableItem();
			String subname = "";
			if(null != nameTable)
			{
				// The return value of getItemData is ignored, so the record below is filled from
				// whatever item holds after the call.
				nameTable.getItemData(item, codeInfo.MarketID, codeInfo.ContractID);
				{
					st.ContractName = item.ContractName;
					st.MarketID = item.MarketID;
					st.ContractID = item.ContractID;
					st.ExchContractID = item.ExchContractID;
					st.GroupFlag = item.GroupFlag;
					subname = PbViewTools.getStringByFieldID(st, 10);
				}			
			}
			
			// Option contracts, whether a stock option or an option on futures chosen by market ID
			// and GroupFlag, get their name split into a title and a subtitle.
			String name = codeInfo.ContractName;
			//期权合约名称拆分为名称和副标题
			if(PbDataTools.isStockQiQuan(codeInfo.MarketID))
			{
				ArrayList<String> nameList = new ArrayList<>();
				// The title and subtitle are replaced only when the split succeeds; otherwise the
				// full name and the name-table subtitle are kept.
				if(PbDataTools.separateStringByGouGuorCP(name,nameList))
				{
					name =  nameList.get(0);
					subname =  nameList.get(1);
				}
			}
			else if(PbDataTools.isStockQHQiQuan(codeInfo.MarketID,codeInfo.GroupFlag))
			{
				ArrayList<String> nameList = new ArrayList<>();
				if(PbDataTools.separateStringByGouGuorCP(name,nameList))
				{
					name =  nameList.get(0);
					subname =  nameList.get(1);
				}
			}
			
			// Only the IDs copied here are used when the list is saved; name and subName are
			// display text only.
			StockItem stockItem = new StockItem();
			stockItem.name = name;
			stockItem.subName = subname;
			stockItem.marketId = codeInfo.MarketID;
			stockItem.contractId = codeInfo.ContractID;
			resultList.add(stockItem);
		}
		
		return resultList;
	}
}

/*
 * Shows a popup price keypad for an order price field, with two views: a limit view of digit, step
 * and quote-price keys, and a market view that lists strings in a ListView. The keys, the limit
 * and market tabs, and the FOK, FAK and settings icons all report to the one click listener passed
 * in, so the caller decides what a press does. This class only holds layout state, the market list
 * and a text buffer. The caller sets priceType through setCurrentPriceType or ResetKeyboard, then
 * calls upateKeyboardView to switch views. Fresh market data comes in through updateSJListView,
 * which edits the same list the adapter was given.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeKeyboardShijiaAdapter;

import java.util.ArrayList;

public class PbTradeOrderCodePriceKeyBoard extends PopupWindow  {

    //定义键盘物理视图
    private View rootView; //虚拟键盘的根视图
    private LinearLayout listContainer; //限价键盘区域所在的容器
    private ListView listView; //市价列表
    private TextView limitPriceTab; //限价tab
    private TextView marketPriceTab; //市价tab
    private TextView keyTab; //快捷键
    private LinearLayout delLayout; //删除按键文本view
    private TextView confirmButton; //完成
    private TextView orderBookPriceButton; //挂单价
    private TextView counterPartyPriceButton; //对手价
    private TextView latestPriceButton; //最新价
    private TextView superPriceButton; //超一档
    private TextView[] digitKeys; //数字键
    private TextView pointButton; //点小数
    private TextView plusButton; //增加
    private TextView minusButton; //减少
    private ImageView fokView;
    private ImageView fakView;
    private ImageView nextSettingView;
    
    //定义键盘逻辑视图
    private Context context;
    public static final int KEYBOARD_XIANJIA = 110;//虚拟键盘，限价
    public static final int KEYBOARD_SHIJIA = 111;//虚拟键盘，市价
    /**
     * Holds KEYBOARD_XIANJIA or KEYBOARD_SHIJIA. Only KEYBOARD_SHIJIA selects the market list in
     * upateKeyboardView, so any other value shows the limit keypad. Changing it does not touch the
     * views until that method runs.
     */
    private int priceType = KEYBOARD_XIANJIA;//虚拟键盘，限价 - 默认“限价”
    private EditText editText;
    private View.OnClickListener clickListener; //虚拟键盘点击事件监听器
    public PbTradeKeyboardShijiaAdapter adapter;
    /**
     * Text copy of the bound EditText, refilled from it at construction and in ResetKeyboard.
     */
    private StringBuffer inputBuffer;
    /**
     * Market price entries shown by the ListView. The list is created once and afterwards only
     * cleared and refilled, never replaced, so the reference passed to the adapter in
     * initKeyDigits stays the live list.
     */
    private ArrayList<String> sjDataList; //市价
    private AdapterView.OnItemClickListener itemClickListener;//listview的监听事件

    public PbTradeOrderCodePriceKeyBoard(Context context,
                                         boolean hasDecimal,
                                         View.OnClickListener clickListener,
                                         EditText editText,
                                         boolean isShowShiJia,
                                         ArrayList<String> data) {
        super(context);
        this.context = context;

        //加载xml文件
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jg_price_keyboard, null);

        //初始化市价list，并填充传入的市价数据
        if(sjDataList == null)
        {
            sjDataList = new ArrayList<>();
        }


        // Null or empty data leaves the list empty. The initial limit-tab styling is then skipped,
        // and upateKeyboardView later hides the tabs.
        if (data != null && !data.isEmpty()) {
            this.sjDataList.addAll(data);
        }

        // Must be stored before initKeyDigits runs, because that method attaches this listener to
        // each view.
        this.clickListener = clickListener;

        setContentView(rootView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        //inputBuffer初始化，并与editText保持一致
        inputBuffer = new StringBuffer();
        this.editText = editText;
        // Starts the buffer equal to the field's current text, so editing continues from what is
        // already shown.
        inputBuffer.append(this.editText.getText().toString());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //初始化虚拟键盘的数字键各按键
        initKeyDigits();
    }

    //用输入框内容重置输入缓存，并复位为限价
    public void ResetKeyboard(EditText editText){
        // Clears and refills the buffer so it equals the given field's text exactly. The passed
        // field is read but not stored, so editText keeps the one from the constructor. priceType
        // returns to limit, but the views only change on the next upateKeyboardView or
        // resetXianJia call.
        inputBuffer.setLength(0);
        inputBuffer.append(editText.getText().toString());
        priceType = KEYBOARD_XIANJIA;//虚拟键盘，复位成默认“限价”
    }

    /**
     * 初始化虚拟键盘的数字键各按键
     */
    protected void initKeyDigits(){
        //数字键物理视图
        digitKeys = new TextView[10];
        // Digit keys are found by resource name, btn_price_0 to btn_price_9, so the layout must
        // define all ten ids. All ten share clickListener, which must tell them apart by view id.
        for (int i=0;i<10;i++) {
            String idName = String.format("btn_price_%d",i);
            digitKeys[i] = (TextView)rootView.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
            digitKeys[i].setOnClickListener(clickListener);
        }

        //其他按键物理视图
        pointButton = (TextView)rootView.findViewById(R.id.btn_price_point);
        pointButton.setOnClickListener(clickListener);
        confirmButton = (TextView)rootView.findViewById(R.id.btn_price_wc);
        confirmButton.setOnClickListener(clickListener);
        counterPartyPriceButton = (TextView)rootView.findViewById(R.id.btn_price_duishoujia);
        counterPartyPriceButton.setOnClickListener(clickListener);
        latestPriceButton = (TextView)rootView.findViewById(R.id.btn_price_zuixinjia);
        latestPriceButton.setOnClickListener(clickListener);
        orderBookPriceButton = (TextView)rootView.findViewById(R.id.btn_price_guadanjia);
        orderBookPriceButton.setOnClickListener(clickListener);
        superPriceButton = (TextView)rootView.findViewById(R.id.btn_price_chaojia);
        superPriceButton.setOnClickListener(clickListener);

        //tab栏
        limitPriceTab = (TextView)rootView.findViewById(R.id.pb_key_xj);
        keyTab = (TextView)rootView.findViewById(R.id.pb_key);
        marketPriceTab = (TextView)rootView.findViewById(R.id.pb_key_sj);
        marketPriceTab.setOnClickListener(clickListener);
        delLayout = (LinearLayout)rootView.findViewById(R.id.btn_price_del);
        delLayout.setOnClickListener(clickListener);
        //限价键盘容器及市价列表view
        listContainer = (LinearLayout)rootView.findViewById(R.id.linearlayout);
        listView = (ListView)rootView.findViewById(R.id.listview);
        //初始化listview显示适配器
        adapter = new PbTradeKeyboardShijiaAdapter(context, sjDataList);
        listView.setAdapter(adapter);
        //加减
        plusButton = (TextView)rootView.findViewById(R.id.btn_price_jia);
        plusButton.setOnClickListener(clickListener);
        minusButton = (TextView)rootView.findViewById(R.id.btn_price_jian);
        minusButton.setOnClickListener(clickListener);
        //fok fak
        fokView = (ImageView)rootView.findViewById(R.id.pb_key_fok);
        fokView.setOnClickListener(clickListener);
        fakView = (ImageView)rootView.findViewById(R.id.pb_key_fak);
        fakView.setOnClickListener(clickListener);


        //默认市价list不为空的情况下，选中限价，及对应区域的样式。
        if(sjDataList.size() > 0){
            Drawable limitPriceDrawable = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. Drawable bounds start empty and would draw nothing.
            limitPriceDrawable.setBounds(0, 0, limitPriceDrawable.getMinimumWidth(), limitPriceDrawable.getMinimumHeight());
            // 初始化限价tab区域
            limitPriceTab.setCompoundDrawables(null,null,null,limitPriceDrawable);
            limitPriceTab.setTextColor(context.getResources().getColorStateList(R.color.pb_color1));
            limitPriceTab.setGravity(Gravity.CENTER);
        }
        //添加监听事件
        limitPriceTab.setOnClickListener(clickListener);

        //下一级设置
        nextSettingView = (ImageView)rootView.findViewById(R.id.pb_price_next_setting);
        nextSettingView.setOnClickListener(clickListener);
    }

    /**
     * Applies priceType and the list size to the views. Call it after setCurrentPriceType,
     * ResetKeyboard or updateSJListView, since none of those touch visibility. It only switches
     * views and leaves tab highlighting to resetXianJia or the caller.
     */
    public void upateKeyboardView(){
        //设置聚焦tab，及对应的键盘视图显示
        if(priceType == KEYBOARD_SHIJIA){
            //聚焦市价Tab
            setXjSj(true);
        }else {
            setXjSj(false);
        }

        //市价列表为空时隐藏限价和市价tab
        if(sjDataList.size() <= 0){
            limitPriceTab.setVisibility(View.GONE);
            marketPriceTab.setVisibility(View.GONE);
            keyTab.setVisibility(View.GONE);

        }else {
            limitPriceTab.setVisibility(View.VISIBLE);
            marketPriceTab.setVisibility(View.VISIBLE);
            keyTab.setVisibility(View.VISIBLE);
        }

    }

    public void setCurrentPriceType(int type)
    {
        priceType = type;
    }

    public int getCurrentPriceType()
    {
        return priceType;
    }

    /**
     * 获取市价list
     */
    public ArrayList<String> getSjDataList(){
        return sjDataList;
    }

    /**
     * 设置适配器的选中
     */
    public void setSJListAdapterSelectIndex(int selectIndex){
        if(adapter != null){
            if(selectIndex >= 0 && selectIndex < sjDataList.size()){
                adapter.setSelectPosition(selectIndex);
                adapter.notifyDataSetChanged();
            }else if(selectIndex == -1){
                adapter.setSelectPosition(selectIndex);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setSJListViewItemClick(AdapterView.OnItemClickListener listeners){

        // Only the first non-null listener is installed and later calls are ignored. A null first
        // call leaves the slot open for the next one.
        if(itemClickListener == null){
            this.itemClickListener = listeners;
            listView.setOnItemClickListener(this.itemClickListener);
        }
    }

    /**
     * 收到价格走势数据（市价实时行情），刷新市价内容
     */
    public void updateSJListView(ArrayList<String> swjgDatas){
        // Null input keeps the previous entries; a non-null list, even an empty one, replaces
        // them.
        if(swjgDatas != null){
            sjDataList.clear();
            sjDataList.addAll(swjgDatas);
        }

        // Refreshes when new data arrived or old entries remain, so null input with an empty list
        // does nothing. Tab visibility is not recomputed here.
        if(swjgDatas != null || sjDataList.size() > 0){
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }



    public ListView getListView() { return listView; }

    public TextView getXj(){
        return limitPriceTab;
    }

    public TextView getSj(){
        return marketPriceTab;
    }

    /**
     * Toggles only which view is visible, the keypad container or the market list. It neither
     * changes priceType nor restyles the tabs.
     */
    public void setXjSj(boolean isSelectSJ) {
        if (isSelectSJ) {
            //价格选中市价状态
            listContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            //价格状态选中限价状态
            listView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 重置键盘选中状态
     */
    public void resetXianJia(){
        //选中限价样式
        Drawable limitPriceDrawable = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
        limitPriceDrawable.setBounds(0, 0, limitPriceDrawable.getMinimumWidth(), limitPriceDrawable.getMinimumHeight());
        limitPriceTab.setCompoundDrawables(null,null,null,limitPriceDrawable);
        limitPriceTab.setTextColor(context.getResources().getColorStateList(R.color.pb_color1));
        limitPriceTab.setGravity(Gravity.CENTER);

        marketPriceTab.setCompoundDrawables(null,null,null,null);
        marketPriceTab.setTextColor(context.getResources().getColorStateList(R.color.pb_color18));
        marketPriceTab.setGravity(Gravity.CENTER);

        setXjSj(false);
    }

    public void setFokSelected(boolean selected){
        fokView.setSelected(selected);
    }

    public void setFakSelected(boolean selected) { fakView.setSelected(selected);}

    public void setChaoYiEnable(boolean isEnable){
        superPriceButton.setEnabled(isEnable);
    }

    public boolean getChaoYiEnable() {
        // Reads the view's own enabled flag, so this state lives only in superPriceButton.
        return superPriceButton.isEnabled();
    }

    /**
     * For each icon, the clickable and enabled flags are set together to the same value.
     */
    public void setFOKFAKEnabled(boolean enabled) {
        if (enabled) {
            fokView.setClickable(true);
            fokView.setEnabled(true);
            fakView.setClickable(true);
            fakView.setEnabled(true);
        } else {
            fokView.setClickable(false);
            fokView.setEnabled(false);
            fakView.setClickable(false);
            fakView.setEnabled(false);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icons' space, so the layout does not shift when they
     * are hidden.
     */
    public void showFOKFAKBtn(boolean isShow) {
        if (isShow) {
            fokView.setVisibility(View.VISIBLE);
            fakView.setVisibility(View.VISIBLE);
        } else {
            fokView.setVisibility(View.INVISIBLE);
            fakView.setVisibility(View.INVISIBLE);
        }
    }
}

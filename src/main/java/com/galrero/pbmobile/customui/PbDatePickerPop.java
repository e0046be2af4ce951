/*
 * Shows a bottom popup with one scrolling column for each requested date part (year, month or
 * day). Each column is a ListView whose centred row is highlighted and remembered as the current
 * choice. buildLayout creates the columns in the order given to setContentType and pairs each with
 * the same-index entry of setDefaultDate. Month and year columns call refreshDayItems when their
 * scroll settles, which refills the day column with that month's length. The confirm button joins
 * the remembered row texts with "-" in column order, passes the string to the listener and closes
 * the popup.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PbDatePickerPop extends PopupWindow {

    private Context context;
    /**
     * Popup height in pixels. buildLayout splits it 1 : 4.9 between the button row and the picker,
     * so the picker gets about 700 × 4.9 / 5.9 ≈ 581 px.
     */
    public static final int HEIGHT = 700;

    //是否显示年 月 日
    private ContentType[] contentTypes;
    /**
     * The order of the array passed to setContentType sets three things: the column order, the
     * defaultDates index each column reads from, and the order of the parts in the confirmed
     * string.
     */
    public enum ContentType{
        YEAR,DAY,MONTH
    }
    //默认选中的日期类型(例如yyyy-mm-dd)
    private String[] defaultDates;

    //当前日期
    private Calendar calendar;
    /**
     * Row height in pixels for every column; PickerHintView uses the same value to size the band
     * around the centre row.
     */
    public static final int ITEM_HEIGHT = 126;
    public static final int ITEM_COUNT = 5;
    /**
     * Number of years listed on each side of the current year. The year column holds
     * currentYear-50 through currentYear+49, with the current year at index 50.
     */
    public static final int  YEAR_OFFSET = 50;

    /**
     * Backing list of the day column's adapter. refreshDayItems clears and refills it in place,
     * and the adapter sees the changes after notifyDataSetChanged. It stays null until a DAY
     * column is built.
     */
    private ArrayList<String> dayItems;

    /**
     * Text sizes are in sp, the unit TextView.setTextSize(float) takes; the centred row gets the
     * larger size.
     */
    public static final int TEXT_SIZE_FOCUSING = 28;//获取到焦点的大字号
    public static final int TEXT_SIZE_DEFAULT = 22;//未获取到焦点的小字号

    private onConfirmListener confirmListener;//确认按钮的点击回调

    //日列表及其数据适配器
    private  ListView dayListView;
    /**
     * The day column is kept in fields because month and year scrolls rebuild its rows through
     * refreshDayItems.
     */
    private MyAdapter dayAdapter;
    /**
     * The TextViews currently highlighted in each column, as returned by highlightCenterItem.
     * confirmSelection reads their text, and refreshDayItems reads month and year from them. Each
     * stays null until its column scrolls.
     */
    private TextView monthView;
    private TextView yearView;
    private TextView dayView;

    public PbDatePickerPop(Context context) {
        super(context);

        this.context = context;
        // Only the height is fixed here; the content itself is built later by setContentType or
        // showPop.
        setHeight(HEIGHT);
        setOutsideTouchable(true);
    }


    /**
     * Stores the column order and builds the layout at once. showPop builds it again, so
     * setDefaultDate may still be called after this.
     */
    public PbDatePickerPop setContentType(ContentType... types){//是否显示年 月 日

        contentTypes = types;

        buildLayout();
        return this;

    }


    public PbDatePickerPop setOnConfirmListener(onConfirmListener mConfirmListener){
        this.confirmListener = mConfirmListener;
        return this;
    }

    /**
     * Each entry is the default text for the column at the same index: a year, a month from 1 to
     * 12, or a day of the month. An empty or missing entry falls back to today's value.
     */
    public PbDatePickerPop setDefaultDate(String... dates){

        defaultDates = dates;
        return this;
    }

    /**
     * Rebuilds the content on every call, so columns and defaults reflect the latest setters, then
     * shows the popup at the bottom of the window that holds view.
     */
    public void showPop(View view) {

        buildLayout();
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the whole content tree and installs it with setContentView. Each call creates fresh
     * ListViews and adapters and resets the calendar to now, so earlier highlight state is
     * discarded.
     */
    private void buildLayout() {


        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);

        FrameLayout timePickerLayout = new FrameLayout(context);

         LinearLayout dayMonthYearLayout = new LinearLayout(context);//包含各个ListView列表
        dayMonthYearLayout.setOrientation(LinearLayout.HORIZONTAL);

        //日期显示日年类型
        if(contentTypes == null || contentTypes.length<0){
            // Placeholder message shown in place of the columns when setContentType has not been
            // called.
            TextView textView = new TextView(context);
            textView.setText("没有设置该显示什么内容,请调用setContentType(...)");
            textView.setTextColor(Color.RED);
            textView.setGravity(Gravity.CENTER);
            dayMonthYearLayout.addView(textView);
        }


        // Current date, used for the default month, the year range and the default day when no
        // default text is given.
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());//设置其实日期为当前日期

        for(int i = 0;contentTypes!=null && i < contentTypes.length ;++i){//根据显示的日期类型构建View

            if(contentTypes[i] == ContentType.MONTH){
                // Month rows are two empty strings, "1" through "12", then two empty strings, 16
                // rows in all. The padding lets the first and last month reach the centre row.
                ArrayList<String> timeList = new ArrayList<>();
                //前后多加两个""实现滚动时首尾的空转
                for(int j = 0;j<2;++j){
                    timeList.add("");
                }
                //生成当年日期月份
                for(int m =1;m<13;++m){
                    timeList.add(""+m);
                }

                for(int j = 0;j<2;++j){
                    timeList.add("");
                }

                //生成管理对象
                ListView materialListView = new ListView(context);
                materialListView.setVerticalScrollBarEnabled(false);
                materialListView.setDivider(null);

                // Declared final so the scroll listener below can highlight rows through this
                // adapter.
                final MyAdapter adapter = new MyAdapter(timeList,ITEM_HEIGHT);
                materialListView.setAdapter(adapter);

                LinearLayout.LayoutParams materialParmas = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                materialParmas.weight = 1f;
                dayMonthYearLayout.addView(materialListView,materialParmas);

                materialListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // The day list is rebuilt only when scrolling stops, so the month's day
                        // count is read from the settled centre row.
                        if(scrollState==SCROLL_STATE_IDLE){
                            refreshDayItems();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The centre row is firstVisibleItem + visibleItemCount / 2. The returned
                        // view becomes monthView, the month choice read by confirmSelection and
                        // refreshDayItems.
                        monthView = highlightCenterItem(firstVisibleItem, visibleItemCount, adapter, monthView);
                    }
                });

                //设置默认选择日期(例如yyyy-mm-dd)
                if(defaultDates != null && i < defaultDates.length && !TextUtils.isEmpty(defaultDates[i])){
                    int month = 0;
                    try{
                        // Default month text is 1-based, and two blank rows sit in front, so
                        // selecting index month-1 puts the month two rows below the top, the
                        // centre when five rows are visible. For example, "3" gives selection 2;
                        // rows 2 to 6 show "1" to "5", and the centre is "3". A non-number leaves
                        // selection 0, which centres "1".
                        month = Integer.parseInt(defaultDates[i]) - 1;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    materialListView.setSelection(month);
                }else{// 显示系统当前时间
                    // Calendar.MONTH is 0-based, so it serves directly as the index that centres
                    // the current month, by the same layout as above.
                    materialListView.setSelection(calendar.get(Calendar.MONTH));
                }

            }else if(contentTypes[i] == ContentType.YEAR){

                ArrayList<String> yearItems = new ArrayList<>();
                // Years have no blank padding, so the wanted year is centred by selecting the row
                // two above it instead.
                int currentYear = calendar.get(Calendar.YEAR);
                //添加中间当前year前后50年
                for(int y= 0;y<YEAR_OFFSET;++y){
                    yearItems.add(""+(currentYear-YEAR_OFFSET+y));
                }
                for(int y= 0;y<YEAR_OFFSET;++y){
                    yearItems.add(""+(currentYear+y));
                }
                final ListView yearListView = new ListView(context);
                yearListView.setVerticalScrollBarEnabled(false);
                final MyAdapter yearAdapter = new MyAdapter(yearItems,ITEM_HEIGHT);
                yearListView.setAdapter(yearAdapter);
                yearListView.setDivider(null);
                LinearLayout.LayoutParams yearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                yearParams.weight = 1f;
                dayMonthYearLayout.addView(yearListView,yearParams);
                yearListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if(scrollState==SCROLL_STATE_IDLE){
                            refreshDayItems();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        yearView = highlightCenterItem(firstVisibleItem,visibleItemCount,yearAdapter,yearView);
                    }
                });
                //设置默认选择日期(例如yyyy-mm-dd)
                if(defaultDates != null && i < defaultDates.length && !TextUtils.isEmpty(defaultDates[i])){
                    int yearIndex = 0;
                    try{
                        int year = Integer.parseInt(defaultDates[i]);
                        // Gives the index of the default year in yearItems. For example, current
                        // year + 3 gives 53, and selecting 51 puts it two rows below the top, the
                        // centre of five rows.
                        yearIndex = year - currentYear + YEAR_OFFSET;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    yearListView.setSelection(yearIndex - 2);
                }else{// 显示系统当前时间
                    // Index 50 is the current year; selecting 48 centres it.
                    yearListView.setSelection(YEAR_OFFSET - 2);
                }
            }else if(contentTypes[i] == ContentType.DAY){

                // The day list starts empty. refreshDayItems below fills it once all columns
                // exist, so the month and year it reads are already known.
                dayListView = new ListView(context);
                dayItems = new ArrayList<>();
                dayAdapter = new MyAdapter(dayItems,ITEM_HEIGHT);
                dayListView.setAdapter(dayAdapter);
                dayListView.setDivider(null);
                dayListView.setVerticalScrollBarEnabled(false);

                LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                dayParams.weight = 1f;
                dayMonthYearLayout.addView(dayListView,dayParams);

                dayListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        //不需要处理
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Day scrolls never refresh anything; they only move the highlight that
                        // confirmSelection reads.
                        dayView = highlightCenterItem(firstVisibleItem, visibleItemCount, dayAdapter, dayView);
                    }

                });
            }
        }
        ////////////////////////////////////////////月 日
        if(dayItems !=null && dayAdapter!=null){
            // Views from an earlier build are stale; the defaults stand in until the new lists scroll.
            monthView = null;
            yearView = null;
            // The day column is filled before a day is selected, since the selection below is
            // clamped against dayItems.size().
            refreshDayItems();

            for(int i = 0;contentTypes !=null && i < contentTypes.length;i++){
                if(ContentType.DAY == contentTypes[i]) {
                    //设置默认选择日期(例如yyyy-mm-dd)
                    int day = 0;
                    if(defaultDates != null && i < defaultDates.length && !TextUtils.isEmpty(defaultDates[i])){
                        try{
                            // Uses the same centring as the month column: day d sits at index d+1
                            // behind two blank rows, so selecting d-1 puts it third from the top.
                            // For example, "15" gives selection 14, and the centre row is index
                            // 16, which holds "15".
                            day = Integer.parseInt(defaultDates[i]) -1;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{// 显示系统当前时间
                        // Works out to DAY_OF_MONTH - 1, the same selection rule as a parsed
                        // default day.
                        day = calendar.get(Calendar.DAY_OF_MONTH) - 2 + 1;//+1 调整显示偏移量
                    }
                    // A negative value from a zero or unparsable default is raised to 0, the first
                    // row.
                    if(day < 0){
                        day = 0;
                    }
                    if(day > dayItems.size()){
                        day = dayItems.size() - 1;
                    }
                    dayListView.setSelection(day);
                    // Only the first DAY column gets a default selection.
                    break;
                }
            }
        }
        timePickerLayout.addView(dayMonthYearLayout);

        //添加选中提示框
        PickerHintView pickerHintView = new PickerHintView(context,ITEM_HEIGHT);
        timePickerLayout.addView(pickerHintView);

        RelativeLayout rightBtnLayout = new RelativeLayout(context);
        Button confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        confirmButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        confirmButton.setOnClickListener(v -> confirmSelection(v));
        confirmButton.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        confirmButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        confirmButton.setGravity(Gravity.CENTER);
        btnParams.setMargins(0,0,5,0);
        rightBtnLayout.addView(confirmButton,btnParams);
        rightBtnLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        // The button row and the picker share the popup height by weights 1 and 4.9.
        LinearLayout.LayoutParams rightBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
        rightBtnParams.weight = 1;
        contentView.addView(rightBtnLayout,rightBtnParams);

        LinearLayout.LayoutParams  timePickerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
        timePickerParams.weight = 4.9f;
        contentView.addView(timePickerLayout,timePickerParams);

        contentView.setBackgroundColor(Color.WHITE);
        setContentView(contentView);

        setBackgroundDrawable(null);

    }

    /**
     * Builds the result from the highlighted views. With columns YEAR, MONTH, DAY and centre rows
     * showing "3" and "7", the string is the year text followed by "-3-7", with no zero padding. A
     * column whose highlight is null contributes an empty part, but its "-" separator remains. The
     * popup is dismissed even when there is no listener.
     */
    final void confirmSelection(View confirmButton) {


        if (confirmListener != null) {
            StringBuilder dateString = new StringBuilder();
            for(int i=0;contentTypes != null && i < contentTypes.length ;++i){
                if(contentTypes[i]==ContentType.DAY){
                    if (dayView != null) {
                        dateString.append(dayView.getText());
                    } else {
                        dateString.append("");
                    }
                }else if(contentTypes[i]==ContentType.MONTH){
                    if (monthView != null) {
                        dateString.append(monthView.getText());
                    } else {
                        dateString.append("");
                    }
                }else if(contentTypes[i]==ContentType.YEAR){
                    if (yearView != null) {
                        dateString.append(yearView.getText());
                    } else {
                        dateString.append("");
                    }
                }

                if(i!=contentTypes.length-1){
                    dateString.append("-");
                }

            }

            confirmListener.onConfirmClicked(dateString.toString());
        }
        this.dismiss();
    }

    /**
     * 高亮列表中间可见项, 并恢复上一个高亮项的样式
     */
    @Nullable
    private TextView highlightCenterItem(int firstVisibleItem, int visibleItemCount, MyAdapter adapter, TextView dayTextView) {
        // The view is looked up in the adapter's cache by position, so it is the view last bound
        // to that position, or null if none has been bound there yet.
        TextView currentTextView = (TextView) adapter.getCachedView(firstVisibleItem + visibleItemCount / 2);
        if (currentTextView != null) {
            currentTextView.setTextSize(TEXT_SIZE_FOCUSING);
            currentTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        }
        // The previous highlight is reset only when the centre has moved to another view, so a
        // steady centre row keeps its highlighted style.
        if (dayTextView != null
                && dayTextView != currentTextView) {
            dayTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            dayTextView.setTextSize(TEXT_SIZE_DEFAULT);
        }
        dayTextView = currentTextView;
        return dayTextView;
    }

    /**
     * Rebuilds the day column for the chosen month and year: two blank rows, "1" through the
     * month's last day, then two blank rows. February in a leap year yields 2 + 29 + 2 = 33 rows.
     */
    private void refreshDayItems() {
        if( dayItems!=null && dayItems.size() == 1){
            return;
        }

        if(dayItems == null || dayAdapter == null){
            return;
        }
        dayItems.clear();
        Calendar monthCal = Calendar.getInstance();
        // The day is pinned to 1 before month and year change, so a current day such as 31 cannot
        // roll the calendar into the next month when a shorter month is set.
        monthCal.set(Calendar.DAY_OF_MONTH, 1);
        // Until a month row has been highlighted, the same-index default text stands in for it.
        // With neither, the calendar keeps the current month.
        String defaultMonth = monthView == null ? defaultText(ContentType.MONTH) : null;

        if(monthView != null || !TextUtils.isEmpty(defaultMonth)){
            String month = monthView != null ? (String)monthView.getText() : defaultMonth;
            int monthIndex = 0;
            // An empty centre text, as on a blank padding row, or an unparsable one leaves
            // monthIndex at 0, January.
            if(!"".equals(month)){
                try{
                    monthIndex = Integer.parseInt(month) -1;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            monthCal.set(Calendar.MONTH,monthIndex);
        }
        String defaultYear = yearView == null ? defaultText(ContentType.YEAR) : null;
        if(yearView != null || !TextUtils.isEmpty(defaultYear)){
            String yearText = yearView != null ? (String) yearView.getText() : defaultYear;
            int year = 0;
            if(!"".equals(yearText)){
                try{
                    year = Integer.parseInt(yearText);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            monthCal.set(Calendar.YEAR,year);
        }
        // Number of days in the resolved month, counting leap years.
        int max = monthCal.getActualMaximum(Calendar.DATE);
        for(int i = 0;i<2;++i){//前后加上两个空以便表高亮中间

            dayItems.add("");

        }
        for(int i=1;i<=max;++i){//添加月的的日子

            dayItems.add(""+i);

        }
        for(int i = 0;i<2;++i){

            dayItems.add("");

        }
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the defaultDates entry at the index of the first column of the given type. It
     * returns null when there is no such column or either array is unset.
     */
    private String defaultText(ContentType type) {
        for (int i = 0; contentTypes != null && defaultDates != null && i < contentTypes.length && i < defaultDates.length; ++i) {
            if (contentTypes[i] == type) {
                return defaultDates[i];
            }
        }
        return null;
    }

    /**
     * Receives the joined text built by confirmSelection: the column texts separated by "-" in
     * column order.
     */
    public interface onConfirmListener{
        public void onConfirmClicked(String dateString);
    }

    /**
     * Draws two grey lines above and below the centre row of each column. It draws nothing before
     * content types are set, and nothing for more than three columns.
     */
    class PickerHintView extends View{
        public static final int LINE_INSET = 25;
        private int viewWidth,viewHeight;
        private int itemHeight;

        public PickerHintView(Context context, int itemHeight) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
            this.itemHeight =  itemHeight;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if(contentTypes == null){
                return;
            }
            // The band is one row tall and centred vertically. A 581 px tall view with 126 px rows
            // gives lines at 290 - 63 = 227 and 227 + 126 = 353.
            final int startY = viewHeight/2 - itemHeight/2;
            final int endY = startY + itemHeight;
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(3);
            // The width is split into equal segments, one per column, each pair of lines inset by
            // LINE_INSET so the columns look separate.
            if(contentTypes.length == 2){
                int width = viewWidth/2;
                canvas.drawLine(LINE_INSET,startY,width - LINE_INSET,startY,paint);
                canvas.drawLine(LINE_INSET,endY,width - LINE_INSET,endY,paint);

                canvas.drawLine(width,startY,viewWidth - LINE_INSET,startY,paint);
                canvas.drawLine(width,endY,viewWidth - LINE_INSET,endY,paint);
            }else if(contentTypes.length == 3){
                int width = viewWidth/3;
                canvas.drawLine(LINE_INSET,startY,width - LINE_INSET,startY,paint);
                canvas.drawLine(LINE_INSET,endY,width - LINE_INSET,endY,paint);

                canvas.drawLine(width + LINE_INSET,startY,width*2,startY,paint);
                canvas.drawLine(width + LINE_INSET,endY,width*2,endY,paint);

                canvas.drawLine(width*2 + LINE_INSET,startY,viewWidth - LINE_INSET,startY,paint);
                canvas.drawLine(width*2 + LINE_INSET,endY,viewWidth - LINE_INSET,endY,paint);
            }else if(contentTypes.length == 1){
                canvas.drawLine(LINE_INSET,startY,viewWidth - LINE_INSET,startY,paint);
                canvas.drawLine(LINE_INSET,endY,viewWidth - LINE_INSET,endY,paint);
            }


        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // onDraw reads these values; they stay 0 until the first layout.
            viewWidth = w;
            viewHeight = h;
        }
    }

    /**
     * Plain string adapter whose rows are centred TextViews at least itemHeight tall. It also
     * records the last view bound to each position, so highlightCenterItem can restyle the centre
     * row.
     */
    static class MyAdapter extends BaseAdapter{

        private int itemHeight;
        ArrayList<String> items;
        HashMap<Integer,View> viewCache = new HashMap<>();

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public MyAdapter(ArrayList<String> items,int height) {
            this.items = items;
            this.itemHeight = height;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Recycled views are reused, so every bind resets text, colour and size; otherwise
                // a recycled row would keep the highlighted style.
                convertView = new TextView(parent.getContext());
            }
            TextView textView = (TextView) convertView;
            textView.setText(items.get(position));
            textView.setGravity(Gravity.CENTER);
            textView.setMinHeight(itemHeight);
            textView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));//默认未获取焦点颜色
            textView.setTextSize(TEXT_SIZE_DEFAULT);
            // Maps the position to the view just bound to it, the lookup highlightCenterItem
            // relies on.
            viewCache.put(position,convertView);
            return convertView;
        }

        /**
         * 返回缓存的View
         */
        View getCachedView(int position){
            return viewCache.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }


}

/*
 * Builds a modal Android dialog from one inflated layout in which nearly every section starts
 * hidden, then shows only the sections whose setters were called. builder() must run first: it
 * inflates the layout, binds the view fields, colors them from PbThemeManager, creates the Dialog
 * and sizes it. Setters fill in text and raise a matching ...Set flag without changing visibility.
 * show() passes those flags to updateViewVisibility() and then displays the dialog, and does
 * neither when the Context is an Activity that is finishing or destroyed. Button handlers run the
 * caller's listener and then dismiss, and clear() lowers most flags so one instance can be filled
 * again.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Every method reads or writes views, so calls belong on the thread that owns the dialog's views,
 * normally the main thread. Setters return this, so they can be chained after builder().
 */
public class PbAlertDialog {
    /**
     * Used to inflate the layout and create the Dialog. When it is an Activity, show() and
     * dismiss() also use it to decide whether the dialog may be touched.
     */
    private Context context;
    /**
     * Null until builder() runs. isShowing(), dismiss() and setOnDismissListener() check for null,
     * while setCancelable(), setCanceledOnTouchOutside() and the button handlers use it directly.
     */
    private Dialog dialog;
    private LinearLayout backgroundLayout;
    private TextView titleText;
    private TextView msgText;
    /**
     * This view's own visibility is never changed here. tzxxScrollView is shown or hidden instead,
     * so long tzxx text scrolls inside that container.
     */
    private TextView tzxxMsgText;
    private ScrollView tzxxScrollView;
    private TextView msgText1;
    private CheckBox notifyCheckBox;
    private TextView timeReminderText;
    private EditText numEdit;
    private EditText numEdit2;
    private TextView optionNameText;
    private TextView optionNameValueText;
    private TextView optionCodeText;
    private TextView optionCodeValueText;
    private TextView entrustPriceText;
    private TextView entrustPriceValueText;
    private TextView entrustQtyText;
    private TextView entrustQtyValueText;
    private TextView marginText;
    private TextView marginValueText;
    private TextView tradeTypeText;
    private TextView tradeTypeValueText;
    private TextView cancelText;
    /**
     * fsLayout and separatorLine are switched together by fsSet, while the ...Fs rows have their
     * own flags. fsLayout2 and separatorLine2 pair the same way with fs2Set.
     */
    private LinearLayout fsLayout;
    private ImageView separatorLine;
    private TextView optionNameFs;
    private TextView optionNameValueFs;
    private TextView optionCodeFs;
    private TextView optionCodeValueFs;
    private TextView entrustPriceFs;
    private TextView entrustPriceValueFs;
    private TextView entrustQtyFs;
    private TextView entrustQtyValueFs;
    private TextView marginFs;
    private TextView marginValueFs;
    private TextView tradeTypeFs;
    private TextView tradeTypeValueFs;
    private LinearLayout fsLayout2;
    private ImageView separatorLine2;
    private TextView optionName2;
    private TextView optionNameValue2;
    private TextView optionCode2;
    private TextView optionCodeValue2;
    private TextView entrustPrice2;
    private TextView entrustPriceValue2;
    private TextView entrustQty2;
    private TextView entrustQtyValue2;
    private TextView margin2;
    private TextView marginValue2;
    private TextView tradeType2;
    private TextView tradeTypeValue2;
    /**
     * Colored in initViewColors() but never hidden by this class, so its visibility is whatever
     * the layout declares.
     */
    private View centerLine;
    /**
     * Holds posButton, negButton and buttonDivider. verticalButtonContainer below holds button1 to
     * button3 together with buttonDivider2 and buttonDivider3.
     */
    private View horizontalButtonContainer;
    private Button posButton, negButton;
    private ImageView buttonDivider;
    private View verticalButtonContainer;
    private Button button1, button2, button3;
    private ImageView buttonDivider2, buttonDivider3;
    /**
     * Read once in the constructor. builder() takes the dialog width from it, so the width
     * reflects the display as it was reported at construction.
     */
    private Display display;

    /**
     * Each flag records that its setter was called and changes no view by itself.
     * updateViewVisibility() reads the flags when show() runs, so setters may be called in any
     * order before show(), apart from the setOptionZdc()/setOptionInfo() label rule.
     */
    private boolean titleSet = false;
    private boolean timeReminderSet = false;
    private boolean tzxxSet = false;
    private boolean msgSet = false;
    private boolean msg1Set = false;
    private boolean editSet = false;
    private boolean edit2Set = false;
    private boolean optionInfoSet = false;
    private boolean optionZdcSet = false;
    private boolean marginSet = false;
    private boolean tradeTypeSet = false;
    private boolean cancelSet = false;
    private boolean posSet = false;
    private boolean negSet = false;
    private boolean fsSet = false;
    private boolean fs2Set = false;
    private boolean optionFsSet = false;
    private boolean optionZdSet = false;
    private boolean marginFsSet = false;
    private boolean tradeTypeFsSet = false;
    private boolean tradeTypeZdSet = false;
    private boolean checkBoxSet = false;
    /**
     * Read at click time by the negative button's handler, so setNegBtnKeepDialog() works whether
     * it is called before or after setNegativeButton(). clear() leaves it unchanged.
     */
    private boolean negKeepDialog = false;
    
    // 竖向按钮设置标志
    private boolean button1Set = false;
    /**
     * These vertical-button flags are not lowered by clear(). After clear(), any vertical buttons
     * configured earlier become visible again at the next show().
     */
    private boolean button2Set = false;
    private boolean button3Set = false;

    /**
     * Only stores the context and the default display. No views exist until builder() is called,
     * so builder() must come before any setter while the view fields are still null.
     */
    public PbAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 检查Activity是否存活
     * @return true表示Activity存活，false表示Activity已销毁或正在销毁
     */
    private boolean isActivityAlive() {
        // A non-Activity context counts as alive. For an Activity, both isFinishing() and
        // isDestroyed() must be false, so during finish() show() displays nothing and dismiss()
        // does nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity != null && !activity.isDestroyed() && !activity.isFinishing();
        }
        // 如果不是Activity上下文，默认认为是存活的
        return true;
    }

    /**
     * Inflates pb_view_alertdialog without a parent, binds the fields, hides the sections, applies
     * theme colors and creates the Dialog with AlertDialogStyle. Calling it again replaces the
     * earlier views and Dialog, but the ...Set flags keep their values.
     */
    public PbAlertDialog builder() {
        // 获取Layout布局，设置为视图
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        backgroundLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        // Each view found here starts GONE except backgroundLayout, centerLine and tzxxMsgText. A
        // section therefore stays hidden unless show() finds its flag raised.
        titleText = (TextView) view.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);
        msgText = (TextView) view.findViewById(R.id.txt_msg);
        msgText.setVisibility(View.GONE);
        msgText1 = (TextView) view.findViewById(R.id.txt_msg1);
        msgText1.setVisibility(View.GONE);
        numEdit = (EditText) view.findViewById(R.id.edit_num);
        numEdit2 = (EditText) view.findViewById(R.id.edit_num2);
        numEdit2.setVisibility(View.GONE);
        numEdit.setVisibility(View.GONE);
        notifyCheckBox = (CheckBox) view.findViewById(R.id.check_notify);
        notifyCheckBox.setVisibility(View.GONE);
        optionNameText = (TextView) view.findViewById(R.id.txt_optionname);
        optionNameText.setVisibility(View.GONE);
        optionNameValueText = (TextView) view.findViewById(R.id.txt_optionnamevalue);
        optionNameValueText.setVisibility(View.GONE);
        optionCodeText = (TextView) view.findViewById(R.id.txt_optioncode);
        optionCodeText.setVisibility(View.GONE);
        optionCodeValueText = (TextView) view.findViewById(R.id.txt_optioncodevalue);
        optionCodeValueText.setVisibility(View.GONE);
        entrustPriceText = (TextView) view.findViewById(R.id.txt_wtjg);
        entrustPriceText.setVisibility(View.GONE);
        entrustPriceValueText = (TextView) view.findViewById(R.id.txt_wtjgvalue);
        entrustPriceValueText.setVisibility(View.GONE);
        entrustQtyText = (TextView) view.findViewById(R.id.txt_wtsl);
        entrustQtyText.setVisibility(View.GONE);
        entrustQtyValueText = (TextView) view.findViewById(R.id.txt_wtslvalue);
        entrustQtyValueText.setVisibility(View.GONE);
        marginText = (TextView) view.findViewById(R.id.txt_bzj);
        marginText.setVisibility(View.GONE);
        marginValueText = (TextView) view.findViewById(R.id.txt_bzjvalue);
        marginValueText.setVisibility(View.GONE);
        tradeTypeText = (TextView) view.findViewById(R.id.txt_jylx);
        tradeTypeText.setVisibility(View.GONE);
        tradeTypeValueText = (TextView) view.findViewById(R.id.txt_jylxvalue);
        tradeTypeValueText.setVisibility(View.GONE);
        cancelText = (TextView) view.findViewById(R.id.txt_cancel);
        cancelText.setVisibility(View.GONE);

        fsLayout = (LinearLayout) view.findViewById(R.id.layout_kjfs);
        fsLayout.setVisibility(View.GONE);
        separatorLine = (ImageView) view.findViewById(R.id.sep_line);
        separatorLine.setVisibility(View.GONE);
        optionNameFs = (TextView) view.findViewById(R.id.txt_optionname_fs);
        optionNameFs.setVisibility(View.GONE);
        optionNameValueFs = (TextView) view.findViewById(R.id.txt_optionnamevalue_fs);
        optionNameValueFs.setVisibility(View.GONE);
        optionCodeFs = (TextView) view.findViewById(R.id.txt_optioncode_fs);
        optionCodeFs.setVisibility(View.GONE);
        optionCodeValueFs = (TextView) view.findViewById(R.id.txt_optioncodevalue_fs);
        optionCodeValueFs.setVisibility(View.GONE);
        entrustPriceFs = (TextView) view.findViewById(R.id.txt_wtjg_fs);
        entrustPriceFs.setVisibility(View.GONE);
        entrustPriceValueFs = (TextView) view.findViewById(R.id.txt_wtjgvalue_fs);
        entrustPriceValueFs.setVisibility(View.GONE);
        entrustQtyFs = (TextView) view.findViewById(R.id.txt_wtsl_fs);
        entrustQtyFs.setVisibility(View.GONE);
        entrustQtyValueFs = (TextView) view.findViewById(R.id.txt_wtslvalue_fs);
        entrustQtyValueFs.setVisibility(View.GONE);
        marginFs = (TextView) view.findViewById(R.id.txt_bzj_fs);
        marginFs.setVisibility(View.GONE);
        marginValueFs = (TextView) view.findViewById(R.id.txt_bzjvalue_fs);
        marginValueFs.setVisibility(View.GONE);
        tradeTypeFs = (TextView) view.findViewById(R.id.txt_jylx_fs);
        tradeTypeFs.setVisibility(View.GONE);
        tradeTypeValueFs = (TextView) view.findViewById(R.id.txt_jylxvalue_fs);
        tradeTypeValueFs.setVisibility(View.GONE);
        fsLayout2 = (LinearLayout) view.findViewById(R.id.layout_kjfs2);
        fsLayout2.setVisibility(View.GONE);
        separatorLine2 = (ImageView) view.findViewById(R.id.sep_line2);
        separatorLine2.setVisibility(View.GONE);
        optionName2 = (TextView) view.findViewById(R.id.txt_optionname_fs2);
        optionName2.setVisibility(View.GONE);
        optionNameValue2 = (TextView) view.findViewById(R.id.txt_optionnamevalue_fs2);
        optionNameValue2.setVisibility(View.GONE);
        optionCode2 = (TextView) view.findViewById(R.id.txt_optioncode_fs2);
        optionCode2.setVisibility(View.GONE);
        optionCodeValue2 = (TextView) view.findViewById(R.id.txt_optioncodevalue_fs2);
        optionCodeValue2.setVisibility(View.GONE);
        entrustPrice2 = (TextView) view.findViewById(R.id.txt_wtjg_fs2);
        entrustPrice2.setVisibility(View.GONE);
        entrustPriceValue2 = (TextView) view.findViewById(R.id.txt_wtjgvalue_fs2);
        entrustPriceValue2.setVisibility(View.GONE);
        entrustQty2 = (TextView) view.findViewById(R.id.txt_wtsl_fs2);
        entrustQty2.setVisibility(View.GONE);
        entrustQtyValue2 = (TextView) view.findViewById(R.id.txt_wtslvalue_fs2);
        entrustQtyValue2.setVisibility(View.GONE);
        margin2 = (TextView) view.findViewById(R.id.txt_bzj_fs2);
        margin2.setVisibility(View.GONE);
        marginValue2 = (TextView) view.findViewById(R.id.txt_bzjvalue_fs2);
        marginValue2.setVisibility(View.GONE);
        tradeType2 = (TextView) view.findViewById(R.id.txt_jylx_fs2);
        tradeType2.setVisibility(View.GONE);
        tradeTypeValue2 = (TextView) view.findViewById(R.id.txt_jylxvalue_fs2);
        tradeTypeValue2.setVisibility(View.GONE);

        // 横向按钮组件
        centerLine = view.findViewById(R.id.line_center);
        horizontalButtonContainer = view.findViewById(R.id.button_container_horizontal);
        horizontalButtonContainer.setVisibility(View.GONE);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        buttonDivider = (ImageView) view.findViewById(R.id.img_line);
        buttonDivider.setVisibility(View.GONE);

        // 竖向按钮组件
        verticalButtonContainer = view.findViewById(R.id.button_container_vertical);
        verticalButtonContainer.setVisibility(View.GONE);
        button1 = (Button) view.findViewById(R.id.btn_1);
        button1.setVisibility(View.GONE);
        button2 = (Button) view.findViewById(R.id.btn_2);
        button2.setVisibility(View.GONE);
        button3 = (Button) view.findViewById(R.id.btn_3);
        button3.setVisibility(View.GONE);
        buttonDivider2 = (ImageView) view.findViewById(R.id.img_line2);
        buttonDivider2.setVisibility(View.GONE);
        buttonDivider3 = (ImageView) view.findViewById(R.id.img_line3);
        buttonDivider3.setVisibility(View.GONE);

        // 时间提醒文本控件
        timeReminderText = (TextView) view.findViewById(R.id.tv_time_reminder);
        timeReminderText.setVisibility(View.GONE);
        
        // tzxx消息文本控件
        tzxxScrollView = (ScrollView) view.findViewById(R.id.scroll_tzxx);
        tzxxScrollView.setVisibility(View.GONE);
        // This text view is left visible. Only tzxxScrollView, hidden just above, gates the tzxx
        // section.
        tzxxMsgText = (TextView) view.findViewById(R.id.txt_msg_tzxx);
        
        // 初始化所有文本颜色
        initViewColors();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // initViewColors() ran just before this step because it needs every bound field. The
        // background is then resized to 85% of the display width with wrap-content height: on a
        // display 1080 pixels wide, (int)(1080 * 0.85) gives 918 pixels, and any fractional part
        // is truncated.
        dialog.setContentView(view);
        // 调整dialog背景大小
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * 初始化所有文本控件的颜色
     * 从主题管理器中获取颜色并应用到各个文本控件
     */
    public void initViewColors() {

        // 设置背景色
        backgroundLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        
        // 主要文本控件使用 c_1_6
        titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Colors are looked up by id from the PbThemeManager singleton at call time. Calling
        // initViewColors() again applies the current theme, and it also overwrites colors set
        // earlier through setMsg1(), setButtonColor() and the other button color setters.
        msgText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        msgText1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        
        // 输入框文本颜色
        numEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        numEdit2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        
        // 复选框文本颜色
        notifyCheckBox.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        
        // 合约信息区域文本颜色
        optionNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        marginText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        marginValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValueText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        
        // 撤单提示文本颜色
        cancelText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        
        // 分隔线颜色
        separatorLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        
        // 快捷反手信息区域文本颜色
        optionNameFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        marginFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        marginValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        
        // 分隔线颜色
        separatorLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        
        // 快捷重定信息区域文本颜色
        optionName2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValue2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCode2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValue2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPrice2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceValue2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQty2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustQtyValue2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        margin2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        marginValue2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeType2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValue2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        
        // 中间分隔线颜色
        centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        
        // 按钮文本颜色
        negButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        posButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        
        // 按钮分隔线颜色
        buttonDivider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        
        // 竖向按钮文本颜色
        button1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        button2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        button3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        
        // 竖向按钮分隔线颜色
        buttonDivider2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        buttonDivider3.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        
        // 时间提醒文本颜色
        timeReminderText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        
        // tzxx消息文本颜色
        tzxxMsgText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    /**
     * @param msg
     * @desc 设置时间提醒文本
     */
    public PbAlertDialog setTimeReminder(String msg) {
        // The seconds value is wrapped in fixed text, so msg "30" displays "----- 未成交30秒后撤单
        // -----". An empty msg still produces the surrounding text.
        timeReminderSet = true;
        String reminderText = "----- 未成交" + msg + "秒后撤单 -----";
        if ("".equals(msg)) {
            timeReminderText.setText(reminderText);
        } else {
            timeReminderText.setText(reminderText);
        }
        return this;
    }

    /**
     * @param msg
     * @desc 设置tzxx消息文本
     */
    public PbAlertDialog setTzxxMsg(String msg) {
        // The text goes into tzxxMsgText, but the flag makes show() reveal the tzxxScrollView
        // around it.
        tzxxSet = true;
        if ("".equals(msg)) {
            tzxxMsgText.setText("");
        } else {
            tzxxMsgText.setText(msg);
        }
        return this;
    }

    /**
     * An empty title is replaced by "标题". Any title, empty or not, makes the title row visible at
     * show time.
     */
    public PbAlertDialog setTitle(String title) {
        titleSet = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    /**
     * A String overload: "" is stored as empty text, yet msgSet is still raised, so an empty
     * message row becomes visible.
     */
    public PbAlertDialog setMsg(String msg) {
        msgSet = true;
        if ("".equals(msg)) {
            msgText.setText("");
        } else {
            msgText.setText(msg);
        }
        return this;
    }

    /**
     * This CharSequence overload keeps spans such as styled text. A plain String argument binds to
     * the String overload at compile time instead.
     */
    public PbAlertDialog setMsg(CharSequence msg) {
        msgSet = true;
        msgText.setText(msg);
        return this;
    }

    /**
     * @param msg1
     * @param textColor
     * @desc 设置第二行文本
     */
    public PbAlertDialog setMsg1(String msg1, int textColor) {
        // A textColor of -1 keeps the current color. Because -1 as an ARGB int is opaque white,
        // white cannot be applied through this parameter. Any other value replaces the themed
        // color until initViewColors() runs again.
        msg1Set = true;
        if ("".equals(msg1)) {
            msgText1.setText("");
        } else {
            msgText1.setText(msg1);
        }
        if (textColor != -1) {
            msgText1.setTextColor(textColor);
        }
        return this;
    }

    /**
     * 设置提醒复选框
     * @param checked       复选框默认值
     * @param value         复选框文本
     * @return
     */
    public PbAlertDialog setCheckBox(boolean checked, String value) {
        // The checked state is applied on every call, but a null or empty value keeps whatever
        // label the checkbox already has.
        checkBoxSet = true;
        notifyCheckBox.setChecked(checked);
        if (value != null && !value.isEmpty()) {
            notifyCheckBox.setText(value);
        }
        return this;
    }

    /**
     * @return
     * @desc 获取复选框选中状态
     */
    public boolean getCheckBoxChecked() {
        // Reads the live checkbox, so it works inside a button listener, which runs before
        // dismissal, and also afterwards, because the view object is kept.
        return notifyCheckBox.isChecked();
    }

    /**
     * @param num
     * @param isNumber
     * @desc 设置编辑框中的文本
     */
    public PbAlertDialog setEdit(String num, boolean isNumber) {
        // A null num clears the field and leaves the input type alone. isNumber is applied only
        // when num is non-null.
        editSet = true;
        if (null != num) {
            if (isNumber) {
                // Switches the field to digits. Passing false later does not restore the earlier
                // input type, which stays until builder() inflates new views.
                numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            numEdit.setText(num);
            // Places the cursor after the inserted text; for example, "15" leaves the cursor at
            // position 2.
            numEdit.setSelection(numEdit.getText().length());
        } else {
            numEdit.setText("");
        }

        return this;
    }

    /**
     * @return
     * @desc 获取编辑框中的文本
     */
    public String getEditText() {
        // Returns the field's current text, including any edits the user made after setEdit().
        return numEdit.getText().toString();
    }

    /**
     * @param num
     * @desc 设置编辑框2中的文本
     */
    public PbAlertDialog setEdit2(String num) {
        // Unlike setEdit(), no input type or cursor position is set here. edit2Set is not lowered
        // by clear().
        edit2Set = true;
        if (null != num) {
            numEdit2.setText(num);
        } else {
            numEdit2.setText("");
        }
        return this;
    }

    /**
     * @return
     * @desc 获取编辑框2中的文本
     */
    public String getEditText2() {
        return numEdit2.getText().toString();
    }

    /**
     * Only raises fsSet, which shows fsLayout and separatorLine at show time. The ...Fs rows
     * follow their own flags from setOptionInfo_fs() and the other _fs setters.
     */
    public PbAlertDialog setKJFS() {
        fsSet = true;
        return this;
    }

    /**
     * Only raises fs2Set, which drives fsLayout2 and separatorLine2 in the same way.
     */
    public PbAlertDialog setKJZD() {
        fs2Set = true;
        return this;
    }

    /**
     * @param name
     * @param code
     * @param price
     * @param qty
     * @desc 设置快捷反手合约信息控件内容
     */
    public PbAlertDialog setOptionInfo_fs(String name, String code, String price, String qty) {
        // Fills only the value views; the labels keep their layout text. optionFsSet reveals four
        // label/value pairs (name, code, price and quantity) but not the margin or trade-type
        // rows, which need their own setters.
        optionFsSet = true;
        optionNameValueFs.setText(name);
        optionCodeValueFs.setText(code);
        entrustPriceValueFs.setText(price);
        entrustQtyValueFs.setText(qty);
        return this;
    }

    /**
     * @param name
     * @param code
     * @param price
     * @param qty
     * @desc 设置快捷重定合约信息控件内容
     */
    public PbAlertDialog setOptionInfo_zd(String name, String code, String price, String qty) {
        // Counterpart for the ...2 views. optionZdSet is not lowered by clear(), so these rows
        // stay visible on a reused instance.
        optionZdSet = true;
        optionNameValue2.setText(name);
        optionCodeValue2.setText(code);
        entrustPriceValue2.setText(price);
        entrustQtyValue2.setText(qty);
        return this;
    }

    /**
     * 设置文字位置  int gravity 传入按位或的组合（"|"）gravity 值
     *          如 android.view.Gravity.CENTER_HORIZONTAL
     *             android.view.Gravity.CENTER_VERTICAL
     */
    public PbAlertDialog setContentGravity(int gravity) {
        // Applies only to msgText and takes effect at once rather than at show time. The null
        // check matters only before builder() has run.
        if (msgText != null) {
            msgText.setGravity(gravity);
        }
        return this;
    }

    /**
     * @param info
     * @desc 快捷反手保证金
     */
    public PbAlertDialog setOptionBZJ_fs(String info) {
        // A null argument returns without raising marginFsSet, so the row stays hidden. An empty
        // string is shown as "0".
        if (info == null)
            return this;
        marginFsSet = true;
        if ("".equals(info)) {
            marginValueFs.setText("0");
        } else {
            marginValueFs.setText(info);
        }
        return this;
    }

    /**
     * @param info
     * @desc 快捷反手交易类型
     */
    public PbAlertDialog setOptionJYLX_fs(String info) {
        // A null argument leaves the row hidden. An empty string becomes "--".
        if (info == null)
            return this;
        tradeTypeFsSet = true;
        if ("".equals(info)) {
            tradeTypeValueFs.setText("--");
        } else {
            tradeTypeValueFs.setText(info);
        }
        return this;
    }

    /**
     * @param info
     * @desc 快捷重定交易类型
     */
    public PbAlertDialog setOptionJYLX_zd(String info) {
        // Same rule for the ...2 trade-type row. tradeTypeZdSet is not lowered by clear().
        if (info == null)
            return this;
        tradeTypeZdSet = true;
        if ("".equals(info)) {
            tradeTypeValue2.setText("--");
        } else {
            tradeTypeValue2.setText(info);
        }
        return this;
    }

    /**
     * @param name
     * @param code
     * @param price
     * @param qty
     * @param tradeType
     * @desc 设置合约信息控件内容
     */
    public PbAlertDialog setOptionInfo(String name, String code, String price, String qty, String tradeType) {
        // Labels keep their layout text unless setSelfDefinedTenTxt() changed them. optionInfoSet
        // reveals the name, code, quantity and trade-type rows, plus the price row unless zdc mode
        // is on.
        optionInfoSet = true;
        optionNameValueText.setText(name);
        optionCodeValueText.setText(code);
        entrustPriceValueText.setText(price);
        entrustQtyValueText.setText(qty);
        tradeTypeValueText.setText(tradeType);
        // This label change depends on call order, so setOptionZdc() must come before this method.
        // Hiding the price row, by contrast, is decided at show time and works in either order.
        if (optionZdcSet) {
            tradeTypeText.setText("委托类型");
        }
        return this;
    }

    /**
     * @return
     * @desc 设置zdc模式（隐藏委托价格，交易类型标签显示为委托类型）
     */
    public PbAlertDialog setOptionZdc() {
        // Raises optionZdcSet. setOptionInfo() reads it for the trade-type label, and
        // updateViewVisibility() reads it to hide the price row; clear() lowers it.
        optionZdcSet = true;
        return this;
    }

    /**
     * @param strContent
     * @return
     * @desc 设置自定义合约信息
     */
    public PbAlertDialog setSelfDefinedTenTxt(ArrayList<String> strContent) {
        // Needs at least 12 entries, read as label/value pairs: 0-1 name, 2-3 code, 4-5 price, 6-7
        // quantity, 8-9 margin and 10-11 trade type. Entries past index 11 are ignored. It also
        // raises cancelSet and sets a fixed confirmation text.
        if (strContent != null && strContent.size() >= 12) {
            optionInfoSet = true;
            optionNameText.setText(strContent.get(0));
            optionNameValueText.setText(strContent.get(1));
            optionCodeText.setText(strContent.get(2));
            optionCodeValueText.setText(strContent.get(3));
            entrustPriceText.setText(strContent.get(4));
            entrustPriceValueText.setText(strContent.get(5));
            entrustQtyText.setText(strContent.get(6));
            entrustQtyValueText.setText(strContent.get(7));
            marginSet = true;
            marginText.setText(strContent.get(8));
            marginValueText.setText(strContent.get(9));
            tradeTypeSet = true;
            tradeTypeText.setText(strContent.get(10));
            tradeTypeValueText.setText(strContent.get(11));
            cancelSet = true;
            cancelText.setText("您确认撤单吗？");
        } else {
            // 内容不足时交易类型项显示占位符
            tradeTypeSet = true;
            // With a null or short list (for example, 10 entries), only the trade-type row is
            // shown, with "--" as both label and value. That label stays changed until
            // reSetSelfDefinedTenTxt() runs.
            tradeTypeText.setText("--");
            tradeTypeValueText.setText("--");
        }
        return this;
    }

    /**
     * @desc 重设自定义字段标签
     */
    public void reSetSelfDefinedTenTxt() {
        // Restores the six row labels to fixed texts. Flags, values and cancelText are left as
        // they are, so this does not change which rows are shown.
        tradeTypeText.setText("交易类型：");
        optionNameText.setText("合约名称：");
        optionCodeText.setText("合约代码：");
        marginText.setText("预估保证金：");
        entrustPriceText.setText("委托价格：");
        entrustQtyText.setText("委托数量：");
    }

    /**
     * @param info
     * @desc 合约保证金
     */
    public PbAlertDialog setOptionBZJ(String info) {
        // A null argument returns without raising marginSet, and an empty string is shown as "0".
        // This is the same rule as setOptionBZJ_fs(), applied to the main margin row.
        if (info == null)
            return this;
        marginSet = true;
        if ("".equals(info)) {
            marginValueText.setText("0");
        } else {
            marginValueText.setText(info);
        }
        return this;
    }

    /**
     * @param info
     * @desc 交易类型
     */
    public PbAlertDialog setOptionJYLX(String info) {
        // A null argument leaves tradeTypeSet unchanged, and an empty string shows "--". The row
        // is also shown whenever optionInfoSet is raised.
        if (info == null)
            return this;
        tradeTypeSet = true;
        if ("".equals(info)) {
            tradeTypeValueText.setText("--");
        } else {
            tradeTypeValueText.setText(info);
        }
        return this;
    }

    /**
     * Passes straight to the Dialog, so builder() must come first. Unlike the flags, it takes
     * effect immediately and survives clear().
     */
    public PbAlertDialog setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    /**
     * 设置点击Dialog之外的区域是否消失
     */
    public PbAlertDialog setCanceledOnTouchOutside(boolean isOutSide) {
        // Also applied directly to the Dialog, so it too requires builder() first.
        dialog.setCanceledOnTouchOutside(isOutSide);
        return this;
    }

    /**
     * @param keep
     * @desc 设置取消按钮是否不消失
     */
    public PbAlertDialog setNegBtnKeepDialog(boolean keep) {
        // Affects only the negative button. The positive and vertical buttons dismiss after their
        // listener in every case.
        negKeepDialog = keep;
        return this;
    }
    /**
     * @param color
     * @desc 设置按钮文本颜色
     */
    public PbAlertDialog setButtonColor(int color) {
        // A color of -1 leaves both colors unchanged. Any other value is applied to both
        // horizontal buttons at once and is undone by a later initViewColors().
        if (color != -1) {
            if (posButton != null) {
                posButton.setTextColor(color);
            }
            if (negButton != null) {
                negButton.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * @param color
     * @desc 设置确认按钮文本颜色
     */
    public PbAlertDialog setPosButonTextColor(int color) {
        // Same -1 rule as setButtonColor(), applied to the positive button only.
        if (color != -1) {
            if (posButton != null) {
                posButton.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * @param color
     * @desc 设置取消按钮文本颜色
     */
    public PbAlertDialog setNegButtonTextColor(int color) {
        if (color != -1) {
            if (negButton != null) {
                negButton.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * @param text
     * @param listener
     * @return
     * @desc 设置确定按钮
     */
    public PbAlertDialog setPositiveButton(final String text, final View.OnClickListener listener) {
        // An empty text becomes "确定". The handler runs the caller's listener first and dismisses
        // afterwards, so the listener can still read getEditText() or getCheckBoxChecked(). A null
        // listener just dismisses.
        posSet = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MethodInfo enter and end calls bracket the whole click. Keep them paired
                // around any work added to this handler.
                MethodInfo.onClickEventEnter(v, PbAlertDialog.class);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
            }
        });

        return this;
    }

    /**
     * @param text
     * @param listener
     * @return
     * @desc 设置取消按钮
     */
    public PbAlertDialog setNegativeButton(final String text, final View.OnClickListener listener) {
        // An empty text becomes "取消". The listener runs before any dismissal.
        negSet = true;
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbAlertDialog.class);
                if (listener != null) {
                    listener.onClick(v);
                }
                // negKeepDialog is read on each click. While it is true, the dialog stays open and
                // the caller has to dismiss it.
                if (!negKeepDialog) {
                    dialog.dismiss();
                }
                MethodInfo.onClickEventEnd();
            }
        });

        return this;
    }

    /**
     * 设置第一个竖向按钮
     * @param text 按钮文本
     * @param listener 点击监听器
     * @return PbAlertDialog实例
     */
    public PbAlertDialog setButton1(final String text, final View.OnClickListener listener) {
        // The vertical buttons follow the positive button's pattern. An empty text becomes "确认"
        // here, "中间" for button2 and "取消" for button3, and each handler dismisses after its
        // listener.
        button1Set = true;
        if ("".equals(text)) {
            button1.setText("确认");
        } else {
            button1.setText(text);
        }
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbAlertDialog.class);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
            }
        });
        return this;
    }

    /**
     * 设置第二个竖向按钮
     * @param text 按钮文本
     * @param listener 点击监听器
     * @return PbAlertDialog实例
     */
    public PbAlertDialog setButton2(final String text, final View.OnClickListener listener) {
        // button2Set also decides both vertical dividers, because each divider needs button2 next
        // to button1 or button3.
        button2Set = true;
        if ("".equals(text)) {
            button2.setText("中间");
        } else {
            button2.setText(text);
        }
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbAlertDialog.class);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
            }
        });
        return this;
    }

    /**
     * 设置第三个竖向按钮
     * @param text 按钮文本
     * @param listener 点击监听器
     * @return PbAlertDialog实例
     */
    public PbAlertDialog setButton3(final String text, final View.OnClickListener listener) {
        button3Set = true;
        if ("".equals(text)) {
            button3.setText("取消");
        } else {
            button3.setText(text);
        }
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbAlertDialog.class);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
            }
        });
        return this;
    }

    /**
     * Called by show() just before dialog.show(). Section views get both VISIBLE and GONE
     * branches, so they follow their flags exactly. Buttons, their containers and dividers are
     * only made VISIBLE here and are hidden again only by builder() or clear().
     */
    private void updateViewVisibility() {
        if ((!titleSet) && (!msgSet)) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (titleSet) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (msgSet) {
            msgText.setVisibility(View.VISIBLE);
        } else {
            msgText.setVisibility(View.GONE);
        }
        if (msg1Set) {
            msgText1.setVisibility(View.VISIBLE);
        } else {
            msgText1.setVisibility(View.GONE);
        }
        if (checkBoxSet) {
            notifyCheckBox.setVisibility(View.VISIBLE);
        } else {
            notifyCheckBox.setVisibility(View.GONE);
        }
        if (editSet) {
            numEdit.setVisibility(View.VISIBLE);
        } else {
            numEdit.setVisibility(View.GONE);
        }
        if (edit2Set) {
            numEdit2.setVisibility(View.VISIBLE);
        } else {
            numEdit2.setVisibility(View.GONE);
        }
        // The trade-type row set in this block is decided again further down together with
        // tradeTypeSet. The margin row has its own flag even when optionInfoSet is raised.
        if (optionInfoSet) {
            optionNameText.setVisibility(View.VISIBLE);
            optionNameValueText.setVisibility(View.VISIBLE);
            optionCodeText.setVisibility(View.VISIBLE);
            optionCodeValueText.setVisibility(View.VISIBLE);
            // zdc mode drops the price row but keeps the quantity and trade-type rows.
            if (optionZdcSet) {
                entrustPriceText.setVisibility(View.GONE);
                entrustPriceValueText.setVisibility(View.GONE);
            } else {
                entrustPriceText.setVisibility(View.VISIBLE);
                entrustPriceValueText.setVisibility(View.VISIBLE);
            }
            entrustQtyText.setVisibility(View.VISIBLE);
            entrustQtyValueText.setVisibility(View.VISIBLE);
            tradeTypeText.setVisibility(View.VISIBLE);
            tradeTypeValueText.setVisibility(View.VISIBLE);
        } else {
            optionNameText.setVisibility(View.GONE);
            optionNameValueText.setVisibility(View.GONE);
            optionCodeText.setVisibility(View.GONE);
            optionCodeValueText.setVisibility(View.GONE);
            entrustPriceText.setVisibility(View.GONE);
            entrustPriceValueText.setVisibility(View.GONE);
            entrustQtyText.setVisibility(View.GONE);
            entrustQtyValueText.setVisibility(View.GONE);
            tradeTypeText.setVisibility(View.GONE);
            tradeTypeValueText.setVisibility(View.GONE);
        }
        if (marginSet) {
            marginText.setVisibility(View.VISIBLE);
            marginValueText.setVisibility(View.VISIBLE);
        } else {
            marginText.setVisibility(View.GONE);
            marginValueText.setVisibility(View.GONE);
        }
        // The trade-type row shows when either tradeTypeSet or optionInfoSet is raised. This
        // overrides the GONE set above when only tradeTypeSet is raised, for example after
        // setOptionJYLX() without setOptionInfo().
        if (tradeTypeSet) {
            tradeTypeText.setVisibility(View.VISIBLE);
            tradeTypeValueText.setVisibility(View.VISIBLE);
        } else if (optionInfoSet) {
            tradeTypeText.setVisibility(View.VISIBLE);
            tradeTypeValueText.setVisibility(View.VISIBLE);
        } else {
            tradeTypeText.setVisibility(View.GONE);
            tradeTypeValueText.setVisibility(View.GONE);
        }
        if (cancelSet) {
            cancelText.setVisibility(View.VISIBLE);
        } else {
            cancelText.setVisibility(View.GONE);
        }

        // The fs and fs2 containers and their separators depend only on setKJFS() and setKJZD(),
        // independently of the row flags below.
        if (fsSet) {
            fsLayout.setVisibility(View.VISIBLE);
            separatorLine.setVisibility(View.VISIBLE);
        } else {
            fsLayout.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
        }
        if (fs2Set) {
            fsLayout2.setVisibility(View.VISIBLE);
            separatorLine2.setVisibility(View.VISIBLE);
        } else {
            fsLayout2.setVisibility(View.GONE);
            separatorLine2.setVisibility(View.GONE);
        }
        // The ...Fs rows need optionFsSet, while margin and trade type each need their own flag
        // below.
        if (optionFsSet) {
            optionNameFs.setVisibility(View.VISIBLE);
            optionNameValueFs.setVisibility(View.VISIBLE);
            optionCodeFs.setVisibility(View.VISIBLE);
            optionCodeValueFs.setVisibility(View.VISIBLE);
            entrustPriceFs.setVisibility(View.VISIBLE);
            entrustPriceValueFs.setVisibility(View.VISIBLE);
            entrustQtyFs.setVisibility(View.VISIBLE);
            entrustQtyValueFs.setVisibility(View.VISIBLE);
        } else {
            optionNameFs.setVisibility(View.GONE);
            optionNameValueFs.setVisibility(View.GONE);
            optionCodeFs.setVisibility(View.GONE);
            optionCodeValueFs.setVisibility(View.GONE);
            entrustPriceFs.setVisibility(View.GONE);
            entrustPriceValueFs.setVisibility(View.GONE);
            entrustQtyFs.setVisibility(View.GONE);
            entrustQtyValueFs.setVisibility(View.GONE);
        }
        if (marginFsSet) {
            marginFs.setVisibility(View.VISIBLE);
            marginValueFs.setVisibility(View.VISIBLE);
        } else {
            marginFs.setVisibility(View.GONE);
            marginValueFs.setVisibility(View.GONE);
        }
        if (tradeTypeFsSet) {
            tradeTypeFs.setVisibility(View.VISIBLE);
            tradeTypeValueFs.setVisibility(View.VISIBLE);
        } else {
            tradeTypeFs.setVisibility(View.GONE);
            tradeTypeValueFs.setVisibility(View.GONE);
        }

        if (optionZdSet) {
            optionName2.setVisibility(View.VISIBLE);
            optionNameValue2.setVisibility(View.VISIBLE);
            optionCode2.setVisibility(View.VISIBLE);
            optionCodeValue2.setVisibility(View.VISIBLE);
            entrustPrice2.setVisibility(View.VISIBLE);
            entrustPriceValue2.setVisibility(View.VISIBLE);
            entrustQty2.setVisibility(View.VISIBLE);
            entrustQtyValue2.setVisibility(View.VISIBLE);
        } else {
            optionName2.setVisibility(View.GONE);
            optionNameValue2.setVisibility(View.GONE);
            optionCode2.setVisibility(View.GONE);
            optionCodeValue2.setVisibility(View.GONE);
            entrustPrice2.setVisibility(View.GONE);
            entrustPriceValue2.setVisibility(View.GONE);
            entrustQty2.setVisibility(View.GONE);
            entrustQtyValue2.setVisibility(View.GONE);
        }
        if (tradeTypeZdSet) {
            tradeType2.setVisibility(View.VISIBLE);
            tradeTypeValue2.setVisibility(View.VISIBLE);
        } else {
            tradeType2.setVisibility(View.GONE);
            tradeTypeValue2.setVisibility(View.GONE);
        }
        
        // 未设置任何横向按钮时显示默认的确定按钮
        if (!posSet && !negSet) {
            // When neither horizontal button was set, a default "确定" button is made visible. Its
            // container is shown only when no vertical button is set either, so with vertical
            // buttons alone this default button sits in a hidden container.
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            if (!button1Set && !button2Set && !button3Set) {
                horizontalButtonContainer.setVisibility(View.VISIBLE);
            }
            // A new dismiss-only listener is attached on each such show, replacing any listener
            // left on posButton.
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbAlertDialog.class);
                    dialog.dismiss();
                    MethodInfo.onClickEventEnd();
                }
            });
        }
        
        // 显示横版按钮容器 - 只有在setPositiveButton或setNegativeButton被调用时才显示
        if (posSet || negSet) {
            // Either horizontal setter reveals this container even when vertical buttons are also
            // set, so both button groups can appear together.
            horizontalButtonContainer.setVisibility(View.VISIBLE);
        }
        
        // 根据设置显示按钮
        if (posSet && negSet) {
            // 确定和取消按钮都设置了，显示两个按钮
            posButton.setVisibility(View.VISIBLE);
            // buttonDivider appears only when both horizontal buttons are present. With a single
            // button it stays hidden.
            negButton.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.VISIBLE);
        } else if (posSet && !negSet) {
            // 只设置了确定按钮，显示确定按钮
            posButton.setVisibility(View.VISIBLE);
        } else if (!posSet && negSet) {
            // 只设置了取消按钮，显示取消按钮
            negButton.setVisibility(View.VISIBLE);
        }
        
        // 显示竖向按钮 - 只有在setButton1、setButton2或setButton3被调用时才显示
        if (button1Set || button2Set || button3Set) {
            // Any vertical button reveals this container, and each button then appears only if its
            // own setter was called.
            verticalButtonContainer.setVisibility(View.VISIBLE);
        }
        
        // 根据设置显示竖向按钮
        if (button1Set) {
            button1.setVisibility(View.VISIBLE);
        }
        
        if (button2Set) {
            button2.setVisibility(View.VISIBLE);
        }
        
        if (button3Set) {
            button3.setVisibility(View.VISIBLE);
        }
        
        // 分割线显示逻辑：按实际按钮存在情况显示相应分割线
        if (button1Set && button2Set) {
            // Dividers need adjacent pairs. Buttons 1, 2 and 3 together give both dividers, while
            // 1 and 3 without 2 give none, leaving those two buttons with no line between them.
            buttonDivider2.setVisibility(View.VISIBLE); // 1-2之间显示分割线
        }
        
        if (button2Set && button3Set) {
            buttonDivider3.setVisibility(View.VISIBLE); // 2-3之间显示分割线
        }
        
        // 时间提醒文本显示逻辑
        if (timeReminderSet) {
            // The time reminder and the tzxx scroll area follow their flags, which their setters
            // raise and clear() lowers.
            timeReminderText.setVisibility(View.VISIBLE);
        } else {
            timeReminderText.setVisibility(View.GONE);
        }
        
        // tzxx消息文本显示逻辑
        if (tzxxSet) {
            tzxxScrollView.setVisibility(View.VISIBLE);
        } else {
            tzxxScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs updateViewVisibility() right before Dialog.show(), so every setter call made before
     * show() takes effect. With an Activity context that is finishing or destroyed, neither the
     * visibility nor the dialog changes.
     */
    public void show() {
        // 如果context是Activity，检查其生命周期状态
        if (context instanceof Activity) {
            if (isActivityAlive()) {
                updateViewVisibility();
                dialog.show();
            }
        } else {
            // 如果不是Activity上下文，正常显示
            updateViewVisibility();
            dialog.show();
        }
    }

    /**
     * @param handler 用于延时投递的Handler
     * @desc 延时显示
     */
    public void showAfterDelayTimer(Handler handler){
        // Posts show() to run 500 ms later on the handler's thread. The liveness check happens
        // when it runs, so if the Activity finishes during the delay, no dialog appears. Setters
        // called during the delay still apply.
        handler.postDelayed(() -> {
            PbAlertDialog.this.show();
        }, 500);
    }

    /**
     * @return boolean
     * @desc 对话框是否显示
     */
    public boolean isShowing() {
        // Returns false before builder(), because dialog is still null then.
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    public void dismiss() {
        // Skips dismissal when the dialog was never built, is not showing, or belongs to an
        // Activity context that is finishing or destroyed. A non-Activity context counts as alive.
        if (dialog != null && isActivityAlive() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * @param onDismissListener
     * @desc 事件监听
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Ignored before builder(). The listener is attached only to the current Dialog, so it
        // must be set again after a later builder().
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * @desc 清除标志
     */
    public void clear() {
        // Lowers most ...Set flags and hides the button views so the same instance can take new
        // content. Texts, listeners, input types, colors and negKeepDialog keep their values. So
        // do edit2Set, optionZdSet, tradeTypeZdSet and button1Set to button3Set, so those sections
        // return at the next show() if they were raised.
        titleSet = false;
        msgSet = false;
        msg1Set = false;
        editSet = false;
        optionInfoSet = false;
        optionZdcSet = false;
        marginSet = false;
        tradeTypeSet = false;
        cancelSet = false;
        posSet = false;
        negSet = false;
        fsSet = false;
        fs2Set = false;
        optionFsSet = false;
        marginFsSet = false;
        tradeTypeFsSet = false;
        timeReminderSet = false;
        tzxxSet = false;
        checkBoxSet = false;
        // 重置横向按钮相关控件
        horizontalButtonContainer.setVisibility(View.GONE);
        // The buttons have to be hidden here because updateViewVisibility() only makes them
        // visible. Otherwise a button from the previous use would still be shown.
        posButton.setVisibility(View.GONE);
        negButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        // 重置竖向按钮相关控件
        verticalButtonContainer.setVisibility(View.GONE);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        buttonDivider2.setVisibility(View.GONE);
        buttonDivider3.setVisibility(View.GONE);
        // 竖向按钮设置标志不在此重置
    }
}

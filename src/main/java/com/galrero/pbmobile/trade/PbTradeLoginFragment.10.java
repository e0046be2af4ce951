package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;

@Instrumented
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener , CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener {

    /**
     * This flag is static, so it is shared by every instance of this fragment.
     */
    static boolean isTradeLoginActive = false;
    private PbAlertDialog alertDialog;
    private PbRiskBookDialog riskBookDialog;

    static final int MAX_RETRY_COUNT = 3;
    private int accountTypeIndex = 0;
    private ArrayList<String> accountNameList = new ArrayList<>();

    private int verifyTypeIndex = 0;
    private RadioButton accountTypeRadio;
    private RadioButton alreadyLoginModeButton;
    private RelativeLayout rootLayout;
    private ImageView bottomIcon;
    private EditText verifyCodeEdit;
    private TextView accountTypeText;
    private TextView accountNameText;
    private ImageView clearPasswordIcon;
    private ImageView accountClearButton;
    private ImageView captchaImage; //验证码图片

    private PopupWindow accountPopup;
    private PopupWindow keyboardPopWindow;

    Dialog loadingDialog;
    private Timer loadingTimer;

    @SuppressLint("HandlerLeak")
    PbHandler handler = new PbHandler()
    {

        @Override
        public void pbHandleMessage(Message msg) {
        }
    };
    private PbOnTradeFragmentListener tradeFragmentListener;

    /**
     * 接收广播，更改主题
     */
    private PbThemeChangeReceiver themeChangeReceiver;

    /**
     * The host activity must implement PbOnTradeFragmentListener, or attaching fails. The theme
     * receiver is registered here with the application context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tradeFragmentListener = (PbOnTradeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.a(getActivity().getApplicationContext()).a(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the receiver registered in onAttach, so it no longer calls back into a
        // detached fragment.
        LocalBroadcastManager.a(getActivity().getApplicationContext()).a(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Recolours the page and any open alert dialog. Only the style of the checked tab is
     * reapplied.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();
        if (alertDialog != null) {
            alertDialog.initViewColors();
        }
        if (accountTypeRadio != null && accountTypeRadio.isChecked()) {
            updateLeftTabStyle();
        } else if (alreadyLoginModeButton != null && alreadyLoginModeButton.isChecked()) {
            updateRightTabStyle();
        }
    }

    /**
     * In the light theme the checked tab uses pb_color1 and the other tab uses pb_color15. In the
     * black theme both tabs use pb_color15.
     */
    private void updateLeftTabStyle() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            accountTypeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            alreadyLoginModeButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            accountTypeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            alreadyLoginModeButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
        }
    }

    private void updateRightTabStyle() {
        if (PbThemeManager.getInstance().isBlackTheme()) {
            accountTypeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            alreadyLoginModeButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            accountTypeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            alreadyLoginModeButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            accountTypeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            alreadyLoginModeButton.setTextColor(getResources().getColor(R.color.pb_color1));
        }
    }



    private EditText focusedEdit;
    private int keyboardScrollY;
    /**
     * 需要用到EditText之间滑动页面的距离
     */
    public int calculateScrollDis(PopupWindow popWindow, EditText editText)
    {

        // Asking again for the same field, or for no field, returns the cached scroll distance so
        // the page is not shifted twice.
        if (focusedEdit == editText || editText == null) {
            return keyboardScrollY;
        } else {
            if (focusedEdit != editText) {
                focusedEdit = editText;
            }
            int frameLayoutHeight = rootLayout.getHeight();
            View popViewContainer = popWindow.getContentView();
            // Measuring with (0,0) is an unspecified measure spec, so it gives the popup's natural
            // height even before it has been laid out or shown.
            popViewContainer.measure(0,0);
            int popWindowHeight = popViewContainer.getMeasuredHeight();

            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            // The current scroll offset is added back, so the field's position is measured as if
            // the page had not been scrolled.
            int y = location[1] + keyboardScrollY;
            int edtHeight = editText.getHeight();
            int statusBarHeight = new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false).getStatusBarHeight();
            int head_height = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);

            // Space left below the field once the popup is open. Example: layout 1000 + head 100 -
            // popup 400 + status bar 50 - (y 600 + field 100) = 50. With an item height of 120, a
            // gap between 1 and 120 returns 120, a gap of -30 returns 150, and a gap over 120
            // returns 0.
            int distance = frameLayoutHeight + head_height - popWindowHeight + statusBarHeight - (y + edtHeight);
            int distance_item = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
            if (distance > 0 && distance <= distance_item) {
                return distance_item;
            } else if (distance <= 0) {
                return distance_item - distance;
            } else {
                return 0;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped, so none of them run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if(riskBookDialog!=null){
            // The risk dialog's countdown is stopped, so it does not keep ticking after the
            // fragment is gone.
            riskBookDialog.stopCounter();
        }
    }



    /**
     * 密码隐藏，设置EditText
     */
    class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod
    {
        @Override
        public CharSequence getTransformation(CharSequence source, View view)
        {
            return new PasswordCharSequence(source);
        }

        /**
         * Shows every character as a black circle. Only charAt is masked. subSequence still
         * returns the real characters from the source.
         */
        private class PasswordCharSequence implements CharSequence
        {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public char charAt(int index) {
                // Every position draws the same glyph, so the field never shows the typed
                // character even for a moment.
                return '\u25CF';
            }

            @Override
            public int length() {
                return mSource.length(); // Return default
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

    // 账户类型
    class AccountTypeAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<String> items;

        public AccountTypeAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
                return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private TextView nameText;
        private ImageView checkIcon;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused. The check icon
            // therefore starts in the layout's default state, and only the selected row turns it
            // on.
            convertView = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_login_pop_item);
            nameText = (TextView) convertView.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) convertView.findViewById(R.id.iv_login_pop_item_check);

            nameText.setText(items.get(position));
            nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (position == accountTypeIndex) {
                nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbTradeLoginFragment.class);
                    // This updates the selected index before closing the popup, so the next time
                    // the list is shown it marks this row.
                    accountTypeIndex = position;
                    accountTypeText.setText(accountNameList.get(position));
                    if (accountPopup != null) {
                        accountPopup.dismiss();
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
            View lineImage = convertView.findViewById(R.id.line_pop_bottom);
            lineImage.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return convertView;
        }
    }

    // 安全验证
    class YanZhengAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<String> items;

        public YanZhengAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private TextView nameText;
        private ImageView checkIcon;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_login_pop_item);
            nameText = (TextView) convertView.findViewById(R.id.tv_login_pop_item_name);
            checkIcon = (ImageView) convertView.findViewById(R.id.iv_login_pop_item_check);

            nameText.setText(items.get(position));
            nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            if (position == verifyTypeIndex) {
                nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view,PbTradeLoginFragment.class);
                    verifyTypeIndex = position;
                    // The same index is read from pwdChangeTypes, keyJsonArray and
                    // historyAccounts. These lists must stay the same length and in the same
                    // order. A non-numeric entry makes parseInt throw.
                    int pwdType = Integer.parseInt((String) pwdChangeTypes.get(verifyTypeIndex));
                    //1: 图形验证码, 2: 密文输入
                    if (pwdType == 1) {
                        captchaImage.setVisibility(View.VISIBLE);
                        captchaImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                        verifyCodeEdit.setHint("");
                        verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        captchaImage.setVisibility(View.GONE);
                        if (pwdType == 2) {
                            // Only type 2 sets a hint and masks the input. Any type other than 1
                            // or 2 just hides the captcha image.
                            String text = "请输入" + keyJsonArray.get(verifyTypeIndex);
                            verifyCodeEdit.setHint(text);
                            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            verifyCodeEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                        }
                    }
                    accountNameText.setText(historyAccounts.get(verifyTypeIndex));
                    // The old code is cleared on every switch, because it belonged to the previous
                    // verification type.
                    verifyCodeEdit.setText("");
                    if (keyboardPopWindow != null) {
                        keyboardPopWindow.dismiss();
                    }
                    MethodInfo.onClickEventEnd();
                }
            });

            View lineImage = convertView.findViewById(R.id.line_pop_bottom);
            lineImage.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return convertView;
        }
    }

    class BaoChiTimeAdapter extends BaseAdapter{
        private Context context;
        private List<String> items;
        /**
         * -1 means no row is selected. Every row then uses the unselected colour and hides its
         * check icon.
         */
        private int selectedIndex = -1;
        private ImageView checkIcon;

        public BaoChiTimeAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // items is not null-checked here, unlike the other adapters, so setItems must never be
            // given null.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(context, R.layout.pb_trade_set_online_list_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_online_item);
            textView.setText(items.get(position));
            checkIcon = (ImageView) convertView.findViewById(R.id.img_online_item_choose);
            if (selectedIndex == position) {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                checkIcon.setVisibility(View.GONE);
            }

            View lineImage = convertView.findViewById(R.id.line_online_bottom);
            lineImage.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
            return convertView;
        }
    }

    /**
     * 历史登录记录弹窗
     */
    class PbHistoryAccountPopWindow extends PopupWindow {

        private View anchorView;
        private int itemCount;
        private PopupWindow popup;
        private ListView listView;
        private PbMoreKLinePopWindow.PopWindowCallBack callBack;

        public PbHistoryAccountPopWindow(View anchorView, int itemCount) {
            this.anchorView = anchorView;
            this.itemCount = itemCount;
            popup = new PopupWindow(mActivity);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_history_acc_pop_listview, null);
            popup.setContentView(view);
            popup.setWidth(anchorView.getWidth());

            // Up to three rows wrap their content. More rows are capped at 93dp, and the list
            // scrolls inside that height.
            if (this.itemCount <= 3) {
                popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                popup.setHeight(PbViewTools.dip2px(mActivity, 93.0F));
            }
            // Not focusable, so the input field under the popup keeps focus and the soft keyboard
            // stays open. Touching outside dismisses the popup.
            popup.setFocusable(false);
            popup.setOutsideTouchable(true);

            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popup.showAtLocation(this.anchorView, Gravity.TOP|Gravity.LEFT, x, y + anchorView.getHeight());

            listView = (ListView) view.findViewById(R.id.lv_pb_detail_pop_kline);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view,position,PbTradeLoginFragment.class);
                    // setCallBack must be called before any row can be tapped, or callBack is null
                    // here.
                    callBack.popwindowdo(position);
                    popup.dismiss();
                    MethodInfo.onItemClickEnd();
                }
            });
        }

        /**
         * Shows the inner popup again under the given anchor. It does nothing if the inner popup
         * was never built.
         */
        public void updatePosition(View anchorView, int itemCount) {
            if (popup == null) return;
            this.anchorView = anchorView;
            this.itemCount = itemCount;
            if (this.itemCount <= 3) {
                popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                popup.setHeight(PbViewTools.dip2px(mActivity, 93.0F));
            }
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popup.showAtLocation(this.anchorView, Gravity.TOP|Gravity.LEFT, x, y + anchorView.getHeight());
        }

        public void setCallBack(PbMoreKLinePopWindow.PopWindowCallBack callBack) {
            this.callBack = callBack;
        }

        public void setAdapter(PbHistoryAccountPopWindowAdapter adapter) {
            this.listView.setAdapter(adapter);
        }

        @Override
        public void dismiss() {
            // Both the outer window and the inner popup are dismissed, because only the inner one
            // is on screen.
            super.dismiss();
            popup.dismiss();
        }
    }


    class PbHistoryAccountPopWindowAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PbUser> accounts;

        public PbHistoryAccountPopWindowAdapter(Context context, ArrayList<PbUser> accounts) {
            this.context = context;
            this.accounts = accounts;
        }

        /**
         * accounts is not null-checked, so the adapter must be given a list.
         */
        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pb_trade_login_history_acc_pop_list_item, null);

            TextView accountTextView = (TextView) view.findViewById(R.id.tv_history_account_item);
            View bottomLineImage = view.findViewById(R.id.line_bottom);

            accountTextView.setText(accounts.get(position).getAccount());
            accountTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            bottomLineImage.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }
    }


    /**
     * Stops the auto-close timer and removes the base-data loading dialog.
     */
    protected void closeProgressForQQBaseData()
    {
        if (loadingTimer != null)
        {
            try {
                loadingTimer.cancel();
            }
            catch (Exception e) { e.printStackTrace();}
        }

        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.cancel();
            // The dialog is set to null after dismissing, so the next show builds a new one with
            // the new text.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 不做任何处理的点击回调
    static final void ignoreClick(View view) {}

    static final void ignoreOtherClick(View view) {}

    static final void ignoreDialogClick(View view) {}


    private void showOptionDataWarning()
    {
        // Only login types "6" and "8" check option base data. States 11 and 12 count as already
        // returned, and any other state brings up the prompt.
        if ("6".equals(loginType) || "8".equals(loginType)){
            int baseDataState =  PbHQStartQueryManager.getInstance().checkOptionBaseDataReturn();
            if(baseDataState != 12 && baseDataState != 11){
                new PbAlertDialog(getContext()).builder()
                        .setMsg("检测到期权基础数据没有返回,可能影响交易数据显示,是否等待返回后再进入交易?")
                        .setPositiveButton("确认",this::onRequestBaseDataClick
                        )
                        .setNegativeButton("取消",PbTradeLoginFragment::onRetryBaseDataClick
                        ).setCancelable(false).show();
            }

        }
    }

    /**
     * 请求基础数据
     */
    final void onRequestBaseDataClick(View view)
    {
        PbHQStartQueryManager.getInstance().requestOptionBaseDataInfo();
        showProgressForQQBaseData("请求基础数据中");
    }
    static final void onRetryBaseDataClick(View view)
    {
        PbHQStartQueryManager.getInstance().requestOptionBaseDataInfo();
    }


    protected void showProgressForQQBaseData(String text)
    {
        // The label text is set only when the dialog is first created. An existing dialog keeps
        // its old text.
        closeProgress();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = (TextView) loadingDialog.findViewById(R.id.loading_text);
            tv.setText(text);

            // 设置不可取消，否则在进度对话框显示时，点击对话框外会取消对话框
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        PbActivityStack.getInstance().AppExit(true);
                        return true;
                    } else {
                        return false;
                    }

                }
            });
        }

        // Any earlier timer is cancelled, so only one auto-close is ever pending.
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }

        loadingTimer = new Timer();
        // After 15 seconds closeProgress runs, even if the data never arrived. It runs on the
        // Timer's own thread, not on the main thread.
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                closeProgress();
            }
        }, 15000);

        loadingDialog.show();
    }

    String loginType;
    String loginAccount;
    String loginPassword;
    String authCode;
    private ArrayList<String> historyAccounts = new ArrayList<>();

    private JSONArray keyJsonArray;
    private JSONArray pwdChangeTypes;
}

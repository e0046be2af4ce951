/*
 * Builds and refreshes the main page of the trade-phone management screen. It shows the phone
 * number stored for SMS verification with its middle digits masked, or a no-number panel when none
 * is stored, together with a fixed regulatory notice. getView inflates the layout once and caches
 * it, and later calls only refresh it through updateView. The logoff dialog's buttons and the
 * modify button ask the current PbTradePhoneManageActivity to change page through its switchView
 * constants. Every view, dialog and toast uses the activity on top of PbActivityStack, so that
 * activity must be the host when these run.
 */
package com.galrero.pbmobile.trade.tradephonemanage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 交易终端管理 - 主界面 Header、Content
 */
public class PbTradePhoneMainWrapper
{
    /**
     * Stays null until the first getView, which also assigns the view fields below, so updateView
     * must run only after getView has inflated the layout.
     */
    private View rootView;

    private View noNumView;

    private View contentView;

    private TextView phoneNumView;

    private TextView logoffButton;

    private TextView modifyButton;

    /**
     * Shown as the message of the logoff confirmation dialog.
     */
    private String noticeText = "该关联手机号码仅用于交易行为时交易终端信息记录使用。\n注销后，下次交易登录需要重新验证手机号码，是否确定要注销关联?\n";

    /**
     * Set once into the law TextView when the layout is first inflated.
     */
    private String lawText = "提示:1、根据中国证监会发布的《关于加强证券期货经营机构客户交易终端信息等客户信息管理的规定》[2013]30号，第四条要求证券期货经营机构应当按照技术规范确定的交易终端设备的类型，采集相应的客户交易终端信息。客户交易终端信息是客户委托记录、交易记录的重要组成部分，包括但不限于以下内容:电话号码、互联网通讯协议地址(IP地址)、媒介访问控制地址(MAC地址)以及其他能识别客户交易终端的特征代码。" +
            "2、根据《证券公司网上证券信息系统技术指引》第四十四条要求，网上证券敏感数据信息系统服务端应当产生、记录并集中存储必要的日志信息，满足信息技术审计、监管部门现场检查及司法机构调查取证的要求。日志信息包括但不限于:网上证券应用软件信息，及服务请求方的身份信息。在可行的技术条件下，服务请求方的身份信息包括但不限于:登录终端的IP地址、计算机终端信息(如MAC地址、硬盘序列号、CPU序列号等)、手机号码、移动终端信息(如手机IMEI码、平板电脑序列号等)等。";
	
    public View getView()
    {
        // On reuse the cached view is refreshed, so a number changed on another page shows when
        // the host switches back.
        if (rootView != null)
        {
            updateView();
            return rootView;
        }

        LayoutInflater inflater = LayoutInflater.from(PbActivityStack.getInstance().currentActivity());

        rootView = inflater.inflate(R.layout.pb_phone_main_layout, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        phoneNumView = (TextView) rootView.findViewById(R.id.pb_trade_phone_num);

        logoffButton = (TextView)rootView.findViewById(R.id.pb_trade_phone_btn_logoff);
        logoffButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
                showLogoffDialog(v);
			}
		});

        modifyButton = (TextView)rootView.findViewById(R.id.pb_trade_phone_btn_modify);
        modifyButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
                onModifyClick(v);
			}
		});

        noNumView = rootView.findViewById(R.id.pb_trade_phone_no_num);

        TextView lawTextView = (TextView) rootView.findViewById(R.id.pb_trade_phone_law);
        contentView = rootView.findViewById(R.id.flayout_content_main);

        lawTextView.setText(lawText);

        return rootView;
    }
    
    /**
     * Outside touches do not close the dialog. Its negative button confirms logoff and its
     * positive button declines it, which finishes the host activity. Both handlers act on the
     * activity captured when the dialog opened.
     */
    final void showLogoffDialog(View v)
    {
        final Activity activity = PbActivityStack.getInstance().currentActivity();

        new PbAlertDialog(activity).builder().setCanceledOnTouchOutside(false).
                setNegativeButton("确定注销", new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        onLogoffConfirm(activity, v);
                    }
                })

                .setNegButtonTextColor(PbThemeManager.getInstance().getColorById("c_1_6"))

                .setPositiveButton("暂不注销", new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        onLogoffCancel(activity, v);
                    }
                })

                .setPosButonTextColor(activity.getResources().getColor(R.color.pb_color1))
                .setContentGravity(Gravity.LEFT)
                .setMsg(noticeText)
                .show();
    }

    /**
     * Opens the logoff page only when the host is a PbTradePhoneManageActivity; any other activity
     * is left unchanged.
     */
    final static void onLogoffConfirm(Activity activity, View view)
    {
        if(activity instanceof PbTradePhoneManageActivity)
        {
            ((PbTradePhoneManageActivity) activity).switchView(PbTradePhoneManageActivity.VIEW_TYPE_LOGOFF);
        }
    }

    /**
     * Casts without a type check, so the activity passed in must be a PbTradePhoneManageActivity.
     */
    final static void onLogoffCancel(Activity activity, View view)
    {
        ((PbTradePhoneManageActivity) activity).switchView(PbTradePhoneManageActivity.VIEW_TYPE_FINISH);
    }

    /**
     * Looks up the activity at click time rather than taking it from the dialog.
     */
    final static void onModifyClick(View v)
    {
        Activity activity = PbActivityStack.getInstance().currentActivity();

        if(activity instanceof PbTradePhoneManageActivity)
        {
            ((PbTradePhoneManageActivity) activity).switchView(PbTradePhoneManageActivity.VIEW_TYPE_MODIFY);
        }
    }
	
    /**
     * 显示当前注册的手机号码
     */
    public void updateView()
    {
    	String phoneNum = getMaskedPhoneNum();
    	
        // An empty result means no number is stored, so only the no-number panel is shown.
        if(TextUtils.isEmpty(phoneNum))
        {
            noNumView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
        else
        {
            noNumView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            phoneNumView.setText(phoneNum);
        }
    }

    /**
     * 获得（中间四为隐藏为星号的加密手机号码）
     */
    private String getMaskedPhoneNum()
    {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        String phoneNum = "";
        // The default of "" makes a missing key fall into the empty case below.
        String smsPhoneNum = engine.getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");       // 短信验证手机号码
        
        // Keeps the first three and last four digits, for example "13800001234" becomes
        // "138****1234".
        if (smsPhoneNum.length() == 11)
        {
        	phoneNum = smsPhoneNum.substring(0, 3) + "****" + smsPhoneNum.substring(7);
        }
        else if(smsPhoneNum.length() > 0)
        {
            showToast("原先存储的手机号码不是11位!");
            phoneNum = smsPhoneNum;
        }
        
        return phoneNum;  
    }

    /**
     * 提示消息
     */
    private void showToast(String msg)
    {
        Context context = PbActivityStack.getInstance().currentActivity();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

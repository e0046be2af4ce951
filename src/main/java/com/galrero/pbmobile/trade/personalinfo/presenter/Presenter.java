/*
 * Drives the personal info page. A verification dialog checks the typed name and ID against the
 * loaded data before editing is allowed, a save sends the edited contact fields as an update
 * request, and the update reply triggers a fresh query. All steps share the PersonalDataManager
 * flags with the view and move them between read-only, verifying and editing states. Verification
 * and saving run on a background executor after a one-second pause. onModifyBtnClicked must come
 * before onPersonalInfoConfirmedClicked, and setOnSaveClickedListener before onSaveClicked, since
 * both paths dereference what those calls set.
 */
package com.galrero.pbmobile.trade.personalinfo.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbPersonalInfoVerifyNameIdBinding;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean;
import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class Presenter implements OnHandlerMsgListener {
    /**
     * Static, so every Presenter submits to the same executor.
     */
    private static final ExecutorService executor = PbPublicExecutorServices.getPubService();
    private final Activity activity;
    private final Dialog dialog;
    private final PersonalDataManager dataManager;
    private VerifyBean verifyBean;
    private final PbTradeRequestService requestService;
    private final int owner;
    private final int pagerId;
    private final int receiver;
    private OnSaveClicked saveClickedListener;

    public Presenter(Activity activity,
                     PersonalDataManager dataManager,
                     PbTradeRequestService requestService,
                     int owner,
                     int pagerId,
                     int receiver) {
        this.activity = activity;
        // One dialog is built per presenter and reused; each modify click only swaps its content.
        dialog = new Dialog(activity, R.style.ConfirmDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dataManager = dataManager;
        this.requestService = requestService;
        this.owner = owner;
        this.pagerId = pagerId;
        this.receiver = receiver;
    }

    /**
     * 点击修改按钮，跳出验证身份证的对话框
     */
    public void onModifyBtnClicked() {
        PbPersonalInfoVerifyNameIdBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.pb_personal_info_verify_name_id, null, false);
        // A fresh VerifyBean per click clears anything typed in an earlier attempt.
        verifyBean = new VerifyBean();
        viewDataBinding.setIdcardinfo(this.verifyBean);
        viewDataBinding.setPresenter(this);
        dialog.setContentView(viewDataBinding.getRoot());
        dialog.setCancelable(true);
        // Back may close the dialog, but a touch outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void onPause() {
        // Dismissing on pause avoids leaving a shown dialog attached to a paused activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onPersonalInfoConfirmedClicked() {
        String idCardNum = verifyBean.idCardNum.get();
        String idCardNm = verifyBean.idCardName.get();
        if (!TextUtils.isEmpty(idCardNm) && !TextUtils.isEmpty(idCardNum)) {
            // Only a minimum length is checked: 17 characters are rejected, while 18 or more go on
            // to verification.
            if (idCardNum.length() < 18) {
                Toast.makeText(activity, "请输入正确的身份证", Toast.LENGTH_SHORT).show();
                return;
            } else {
                dialog.dismiss();
                Toast.makeText(activity, "正在验证", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "请输入姓名和身份证", Toast.LENGTH_SHORT).show();
            return;
        }
        // All three flags go false while verifying, so the modify button cannot be pressed again
        // mid-check.
        dataManager.editeable.isInEditingMode.set(false);//是否处于编辑模式
        dataManager.editeable.isModifyBtnClickable.set(false);//修改按钮不可用
        dataManager.editeable.isEditable.set(false);//是否可输入
        executor.execute(() -> {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Uses an exact, case-sensitive match against the name and number loaded by
            // setPersonalData. On success the modify button stays disabled because editing is
            // already on. On failure a toast is posted to the UI thread and the button is
            // re-enabled.
            if (verifyBean.idCardName.get().equals(dataManager.personalData.idCardName) && idCardNum.equals(dataManager.personalData.idCardNumber)) {
                // 验证成功
                dataManager.editeable.isModifyBtnClickable.set(false);//修改按钮不可用
                dataManager.editeable.isEditable.set(true);//是否可输入
                dataManager.editeable.isInEditingMode.set(true);//进入编辑模式
                return;
            }
            // 验证失败
            activity.runOnUiThread(() -> Toast.makeText(activity, "身份信息验证失败", Toast.LENGTH_SHORT).show());
            dataManager.editeable.isModifyBtnClickable.set(true);//修改按钮可用
            dataManager.editeable.isEditable.set(false);//是否可输入
            dataManager.editeable.isInEditingMode.set(false);//是否处于编辑模式
        });
    }

    public void onBackPressed() {
        activity.onBackPressed();
    }

    public void onSaveClicked(View view) {
        // Editing mode stays on but input is locked while the save is in flight.
        dataManager.editeable.isInEditingMode.set(true);//进入编辑模式
        dataManager.editeable.isEditable.set(false);//是否可输入
        // Must be set beforehand, as it is called without a null check.
        saveClickedListener.onSaveClicked();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        executor.execute(() -> {
            {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only contact fields plus ID type and number are sent; the name is left out.
                JSONObject jsonObject = new JSONObject();
                PersonalInfoBean personalInfoBean = dataManager.personalData;
                jsonObject.put(PbSTEPDefine.TXDZ, personalInfoBean.address.get());
                jsonObject.put(PbSTEPDefine.YZBM, personalInfoBean.postCode.get());
                jsonObject.put(PbSTEPDefine.STEP_LXDH, personalInfoBean.tel.get());
                jsonObject.put(PbSTEPDefine.STEP_SJHM, personalInfoBean.cellNumber.get());
                jsonObject.put(PbSTEPDefine.EMAIL, personalInfoBean.email.get());

                jsonObject.put(PbSTEPDefine.STEP_ZJLX, personalInfoBean.idCardType);
                jsonObject.put(PbSTEPDefine.STEP_ZJHM, personalInfoBean.idCardNumber);

                // % is escaped first so the % added by %2B is not escaped again. URLDecoder.decode
                // then turns %25 back into % and %2B into +, where a bare + would have become a
                // space. For example, a+b% becomes a%2Bb%25 and decodes back to a+b%.
                String jsonStr = jsonObject.toJSONString().replace("%", "%25").replace("+", "%2B");
                try {
                    jsonStr = URLDecoder.decode(jsonStr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int requestId = requestService.WTRequest(owner, pagerId, receiver, PbJYDefine.Func_update_personal_info, jsonStr);
                // The flags return to read-only right after sending, whatever the request result.
                // The reply handler in onDataAllReturn sets them again.
                dataManager.editeable.isModifyBtnClickable.set(true);//修改按钮可用
                dataManager.editeable.isEditable.set(false);//是否可输入
                dataManager.editeable.isInEditingMode.set(false);//是否处于编辑模式
                // A request id of -1 means sending failed. The failure toast shows on the UI
                // thread and the info is queried again so the page shows the stored values.
                if (requestId == -1) {
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, "修改用户信息失败", Toast.LENGTH_SHORT).show();
                        requestService.WTRequest(owner, pagerId, receiver, PbJYDefine.Func_Query_Personal_Info, "");
                    });
                }
            }
        });

    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Always returns true.
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Replies from any module id other than 90002 are ignored.
        if (moduleId != 90002) {
            return;
        }

        switch (functionNO) {
            case PbJYDefine.Func_update_personal_info:
                // A negative errorNo is shown as a failure. In both cases the info is re-queried
                // and the page returns to read-only with the modify button enabled.
                if (errorNo < 0) {
                    Toast.makeText(activity, "修改信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "修改完成", Toast.LENGTH_SHORT).show();
                }
                requestUserInfo();
                dataManager.editeable.isEditable.set(false);//是否可输入
                dataManager.editeable.isInEditingMode.set(false);//是否处于编辑模式
                dataManager.editeable.isModifyBtnClickable.set(true);//修改按钮可用
                break;
            default:
                break;
        }
    }

    private void requestUserInfo() {
        // A receiver of -1 skips the query.
        if (receiver == -1) {
            return;
        }
        requestService.WTRequest(owner, pagerId, receiver, PbJYDefine.Func_Query_Personal_Info, "");
    }

    @Override
    public void onDataRepReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    public interface OnSaveClicked {
        void onSaveClicked();
    }

    public void setOnSaveClickedListener(OnSaveClicked listener) {
        this.saveClickedListener = listener;
    }
}

/*
 * Holds the texts and status image bound into the eligibility layout and turns raw query fields
 * into display values. The activity calls refreshWithResponse or refreshWithPJMC. Each call sets
 * the backing fields through private setters and then notifies data binding of every property it
 * touched. Button clicks in the layout come back through onBtnClick, which either closes the
 * screen or opens the risk test page.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.galrero.pbmobile.BR;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.uimanager.data.PbGlobalData;

public class PbMyRiskTestPresenter extends BaseObservable {

    public static final String BTN_TEXT_WITH_RESULT = "重新测评";
    public static final String BTN_TEXT_WITHOUT_RESULT = "风险测评";
    public static final String HINT_TEXT_WITH_RESULT = "您的风险测评结果为:";
    public static final String HINT_TEXT_WITHOUT_RESULT = "您尚未进行风险测评";
    public static final String RESULT_TEXT_WITHOUT = "暂无结果";

    public static final int REQUEST_CODE_START_H5 = 0x4d2;
    /**
     * Status circle shown with a rating; SRC_WITHOUT_RESULT is the one shown when there is none.
     */
    public static final int SRC_WITH_RESULT = R.drawable.pb_my_eligibility_test_circle_with_result;
    public static final int SRC_WITHOUT_RESULT = R.drawable.pb_my_eligibility_test_circle;

    private String testHint;
    private String testResult;
    private String testBtn;
    private Drawable img_src;
    private String testDeadline;

    private Activity activity;

    PbMyRiskTestPresenter(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Bindable
    public String getTestHint() {
        return testHint;
    }

    private void setTestHint(String testHint) {
        this.testHint = testHint;
    }

    @Bindable
    public String getTestResult() {
        return testResult;
    }

    private void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    @Bindable
    public String getTestBtn() {
        return testBtn;
    }

    private void setTestBtn(String testBtn) {
        this.testBtn = testBtn;
    }

    @Bindable
    public Drawable getImg_src() {
        return img_src;
    }

    private void setImg_src(Drawable img_src) {
        this.img_src = img_src;
    }

    @Bindable
    public String getTestDeadline() {
        return testDeadline;
    }

    /**
     * Public but sends no change notice by itself; the bound view updates only when
     * refreshWithJZRQ notifies BR.testDeadline.
     */
    public void setTestDeadline(String testDeadline) {
        this.testDeadline = testDeadline;
    }

    /**
     * With all nulls the screen shows hint "您尚未进行风险测评", result "暂无结果", button "风险测评" and an empty
     * deadline line.
     */
    public void refreshWithResponse(@Nullable String pjmc, @Nullable String jzrq, @Nullable String testDate) {
        refreshWithPJMC(pjmc);
        refreshWithJZRQ(jzrq, testDate);
    }

    /**
     * The deadline wins over the test date: jzrq "A" with testDate "B" shows "测评有效期至：A", empty
     * jzrq with "B" shows "测评日期:B", and both empty shows "".
     */
    public void refreshWithJZRQ(@Nullable String jzrq, @Nullable String testDate) {
        if (TextUtils.isEmpty(jzrq)) {
            if (TextUtils.isEmpty(testDate)) {
                setTestDeadline("");
            } else {
                setTestDeadline(String.format("测评日期:%s", testDate));
            }
        } else {
            setTestDeadline(String.format("测评有效期至：%s", jzrq));
        }
        notifyPropertyChanged(BR.testDeadline);
    }

    public void refreshWithPJMC(@Nullable String pjmcResult) {
        // Null and empty strings both count as no rating.
        if (TextUtils.isEmpty(pjmcResult)) {
            setTestHint(HINT_TEXT_WITHOUT_RESULT);
            setImg_src(activity.getResources().getDrawable(SRC_WITHOUT_RESULT));
            setTestResult(RESULT_TEXT_WITHOUT);
            setTestBtn(BTN_TEXT_WITHOUT_RESULT);

        } else {
            setTestHint(HINT_TEXT_WITH_RESULT);
            setImg_src(activity.getResources().getDrawable(SRC_WITH_RESULT));
            setTestResult(pjmcResult);
            setTestBtn(BTN_TEXT_WITH_RESULT);
        }

        // Notifications come after all four fields are set, so the views never mix the old and new
        // states.
        notifyPropertyChanged(BR.testHint);
        notifyPropertyChanged(BR.img_src);
        notifyPropertyChanged(BR.testResult);
        notifyPropertyChanged(BR.testBtn);
    }

    //返回|OPENH5
    public void onBtnClick(View view) {
        // Clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.pb_ib_back_my_eligibility_test:
                activity.finish();
                break;
            case R.id.pb_btn_btn_my_eligibility_test:

                String RISKTESTURL = PbGlobalData.getInstance().getRiskTestUrl();
                // An empty configured URL opens the bundled H5 page in the in-app web view with a
                // "goback" extra. Any other value is parsed as a URI and handed to whichever app
                // handles ACTION_VIEW.
                if ("".equals(RISKTESTURL)) {
                    Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "web0/modules/PbRiskEvaluatingPage/page.html");
                    intent.putExtras(bundle);
                    intent.putExtra("goback", "goback=0");
                    activity.startActivity(intent);
                } else {
                    Uri uri = Uri.parse(RISKTESTURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
                break;
        }
    }

}

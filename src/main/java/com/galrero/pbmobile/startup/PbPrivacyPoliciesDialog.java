/*
 * Shows a privacy-policy dialog built from PbGlobalData: the policy text, with an optional
 * clickable link that opens the policy URL in a browser, plus one or two buttons. Each button is
 * bound to a function code from a comma-separated list; code "1" stores acceptance in preferences,
 * and any other code exits the app. The dialog is created once in the constructor, and show must
 * be called to fill it in and display it. show returns without displaying anything when the policy
 * content is empty.
 */
package com.galrero.pbmobile.startup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbPrivacyPoliciesDialog {
    private Context context;
    private PbRiskBookDialog riskBookDialog;

    public PbPrivacyPoliciesDialog(Context context) {
        this.context = context;
        riskBookDialog = new PbRiskBookDialog(context).builder(false);
    }

    public void show() {
        String privacyPoliciesContent = PbGlobalData.getInstance().getPrivacyPoliciesContent();
        if (privacyPoliciesContent.isEmpty()) return;
        // The stored text holds two-character backslash-n sequences, which are turned into real
        // line breaks here.
        String content = privacyPoliciesContent.replace("\\n", "\n");

        String privacyPoliciesTitle = PbGlobalData.getInstance().getprivacyPoliciesTitle();

        String btnFunc = PbGlobalData.getInstance().getPrivacyPoliciesBtnFunc();
        String btnName = PbGlobalData.getInstance().getPrivacyPoliciesBtnName();
        String linkText = PbGlobalData.getInstance().getPrivacyPoliciesTxtLink();

        riskBookDialog.setTitle(privacyPoliciesTitle);

        // When linkText does not occur in content (index -1), the content is shown without a link.
        int index = content.indexOf(linkText);

        // The URL is read from PbGlobalData when the link is clicked, not when the dialog is
        // built.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startBrowserWithUrl(PbGlobalData.getInstance().getprivacyPoliciesUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                //设置是否显示下划线
                ds.setUnderlineText(true);
                // Underline and blue override the theme color applied to the surrounding text.
                ds.setColor(Color.BLUE);
            }
        };

        // Example: content "Read Policy now" with linkText "Policy" gives index 5, before-text
        // "Read " and after-text " now", which starts at 5 + 6 = 11.
        String textBeforeLink = index >= 0 ? content.substring(0, index) : content;
        String textAfterLink = index >= 0 ? content.substring(index + linkText.length()) : "";

        SpannableString txtSpanStr1 = new SpannableString(textBeforeLink);
        SpannableString txtSpanStr2 = new SpannableString(linkText);
        SpannableString txtSpanStr3 = new SpannableString(textAfterLink);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        // Spans are laid on the full content by offset; with that example the theme color covers
        // 0–5 and 11–15, and the link covers 5–11.
        if (index >= 0) {
        spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, index, index + linkText.length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), index + linkText.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a link match, the whole text gets the theme color and nothing is clickable.
            spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6")), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        riskBookDialog.setMsgWithSpannableString(spannableString);

        // Names and codes pair by position; for example, btnFunc "0,1" and btnName
        // "Disagree,Agree" give a negative Disagree button with code 0 and a positive Agree button
        // with code 1.
        final String[] btnFuncArr = btnFunc.split(",");
        final String[] btnNameArr = btnName.split(",");

        // A single code yields one positive button that uses the first name and the first code.
        if(btnFuncArr.length <= 1){
            riskBookDialog.setPositiveButton(btnNameArr[0], new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSoleButtonClick(btnFuncArr,v);
                }

            }).setPositiveButtonTXTColor(getButtonColor(btnFuncArr[0]));
        }else if(btnFuncArr.length >= 2){
            // With two or more codes, only the first two are used: index 1 drives the positive
            // button and index 0 the negative one.
            riskBookDialog.setPositiveButton(btnNameArr[1], new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPositiveClick(btnFuncArr,v);
                }
            }).setPositiveButtonTXTColor(getButtonColor(btnFuncArr[1]))
            .setNegativeButton(btnNameArr[0], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeClick(btnFuncArr,v);
                }
            }).setNegativeButtonTXTColor(getButtonColor(btnFuncArr[0]));
        }
        riskBookDialog.show();
    }

    /**
     * Each click handler picks the code at its button's index and hands it to applyPolicyChoice.
     */
    final void onSoleButtonClick(String[] btnFuncArr,View v) {
        applyPolicyChoice(btnFuncArr[0]);
    }

    final void onPositiveClick(String[] btnFuncArr,View v) {
        applyPolicyChoice(btnFuncArr[1]);
    }

    final void onNegativeClick(String[] btnFuncArr,View v) {
        applyPolicyChoice(btnFuncArr[0]);
    }

    /**
     * Code "1" gets one theme color and every other code gets another.
     */
    private int getButtonColor(String strFunc){
        if("1".equals(strFunc)){
            return PbThemeManager.getInstance().getColorById("c_1_1");
        }else{
            return PbThemeManager.getInstance().getColorById("c_1_8");
        }
    }
    /**
     * Only the exact string "1" counts as acceptance; any other code calls AppExit.
     */
    private void applyPolicyChoice(String strFunc){
        if("1".equals(strFunc)){
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_PRIVACY_POLICY",true);
        }else{
            PbActivityStack.getInstance().AppExit(false);
        }
    }

    /**
     * Empty or null URLs are ignored; otherwise a VIEW intent opens the URL, and a missing handler
     * app only prints a stack trace.
     */
    public void startBrowserWithUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try{
            context.startActivity(intent);
        }catch(ActivityNotFoundException e){
            e.printStackTrace();
        }
    }
}

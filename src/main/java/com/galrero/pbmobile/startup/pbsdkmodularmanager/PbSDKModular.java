/*
 * Holds a process-wide flag saying whether the app was launched as a module. The flag is read from
 * a launching intent's extra and then decides the exit hint text and whether a fragment's close
 * button is shown and wired to go back.
 */
package com.galrero.pbmobile.startup.pbsdkmodularmanager;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrero.pbmobile.R;

public class PbSDKModular {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static PbSDKModular instance = null;
    private String modularFlag = "false";
    public boolean isStartLoadingFinish = false;

    public static PbSDKModular getInstance() {
        if (instance == null) {
            synchronized (PbSDKModular.class) {
                if (instance == null) {
                    instance = new PbSDKModular();
                }
            }
        }
        return instance;
    }
    
    private PbSDKModular() {
        
    }
    
    public void saveModularIntent(Intent intent) {
        // Any value other than "true" in any letter case, including a missing extra, stores
        // "false"; "TRUE" is stored as "true".
        modularFlag = String.valueOf(PbSDKConst.VALUE_TRUE.equalsIgnoreCase(intent.getStringExtra(PbSDKConst.KEY_MODULAR)));
    }
    
    public String isModular(){
        return modularFlag;
    }

    public boolean isModularBoolean(){
        return PbSDKConst.VALUE_TRUE.equalsIgnoreCase(modularFlag);
    }
    
    public String getHint(){
        // Modular mode uses the wording for leaving the function; otherwise the wording is for
        // leaving the program.
        if (isModularBoolean()) {
            return "再按一次退出功能";
        }
        return "再按一次退出程序";
    }

    public void setupHeader(Fragment fragment, View rootView) {
        if (fragment == null || rootView == null)
            return;
        View modularClose = rootView.findViewById(R.id.pb_modular_close);
        // Layouts without the close view are left untouched.
        if (modularClose == null) {
            return;
        }
        // In non-modular mode the button is hidden and gets no listener.
        if (!isModularBoolean()) {
            modularClose.setVisibility(View.GONE);
            return;
        }
        modularClose.setVisibility(View.VISIBLE);
        modularClose.setOnClickListener(new PbSDKModularCloseClickListener(fragment));
    }

    static final void goBack(Fragment fragment, View view) {
        fragment.getActivity().onBackPressed();
    }
}

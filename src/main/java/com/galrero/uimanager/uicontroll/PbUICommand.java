/*
 * Holds one navigation request: the key of the target page, the source Activity, the Intent to use
 * and whether the source should be finished.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

public class PbUICommand {

    //目标页面的key
    private int desActivityKey;
    //源页面
    private Activity srcActivity;
    private Intent intent;
    /**
     * Public and mutable, unlike the other fields, which only have getters.
     */
    public boolean mIsNeedFinishSrcActivity = false;

    public PbUICommand(int key, Activity srcActivity, Intent intent, boolean isFinish)
    {
        desActivityKey = key;
        this.srcActivity = srcActivity;
        this.intent = intent;
        this.mIsNeedFinishSrcActivity = isFinish;
    }

    public  int getDesActivityKey()
    {
        return  desActivityKey;
    }

    public Activity getSrcActivity()
    {
        return  srcActivity;
    }

    public  Intent getIntent()
    {
        return  intent;
    }
}

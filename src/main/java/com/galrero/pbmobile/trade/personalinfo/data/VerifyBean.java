/*
 * Holds the name and ID number typed into the verification dialog.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.databinding.ObservableField;

public class VerifyBean {
    public ObservableField<String> idCardNum = new ObservableField<>();
    public ObservableField<String> idCardName = new ObservableField<>();
}

/*
 * Personal info shown on the page: contact fields are observable for data binding, while identity
 * fields are plain strings defaulting to "", not null.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.databinding.ObservableField;

public class PersonalInfoBean {
    public ObservableField<String> customerId = new ObservableField<>();
    public ObservableField<String> cellNumber = new ObservableField<>();
    public ObservableField<String> tel = new ObservableField<>();
    public ObservableField<String> postCode = new ObservableField<>();
    public ObservableField<String> address = new ObservableField<>();
    public ObservableField<String> email = new ObservableField<>();

    //身份证信息
    public String idCardNumber = "";
    public String idCardName = "";
    public String idCardType = "";
}

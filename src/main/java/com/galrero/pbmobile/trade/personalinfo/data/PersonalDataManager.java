package com.galrero.pbmobile.trade.personalinfo.data;

import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;

public class PersonalDataManager {
    public Editeable editeable = new Editeable();
    public PersonalInfoBean personalData = new PersonalInfoBean();

    public PersonalDataManager() {
        String tailor = PbGlobalData.getInstance().getTradeCfgIni()
                .ReadString("userInfo", "canModify", "1");
        //0，不可修改，1，可修改;
        editeable.canModified.set(tailor.equals("1"));
    }

    public void setEditable(boolean value) {
        editeable.isEditable.set(value);
    }

    public void setPersonalData(JSONObject tailor) {
        String customerId = tailor.getAsString("50");
        String cellNumber = tailor.getAsString("281");
        String tel = tailor.getAsString("414");
        String postCode = tailor.getAsString("930");
        String tailor3 = tailor.getAsString("929");
        String email = tailor.getAsString("920");

        personalData.customerId.set(customerId);
        personalData.cellNumber.set(cellNumber);
        personalData.tel.set(tel);
        personalData.postCode.set(postCode);
        personalData.address.set(tailor3);
        personalData.email.set(email);

        personalData.idCardName = tailor.getAsString("924");
        personalData.idCardNumber = tailor.getAsString("310");
        personalData.idCardType = tailor.getAsString("407");

    }
}

/*
 * Holds the state behind the personal info page: the editing flags and the user's data. The
 * constructor sets canModified once from the trade config, and setPersonalData fills the data from
 * a query reply. Presenter reads the identity fields for verification and saving.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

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

    /**
     * A key absent from the reply sets its field to null, because getAsString returns null for a
     * missing key.
     */
    public void setPersonalData(JSONObject tailor) {
        String customerId = tailor.getAsString(PbSTEPDefine.STEP_KHH);
        String cellNumber = tailor.getAsString(PbSTEPDefine.STEP_SJHM);
        String tel = tailor.getAsString(PbSTEPDefine.STEP_LXDH);
        String postCode = tailor.getAsString(PbSTEPDefine.YZBM);
        String tailor3 = tailor.getAsString(PbSTEPDefine.TXDZ);
        String email = tailor.getAsString(PbSTEPDefine.EMAIL);

        personalData.customerId.set(customerId);
        personalData.cellNumber.set(cellNumber);
        personalData.tel.set(tel);
        personalData.postCode.set(postCode);
        personalData.address.set(tailor3);
        personalData.email.set(email);

        // Identity fields are plain strings, so changing them does not update the UI; Presenter
        // compares them against the dialog input.
        personalData.idCardName = tailor.getAsString(PbSTEPDefine.STEP_KHXM);
        personalData.idCardNumber = tailor.getAsString(PbSTEPDefine.STEP_ZJHM);
        personalData.idCardType = tailor.getAsString(PbSTEPDefine.STEP_ZJLX);

    }
}

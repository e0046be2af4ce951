/*
 * Holds a drawable resource id paired with the function id its button reports.
 */
package com.galrero.pbmobile.startup;

public class PbIntroBtnBean {
    int resourceId;
    int funcId;
    public PbIntroBtnBean(int resourceId,int funcId){
        this.resourceId = resourceId;
        this.funcId = funcId;
    }
}

/*
 * Holds a named byte array for upload as a serializable object and reports whether both parts are
 * usable.
 */
package com.welvilio.config2;

import android.text.TextUtils;

import java.io.Serializable;

public final class UploadPayload implements Serializable
{

    String name;

    byte[] data;

    public UploadPayload(String name, byte[] data)
    {
        this.name = name;
        this.data = data;
    }
    
    private String getName()
    {
        // A null name is reported as an empty string.
        if (name == null){
            return "";
        }
        return name;
    }
   
    private void setName(String name)
    {
        this.name = name;
    }
    
    private byte[] getData()
    {
        return data;
    }
    
    private void setData(byte[] data)
    {
        this.data = data;
    }

    public final boolean isValid()
    {
        // Needs at least two bytes, so a one-byte array fails even with a name.
        return !TextUtils.isEmpty(name) && data != null && data.length > 1;
    }
}

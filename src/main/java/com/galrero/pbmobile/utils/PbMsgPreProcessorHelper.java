/*
 * Returns the object cast to PbMsgPreProcessor when it implements that type; otherwise, including
 * null, it returns null.
 */
package com.galrero.pbmobile.utils;

public abstract class PbMsgPreProcessorHelper {
    public static PbMsgPreProcessor checkObject(Object object) {
        if (object == null) {
            return null;
        }

        if (object instanceof PbMsgPreProcessor) {
            return (PbMsgPreProcessor) object;
        }

        return null;
    }

}

/*
 * Four nullable UI flags shared by the page and Presenter, each null until first set, describing
 * whether editing is allowed and active.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.databinding.ObservableField;

public class Editeable {
    public ObservableField<Boolean> isEditable = new ObservableField<>();
    public ObservableField<Boolean> isModifyBtnClickable = new ObservableField<>();
    public ObservableField<Boolean> isInEditingMode = new ObservableField<>();
    public ObservableField<Boolean> canModified = new ObservableField<>();
}

/*
 * Binds the name and id card check dialog to a VerifyBean and a Presenter. Setters and
 * field-change callbacks only set dirty bits and ask for a rebind; executeBindings later takes and
 * clears the bits under the lock and touches only the views whose bits are set. The two edit texts
 * are two-way: their watchers push typed text back into the bean's observable fields, and the
 * confirm button calls the presenter read at click time. bind checks the root view's tag before
 * building the binding.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrero.pbmobile.sdk.R;
import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;

/**
 * Binding for the name and id card check dialog. Dirty bits: 0x1 the idCardName field, 0x2 the
 * idCardNum field, 0x4 idcardinfo replaced, 0x8 presenter replaced, 0x10 full rebind.
 */
public class PbPersonalInfoVerifyNameIdBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final Button btnConfirm;
    @NonNull
    public final EditText etIdCardName;
    @NonNull
    public final EditText etIdCardNum;
    @NonNull
    private final LinearLayout rootLayout;

    @Nullable
    private VerifyBean idcardinfo;
    @Nullable
    private Presenter presenter;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to the full-rebind
     * bit 0x10 before any bind runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    // Two-way binding: the typed name goes back into idcardinfo.idCardName
    private InverseBindingListener etIdCardNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on each text change of the name field; with no bean, or a bean whose idCardName
            // is null, the typed text is simply not stored.
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etIdCardName);
            VerifyBean idcardinfo = PbPersonalInfoVerifyNameIdBinding.this.idcardinfo;
            if (idcardinfo != null) {
                ObservableField<java.lang.String> idcardinfoIdCardName = idcardinfo.idCardName;
                if (idcardinfoIdCardName != null) {
                    idcardinfoIdCardName.set(callbackArg_0);
                }
            }
        }
    };
    // Two-way binding: the typed id card number goes back into idcardinfo.idCardNum
    private InverseBindingListener etIdCardNumandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Same write-back for the number field; nothing is stored while idcardinfo or its
            // idCardNum is null.
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etIdCardNum);
            VerifyBean idcardinfo = PbPersonalInfoVerifyNameIdBinding.this.idcardinfo;
            if (idcardinfo != null) {
                ObservableField<java.lang.String> idcardinfoIdCardNum = idcardinfo.idCardNum;
                if (idcardinfoIdCardNum != null) {
                    idcardinfoIdCardNum.set(callbackArg_0);
                }
            }
        }
    };

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        Presenter presenter = this.presenter;
        // A click while no presenter is set does nothing.
        boolean presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.onPersonalInfoConfirmedClicked();
        }
    }

    public PbPersonalInfoVerifyNameIdBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 is idcardinfo.idCardName, 1 is idcardinfo.idCardNum.
        super(bindingComponent, root, 2);
        // Four tagged views: 0 the root layout, 1 the name field, 2 the number field, 3 the
        // confirm button; each tag is cleared once its view is taken.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, sViewsWithIds);
        this.btnConfirm = (Button) bindings[3];
        this.btnConfirm.setTag(null);
        this.etIdCardName = (EditText) bindings[1];
        this.etIdCardName.setTag(null);
        this.etIdCardNum = (EditText) bindings[2];
        this.etIdCardNum.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Id 1 comes back as sourceId in _internalCallbackOnClick; with a single callback the id
        // is never checked there.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // requestRebind schedules executeBindings rather than running it now, so bits set by
        // several calls are handled together in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts as pending, including 0x8 for a new presenter, although
            // executeBindings does nothing for that bit alone.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false, telling the caller this layout has no such variable.
        boolean variableSet = true;
        // 5 is the generated id of idcardinfo and 8 that of presenter.
        if (5 == variableId) {
            setIdcardinfo((VerifyBean) variable);
        }
        else if (8 == variableId) {
            setPresenter((Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIdcardinfo(@Nullable VerifyBean idcardinfo) {
        // A new bean, or null, marks 0x4, which re-reads both fields, moves both observer
        // registrations to the new bean's fields and rewrites both texts.
        this.idcardinfo = idcardinfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public VerifyBean getIdcardinfo() {
        return idcardinfo;
    }

    public void setPresenter(@Nullable Presenter presenter) {
        // The click callback reads the presenter at click time, so nothing is rebound for it.
        this.presenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIdcardinfoIdCardName((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeIdcardinfoIdCardNum((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIdcardinfoIdCardName(ObservableField<java.lang.String> idcardinfoIdCardName, int fieldId) {
        // fieldId 0 is what ObservableField.set reports for a whole-value change; other ids are
        // ignored and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIdcardinfoIdCardNum(ObservableField<java.lang.String> idcardinfoIdCardNum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change arriving during this pass
        // sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VerifyBean idcardinfo = this.idcardinfo;
        java.lang.String idcardinfoIdCardNameGet = null;
        java.lang.String idcardinfoIdCardNumGet = null;

        // 0x17 covers every bit that needs a bean read; a pass holding only 0x8 reads nothing and
        // updates no view.
        if ((dirtyFlags & 0x17L) != 0) {
            // 0x15 = 0x10 | 0x4 | 0x1: a full rebind, a new idcardinfo or a changed name.
            if ((dirtyFlags & 0x15L) != 0) {
                ObservableField<java.lang.String> idcardinfoIdCardName = null;
                if (idcardinfo != null) {
                    // read idcardinfo.idCardName
                    idcardinfoIdCardName = idcardinfo.idCardName;
                }
                // Called even with null, so a replaced or cleared bean's old name field stops
                // being observed and slot 0 follows only the current one.
                updateRegistration(0, idcardinfoIdCardName);

                if (idcardinfoIdCardName != null) {
                    // read idcardinfo.idCardName.get()
                    idcardinfoIdCardNameGet = idcardinfoIdCardName.get();
                }
            }
            // 0x16 = 0x10 | 0x4 | 0x2, the number counterpart of the mask above.
            if ((dirtyFlags & 0x16L) != 0) {
                ObservableField<java.lang.String> idcardinfoIdCardNum = null;
                if (idcardinfo != null) {
                    // read idcardinfo.idCardNum
                    idcardinfoIdCardNum = idcardinfo.idCardNum;
                }
                // Slot 1 likewise follows the current number field, or nothing when there is none.
                updateRegistration(1, idcardinfoIdCardNum);

                if (idcardinfoIdCardNum != null) {
                    // read idcardinfo.idCardNum.get()
                    idcardinfoIdCardNumGet = idcardinfoIdCardNum.get();
                }
            }
        }
        // Click listener and text watchers are installed only on a full rebind, which the
        // constructor's invalidateAll puts into the first pass.
        if ((dirtyFlags & 0x10L) != 0) {
            this.btnConfirm.setOnClickListener(mCallback1);
            // Passing the inverse listener makes every edit flow back into the bean through the
            // listener above; the null slots add no other callbacks.
            TextViewBindingAdapter.setTextWatcher(this.etIdCardName, (TextViewBindingAdapter.BeforeTextChanged)null,
                    (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null,
                    etIdCardNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etIdCardNum, (TextViewBindingAdapter.BeforeTextChanged)null,
                    (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null,
                    etIdCardNumandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Runs for the same bits as the read above, so the text is null when the bean or its
            // field is null; for example a name change alone (0x1) sets the name text and leaves
            // the number untouched. The adapter's setText skips text equal to what is shown, so
            // the watcher's own write-back does not set the field again.
            TextViewBindingAdapter.setText(this.etIdCardName, idcardinfoIdCardNameGet);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            TextViewBindingAdapter.setText(this.etIdCardNum, idcardinfoIdCardNumGet);
        }
    }

    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding for it, attaching to root
        // only when attachToRoot is true.
        return (PbPersonalInfoVerifyNameIdBinding)DataBindingUtil.inflate(inflater, R.layout.pb_personal_info_verify_name_id, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds the result through bind, which checks the root tag.
        return bind(inflater.inflate(R.layout.pb_personal_info_verify_name_id, null, false), bindingComponent);
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose plain tag is not this layout's marker, such as the root of another
        // layout, throws instead of being bound.
        if (!"layout/pb_personal_info_verify_name_id_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PbPersonalInfoVerifyNameIdBinding(bindingComponent, view);
    }
}

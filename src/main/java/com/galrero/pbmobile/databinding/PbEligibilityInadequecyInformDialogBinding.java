/*
 * Binds the inadequacy-inform dialog layout to a PbInadequecyDialog handler. Content and title
 * text come from the handler's dialogContent and dialogTitle observable fields, and taps on
 * tvConfirm go to its onPosBtnClicked. Each time executeBindings reads those fields it registers
 * them as observable locals 0 and 1, so their later set() calls come back through onFieldChange as
 * dirty bits 0x1 and 0x2. Replacing the handler sets 0x4, which re-reads and re-registers both
 * fields, and invalidateAll's 0x8 also installs the click listener.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.sdk.R;
import com.galrero.pbmobile.trade.eligibility.PbInadequecyDialog;

public class PbEligibilityInadequecyInformDialogBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();

        // divider has an id but no binding, so it goes to index 4, after the bound views at 0 to
        // 3.
        sViewsWithIds.put(R.id.divider, 4);
    }

    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout pbEligibilityInadequecyDialog;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvTitle;

    @Nullable
    private PbInadequecyDialog dialogHandler;
    /**
     * Created once in the constructor with source id 1; it routes taps into
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Bits: 0x1 content field changed, 0x2 title field changed, 0x4 handler replaced, 0x8 full
     * refresh. The constructor's invalidateAll leaves only 0x8 set.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Only one callback exists, so sourceId is ignored. The handler is copied to a local once, and
     * with no handler set a tap does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        PbInadequecyDialog dialogHandler = this.dialogHandler;
        boolean dialogHandlerJavaLangObjectNull = false;

        dialogHandlerJavaLangObjectNull = (dialogHandler) != (null);
        if (dialogHandlerJavaLangObjectNull) {
            dialogHandler.onPosBtnClicked(callbackArg_0);
        }
    }

    public PbEligibilityInadequecyInformDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable local fields, both registered in executeBindings: 0 is the content field
        // and 1 is the title field.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, sViewsWithIds);
        this.divider = (View) bindings[4];
        this.pbEligibilityInadequecyDialog = (LinearLayout) bindings[0];
        this.pbEligibilityInadequecyDialog.setTag(null);
        this.tvConfirm = (TextView) bindings[3];
        this.tvConfirm.setTag(null);
        this.tvContent = (TextView) bindings[2];
        this.tvContent.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Source id 1 is the value _internalCallbackOnClick receives for taps on tvConfirm.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both text masks, 0xd and 0xe, and is the only bit that installs the
                // listener, so a full refresh rewrites everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the only variable accepted; other ids return false.
        if (4 == variableId) {
            setDialogHandler((PbInadequecyDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDialogHandler(@Nullable PbInadequecyDialog dialogHandler) {
        this.dialogHandler = dialogHandler;
        synchronized(this) {
            // 0x4 is in both 0xd and 0xe, so a new handler, or null, re-reads and re-registers
            // both fields. The listener reads the handler at tap time, so it is not reinstalled.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public PbInadequecyDialog getDialogHandler() {
        return dialogHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local indices match the updateRegistration calls in executeBindings: 0 is content and 1
        // is title.
        switch (localFieldId) {
            case 0 :
                return onChangePositiveMessage((ObservableField<java.lang.CharSequence>) object, fieldId);
            case 1 :
                return onChangeDialogContent((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // Change of the dialog content field
    private boolean onChangePositiveMessage(ObservableField<java.lang.CharSequence> positiveMessage, int fieldId) {
        // An ObservableField reports value changes with field id 0; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    // Change of the dialog title field
    private boolean onChangeDialogContent(ObservableField<java.lang.String> dialogContent, int fieldId) {
        // A title set() arrives here and sets 0x2. Only mask 0xe contains 0x2, so only tvTitle is
        // refreshed.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes that arrive during the pass queue up
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PbInadequecyDialog dialogHandler = this.dialogHandler;
        java.lang.CharSequence dialogHandlerDialogContentGet = null;
        java.lang.String dialogHandlerDialogTitleGet = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x8 | 0x4 | 0x1: a full refresh, a new handler, or a content change.
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableField<java.lang.CharSequence> dialogHandlerDialogContent = null;
                if (dialogHandler != null) {
                    // read dialogHandler.dialogContent
                    dialogHandlerDialogContent = dialogHandler.dialogContent;
                }

                // Registers whichever field object the current handler holds, so after a handler
                // swap, changes to the new handler's field are observed. With no handler, null is
                // registered.
                updateRegistration(0, dialogHandlerDialogContent);

                if (dialogHandlerDialogContent != null) {
                    // read dialogHandler.dialogContent.get()
                    dialogHandlerDialogContentGet = dialogHandlerDialogContent.get();
                }
            }
            // 0xe is 0x8 | 0x4 | 0x2: a full refresh, a new handler, or a title change.
            if ((dirtyFlags & 0xeL) != 0) {
                ObservableField<java.lang.String> dialogHandlerDialogTitle = null;
                if (dialogHandler != null) {
                    // read dialogHandler.dialogTitle
                    dialogHandlerDialogTitle = dialogHandler.dialogTitle;
                }

                updateRegistration(1, dialogHandlerDialogTitle);

                if (dialogHandlerDialogTitle != null) {
                    // read dialogHandler.dialogTitle.get()
                    dialogHandlerDialogTitleGet = dialogHandlerDialogTitle.get();
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Installed only on a full refresh, since the callback looks up the handler when
            // tapped.
            this.tvConfirm.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A missing handler, field or value leaves the text null.
            TextViewBindingAdapter.setText(this.tvContent, dialogHandlerDialogContentGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, dialogHandlerDialogTitleGet);
        }
    }

    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PbEligibilityInadequecyInformDialogBinding)DataBindingUtil.inflate(inflater, R.layout.pb_eligibility_inadequecy_inform_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies.
        return bind(inflater.inflate(R.layout.pb_eligibility_inadequecy_inform_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's root tag throws RuntimeException reporting the tag it
        // found.
        if (!"layout/pb_eligibility_inadequecy_inform_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PbEligibilityInadequecyInformDialogBinding(bindingComponent, view);
    }
}

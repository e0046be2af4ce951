/*
 * Binds the normal prompt dialog layout to two variables: a BaseEligibilityDialog.DialogContent,
 * whose observable content field supplies tvTitle's text, and a NormalPromptDialog presenter that
 * receives taps. tvCancle and tvConfirm each get a callback with its own source id.
 * _internalCallbackOnClick sends id 1 to onNegBtnClicked and id 2 to onPosBtnClicked on whichever
 * presenter is set at tap time. executeBindings registers the content field as observable local 0,
 * so its set() calls come back as dirty bit 0x1. Replacing dialogContent sets 0x2, and replacing
 * the presenter sets 0x4.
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
import com.galrero.pbmobile.trade.eligibility.BaseEligibilityDialog;
import com.galrero.pbmobile.trade.eligibility.NormalPromptDialog;

public class PbEligibilityNormalPromptDialogBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();

        // Both dividers have ids but no bindings, so they take slots 4 and 5 after the bound views
        // at 0 to 3.
        sViewsWithIds.put(R.id.divider, 4);

        sViewsWithIds.put(R.id.divider_v, 5);
    }

    @NonNull
    public final View divider;
    @NonNull
    public final View dividerV;
    @NonNull
    public final LinearLayout pbEligibilityDialog;
    @NonNull
    public final TextView tvCancle;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvTitle;

    @Nullable
    private BaseEligibilityDialog.DialogContent dialogContent;
    @Nullable
    private NormalPromptDialog presenter;
    /**
     * Callback 2 is attached to tvConfirm and callback 1 to tvCancle; both end in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Bits: 0x1 content field changed, 0x2 dialogContent replaced, 0x4 presenter replaced, 0x8
     * full refresh. The text mask 0xb is made only of 0x1, 0x2 and 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Each case copies the presenter to a local once, so a concurrent setPresenter cannot null it
     * between the check and the call. Unknown source ids fall to default and do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                NormalPromptDialog presenter = this.presenter;
                boolean presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onNegBtnClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                NormalPromptDialog presenter1 = this.presenter;
                boolean presenterJavaLangObjectNull1 = (presenter1) != (null);
                if (presenterJavaLangObjectNull1) {
                    presenter1.onPosBtnClicked(callbackArg_0);
                }
                break;
            }
            default:
                break;
        }
    }

    public PbEligibilityNormalPromptDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable local field: dialogContent.content at index 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, sViewsWithIds);
        this.divider = (View) bindings[4];
        this.dividerV = (View) bindings[5];
        this.pbEligibilityDialog = (LinearLayout) bindings[0];
        this.pbEligibilityDialog.setTag(null);
        this.tvCancle = (TextView) bindings[2];
        this.tvCancle.setTag(null);
        this.tvConfirm = (TextView) bindings[3];
        this.tvConfirm.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in the text mask 0xb and is the only bit that installs the listeners.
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
        // Id 3 sets dialogContent and id 8 sets the presenter; any other id returns false.
        if (3 == variableId) {
            setDialogContent((BaseEligibilityDialog.DialogContent) variable);
        }
        else if (8 == variableId) {
            setPresenter((NormalPromptDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDialogContent(@Nullable BaseEligibilityDialog.DialogContent dialogContent) {
        this.dialogContent = dialogContent;
        synchronized(this) {
            // 0x2 & 0xb is 0x2, which is nonzero, so a new dialogContent, or null, re-reads and
            // re-registers its content field on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public BaseEligibilityDialog.DialogContent getDialogContent() {
        return dialogContent;
    }

    public void setPresenter(@Nullable NormalPromptDialog presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // 0x4 is in no update mask, so a new presenter triggers a pass that changes no view;
            // the callbacks read the presenter when tapped instead.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public NormalPromptDialog getPresenter() {
        return presenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local 0 is dialogContent.content, registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangePresenterPositiveMessage((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // Change of the dialog content's text field
    private boolean onChangePresenterPositiveMessage(ObservableField<java.lang.String> presenterPositiveMessage, int fieldId) {
        // An ObservableField reports value changes with field id 0; other ids are ignored and
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes made during the pass trigger another
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseEligibilityDialog.DialogContent dialogContent = this.dialogContent;
        NormalPromptDialog presenter = this.presenter;
        ObservableField<java.lang.String> dialogContentContent = null;
        java.lang.String androidDatabindingObservableFieldDialogContentContentA = null;

        // Example: content.set("x") sets 0x1, and 0x1 & 0xb is nonzero, so this block reads the
        // new value and tvTitle gets it.
        if ((dirtyFlags & 0xbL) != 0) {
                if (dialogContent != null) {
                    // read dialogContent.content
                    dialogContentContent = dialogContent.content;
                }

                // Registers the current content field, so after a dialogContent swap the new field
                // is the one observed. With no content object, null is registered.
                updateRegistration(0, dialogContentContent);

                if (dialogContentContent != null) {
                    // read dialogContent.content.get()
                    androidDatabindingObservableFieldDialogContentContentA = dialogContentContent.get();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Installed only on a full refresh, since each callback looks up the presenter at tap
            // time.
            this.tvCancle.setOnClickListener(mCallback1);
            this.tvConfirm.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // tvTitle shows the content field's value; a missing dialogContent or field leaves the
            // text null.
            TextViewBindingAdapter.setText(this.tvTitle, androidDatabindingObservableFieldDialogContentContentA);
        }
    }

    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PbEligibilityNormalPromptDialogBinding)DataBindingUtil.inflate(inflater, R.layout.pb_eligibility_normal_prompt_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies.
        return bind(inflater.inflate(R.layout.pb_eligibility_normal_prompt_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static PbEligibilityNormalPromptDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbEligibilityNormalPromptDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's root tag throws RuntimeException reporting the tag it
        // found.
        if (!"layout/pb_eligibility_normal_prompt_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PbEligibilityNormalPromptDialogBinding(bindingComponent, view);
    }
}

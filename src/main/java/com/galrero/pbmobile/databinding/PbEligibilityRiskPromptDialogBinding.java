/*
 * Binds the risk-prompt dialog layout's title, content text, agreement checkbox and two buttons to
 * RiskPromptDialog objects, which serve as both the content variable and the presenter variable.
 * Setters and observable-change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later reads and clears those bits and updates just the views they affect. The
 * checkbox is two-way: content.isAgreeChecked drives its checked state and the confirm button's
 * enabled state and color, and user toggles are written back. Clicks on the cancel and confirm
 * texts go through numbered callbacks to the presenter's negative and positive handlers.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.sdk.R;
import com.galrero.pbmobile.trade.eligibility.RiskPromptDialog;

public class PbEligibilityRiskPromptDialogBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Null because the layout has no included sub-layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the two dividers, which have ids but no binding expressions, to slots 6 and 7 of the
     * array built by mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final CheckBox cbRiskConfirm;
    @NonNull
    public final View divider;
    @NonNull
    public final View dividerV;
    @NonNull
    public final LinearLayout pbRiskDialog;
    @NonNull
    public final TextView tvCancle;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvTitle;
    /**
     * Installed on the checkbox only during a full rebind (bit 32) in executeBindings.
     */
    private InverseBindingListener cbRiskConfirmandroidChe;
    /**
     * Callback id 2; it is attached to tvConfirm and ends in onPosBtnClicked.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Callback id 1; it is attached to tvCancle and ends in onNegBtnClicked.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private RiskPromptDialog content;
    /**
     * Pending-update bits: 1 isAgreeChecked changed, 2 dialogContent changed, 4 dialogTitle
     * changed, 8 presenter set, 16 content set, 32 rebind everything. Each read or write happens
     * under synchronized(this).
     */
    private long mDirtyFlags;
    @Nullable
    private RiskPromptDialog presenter;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.divider_v, 7);
    }

    public PbEligibilityRiskPromptDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots, 0 to 2, that executeBindings registers through
        // updateRegistration.
        super(bindingComponent, root, 3);
        // Two-way binding: pushes the checkbox state back into content.isAgreeChecked
        this.cbRiskConfirmandroidChe = new InverseBindingListener() {
            @Override
            public void onChange() {
                boolean checked = PbEligibilityRiskPromptDialogBinding.this.cbRiskConfirm.isChecked();
                RiskPromptDialog content = PbEligibilityRiskPromptDialogBinding.this.content;
                boolean hasContent =  content != null? true : false;
                if(hasContent) {
                    ObservableField<Boolean> isAgreeChecked = content.isAgreeChecked;
                    if(isAgreeChecked != null? true : false) {
                        isAgreeChecked.set(Boolean.valueOf(checked));
                    }
                }
            }
        };
        this.mDirtyFlags = -1L;
        // Collects the 8 views of the layout, indexed by their binding tags or, for the dividers,
        // by sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.cbRiskConfirm = (CheckBox) bindings[3];
        // Clears the binding tag once the view is captured; the dividers are never tagged, so they
        // are left alone.
        this.cbRiskConfirm.setTag(null);
        this.divider = (View) bindings[6];
        this.dividerV = (View) bindings[7];
        this.pbRiskDialog = (LinearLayout) bindings[0];
        this.pbRiskDialog.setTag(null);
        this.tvCancle = (TextView) bindings[4];
        this.tvCancle.setTag(null);
        this.tvConfirm = (TextView) bindings[5];
        this.tvConfirm.setTag(null);
        this.tvContent = (TextView) bindings[2];
        this.tvContent.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        // Records this binding on the root view so the binding can later be found from that view.
        this.setRootTag(root);
        // The ids are crossed relative to the field names: id 1 is the cancel action and id 2 is
        // the confirm action, as dispatched in _internalCallbackOnClick.
        this.mCallback2 = new OnClickListener(this, 1);
        this.mCallback1 = new OnClickListener(this, 2);
        // Overwrites the -1 with 32 and schedules the first full bind.
        this.invalidateAll();
    }

    @NonNull
    public static PbEligibilityRiskPromptDialogBinding bind(@NonNull View view) {
        return bind(((View) view),  DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityRiskPromptDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Accepts only a view whose tag names this layout. A view inflated from any other layout
        // throws the RuntimeException below.
        if ("layout/pb_eligibility_risk_prompt_dialog_0".equals(view.getTag())) {
            return new PbEligibilityRiskPromptDialogBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());

    }

    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return PbEligibilityRiskPromptDialogBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflated with no parent, so the root receives no layout params from a container.
        return bind(inflater.inflate(R.layout.pb_eligibility_risk_prompt_dialog, null, false), component);
    }

    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup box, boolean attach) {
        return PbEligibilityRiskPromptDialogBinding.inflate(inflater, box, attach, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup box, boolean attach, @Nullable DataBindingComponent component) {
        return  DataBindingUtil.inflate(inflater,
                R.layout.pb_eligibility_risk_prompt_dialog,
                box, attach, component);
    }

    /**
     * A fieldId of 0 means the whole field changed. Other ids return false, so no rebind is
     * requested.
     */
    private boolean onAgreeCheckedChanged(ObservableField<Boolean> field, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1;
            }

            return true;
        }

        return false;
    }

    private boolean onDialogContentChanged(ObservableField<CharSequence> field, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2;
            }

            return true;
        }

        return false;
    }

    private boolean onDialogTitleChanged(ObservableField<String> field, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4;
            }

            return true;
        }

        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        boolean flag = false;
        switch(localFieldId) {
            case 0: {
                return this.onAgreeCheckedChanged(((ObservableField<Boolean>)observable), fieldId);
            }
            case 1: {
                return this.onDialogContentChanged(((ObservableField<CharSequence>)observable), fieldId);
            }
            case 2: {
                return this.onDialogTitleChanged(((ObservableField<String>)observable), fieldId);
            }
        }

        return flag;
    }

    /**
     * Bit 16 is part of masks 49, 50 and 52, so a new content object re-registers and re-reads all
     * three observable fields.
     */
    public void setContent(@Nullable RiskPromptDialog content) {
        this.content = content;
        synchronized(this) {
            this.mDirtyFlags |= 16;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Bit 8 appears in no mask in executeBindings. The presenter is read only when a click
     * arrives.
     */
    public void setPresenter(@Nullable RiskPromptDialog presenter) {
        this.presenter = presenter;
        synchronized(this) {
            this.mDirtyFlags |= 8;
        }

        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (8 == variableId) {
            setPresenter((RiskPromptDialog) value);
        } else {
            if (2 != variableId) {
                return false;
            }
            setContent((RiskPromptDialog) value);
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        TextView confirmView;
        int confirmColor;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        boolean agreeChecked = false;
        RiskPromptDialog presenter = this.presenter;
        RiskPromptDialog content = this.content;
        CharSequence contentText;
        String titleText;
        // 55 is 32|16|4|2|1, covering every data bit. A change to the presenter alone (bit 8)
        // skips all of these reads.
        if((dirtyFlags & 55) != 0) {
            // 49 is 32|16|1: a full rebind, new content, or an isAgreeChecked change.
            long flags = dirtyFlags & 49;
            if(flags != 0) {
                ObservableField<Boolean> isAgreeChecked = null;
                if(content != null) {
                    isAgreeChecked = content.isAgreeChecked;
                }

                // Moves the change listener in slot 0 to the current field, or drops it when
                // content or the field is null.
                this.updateRegistration(0, isAgreeChecked);
                // safeUnbox turns null into false, so missing content leaves the box unchecked and
                // confirm disabled.
                agreeChecked = ViewDataBinding.safeUnbox(isAgreeChecked != null ? isAgreeChecked.get() : null);
                if(flags != 0) {
                    dirtyFlags = agreeChecked ? dirtyFlags | 128 : dirtyFlags | 64;
                }

                if(agreeChecked) {
                    confirmView = this.tvConfirm;
                    confirmColor = R.color.pb_color1;
                }
                else {
                    confirmView = this.tvConfirm;
                    confirmColor = R.color.pb_color47;
                }

                // Turns the chosen color resource id into a color value through the view's
                // context.
                confirmColor = getColorFromResource(confirmView, confirmColor);
            }
            else {
                confirmColor = 0;
            }

            // 50 is 32|16|2: a full rebind, new content, or a dialogContent change.
            if((dirtyFlags & 50) != 0) {
                ObservableField<CharSequence> dialogContent = null;
                if(content != null) {
                    dialogContent = content.dialogContent;
                }

                this.updateRegistration(1, dialogContent);
                if(dialogContent != null) {
                    contentText = dialogContent.get();
                }
                else {
                    contentText = null;
                }
            }
            else {
                contentText = null;
            }

            // 52 is 32|16|4: a full rebind, new content, or a dialogTitle change.
            if((dirtyFlags & 52) != 0) {
                ObservableField<String> dialogTitle = null;
                if(content != null) {
                    dialogTitle = content.dialogTitle;
                }

                this.updateRegistration(2, dialogTitle);
                if(dialogTitle != null) {
                    titleText = dialogTitle.get();
                }
                else {
                    titleText = null;
                }
            }
            else {
                titleText = null;
            }
        }
        else {
            confirmColor = 0;
            titleText = null;
            contentText = null;
        }

        // Example: the user ticks the box, the inverse listener sets isAgreeChecked to true, and
        // bit 1 is raised. Here tvConfirm is then enabled and its color switches from pb_color47
        // to pb_color1.
        if((dirtyFlags & 49) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.cbRiskConfirm, agreeChecked);
            this.tvConfirm.setEnabled(agreeChecked);
            this.tvConfirm.setTextColor(confirmColor);
        }

        // Runs only on a full rebind. The listeners need no reattaching when content changes,
        // because they read this.content and this.presenter at event time.
        if((dirtyFlags & 32) != 0) {
            // No plain check listener is passed; only the inverse listener reacts to user toggles.
            CompoundButtonBindingAdapter.setListeners(this.cbRiskConfirm, ((CompoundButton.OnCheckedChangeListener)null), cbRiskConfirmandroidChe);
            this.tvCancle.setOnClickListener(this.mCallback2);
            this.tvConfirm.setOnClickListener(this.mCallback1);
        }

        if((dirtyFlags & 50) != 0) {
            TextViewBindingAdapter.setText(this.tvContent, contentText);
        }

        if((dirtyFlags & 52) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, titleText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any update bit is still pending.
            return this.mDirtyFlags != 0 ? true : false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 32 alone is enough because every mask in executeBindings includes it.
            this.mDirtyFlags = 32;
        }

        this.requestRebind();
    }

    @Nullable
    public RiskPromptDialog getContent() {
        return this.content;
    }

    @Nullable
    public RiskPromptDialog getPresenter() {
        return this.presenter;
    }

    @Override
    public final void _internalCallbackOnClick(int callbackId, View view) {
        boolean hasPresenter = false;
        RiskPromptDialog presenter;
        switch(callbackId) {
            case 1: {
                presenter = this.presenter;
                if(presenter != null) {
                    hasPresenter = true;
                }

                if(hasPresenter) {
                    presenter.onNegBtnClicked(view);
                }

                return;
            }
            case 2: {
                presenter = this.presenter;
                if(presenter != null) {
                    hasPresenter = true;
                }

                if(hasPresenter) {
                    presenter.onPosBtnClicked(view);
                }

                return;
            }
        }

        return;
    }

}

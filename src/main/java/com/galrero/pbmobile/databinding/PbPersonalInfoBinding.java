/*
 * Binds a personal-info layout to three variables: a user bean whose observable string fields
 * (tel, customer id, cell number, address, email, post code) fill the EditTexts, an editability
 * bean whose observable booleans drive enabled state, colors and visibility, and a presenter that
 * receives save, modify and back clicks. Setters and observable-field callbacks only OR bits into
 * dirtyFlags and ask for a rebind; executeBindings later snapshots those bits and touches just the
 * views whose masks they hit. Five inverse listeners push typed text back into the matching user
 * fields, so tel, cell number, address, email and post code are two-way while the customer id is
 * shown one-way through StringUtils.hideCustomerId. All dirtyFlags reads and writes happen under
 * synchronized(this), and the binding pass is the only place that clears them.
 */
package com.galrero.pbmobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.pbmobile.sdk.R;

/**
 * Implements the click-callback Listener so the three wrapped click listeners can route every
 * click back into _internalCallbackOnClick by numeric source id.
 */
public class PbPersonalInfoBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * No included sub-layouts exist, so mapBindings receives null here and binds only views from
     * this layout.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 11 to 17 of the bindings array; these views have ids but no binding
     * expressions, so the constructor finds them by id rather than by layout tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The status icon id comes from the SDK resource class while the other six come from the
        // app resource class; both resolve to slots in the same array.
        sViewsWithIds.put(R.id.iv_status, 11);
        sViewsWithIds.put(com.galrero.pbmobile.R.id.tv_customer_id, 12);
        sViewsWithIds.put(com.galrero.pbmobile.R.id.tv_cellphone_number, 13);
        sViewsWithIds.put(com.galrero.pbmobile.R.id.tv_tel, 14);
        sViewsWithIds.put(com.galrero.pbmobile.R.id.tv_post_code, 15);
        sViewsWithIds.put(com.galrero.pbmobile.R.id.tv_address, 16);
        sViewsWithIds.put(com.galrero.pbmobile.R.id.tv_email, 17);
    }
    // views
    @NonNull
    public final android.widget.Button btnModify;
    @NonNull
    public final android.widget.Button btnSave;
    @NonNull
    public final android.widget.EditText etAddress;
    /**
     * Kept private and only used for visibility, which follows isEditable.canModified: VISIBLE
     * when true, GONE when false or null.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.EditText etCellphoneNumber;
    @NonNull
    public final android.widget.EditText etCustomerId;
    @NonNull
    public final android.widget.EditText etEmail;
    @NonNull
    public final android.widget.EditText etPostCode;
    @NonNull
    public final android.widget.EditText etTel;
    @NonNull
    public final android.widget.ImageView ivBack;
    /**
     * Filled from slot 11 by id only, with no bound value, so its tag is never cleared and
     * executeBindings never touches it.
     */
    @NonNull
    public final android.widget.ImageView ivStatus;
    @NonNull
    public final android.widget.LinearLayout pbLlParent;
    /**
     * The six TextViews in slots 12 to 17 are found by id only and receive no bound values or
     * listeners here.
     */
    @NonNull
    public final android.widget.TextView tvAddress;
    @NonNull
    public final android.widget.TextView tvCellphoneNumber;
    @NonNull
    public final android.widget.TextView tvCustomerId;
    @NonNull
    public final android.widget.TextView tvEmail;
    @NonNull
    public final android.widget.TextView tvPostCode;
    @NonNull
    public final android.widget.TextView tvTel;
    // variables
    @Nullable
    private com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean userinfo;
    /**
     * Holds four observable Boolean fields (isEditable, isInEditingMode, canModified,
     * isModifyBtnClickable); a null bean or null field unboxes to false for every dependent view.
     */
    @Nullable
    private com.galrero.pbmobile.trade.personalinfo.data.Editeable isEditable;
    /**
     * Read only when a click arrives, never during a binding pass, so a new presenter takes effect
     * on the next click without any view update.
     */
    @Nullable
    private com.galrero.pbmobile.trade.personalinfo.presenter.Presenter presenter;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener saveClickListener;
    /**
     * These listeners are created once in the constructor with source ids 3 (save), 2 (modify) and
     * 1 (back) and are attached to views only when the invalidate-all bit is set.
     */
    @Nullable
    private final android.view.View.OnClickListener modifyClickListener;
    @Nullable
    private final android.view.View.OnClickListener backClickListener;
    // dirty flags, see flag mapping at the end of the file
    private long dirtyFlags = -1L;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener addressListener = new android.databinding.InverseBindingListener() {
        // Runs after each text change in etAddress and copies the current text into
        // userinfo.address; if userinfo or its address field is null, the typed text is dropped
        // and the bean stays unchanged.
        @Override
        public void onChange() {
            // Inverse of userinfo.address.a
            //         is userinfo.address.a((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etAddress);
            // localize variables for thread safety
            // userinfo != null
            boolean userinfoJavaLangObjectNull = false;
            // userinfo.address
            android.databinding.ObservableField<java.lang.String> userinfoAddress = null;
            // userinfo.address != null
            boolean userinfoAddressJavaLangObjectNull = false;
            // userinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean userinfo = PbPersonalInfoBinding.this.userinfo;



            // Works on a local copy of the userinfo reference, so a concurrent setUserinfo cannot
            // swap the bean between the null check and the write.
            userinfoJavaLangObjectNull = (userinfo) != (null);
            if (userinfoJavaLangObjectNull) {


                userinfoAddress = userinfo.address;

                userinfoAddressJavaLangObjectNull = (userinfoAddress) != (null);
                if (userinfoAddressJavaLangObjectNull) {




                    // Setting the field notifies onAddressChanged, which marks flag 0x40 and
                    // schedules a rebind; that pass calls setText with the same string, which the
                    // library adapter skips, so typing does not loop or move the cursor.
                    userinfoAddress.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern as the address listener, pushing etCellphoneNumber text into
     * userinfo.cellNumber; the write marks flag 0x10 through onCellNumberChanged.
     */
    private android.databinding.InverseBindingListener cellphoneListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userinfo.cellNumber.a
            //         is userinfo.cellNumber.a((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etCellphoneNumber);
            // localize variables for thread safety
            // userinfo != null
            boolean userinfoJavaLangObjectNull = false;
            // userinfo.cellNumber
            android.databinding.ObservableField<java.lang.String> userinfoCellNumber = null;
            // userinfo.cellNumber != null
            boolean userinfoCellNumberJavaLangObjectNull = false;
            // userinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean userinfo = PbPersonalInfoBinding.this.userinfo;



            userinfoJavaLangObjectNull = (userinfo) != (null);
            if (userinfoJavaLangObjectNull) {


                userinfoCellNumber = userinfo.cellNumber;

                userinfoCellNumberJavaLangObjectNull = (userinfoCellNumber) != (null);
                if (userinfoCellNumberJavaLangObjectNull) {




                    // Example: typing "555" stores "555", onCellNumberChanged sets 0x10, and the
                    // next pass reaches only the 0x2410 block and the etCellphoneNumber setText.
                    userinfoCellNumber.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Pushes etEmail text into userinfo.email; the write comes back as flag 0x80 via
     * onEmailChanged, and a null bean or field drops the text.
     */
    private android.databinding.InverseBindingListener emailListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userinfo.email.a
            //         is userinfo.email.a((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etEmail);
            // localize variables for thread safety
            // userinfo != null
            boolean userinfoJavaLangObjectNull = false;
            // userinfo.email
            android.databinding.ObservableField<java.lang.String> userinfoEmail = null;
            // userinfo.email != null
            boolean userinfoEmailJavaLangObjectNull = false;
            // userinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean userinfo = PbPersonalInfoBinding.this.userinfo;



            userinfoJavaLangObjectNull = (userinfo) != (null);
            if (userinfoJavaLangObjectNull) {


                userinfoEmail = userinfo.email;

                userinfoEmailJavaLangObjectNull = (userinfoEmail) != (null);
                if (userinfoEmailJavaLangObjectNull) {




                    userinfoEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Pushes etPostCode text into userinfo.postCode; the write comes back as flag 0x200 via
     * onPostCodeChanged, and a null bean or field drops the text.
     */
    private android.databinding.InverseBindingListener postCodeListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userinfo.postCode.a
            //         is userinfo.postCode.a((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etPostCode);
            // localize variables for thread safety
            // userinfo != null
            boolean userinfoJavaLangObjectNull = false;
            // userinfo.postCode
            android.databinding.ObservableField<java.lang.String> userinfoPostCode = null;
            // userinfo.postCode != null
            boolean userinfoPostCodeJavaLangObjectNull = false;
            // userinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean userinfo = PbPersonalInfoBinding.this.userinfo;



            userinfoJavaLangObjectNull = (userinfo) != (null);
            if (userinfoJavaLangObjectNull) {


                userinfoPostCode = userinfo.postCode;

                userinfoPostCodeJavaLangObjectNull = (userinfoPostCode) != (null);
                if (userinfoPostCodeJavaLangObjectNull) {




                    // Example: typing "12345" sets postCode, onFieldChange(9, field, 0) ORs 0x200,
                    // and in executeBindings 0x200 hits 0x26da and 0x2600 but misses 0x2925, so
                    // only etPostCode is rewritten.
                    userinfoPostCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Pushes etTel text into userinfo.tel; the write comes back as flag 0x2 via onTelChanged, and
     * a null bean or field drops the text.
     */
    private android.databinding.InverseBindingListener telListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of userinfo.tel.a
            //         is userinfo.tel.a((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etTel);
            // localize variables for thread safety
            // userinfo != null
            boolean userinfoJavaLangObjectNull = false;
            // userinfo.tel
            android.databinding.ObservableField<java.lang.String> userinfoTel = null;
            // userinfo.tel != null
            boolean userinfoTelJavaLangObjectNull = false;
            // userinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean userinfo = PbPersonalInfoBinding.this.userinfo;



            userinfoJavaLangObjectNull = (userinfo) != (null);
            if (userinfoJavaLangObjectNull) {


                userinfoTel = userinfo.tel;

                userinfoTelJavaLangObjectNull = (userinfoTel) != (null);
                if (userinfoTelJavaLangObjectNull) {




                    userinfoTel.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Must receive a root view already carrying the layout tag that bind checks; it resolves all
     * views, builds the click wrappers and finishes by scheduling the first full binding.
     */
    public PbPersonalInfoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 reserves observable slots 0 to 9, the same local field ids that
        // onFieldChange dispatches and updateRegistration uses.
        super(bindingComponent, root, 10);
        // Walks the view tree into an 18-slot array: slots 0 to 10 are located through layout
        // tags, and slots 11 to 17 through the id table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.btnModify = ((android.widget.Button) bindings[9]);
        // Clearing the tag that was used to locate each bound view leaves the view's tag free for
        // other code once binding setup is done.
        this.btnModify.setTag(null);
        this.btnSave = ((android.widget.Button) bindings[10]);
        this.btnSave.setTag(null);
        this.etAddress = ((android.widget.EditText) bindings[6]);
        this.etAddress.setTag(null);
        this.etCellphoneNumber = ((android.widget.EditText) bindings[3]);
        this.etCellphoneNumber.setTag(null);
        this.etCustomerId = ((android.widget.EditText) bindings[2]);
        this.etCustomerId.setTag(null);
        this.etEmail = ((android.widget.EditText) bindings[7]);
        this.etEmail.setTag(null);
        this.etPostCode = ((android.widget.EditText) bindings[5]);
        this.etPostCode.setTag(null);
        this.etTel = ((android.widget.EditText) bindings[4]);
        this.etTel.setTag(null);
        this.ivBack = ((android.widget.ImageView) bindings[1]);
        this.ivBack.setTag(null);
        this.ivStatus = ((android.widget.ImageView) bindings[11]);
        this.rootLayout = ((android.widget.RelativeLayout) bindings[8]);
        this.rootLayout.setTag(null);
        this.pbLlParent = ((android.widget.LinearLayout) bindings[0]);
        this.pbLlParent.setTag(null);
        this.tvAddress = ((android.widget.TextView) bindings[16]);
        this.tvCellphoneNumber = ((android.widget.TextView) bindings[13]);
        this.tvCustomerId = ((android.widget.TextView) bindings[12]);
        this.tvEmail = ((android.widget.TextView) bindings[17]);
        this.tvPostCode = ((android.widget.TextView) bindings[15]);
        this.tvTel = ((android.widget.TextView) bindings[14]);
        // Stores this binding on the root view, which lets the library return the existing binding
        // for that view later.
        setRootTag(root);
        // listeners
        saveClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        modifyClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The first invalidateAll replaces the initial all-ones flag value with just the
        // invalidate-all bit and queues the first executeBindings, which also attaches listeners
        // and watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2000 alone is included in every mask tested
                // in executeBindings, so every value is recomputed and every listener is attached
                // again.
                dirtyFlags = 0x2000L;
        }
        // Queues a binding pass instead of running it inline, so several invalidations made before
        // that pass collapse into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a setter, field change or invalidation has not yet been
            // applied by executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by variable id: 13 is userinfo, 7 is isEditable and 1 is presenter; a value of
     * the wrong type for a matched id fails with a ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (13 == variableId) {
                setUserinfo((com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean) variable);
            }
            else if (7 == variableId) {
                setIsEditable((com.galrero.pbmobile.trade.personalinfo.data.Editeable) variable);
            }
            else if (1 == variableId) {
                setPresenter((com.galrero.pbmobile.trade.personalinfo.presenter.Presenter) variable);
            }
            else {
                // Unknown ids leave all state unchanged and return false so the caller can tell
                // the variable does not belong to this layout.
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Accepts null, which leaves every user-backed EditText empty on the next pass because all
     * field reads are skipped and setText receives null.
     */
    public void setUserinfo(@Nullable com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean userinfo) {
        this.userinfo = userinfo;
        synchronized(this) {
            // Bit 0x400 is part of every user-field mask (0x2402 through 0x2600), so one new bean
            // re-reads all six fields and moves their change registrations to the new bean's
            // fields.
            dirtyFlags |= 0x400L;
        }
        // Informs property-change callbacks registered on this binding itself under id 13,
        // separate from the rebind request that follows.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean getUserinfo() {
        return userinfo;
    }
    /**
     * Bit 0x800 appears in all four editability masks (0x2801, 0x2804, 0x2820, 0x2900), so
     * swapping the bean recomputes enabled state, colors and visibility together.
     */
    public void setIsEditable(@Nullable com.galrero.pbmobile.trade.personalinfo.data.Editeable isEditable) {
        this.isEditable = isEditable;
        synchronized(this) {
            dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Nullable
    public com.galrero.pbmobile.trade.personalinfo.data.Editeable getIsEditable() {
        return isEditable;
    }
    /**
     * Bit 0x1000 is not part of any mask tested in executeBindings, so setting a presenter causes
     * no view changes; clicks read this field directly when they happen.
     */
    public void setPresenter(@Nullable com.galrero.pbmobile.trade.personalinfo.presenter.Presenter presenter) {
        this.presenter = presenter;
        synchronized(this) {
            dirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.galrero.pbmobile.trade.personalinfo.presenter.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Called by the library when an observed field notifies; localFieldId is the slot used in
     * updateRegistration, from 0 to 9, and any other slot returns false without marking anything.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onIsEditableChanged((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onTelChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onIsInEditingModeChanged((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onCustomerIdChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onCellNumberChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onCanModifiedChanged((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onAddressChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onEmailChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onIsModifyBtnClickableChanged((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onPostCodeChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Every per-field handler follows one rule: only fieldId 0, which ObservableField.set sends
     * for a whole-value change, marks the bit 1 << localFieldId and returns true so the library
     * schedules a rebind.
     */
    private boolean onIsEditableChanged(android.databinding.ObservableField<java.lang.Boolean> isEditableIsEditable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // Any other fieldId is ignored and returns false, so no rebind is requested for it.
        return false;
    }
    private boolean onTelChanged(android.databinding.ObservableField<java.lang.String> userinfoTel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x4 feeds only the 0x2804 block, which swaps visibility between the modify and save
     * buttons.
     */
    private boolean onIsInEditingModeChanged(android.databinding.ObservableField<java.lang.Boolean> isEditableIsInEditingMode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onCustomerIdChanged(android.databinding.ObservableField<java.lang.String> userinfoCustomerId, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onCellNumberChanged(android.databinding.ObservableField<java.lang.String> userinfoCellNumber, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x20 feeds only the 0x2820 block, which shows or hides rootLayout.
     */
    private boolean onCanModifiedChanged(android.databinding.ObservableField<java.lang.Boolean> isEditableCanModified, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onAddressChanged(android.databinding.ObservableField<java.lang.String> userinfoAddress, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onEmailChanged(android.databinding.ObservableField<java.lang.String> userinfoEmail, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x100 feeds only the 0x2900 block, which sets the modify button's enabled state and
     * background.
     */
    private boolean onIsModifyBtnClickableChanged(android.databinding.ObservableField<java.lang.Boolean> isEditableIsModifyBtnClickable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onPostCodeChanged(android.databinding.ObservableField<java.lang.String> userinfoPostCode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Applies pending changes in two phases: first it reads and recomputes values for the dirty
     * groups and moves change registrations onto the current field objects, then it writes to
     * views only where the same mask bits are set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // userinfo.tel
        android.databinding.ObservableField<java.lang.String> userinfoTel = null;
        // userinfo.customerId
        android.databinding.ObservableField<java.lang.String> userinfoCustomerId = null;
        // userinfo.tel.a()
        java.lang.String userinfoTelAJavaLangString = null;
        // userinfo
        com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean userinfo = this.userinfo;
        // userinfo.customerId.a()
        java.lang.String userinfoCustomerIdAJavaLangString = null;
        // userinfo.cellNumber
        android.databinding.ObservableField<java.lang.String> userinfoCellNumber = null;
        // com.galrero.pbmobile.trade.personalinfo.data.StringUtils.hideCustomerId(userinfo.customerId.a())
        java.lang.String pbPersonalInfoEtCustomerIdAndroidStringHideCustomerIdUserinfoCustomerIdAJavaLangString = null;
        // userinfo.cellNumber.a()
        java.lang.String userinfoCellNumberAJavaLangString = null;
        // userinfo.address
        android.databinding.ObservableField<java.lang.String> userinfoAddress = null;
        // userinfo.address.a()
        java.lang.String userinfoAddressAJavaLangString = null;
        // userinfo.email
        android.databinding.ObservableField<java.lang.String> userinfoEmail = null;
        // userinfo.email.a()
        java.lang.String userinfoEmailAJavaLangString = null;
        // userinfo.postCode
        android.databinding.ObservableField<java.lang.String> userinfoPostCode = null;
        // userinfo.postCode.a()
        java.lang.String userinfoPostCodeAJavaLangString = null;
        // isEditable.isModifyBtnClickable.a() ? @color/pb_color1 : @color/pb_color47
        int isEditableIsModifyBtnClickableBtnModifyAndroidColorPbColor1BtnModifyAndroidColorPbColor47 = 0;
        // isEditable.isInEditingMode.a() ? View.GONE : View.VISIBLE
        int isEditableIsInEditingModeViewGONEViewVISIBLE = 0;
        // !isEditable.isInEditingMode.a() ? View.GONE : View.VISIBLE
        int isEditableIsInEditingModeViewVISIBLEViewGONE = 0;
        // isEditable.isModifyBtnClickable.a()
        java.lang.Boolean isEditableIsModifyBtnClickableA = null;
        // isEditable.canModified.a() ? View.VISIBLE : View.GONE
        int isEditableCanModifiedViewVISIBLEViewGONE = 0;
        // isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
        int isEditableIsEditableEtCellphoneNumberAndroidColorPbColorBlackEtCellphoneNumberAndroidColorPbColor47 = 0;
        // isEditable
        com.galrero.pbmobile.trade.personalinfo.data.Editeable isEditable = this.isEditable;
        // isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
        int isEditableIsEditableEtAddressAndroidColorPbColorBlackEtAddressAndroidColorPbColor47 = 0;
        // isEditable.isInEditingMode.a()
        java.lang.Boolean isEditableIsInEditingModeA = null;
        // isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
        int isEditableIsEditableEtEmailAndroidColorPbColorBlackEtEmailAndroidColorPbColor47 = 0;
        // isEditable.isEditable.a() ? @color/pb_color1 : @color/pb_color47
        int isEditableIsEditableBtnSaveAndroidColorPbColor1BtnSaveAndroidColorPbColor47 = 0;
        // isEditable.canModified.a()
        java.lang.Boolean isEditableCanModifiedA = null;
        // isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
        int isEditableIsEditableEtTelAndroidColorPbColorBlackEtTelAndroidColorPbColor47 = 0;
        // isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
        int isEditableIsEditableEtPostCodeAndroidColorPbColorBlackEtPostCodeAndroidColorPbColor47 = 0;
        // isEditable.isEditable
        android.databinding.ObservableField<java.lang.Boolean> isEditableIsEditable = null;
        // isEditable.isEditable.a()
        java.lang.Boolean isEditableIsEditableA = null;
        // isEditable.isModifyBtnClickable.a()
        boolean isEditableIsModifyBtnClickableAJavaLangBooleanFalse = false;
        // isEditable.isInEditingMode.a()
        boolean isEditableIsInEditingModeAJavaLangBooleanFalse = false;
        // isEditable.isEditable.a()
        boolean isEditableIsEditableAJavaLangBooleanFalse = false;
        // isEditable.canModified.a()
        boolean isEditableCanModifiedAJavaLangBooleanFalse = false;
        // isEditable.isInEditingMode
        android.databinding.ObservableField<java.lang.Boolean> isEditableIsInEditingMode = null;
        // isEditable.isModifyBtnClickable
        android.databinding.ObservableField<java.lang.Boolean> isEditableIsModifyBtnClickable = null;
        // isEditable.canModified
        android.databinding.ObservableField<java.lang.Boolean> isEditableCanModified = null;

        // 0x26da combines the six user-field bits, the userinfo bit 0x400 and the invalidate-all
        // bit 0x2000; if none of them is set, no user value is read at all.
        if ((dirtyFlags & 0x26daL) != 0) {


            // Each inner mask is invalidate-all, plus the userinfo bit, plus that field's own bit;
            // for example, 0x2402 means the tel field changed, the bean changed, or everything was
            // invalidated.
            if ((dirtyFlags & 0x2402L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.tel
                        userinfoTel = userinfo.tel;
                    }
                    // Moves observable slot 1 onto the current tel field; with a null bean or
                    // field the slot is left without a field, so later changes to an old field no
                    // longer reach this binding.
                    updateRegistration(1, userinfoTel);


                    if (userinfoTel != null) {
                        // read userinfo.tel.a()
                        userinfoTelAJavaLangString = userinfoTel.get();
                    }
            }
            if ((dirtyFlags & 0x2408L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.customerId
                        userinfoCustomerId = userinfo.customerId;
                    }
                    updateRegistration(3, userinfoCustomerId);


                    // A null field leaves the string null, and hideCustomerId is still called with
                    // that null value.
                    if (userinfoCustomerId != null) {
                        // read userinfo.customerId.a()
                        userinfoCustomerIdAJavaLangString = userinfoCustomerId.get();
                    }

                    // read com.galrero.pbmobile.trade.personalinfo.data.StringUtils.hideCustomerId(userinfo.customerId.a())
                    pbPersonalInfoEtCustomerIdAndroidStringHideCustomerIdUserinfoCustomerIdAJavaLangString = com.galrero.pbmobile.trade.personalinfo.data.StringUtils.hideCustomerId(userinfoCustomerIdAJavaLangString);
            }
            // Cell number is read under 0x2410; like the other user fields, the value is kept raw
            // here and written to its EditText only in the second phase.
            if ((dirtyFlags & 0x2410L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.cellNumber
                        userinfoCellNumber = userinfo.cellNumber;
                    }
                    updateRegistration(4, userinfoCellNumber);


                    if (userinfoCellNumber != null) {
                        // read userinfo.cellNumber.a()
                        userinfoCellNumberAJavaLangString = userinfoCellNumber.get();
                    }
            }
            if ((dirtyFlags & 0x2440L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.address
                        userinfoAddress = userinfo.address;
                    }
                    updateRegistration(6, userinfoAddress);


                    if (userinfoAddress != null) {
                        // read userinfo.address.a()
                        userinfoAddressAJavaLangString = userinfoAddress.get();
                    }
            }
            if ((dirtyFlags & 0x2480L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.email
                        userinfoEmail = userinfo.email;
                    }
                    updateRegistration(7, userinfoEmail);


                    if (userinfoEmail != null) {
                        // read userinfo.email.a()
                        userinfoEmailAJavaLangString = userinfoEmail.get();
                    }
            }
            // Post code uses bit 0x200 and observable slot 9, the same values that
            // onPostCodeChanged and postCodeListener feed.
            if ((dirtyFlags & 0x2600L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.postCode
                        userinfoPostCode = userinfo.postCode;
                    }
                    updateRegistration(9, userinfoPostCode);


                    if (userinfoPostCode != null) {
                        // read userinfo.postCode.a()
                        userinfoPostCodeAJavaLangString = userinfoPostCode.get();
                    }
            }
        }
        // 0x2925 combines the four editability field bits, the isEditable bean bit 0x800 and
        // invalidate-all 0x2000.
        if ((dirtyFlags & 0x2925L) != 0) {


            if ((dirtyFlags & 0x2801L) != 0) {

                    if (isEditable != null) {
                        // read isEditable.isEditable
                        isEditableIsEditable = isEditable.isEditable;
                    }
                    // Slot 0 observes the isEditable Boolean field; a later set on it comes back
                    // through onIsEditableChanged as bit 0x1.
                    updateRegistration(0, isEditableIsEditable);


                    // safeUnbox turns a null Boolean into false, so a missing bean, a missing
                    // field or an unset value all give the disabled look.
                    if (isEditableIsEditable != null) {
                        // read isEditable.isEditable.a()
                        isEditableIsEditableA = isEditableIsEditable.get();
                    }
                    // read isEditable.isEditable.a()
                    isEditableIsEditableAJavaLangBooleanFalse = android.databinding.ViewDataBinding.safeUnbox(isEditableIsEditableA);
                // These high bits record which branch of the color choice was taken; they are set
                // only in the local snapshot, so the member dirtyFlags is not affected and they
                // disappear when the method returns.
                if((dirtyFlags & 0x2801L) != 0) {
                    if(isEditableIsEditableAJavaLangBooleanFalse) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x10000000L;
                            dirtyFlags |= 0x100000000L;
                    }
                }


                    // read isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
                    isEditableIsEditableEtCellphoneNumberAndroidColorPbColorBlackEtCellphoneNumberAndroidColorPbColor47 = ((isEditableIsEditableAJavaLangBooleanFalse) ? (getColorFromResource(etCellphoneNumber, com.galrero.pbmobile.R.color.pb_color_black)) : (getColorFromResource(etCellphoneNumber, R.color.pb_color47)));
                    // read isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
                    isEditableIsEditableEtAddressAndroidColorPbColorBlackEtAddressAndroidColorPbColor47 = ((isEditableIsEditableAJavaLangBooleanFalse) ? (getColorFromResource(etAddress, com.galrero.pbmobile.R.color.pb_color_black)) : (getColorFromResource(etAddress, R.color.pb_color47)));
                    // read isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
                    isEditableIsEditableEtEmailAndroidColorPbColorBlackEtEmailAndroidColorPbColor47 = ((isEditableIsEditableAJavaLangBooleanFalse) ? (getColorFromResource(etEmail, com.galrero.pbmobile.R.color.pb_color_black)) : (getColorFromResource(etEmail, R.color.pb_color47)));
                    // read isEditable.isEditable.a() ? @color/pb_color1 : @color/pb_color47
                    isEditableIsEditableBtnSaveAndroidColorPbColor1BtnSaveAndroidColorPbColor47 = ((isEditableIsEditableAJavaLangBooleanFalse) ? (getColorFromResource(btnSave, R.color.pb_color1)) : (getColorFromResource(btnSave, R.color.pb_color47)));
                    // read isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
                    isEditableIsEditableEtTelAndroidColorPbColorBlackEtTelAndroidColorPbColor47 = ((isEditableIsEditableAJavaLangBooleanFalse) ? (getColorFromResource(etTel, com.galrero.pbmobile.R.color.pb_color_black)) : (getColorFromResource(etTel, R.color.pb_color47)));
                    // read isEditable.isEditable.a() ? @color/pb_color_black : @color/pb_color47
                    isEditableIsEditableEtPostCodeAndroidColorPbColorBlackEtPostCodeAndroidColorPbColor47 = ((isEditableIsEditableAJavaLangBooleanFalse) ? (getColorFromResource(etPostCode, com.galrero.pbmobile.R.color.pb_color_black)) : (getColorFromResource(etPostCode, R.color.pb_color47)));
            }
            // isInEditingMode drives two opposite visibilities: true gives GONE for modify and
            // VISIBLE for save, and false or null gives the reverse, so exactly one of the two
            // buttons shows.
            if ((dirtyFlags & 0x2804L) != 0) {

                    if (isEditable != null) {
                        // read isEditable.isInEditingMode
                        isEditableIsInEditingMode = isEditable.isInEditingMode;
                    }
                    updateRegistration(2, isEditableIsInEditingMode);


                    if (isEditableIsInEditingMode != null) {
                        // read isEditable.isInEditingMode.a()
                        isEditableIsInEditingModeA = isEditableIsInEditingMode.get();
                    }
                    // read isEditable.isInEditingMode.a()
                    isEditableIsInEditingModeAJavaLangBooleanFalse = android.databinding.ViewDataBinding.safeUnbox(isEditableIsInEditingModeA);
                if((dirtyFlags & 0x2804L) != 0) {
                    if(isEditableIsInEditingModeAJavaLangBooleanFalse) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read isEditable.isInEditingMode.a() ? View.GONE : View.VISIBLE
                    isEditableIsInEditingModeViewGONEViewVISIBLE = ((isEditableIsInEditingModeAJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // The second ternary is the negation of the first; for example, mode true gives
                // !true = false, so the save button gets VISIBLE.
                if((dirtyFlags & 0x2804L) != 0) {
                    if(!isEditableIsInEditingModeAJavaLangBooleanFalse) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                    // read !isEditable.isInEditingMode.a() ? View.GONE : View.VISIBLE
                    isEditableIsInEditingModeViewVISIBLEViewGONE = ((!isEditableIsInEditingModeAJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // canModified decides whether rootLayout is shown; a null value unboxes to false and
            // hides it.
            if ((dirtyFlags & 0x2820L) != 0) {

                    if (isEditable != null) {
                        // read isEditable.canModified
                        isEditableCanModified = isEditable.canModified;
                    }
                    updateRegistration(5, isEditableCanModified);


                    if (isEditableCanModified != null) {
                        // read isEditable.canModified.a()
                        isEditableCanModifiedA = isEditableCanModified.get();
                    }
                    // read isEditable.canModified.a()
                    isEditableCanModifiedAJavaLangBooleanFalse = android.databinding.ViewDataBinding.safeUnbox(isEditableCanModifiedA);
                if((dirtyFlags & 0x2820L) != 0) {
                    if(isEditableCanModifiedAJavaLangBooleanFalse) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }


                    // read isEditable.canModified.a() ? View.VISIBLE : View.GONE
                    isEditableCanModifiedViewVISIBLEViewGONE = ((isEditableCanModifiedAJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // isModifyBtnClickable drives both the modify button's enabled state and its
            // background color, pb_color1 when true and pb_color47 otherwise.
            if ((dirtyFlags & 0x2900L) != 0) {

                    if (isEditable != null) {
                        // read isEditable.isModifyBtnClickable
                        isEditableIsModifyBtnClickable = isEditable.isModifyBtnClickable;
                    }
                    updateRegistration(8, isEditableIsModifyBtnClickable);


                    if (isEditableIsModifyBtnClickable != null) {
                        // read isEditable.isModifyBtnClickable.a()
                        isEditableIsModifyBtnClickableA = isEditableIsModifyBtnClickable.get();
                    }
                    // read isEditable.isModifyBtnClickable.a()
                    isEditableIsModifyBtnClickableAJavaLangBooleanFalse = android.databinding.ViewDataBinding.safeUnbox(isEditableIsModifyBtnClickableA);
                if((dirtyFlags & 0x2900L) != 0) {
                    if(isEditableIsModifyBtnClickableAJavaLangBooleanFalse) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }


                    // read isEditable.isModifyBtnClickable.a() ? @color/pb_color1 : @color/pb_color47
                    isEditableIsModifyBtnClickableBtnModifyAndroidColorPbColor1BtnModifyAndroidColorPbColor47 = ((isEditableIsModifyBtnClickableAJavaLangBooleanFalse) ? (getColorFromResource(btnModify, R.color.pb_color1)) : (getColorFromResource(btnModify, R.color.pb_color47)));
            }
        }
        // The background color is wrapped as a drawable, and enabled state is set with the same
        // unboxed flag, so look and behavior change together.
        if ((dirtyFlags & 0x2900L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.btnModify, android.databinding.adapters.Converters.convertColorToDrawable(isEditableIsModifyBtnClickableBtnModifyAndroidColorPbColor1BtnModifyAndroidColorPbColor47));
            this.btnModify.setEnabled(isEditableIsModifyBtnClickableAJavaLangBooleanFalse);
        }
        // Runs only when the invalidate-all bit is set, which happens at construction and on later
        // invalidateAll calls, so listeners and watchers are not attached again on ordinary field
        // changes.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.btnModify.setOnClickListener(modifyClickListener);
            this.btnSave.setOnClickListener(saveClickListener);
            // Only the after-change InverseBindingListener is supplied; the adapter calls it after
            // each text edit, which is how typed text reaches the bean.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etAddress, (android.databinding.adapters.TextViewBindingAdapter. BeforeTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. OnTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. AfterTextChanged)null,
            addressListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCellphoneNumber, (android.databinding.adapters.TextViewBindingAdapter. BeforeTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. OnTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. AfterTextChanged)null,
            cellphoneListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etEmail, (android.databinding.adapters.TextViewBindingAdapter. BeforeTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. OnTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. AfterTextChanged)null,
            emailListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPostCode, (android.databinding.adapters.TextViewBindingAdapter. BeforeTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. OnTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. AfterTextChanged)null,
            postCodeListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etTel, (android.databinding.adapters.TextViewBindingAdapter. BeforeTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. OnTextChanged)null,
            (android.databinding.adapters.TextViewBindingAdapter. AfterTextChanged)null,
            telListener);
            // Back clicks go to source id 1, which calls presenter.onBackPressed when a presenter
            // is set.
            this.ivBack.setOnClickListener(backClickListener);
        }
        // Both visibilities come from the same isInEditingMode value computed above, so the two
        // buttons never end up in the same visibility state.
        if ((dirtyFlags & 0x2804L) != 0) {

            this.btnModify.setVisibility(isEditableIsInEditingModeViewGONEViewVISIBLE);
            this.btnSave.setVisibility(isEditableIsInEditingModeViewVISIBLEViewGONE);
        }
        // isEditable sets the enabled state and text color of the five editable fields together
        // and only recolors btnSave's background; btnSave's enabled state is not set here.
        if ((dirtyFlags & 0x2801L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.btnSave, android.databinding.adapters.Converters.convertColorToDrawable(isEditableIsEditableBtnSaveAndroidColorPbColor1BtnSaveAndroidColorPbColor47));
            this.etAddress.setEnabled(isEditableIsEditableAJavaLangBooleanFalse);
            this.etAddress.setTextColor(isEditableIsEditableEtAddressAndroidColorPbColorBlackEtAddressAndroidColorPbColor47);
            this.etCellphoneNumber.setEnabled(isEditableIsEditableAJavaLangBooleanFalse);
            this.etCellphoneNumber.setTextColor(isEditableIsEditableEtCellphoneNumberAndroidColorPbColorBlackEtCellphoneNumberAndroidColorPbColor47);
            this.etEmail.setEnabled(isEditableIsEditableAJavaLangBooleanFalse);
            this.etEmail.setTextColor(isEditableIsEditableEtEmailAndroidColorPbColorBlackEtEmailAndroidColorPbColor47);
            this.etPostCode.setEnabled(isEditableIsEditableAJavaLangBooleanFalse);
            this.etPostCode.setTextColor(isEditableIsEditableEtPostCodeAndroidColorPbColorBlackEtPostCodeAndroidColorPbColor47);
            this.etTel.setEnabled(isEditableIsEditableAJavaLangBooleanFalse);
            this.etTel.setTextColor(isEditableIsEditableEtTelAndroidColorPbColorBlackEtTelAndroidColorPbColor47);
        }
        // Each setText below uses the raw field value; the library adapter skips the write when
        // the text is unchanged, which keeps the inverse-listener round trip from resetting the
        // cursor.
        if ((dirtyFlags & 0x2440L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etAddress, userinfoAddressAJavaLangString);
        }
        if ((dirtyFlags & 0x2410L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etCellphoneNumber, userinfoCellNumberAJavaLangString);
        }
        // The customer id is written through hideCustomerId and has no text watcher, so it flows
        // one way and edits in etCustomerId never reach the bean.
        if ((dirtyFlags & 0x2408L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etCustomerId, pbPersonalInfoEtCustomerIdAndroidStringHideCustomerIdUserinfoCustomerIdAJavaLangString);
        }
        if ((dirtyFlags & 0x2480L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etEmail, userinfoEmailAJavaLangString);
        }
        if ((dirtyFlags & 0x2600L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etPostCode, userinfoPostCodeAJavaLangString);
        }
        if ((dirtyFlags & 0x2402L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etTel, userinfoTelAJavaLangString);
        }
        // rootLayout visibility is written only when its mask is hit; the value is VISIBLE or
        // GONE, never INVISIBLE.
        if ((dirtyFlags & 0x2820L) != 0) {

            this.rootLayout.setVisibility(isEditableCanModifiedViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids match those given to the click wrappers in the constructor; any other id
        // falls through and does nothing.
        switch(sourceId) {
            // Save is the only click that passes the clicked view on to the presenter.
            case 3: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.galrero.pbmobile.trade.personalinfo.presenter.Presenter presenter = this.presenter;


                // The presenter is read at click time from a local copy, and a null presenter
                // makes the click a no-op instead of throwing.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onSaveClicked(callbackArg_0);
                }
                break;
            }
            // Modify calls presenter.onModifyBtnClicked with no arguments; any change in editing
            // state has to come back through the observable fields of the isEditable bean.
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.galrero.pbmobile.trade.personalinfo.presenter.Presenter presenter = this.presenter;


                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onModifyBtnClicked();
                }
                break;
            }
            // Back calls presenter.onBackPressed; the click is ignored while no presenter is set.
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.galrero.pbmobile.trade.personalinfo.presenter.Presenter presenter = this.presenter;


                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onBackPressed();
                }
                break;
            }
        }
    }

    /**
     * Uses the default component from DataBindingUtil, which may be null; the constructor passes
     * it through to the library unchanged.
     */
    @NonNull
    public static PbPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates pb_personal_info into the given parent, attaching when attachToRoot
     * is true, and builds this binding for the resulting root.
     */
    @NonNull
    public static PbPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (PbPersonalInfoBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.pb_personal_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PbPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and never attaches, so layout params from any future parent are
     * not applied at inflation; the result then goes through the tag check in bind.
     */
    @NonNull
    public static PbPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.pb_personal_info, null, false), bindingComponent);
    }
    /**
     * Binds an already inflated view using the default component; the view must be the root of
     * this layout.
     */
    @NonNull
    public static PbPersonalInfoBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbPersonalInfoBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the exact layout tag for this layout; any other or missing tag
        // throws a RuntimeException whose message includes the actual tag, and no binding is
        // created.
        if (!"layout/pb_personal_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PbPersonalInfoBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): isEditable.isEditable
        flag 1 (0x2L): userinfo.tel
        flag 2 (0x4L): isEditable.isInEditingMode
        flag 3 (0x8L): userinfo.customerId
        flag 4 (0x10L): userinfo.cellNumber
        flag 5 (0x20L): isEditable.canModified
        flag 6 (0x40L): userinfo.address
        flag 7 (0x80L): userinfo.email
        flag 8 (0x100L): isEditable.isModifyBtnClickable
        flag 9 (0x200L): userinfo.postCode
        flag 10 (0x400L): userinfo
        flag 11 (0x800L): isEditable
        flag 12 (0x1000L): presenter
        flag 13 (0x2000L): invalidate all
    flag mapping end*/
}

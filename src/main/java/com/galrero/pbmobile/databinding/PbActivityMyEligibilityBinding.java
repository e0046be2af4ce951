/*
 * Binds the my-eligibility screen layout to a PbMyRiskTestPresenter. The static inflate and bind
 * methods check the root view's layout tag and build the binding, which pulls the views out of the
 * inflated tree by slot index. Setting the presenter registers it as observable local field 0, so
 * its property changes reach onFieldChange and onChangePresenter, which turn each property id into
 * a bit in mDirtyFlags. executeBindings snapshots and clears those bits and refreshes only the
 * views whose masks they hit: the background image, button text and hint, deadline, test result,
 * and one click listener shared by the button and the back area.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.sdk.R;
import com.galrero.pbmobile.trade.eligibility.PbMyRiskTestPresenter;

public class PbActivityMyEligibilityBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();

        // Views that have an id but no binding expression are listed here at indices 7 to 10,
        // after the bound views that mapBindings finds by tag at 0 to 6.
        sViewsWithIds.put(R.id.iv_status, 7);

        sViewsWithIds.put(R.id.rl_title, 8);

        sViewsWithIds.put(R.id.tv_title, 9);

        // This id comes from the app's R class rather than the sdk R used above, and the lookup
        // only finds rl_circle if it matches the id in the inflated layout.
        sViewsWithIds.put(com.galrero.pbmobile.R.id.rl_circle, 10);
    }

    @NonNull
    public final ImageView ivStatus;
    @NonNull
    public final RelativeLayout rlCircle;
    @NonNull
    public final RelativeLayout rlMyEligibilityBg;
    @NonNull
    public final RelativeLayout rlTitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    private final ImageView ivBackground;
    @NonNull
    public final Button pbBtnBtnMyEligibilityTest;
    @NonNull
    public final RelativeLayout pbIbBackMyEligibilityTest;
    @NonNull
    public final TextView pbTvHintBtnMyEligibilityTest;
    @NonNull
    public final TextView tvDeadline;
    @NonNull
    public final TextView tvTestResult;

    @Nullable
    private PbMyRiskTestPresenter presenter;
    private OnClickListenerImpl clickListener;

    /**
     * Bits: 0x1 presenter replaced or all its properties changed, 0x2 hint, 0x4 image, 0x8 result,
     * 0x10 deadline, 0x20 button text, 0x40 full refresh. The field starts with every bit set, but
     * the constructor's invalidateAll narrows it to 0x40 before the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Instrumented
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private PbMyRiskTestPresenter value;
        @Override
        public void onClick(View v) {
            // The MethodInfo enter and end calls bracket the click, with onBtnClick running
            // between them outside any try block, so an exception from onBtnClick skips
            // onClickEventEnd.
            MethodInfo.onClickEventEnter(v, PbActivityMyEligibilityBinding.class);
            value.onBtnClick(v);
            MethodInfo.onClickEventEnd();
        }
        /**
         * Returning null for a null presenter means no listener gets installed at all;
         * executeBindings only calls this with a non-null presenter.
         */
        public OnClickListenerImpl setValue(PbMyRiskTestPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    public PbActivityMyEligibilityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The final argument is the number of observable local fields, and this layout tracks one:
        // the presenter at index 0.
        super(bindingComponent, root, 1);
        // Fills an 11-slot array: slots 0 to 6 come from the layout's binding tags and slots 7 to
        // 10 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, sViewsWithIds);
        this.ivStatus = (ImageView) bindings[7];
        this.rlCircle = (RelativeLayout) bindings[10];
        this.rlMyEligibilityBg = (RelativeLayout) bindings[0];
        // Once mapped, each bound view has its tag cleared; views found only by id keep theirs.
        this.rlMyEligibilityBg.setTag(null);
        this.rlTitle = (RelativeLayout) bindings[8];
        this.tvTitle = (TextView) bindings[9];
        this.ivBackground = (ImageView) bindings[3];
        this.ivBackground.setTag(null);
        this.pbBtnBtnMyEligibilityTest = (Button) bindings[6];
        this.pbBtnBtnMyEligibilityTest.setTag(null);
        this.pbIbBackMyEligibilityTest = (RelativeLayout) bindings[1];
        this.pbIbBackMyEligibilityTest.setTag(null);
        this.pbTvHintBtnMyEligibilityTest = (TextView) bindings[2];
        this.pbTvHintBtnMyEligibilityTest.setTag(null);
        this.tvDeadline = (TextView) bindings[5];
        this.tvDeadline.setTag(null);
        this.tvTestResult = (TextView) bindings[4];
        this.tvTestResult.setTag(null);
        // setRootTag ties this binding to the root view, and invalidateAll then schedules the
        // first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. 0x40 is in every update mask (0x41, 0x43, 0x45, 0x49,
                // 0x51, 0x61), so the next pass refreshes every bound view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until a pass clears the flags, and becomes true again
            // after any setter call or presenter property change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 8 is the only variable this layout accepts; any other id returns false so the caller
        // knows it was not applied.
        if (8 == variableId) {
            setPresenter((PbMyRiskTestPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable PbMyRiskTestPresenter presenter) {
        // Registers the new presenter as local field 0 before storing it, so property changes it
        // fires from then on reach onFieldChange.
        updateRegistration(0, presenter);
        this.presenter = presenter;
        synchronized(this) {
            // 0x1 is in every update mask, so a new presenter, or null, refreshes all six bound
            // values on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public PbMyRiskTestPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((PbMyRiskTestPresenter) object, fieldId);
        }
        return false;
    }
    // Maps a changed presenter property id to its dirty flag
    private boolean onChangePresenter(PbMyRiskTestPresenter Presenter, int fieldId) {
        // Field id 0 means any property may have changed, so it sets the presenter bit 0x1, which
        // refreshes every view. Ids 11, 6, 12, 10 and 9 each map to a single-view bit, and an
        // unknown id returns false without dirtying anything.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 11) {
            // test hint
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // image
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 12) {
            // test result
            synchronized(this) {
                    // Example: a testResult change sets 0x8. Of the update masks only 0x49
                    // contains 0x8, so the next pass calls getTestResult and updates tvTestResult
                    // alone.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 10) {
            // test deadline
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 9) {
            // test button text
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes that arrive while views are being
            // updated set fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String presenterTestBtn = null;
        Drawable presenterImg_src = null;
        java.lang.String presenterTestHint = null;
        java.lang.String presenterTestDeadline = null;
        // The presenter is read once so the whole pass uses a single instance even if setPresenter
        // runs at the same time.
        PbMyRiskTestPresenter presenter = this.presenter;
        java.lang.String presenterTestResult = null;
        android.view.View.OnClickListener myEligibilityPresenterP = null;

        // 0x7f covers all seven bits. Inside, each check calls only the getters whose mask the
        // flags hit.
        if ((dirtyFlags & 0x7fL) != 0) {
            // With a null presenter the locals stay null, and the view updates below still run,
            // which clears the background, the texts and the listeners.
            if ((dirtyFlags & 0x45L) != 0 && presenter != null) {
                // read presenter.img_src
                presenterImg_src = presenter.getImg_src();
            }
            if ((dirtyFlags & 0x43L) != 0 && presenter != null) {
                // read presenter.testHint
                presenterTestHint = presenter.getTestHint();
            }
            if ((dirtyFlags & 0x61L) != 0 && presenter != null) {
                // read presenter.testBtn
                presenterTestBtn = presenter.getTestBtn();
            }
            if ((dirtyFlags & 0x49L) != 0 && presenter != null) {
                // read presenter.testResult
                presenterTestResult = presenter.getTestResult();
            }
            // Mask 0x41 means only a presenter replacement or a full refresh re-resolves the
            // listener; a single property change leaves it alone.
            if ((dirtyFlags & 0x41L) != 0 && presenter != null) {
                if (clickListener == null) {
                    clickListener = new OnClickListenerImpl();
                }
                myEligibilityPresenterP = clickListener.setValue(presenter);
            }
            if ((dirtyFlags & 0x51L) != 0 && presenter != null) {
                // read presenter.testDeadline
                presenterTestDeadline = presenter.getTestDeadline();
            }
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // The image goes on the view's background, not its image source.
            ViewBindingAdapter.setBackground(this.ivBackground, presenterImg_src);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.pbBtnBtnMyEligibilityTest, presenterTestBtn);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // The button and the back area share one listener, so both call onBtnClick; with no
            // presenter, both lose their listener.
            this.pbBtnBtnMyEligibilityTest.setOnClickListener(myEligibilityPresenterP);
            this.pbIbBackMyEligibilityTest.setOnClickListener(myEligibilityPresenterP);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.pbTvHintBtnMyEligibilityTest, presenterTestHint);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.tvDeadline, presenterTestDeadline);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.tvTestResult, presenterTestResult);
        }
    }

    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PbActivityMyEligibilityBinding)DataBindingUtil.inflate(inflater, R.layout.pb_activity_my_eligibility, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check below still
        // applies.
        return bind(inflater.inflate(R.layout.pb_activity_my_eligibility, null, false), bindingComponent);
    }
    @NonNull
    public static PbActivityMyEligibilityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbActivityMyEligibilityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root view tagged with this layout's tag passes; any other view throws
        // RuntimeException with the tag it found.
        if (!"layout/pb_activity_my_eligibility_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PbActivityMyEligibilityBinding(bindingComponent, view);
    }
}

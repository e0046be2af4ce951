/*
 * A one-button notice dialog with its own layout, whose title and content are held in observable
 * fields bound to this object as dialog handler. After the base constructor inflates the layout,
 * the constructor applies the theme colours. showWithBtnsEnbaleByTimer reuses the base countdown
 * on the confirm TextView, labelled "确认", with no second button.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbEligibilityInadequecyInformDialogBinding;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbInadequecyDialog extends BaseEligibilityDialog<PbEligibilityInadequecyInformDialogBinding> {
    /**
     * Both fields get their initial values after the base constructor finishes, so they are ready
     * by the time a caller can set them. The content field takes a CharSequence, which allows
     * styled text.
     */
    public ObservableField<String> dialogTitle = new ObservableField<>();
    public ObservableField<CharSequence> dialogContent = new ObservableField<>();

    public PbInadequecyDialog(Activity activity) {
        super(activity);
        applyTheme();
    }

    private void applyTheme() {
        View mRootView = dialog.findViewById(R.id.pb_eligibility_inadequecy_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            mRootView.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            mRootView.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }

        View dialogDivider = dialog.findViewById(R.id.divider);
        dialogDivider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        ((TextView) dialog.findViewById(R.id.tv_title)).setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        ((TextView) dialog.findViewById(R.id.tv_content)).setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        ((TextView) dialog.findViewById(R.id.tv_confirm)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    @Override
    public void setupBinding(PbEligibilityInadequecyInformDialogBinding binding) {
        // This binds only the handler object; the layout reads dialogTitle and dialogContent
        // through it.
        binding.setDialogHandler(this);
    }

    public void showWithBtnsEnbaleByTimer(int times) {
        // For times = 5 the confirm button shows "确认(5)" down to "确认(0)" and is enabled at the
        // "(0)" tick; the outer view is null, so only tv_confirm is affected.
        super.showWithBtnEnbaleByTimer(times, (TextView) dialog.findViewById(R.id.tv_confirm), "确认", null);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pb_eligibility_inadequecy_inform_dialog;
    }
}

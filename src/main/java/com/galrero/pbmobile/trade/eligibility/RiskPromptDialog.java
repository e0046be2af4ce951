/*
 * Builds a risk-confirmation dialog on BaseEligibilityDialog with data binding. The layout is
 * bound to this object, so the title, content and agreement state come from the three observable
 * fields, which callers set after construction. The constructor recolours the views for the
 * current theme.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbEligibilityRiskPromptDialogBinding;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class RiskPromptDialog extends BaseEligibilityDialog<PbEligibilityRiskPromptDialogBinding
        > {
    /**
     * Set to false in the constructor instead of being left null.
     */
    public ObservableField<Boolean> isAgreeChecked = new ObservableField<>();
    public ObservableField<CharSequence> dialogContent = new ObservableField<>();
    public ObservableField<String> dialogTitle = new ObservableField<>();

    /**
     * applyThemeColors looks up views in the inherited dialog, so it relies on the base
     * constructor having already created that dialog.
     */
    public RiskPromptDialog(Activity context) {
        super(context);
        applyThemeColors();
        isAgreeChecked.set(false);
    }

    /**
     * The background drawable depends on whether the black theme is active. Title, content and
     * checkbox text take the general text colour, both buttons take colour c_1_1 and both dividers
     * take c_7_2.
     */
    private void applyThemeColors() {
        View contentView = dialog.findViewById(R.id.pb_risk_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            contentView.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            contentView.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        CheckBox cb = dialog.findViewById(R.id.cb_risk_confirm);
        cb.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        TextView cancelBtn = dialog.findViewById(R.id.tv_cancle);
        cancelBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        TextView confirmBtn = dialog.findViewById(R.id.tv_confirm);
        confirmBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        dialog.findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        dialog.findViewById(R.id.divider_v).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pb_eligibility_risk_prompt_dialog;
    }

    /**
     * Registers this object as both the presenter and the content variable of the binding, so
     * layout expressions reach this class's members through either one.
     */
    @Override
    public void setupBinding(PbEligibilityRiskPromptDialogBinding binding) {
        binding.setPresenter(this);
        binding.setContent(this);
    }

    /**
     * Delegates to the base helper with the confirm view, its label and the cancel view, passing
     * the int argument through unchanged.
     */
    public void showWithBtnsEnbaleByTimer(int i) {
        super.showWithBtnEnbaleByTimer(i, dialog.findViewById(R.id.pb_tv_dialog_confirm), "确认", dialog.findViewById(R.id.pb_tv_dialog_cancel));
    }
}

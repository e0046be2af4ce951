/*
 * A text prompt dialog with the base dialog's default layout, a title, a body bound to a
 * DialogContent, and cancel and confirm buttons. After the base constructor inflates and binds the
 * layout, the theme colours for the light or black theme are applied to the background, texts and
 * dividers. setContent updates the observable text and returns this for chaining.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbEligibilityNormalPromptDialogBinding;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class NormalPromptDialog extends BaseEligibilityDialog<PbEligibilityNormalPromptDialogBinding> {

    /**
     * This field is assigned in setupBinding during the super constructor; it has no initializer,
     * so the field-initialization step that follows does not reset it.
     */
    private DialogContent dialogContent;

    public NormalPromptDialog(Activity activity) {
        super(activity);
        applyTheme();
    }

    /**
     * This runs after super(), so the content view is already set. The layout must contain every
     * id looked up here, because each result is used without a null check.
     */
    private void applyTheme() {
        View mRootView = dialog.findViewById(R.id.pb_eligibility_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            mRootView.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            mRootView.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }

        ((TextView) dialog.findViewById(R.id.tv_title)).setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        ((TextView) dialog.findViewById(R.id.tv_cancle)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        ((TextView) dialog.findViewById(R.id.tv_confirm)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        View dialogDivider = dialog.findViewById(R.id.divider);
        dialogDivider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        View dialogDividerV = dialog.findViewById(R.id.divider_v);
        dialogDividerV.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

    @Override
    public void setupBinding(PbEligibilityNormalPromptDialogBinding binding) {
        dialogContent = new DialogContent();
        binding.setDialogContent(dialogContent);
        // The binding gets this dialog as presenter, so layout click expressions can reach
        // onPosBtnClicked and onNegBtnClicked.
        binding.setPresenter(this);
    }

    /**
     * This must be called only after construction, because setupBinding creates dialogContent.
     */
    public NormalPromptDialog setContent(String content) {
        dialogContent.content.set(content);
        return this;
    }
}

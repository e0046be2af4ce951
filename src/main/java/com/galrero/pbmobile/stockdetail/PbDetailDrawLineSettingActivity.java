/*
 * Settings screen with three toggles, each bound to a boolean key in the MySettingConfig
 * preferences. The trade draw-line toggle is shown only when the launching intent enables cloud
 * trading. onPreCreated sets the layout first, then reads the intent, then runs initViews and
 * applyThemeColors. That order matters because both look up views in the content view, and
 * initViews reads supportYunTrade.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbDetailDrawLineSettingActivity extends PbBaseActivity {

    /**
     * Intent extra key. When the extra is absent, supportYunTrade stays false and the draw-line
     * toggle is hidden.
     */
    public static final String SUPPORT_YUNTRADE = "cloud_trade_support";
    boolean supportYunTrade;
    private Pb_toggle_layout drawLineToggle = null;
    private Pb_toggle_layout ccLineToggle = null;
    private Pb_toggle_layout wtLineToggle = null;
    private TextView titleView = null;
    private ImageView backButton = null;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_detail_drawline_setting_activity);
        // Must run before initViews, which decides the draw-line toggle's visibility from this
        // flag.
        if (getIntent() != null && getIntent().hasExtra(SUPPORT_YUNTRADE)) {
            supportYunTrade = getIntent().getBooleanExtra(SUPPORT_YUNTRADE, true);
        }
        initViews();
        applyThemeColors();
    }

    private void initViews() {
        //back
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        // Wired through a method reference to onBackClick, which only closes this activity.
        backButton.setOnClickListener(this::onBackClick);

        //title
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.hqmenu_drawline_display);
        titleView.setVisibility(View.VISIBLE);

        //云交易划线控制
        drawLineToggle = findViewById(R.id.tg_drawline_show);
        // Each toggle gets the preference file name, its own key, and true. The other two toggles
        // follow the same pattern with their own keys.
        drawLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
        if(supportYunTrade){
            drawLineToggle.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden toggle takes no space and the rows below
            // move up.
            drawLineToggle.setVisibility(View.GONE);
        }

        //持仓线控制
        ccLineToggle = findViewById(R.id.tg_ccline_show);
        ccLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);

        //委托线控制
        wtLineToggle = findViewById(R.id.tg_wtline_show);
        wtLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
    }

    final void onBackClick(View v) {
        finish();
    }

    /**
     * Colours the root container and the header by theme colour id. Both ids must exist in the
     * layout set in onPreCreated.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_drawline_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_drawline_setting_head, "c_2_1");
    }
}

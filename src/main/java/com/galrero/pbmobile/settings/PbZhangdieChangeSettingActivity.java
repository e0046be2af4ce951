/*
 * Shows a settings screen with six three-option radio groups, one per key ("QH", "WP", "XH", "ZQ",
 * "QQ", "OTHERS"), and keeps each group in step with the price type PbGlobalData holds for that
 * key. onPreCreated sets the layout, looks up the views and registers change listeners, applies
 * theme colours, and then presets every group from the stored values. Each later change is written
 * straight back through setZDPriceType, so there is no separate save step, and the back arrow just
 * finishes the activity.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_RadioGroup_three_buttons;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbZhangdieChangeSettingActivity extends PbBaseActivity {

    private TextView titleText;
    private ImageView backImage;
    private Pb_RadioGroup_three_buttons gpRadioGroup, qhRadioGroup, wpRadioGroup, xhRadioGroup, gpqqRadioGroup, othersRadioGroup;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.pb_zhangdie_compare_setting_activity);

        initViews();

        setThemeColors();

        // Runs last because it uses the group fields assigned in initViews; calling it earlier
        // would reach null fields.
        loadPriceTypes();
    }

    private void initViews() {
        backImage = findViewById(R.id.img_public_head_left_back);
        backImage.setImageResource(R.drawable.pb_my_setting_back_selector);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbZhangdieChangeSettingActivity.class);
                onBackClick(v);
                MethodInfo.onClickEventEnd();
            }
        });

        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Indicator_ZhangDie);
        titleText.setVisibility(View.VISIBLE);

        qhRadioGroup = findViewById(R.id.pb_rg_zhangdie_qh_setting);
        wpRadioGroup = findViewById(R.id.pb_rg_zhangdie_wp_setting);
        xhRadioGroup = findViewById(R.id.pb_rg_zhangdie_xh_setting);
        gpRadioGroup = findViewById(R.id.pb_rg_zhangdie_gp_setting);
        gpqqRadioGroup = findViewById(R.id.pb_rg_zhangdie_gpqq_setting);
        othersRadioGroup = findViewById(R.id.pb_rg_zhangdie_others_setting);

        //setting group text filed;
        qhRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_QH_Setting));
        wpRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_WP_Setting));
        xhRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_XH_Setting));
        gpRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_GP_Setting));
        gpqqRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_GPQQ_Setting));
        othersRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_OTHERS_Setting));

        //the second option is disabled for stocks
        gpRadioGroup.setCheckEnable(1,false);

        qhRadioGroup.setCheckChangeNotifyListener(check ->  {
            // Each key here must match the one read in loadPriceTypes; the stock group uses "ZQ",
            // not a key named after its field.
            PbGlobalData.getInstance().setZDPriceType("QH", mapCheckToPriceType(check));
        });

        wpRadioGroup.setCheckChangeNotifyListener(check ->  {
            PbGlobalData.getInstance().setZDPriceType("WP", mapCheckToPriceType(check));
        });

        xhRadioGroup.setCheckChangeNotifyListener(check ->  {
            PbGlobalData.getInstance().setZDPriceType("XH", mapCheckToPriceType(check));
        });

        gpRadioGroup.setCheckChangeNotifyListener(check ->  {
            PbGlobalData.getInstance().setZDPriceType("ZQ", mapCheckToPriceType(check));
        });

        gpqqRadioGroup.setCheckChangeNotifyListener(check ->  {
            PbGlobalData.getInstance().setZDPriceType("QQ", mapCheckToPriceType(check));
        });

        othersRadioGroup.setCheckChangeNotifyListener(check ->  {
            PbGlobalData.getInstance().setZDPriceType("OTHERS", mapCheckToPriceType(check));
        });

    }

    /**
     * Called from the back arrow's listener; it only closes the screen, since every change has
     * already been stored.
     */
    final void onBackClick(View v) {
        finish();
    }

    private void setThemeColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_zhangdie_setting_ll,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_zhangdie_setting_head,"c_2_1");
    }

    private void loadPriceTypes(){
        setGroupSelection(qhRadioGroup,PbGlobalData.getInstance().getZDPriceType("QH"));
        setGroupSelection(wpRadioGroup,PbGlobalData.getInstance().getZDPriceType("WP"));
        setGroupSelection(xhRadioGroup,PbGlobalData.getInstance().getZDPriceType("XH"));
        setGroupSelection(gpRadioGroup,PbGlobalData.getInstance().getZDPriceType("ZQ"));
        setGroupSelection(gpqqRadioGroup,PbGlobalData.getInstance().getZDPriceType("QQ"));
        setGroupSelection(othersRadioGroup,PbGlobalData.getInstance().getZDPriceType("OTHERS"));
    }

    /**
     * Only types 0, 1 and 2 change the group; any other stored value leaves the group as the
     * layout set it.
     */
    private void setGroupSelection(Pb_RadioGroup_three_buttons group, int type){
        switch (type)
        {
            case 0:
                group.setSelection(0);
                break;
            case 1:
                group.setSelection(1);
                break;
            case 2:
                group.setSelection(2);
                break;
        }
    }

    /**
     * Positions 0 to 2 pass through unchanged; any other position, such as -1, is stored as 1.
     */
    private int mapCheckToPriceType(int check){
        int type = 1;
        switch (check)
        {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

}

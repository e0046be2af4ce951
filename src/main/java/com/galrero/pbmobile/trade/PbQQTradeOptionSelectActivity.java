/*
 * Shows an option selection screen in which a header radio group switches one frame layout between
 * PbQQTradeSelectAllFragment and PbQQTradeSelectSelfStockFragment. onPreCreated sets the layout,
 * binds the header, adds the all-list fragment and then applies theme background colors. Each
 * radio change replaces the container's content with a new fragment instance and recolors the two
 * button labels according to the theme. The back image finishes the activity.
 */
package com.galrero.pbmobile.trade;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

@Instrumented
public class PbQQTradeOptionSelectActivity extends PbBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener
{
    private ImageView backImage;
    private RadioGroup titleRadioGroup;
    private RadioButton tradeOrAllButton;
    private RadioButton licaiOrMyStockButton;
    private FragmentManager fragmentManager;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_qq_option_select_activity);
        initViews();
        applyThemeColors();
    }

    private void applyThemeColors()
    {
        // PbThemeManager resolves these color ids. The first colors the screen root and the second
        // colors the included header.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qq_select, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.include_option_select_head, "c_2_1");
    }

    private void initViews()
    {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);
        titleRadioGroup = (RadioGroup) findViewById(R.id.rgroup_public_head_jiaoyi_licai);
        titleRadioGroup.setOnCheckedChangeListener(this);
        titleRadioGroup.setVisibility(View.VISIBLE);
        tradeOrAllButton = (RadioButton) findViewById(R.id.rb_trade_or_all);
        tradeOrAllButton.setText(getResources().getString(R.string.IDS_QuanBu));
        licaiOrMyStockButton = (RadioButton) findViewById(R.id.rb_licai_or_mystock);
        licaiOrMyStockButton.setText(getResources().getString(R.string.IDS_ZiXuan));

        // The black theme uses the black shape drawables and pb_color15 for both labels. The light
        // theme gives the checked all button pb_color1 and the other button pb_color15.
        if (PbThemeManager.getInstance().isBlackTheme())
        {
            tradeOrAllButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            licaiOrMyStockButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            tradeOrAllButton.setTextColor(getResources().getColor(R.color.pb_color15));
            licaiOrMyStockButton.setTextColor(getResources().getColor(R.color.pb_color15));
        }
        else
        {
            tradeOrAllButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            licaiOrMyStockButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            tradeOrAllButton.setTextColor(getResources().getColor(R.color.pb_color1));
            licaiOrMyStockButton.setTextColor(getResources().getColor(R.color.pb_color15));
        }

        // The all-list fragment is added directly, so the container has content before any radio
        // change.
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.trade_option_list_framelayout,
                new PbQQTradeSelectAllFragment()).commit();
        RadioButton tempButton = (RadioButton) titleRadioGroup
                .findViewById(R.id.rb_trade_or_all);
        // Checking the all button runs onCheckedChanged if its checked state changes. That call
        // replaces the fragment just added with a new instance of the same class.
        tempButton.setChecked(true);
    }

    @Override
    public void onClick(View v)
    {
        MethodInfo.onClickEventEnter(v, PbQQTradeOptionSelectActivity.class);
        // Only the header back image is handled, and it finishes the activity without saving
        // anything.
        if (v.getId() == R.id.img_public_head_left_back)
        {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.rb_trade_or_all)
        {
            // Using replace rather than add keeps only one fragment in the container. Switching
            // back creates a fresh fragment rather than reusing the earlier one.
            fragmentManager.beginTransaction().replace(
                    R.id.trade_option_list_framelayout,
                    new PbQQTradeSelectAllFragment()).commit();
            if (PbThemeManager.getInstance().isBlackTheme())
            {
                tradeOrAllButton.setTextColor(getResources().getColor(R.color.pb_color15));
                licaiOrMyStockButton.setTextColor(getResources().getColor(R.color.pb_color15));
            }
            else
            {
                tradeOrAllButton.setTextColor(getResources().getColor(R.color.pb_color1));
                licaiOrMyStockButton.setTextColor(getResources().getColor(R.color.pb_color15));
            }
        }
        else if (checkedId == R.id.rb_licai_or_mystock)
        {
            fragmentManager.beginTransaction()
                    .replace(R.id.trade_option_list_framelayout, new PbQQTradeSelectSelfStockFragment()).commit();
            if (PbThemeManager.getInstance().isBlackTheme())
            {
                tradeOrAllButton.setTextColor(getResources().getColor(R.color.pb_color15));
                licaiOrMyStockButton.setTextColor(getResources().getColor(R.color.pb_color15));
            }
            else
            {
                // In the light theme the checked button's label gets pb_color1 and the other gets
                // pb_color15, mirroring the all branch.
                tradeOrAllButton.setTextColor(getResources().getColor(R.color.pb_color15));
                licaiOrMyStockButton.setTextColor(getResources().getColor(R.color.pb_color1));
            }
        }
    }

}

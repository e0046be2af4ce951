/*
 * Shows a screen with two web-page tabs in one content frame: a news list (PbNewsListFragment) and
 * a CJRL page (PbNewsCJRLFragment). onPreCreated inflates the layout and styles the header in
 * initViews, and only then runs initTabFromIntent. initTabFromIntent picks the tab and jump URL
 * from the intent extras and calls showCurrentTab. showCurrentTab creates the tab's fragment on
 * first use, passes it the URL, sets the title and calls switchFragment. switchFragment hides the
 * visible fragment and adds or shows the target, so both fragments stay alive once created.
 * currentFragment always names the fragment now visible, and currentTab names the selected tab.
 */
package com.galrero.pbmobile.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Activity that owns both tab fragments and swaps between them.
 */
@Instrumented
public class PbNewsActivity extends PbBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Tab indices held in currentTab and switched on in showCurrentTab; they have no link to the
     * page ids carried in the intent.
     */
    private static final int TAB_NEWS_LIST = 0;
    private static final int TAB_CJRL = 1;

    private Fragment currentFragment = null;
    private PbNewsListFragment listFragment = null;
    private PbNewsCJRLFragment cjrlFragment = null;
    /**
     * Starts on the news list, so an intent with no extras or an unknown pageId opens the list
     * tab.
     */
    private int currentTab = TAB_NEWS_LIST;

    private ImageView backButton;
    private RadioGroup headerRadioGroup;
    private FragmentManager fragmentManager2;
    private RadioButton newsTabButton;
    private RadioButton cjrlTabButton;

    /**
     * Value of the "url" extra, or null when the intent has no extras; it is handed to whichever
     * fragment is shown first.
     */
    public String mJumpUrl;

    @Override
    public void onPreCreated() {
        // The layout must be set before initViews looks up views, and initViews must finish before
        // initTabFromIntent, because showCurrentTab uses the tab buttons.
        setContentView(R.layout.pb_news_activity);
        initViews();
        initTabFromIntent();
    }

    private void initViews() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        headerRadioGroup = findViewById(R.id.rgroup_public_head_jiaoyi_licai);
        // The tab buttons sit in this group, which is hidden, so the header shows only the centre
        // title that showCurrentTab sets.
        headerRadioGroup.setVisibility(View.GONE);
        newsTabButton = findViewById(R.id.rb_trade_or_all);
        newsTabButton.setText(R.string.IDS_XinWen);
        cjrlTabButton = findViewById(R.id.rb_licai_or_mystock);
        cjrlTabButton.setText(R.string.IDS_cjrl);

        // Both themes use the same text colour; only the button backgrounds differ.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            newsTabButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            cjrlTabButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            newsTabButton.setTextColor(getResources().getColor(R.color.pb_classify_head_radiobutton_text_white_blue));
            cjrlTabButton.setTextColor(getResources().getColor(R.color.pb_classify_head_radiobutton_text_white_blue));
        } else {
            newsTabButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            cjrlTabButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            newsTabButton.setTextColor(getResources().getColor(R.color.pb_classify_head_radiobutton_text_white_blue));
            cjrlTabButton.setTextColor(getResources().getColor(R.color.pb_classify_head_radiobutton_text_white_blue));
        }

        // Cached for switchFragment and attachOrShowFragment; both fetch it again if it is still
        // null.
        fragmentManager2 = getSupportFragmentManager();
    }

    private void initTabFromIntent() {
        Intent extra = getIntent();
        Bundle bundle = extra.getExtras();
        // With no extras, currentTab keeps its default and mJumpUrl stays null, so the fragment
        // loads its own default page.
        if (bundle == null) {
            showCurrentTab();
            return;
        }
        int pageId = bundle.getInt("pageId");
        mJumpUrl = bundle.getString("url");
        // A pageId matching neither page id falls to default and leaves currentTab unchanged.
        switch (pageId) {
            case PbUIPageDef.PBPAGE_ID_NEWS_LIST:
                currentTab = TAB_NEWS_LIST;
                break;
            case PbUIPageDef.PBPAGE_ID_NEWS_CJRL:
                currentTab = TAB_CJRL;
                break;
            default:
                break;
        }
        showCurrentTab();
    }

    /**
     * Checks the tab's button, lazily creates its fragment and gives it the jump URL before
     * switchFragment adds it. It then sets the shared centre title.
     */
    private void showCurrentTab() {
        switch (currentTab) {
            case TAB_NEWS_LIST: {

                newsTabButton.setChecked(true);
                if (listFragment == null) {
                    listFragment = new PbNewsListFragment();
                }
                // A null or empty URL is not passed on, so the fragment keeps its own jumpUrl and
                // falls back to its default page.
                if (mJumpUrl != null && !mJumpUrl.isEmpty()) {
                    listFragment.setJumpUrl(mJumpUrl);
                }

                TextView hangq_Topill = (TextView) findViewById(R.id.tv_public_head_middle_name);
                hangq_Topill.setText(getApplication().getString(R.string.IDS_jryw));
                hangq_Topill.setVisibility(View.VISIBLE);
                // On the first call currentFragment is null, so switchFragment takes its attach
                // path instead of hiding anything.
                switchFragment(currentFragment, listFragment, null);
                break;
            }
            case TAB_CJRL: {
                cjrlTabButton.setChecked(true);
                if (cjrlFragment == null) {
                    cjrlFragment = new PbNewsCJRLFragment();
                }
                if (mJumpUrl != null && !mJumpUrl.isEmpty()) {
                    cjrlFragment.setJumpUrl(mJumpUrl);
                }
                TextView hangq_Topill2 = (TextView) findViewById(R.id.tv_public_head_middle_name);
                hangq_Topill2.setText(getApplication().getString(R.string.IDS_cjrl));
                hangq_Topill2.setVisibility(View.VISIBLE);
                switchFragment(currentFragment, cjrlFragment, null);
                break;
            }
            default:
                break;
        }
    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Matches by button view id, and any other id is ignored. currentTab is updated only after
        // the switch has been requested.
        if (checkedId == newsTabButton.getId()) {
            if (listFragment == null) {
                listFragment = new PbNewsListFragment();
            }
            switchFragment(currentFragment, listFragment, null);
            currentTab = TAB_NEWS_LIST;
        } else if (checkedId == cjrlTabButton.getId()) {
            if (cjrlFragment == null) {
                cjrlFragment = new PbNewsCJRLFragment();
            }
            switchFragment(currentFragment, cjrlFragment, null);
            currentTab = TAB_CJRL;
        }
    }


    /**
     * 切换 Fragment
     */
    private void switchFragment(Fragment from, Fragment to, Bundle b) {
        // Nothing is visible yet, so the fragment is added without hiding anything and without
        // animation.
        if (from == null) {
            attachOrShowFragment(R.id.flayout_content_news, to);
            currentFragment = to;
            return;
        }

        if (fragmentManager2 == null){
            fragmentManager2 = getSupportFragmentManager();
        }
        // The class name identifies each fragment and is also used as its transaction tag.
        String fromFlag = from.getClass().getName();
        String toFlag = to.getClass().getName();

        // Each tab uses its own class, so equal names mean the target is already showing. For
        // example, choosing the list while the list is visible returns here without a transaction.
        if (fromFlag.equalsIgnoreCase(toFlag)) {//如果要跳转的界面已经在显示了
            return;
        }

        // Extra arguments are merged into the target's existing arguments. Every caller in this
        // file passes null, so this step is skipped here.
        if (b != null && !b.isEmpty()) {
            to.getArguments().putAll(b);
        }

        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        // Fade animations apply to enter and exit, and to their back-stack reverse.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        // Pending transactions run before isAdded is checked, so an add that is still queued
        // counts as added and the fragment is not added twice.
        fragmentManager2.executePendingTransactions();

        if (!to.isAdded()) {
            // The old fragment is only hidden, not removed, so its web view and loaded page
            // survive the switch.
            transaction.hide(from).add(R.id.flayout_content_news, to, toFlag);
        } else {
            transaction.hide(from).show(to);
        }
        currentFragment = to;
        transaction.commit();
    }

    /**
     * Used only when no fragment is visible: it adds the target under its class-name tag, or shows
     * it if already added, and records it as current.
     */
    private void attachOrShowFragment(int flayoutContentId, Fragment to) {
        if (fragmentManager2 == null) {
            fragmentManager2 = getSupportFragmentManager();
        }
        String toFlag = to.getClass().getName();

        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        // Pending transactions are flushed before the isAdded check, for the same reason as in
        // switchFragment.
        fragmentManager2.executePendingTransactions();
        if (!to.isAdded()) {
            transaction.add(flayoutContentId, to, toFlag);
        } else {
            transaction.show(to);
        }
        currentFragment = to;
        transaction.commit();
    }



    @Override
    public void onClick(View v) {
        // Paired instrumentation calls bracket the click handling, and the end call runs after
        // finish as well.
        MethodInfo.onClickEventEnter(v, PbNewsActivity.class);
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Handler that returns early when the message has no data bundle or when preHandleMessage
     * rejects it.
     */
    PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            if (!preHandleMessage(msg)) {
                return;
            }

            int reservId = bundle.getInt("reservId");
            int functionNo = bundle.getInt("functionNO");
            JSONObject data = (JSONObject) bundle.getSerializable("jData");

            // The switch has only a default branch, so every message ends here with no further
            // effect.
            switch (msg.what) {
                default:
                    break;
            }

        }
    };


}

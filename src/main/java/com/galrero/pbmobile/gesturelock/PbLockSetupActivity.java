/*
 * Walks the user through drawing a gesture pattern twice and, when both drawings agree, stores the
 * first one in app preferences before closing with a result. onPreCreated binds the views and
 * starts at the choose step. The pattern view then calls onPatternDetected for each finished
 * drawing, which sets step and calls updateStepView to apply it. The fields pattern and
 * patternMatched carry the first drawing and the comparison outcome between those calls. Every
 * exit finishes with result code RESULT_SETLOCK and a boolean extra "ISLOCKEd" that tells the
 * caller whether a lock was saved.
 */
package com.galrero.pbmobile.gesturelock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class PbLockSetupActivity extends PbBaseActivity implements View.OnClickListener, PbLockPatternView.OnPatternListener {
    private PbLockPatternView patternView;
    private TextView titleView;
    private TextView avoidView;
    private ImageView backImage;
    private TextView middleNameView;

    private List<PbLockPatternView.Cell> pattern;
    /**
     * Result code used on every exit, saved or not; callers read the "ISLOCKEd" extra to tell the
     * outcomes apart.
     */
    public static final int RESULT_SETLOCK = 101;
    /**
     * Set only by the second accepted drawing in onPatternDetected, and read by the result step.
     */
    private boolean patternMatched = false;
    private final static String LOG_TAG = "LockSetupActivity";

    /**
     * Steps run in order CHOOSE, CHOOSE_DONE, CONFIRM, RESULT; updateStepView applies the view
     * changes for whatever value step holds.
     */
    private int step;// 当前步骤
    private final static int STEP_CHOOSE = 1;
    private final static int STEP_CHOOSE_DONE = 2;
    private final static int STEP_CONFIRM = 3;
    private final static int STEP_RESULT = 4;

    @Override
    public void onPreCreated() {
        setContentView(R.layout.pb_gesture_lock_setup_activity);
        patternView = (PbLockPatternView) this.findViewById(R.id.lock_pattern);
        patternView.setOnPatternListener(this);
        titleView = (TextView) this.findViewById(R.id.tv_lock_title);
        titleView.setText(this.getResources().getString(R.string.IDS_SheZhiShouShi));
        avoidView = (TextView) this.findViewById(R.id.tv_avoid);
        avoidView.setOnClickListener(this);
        middleNameView = (TextView) this.findViewById(R.id.tv_public_head_middle_name);
        middleNameView.setVisibility(View.VISIBLE);
        middleNameView.setText(R.string.IDS_ShouShiMiMa);
        // Starting at the choose step clears any stored drawing and enables input on the pattern
        // view.
        step = STEP_CHOOSE;
        updateStepView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the screen is left through onClick, which reports that
        // no lock was saved.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateStepView() {
        switch (step) {
            case STEP_CHOOSE:
                pattern = null;
                patternMatched = false;
                patternView.clearPattern();
                patternView.enableInput();
                break;
            // Transient step: it locks input, then moves straight to confirm and applies that, so
            // step never rests at this value.
            case STEP_CHOOSE_DONE:
                patternView.disableInput();
                step = STEP_CONFIRM;
                this.updateStepView();

                break;
            case STEP_CONFIRM:
                // Confirm keeps pattern from the first drawing; only the title and the cells drawn
                // on the view are reset.
                titleView.setText(this.getResources().getString(R.string.IDS_QueRenShouShi));
                patternView.clearPattern();
                patternView.enableInput();
                break;
            case STEP_RESULT:
                Intent intent = new Intent();
                if (patternMatched) {
                    // Store the first drawing, which equals the second here, under the
                    // "gesture_lock" key in the app's preference file, encoded by patternToString.
                    patternView.disableInput();
                    /* 保存解锁模式 */
                    PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "gesture_lock", PbLockPatternView.patternToString(pattern));
                    intent.putExtra("ISLOCKEd", true);
                    this.setResult(RESULT_SETLOCK, intent);
                    finish();

                } else {
                    // A mismatch also ends the screen: it marks the drawing wrong, then finishes
                    // with "ISLOCKEd" false, so nothing is saved and setup has to be started again
                    // by the caller.
                    patternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
                    patternView.enableInput();
                    intent.putExtra("ISLOCKEd", false);
                    this.setResult(RESULT_SETLOCK, intent);
                    finish();

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the handler; both branches report no lock and finish.
        MethodInfo.onClickEventEnter(v, PbLockSetupActivity.class);
        int id = v.getId();
        if (id == R.id.tv_avoid) {
            Intent intent = new Intent();
            intent.putExtra("ISLOCKEd", false);
            this.setResult(RESULT_SETLOCK, intent);
            finish();
        } else if (id == R.id.img_public_head_left_back) {
            Intent intent = new Intent();
            intent.putExtra("ISLOCKEd", false);
            this.setResult(RESULT_SETLOCK, intent);
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onPatternStart() {
        PbLog.d(LOG_TAG, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        PbLog.d(LOG_TAG, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(LOG_TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List<PbLockPatternView.Cell> pat) {

        PbLog.d(LOG_TAG, "onPatternDetected");

        // Drawings with fewer than four cells are rejected without changing step, so the user
        // redraws at the same step; with three cells, for example, a toast appears and the view
        // shows the wrong state.
        if (pat.size() < 4) {
            Toast.makeText(PbLockSetupActivity.this, R.string.IDS_Lock_Recording_Incorrect_Too_Short, Toast.LENGTH_LONG).show();
            patternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
            return;
        }
        // A null pattern means this is the first accepted drawing; it is copied into a new list so
        // the stored choice no longer depends on the list passed in.
        if (pattern == null) {
            pattern = new ArrayList<PbLockPatternView.Cell>(pat);
            PbLog.d(LOG_TAG, "choosePattern size = " + pattern.size());
            step = STEP_CHOOSE_DONE;
            updateStepView();
            return;
        }
        PbLog.d(LOG_TAG, "choosePattern size = " + pattern.size());
        PbLog.d(LOG_TAG, "pattern size = " + pat.size());
        // List.equals compares cells one by one in order, so the same four cells traced in a
        // different order count as a mismatch.
        if (pattern.equals(pat)) {
            PbLog.d(LOG_TAG, "pattern size = " + pat.size());
            patternMatched = true;
        } else {
            Toast.makeText(PbLockSetupActivity.this, R.string.IDS_Lock_Error, Toast.LENGTH_LONG).show();
            patternMatched = false;
        }
        // Either outcome moves to the result step, which saves or reports failure and then
        // finishes.
        step = STEP_RESULT;
        updateStepView();
    }


}

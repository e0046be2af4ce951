/*
 * Collects the rows of a JSONArray of contract rows into one message and shows it in a
 * PbAlertDialog with a single button. Nothing is shown when the activity is missing or finishing,
 * or when there are no rows. buildMessage is static and builds the text alone, without any dialog.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.view.View;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * Tells the user of the exercise assignments (行权指派, reply 6107) that the trade server returned:
 * one line per assigned contract, with its name and code.
 */
public class PbXQZPDialog {

    private final Activity activity;

    public PbXQZPDialog(Activity activity) {
        this.activity = activity;
    }

    public void showWithData(JSONArray array) {
        // Returning here avoids opening a dialog on a finishing activity or showing a message with
        // no rows.
        if (activity == null || activity.isFinishing() || array == null || array.isEmpty()) {
            return;
        }
        new PbAlertDialog(activity).builder()
                .setTitle("行权指派")
                .setMsg(buildMessage(array))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * "您有以下合约被行权指派：" followed by "name(code)" per row; "64" is the contract name and "63"
     * its code, a missing name shows the code alone.
     */
    static String buildMessage(JSONArray array) {
        // The header comes first. Each row then begins on its own line.
        StringBuilder builder = new StringBuilder("您有以下合约被行权指派：");
        for (Object item : array) {
            // Entries that are not JSON objects add nothing, not even a line break.
            if (!(item instanceof JSONObject)) {
                continue;
            }
            JSONObject row = (JSONObject) item;
            String name = row.getAsString(PbSTEPDefine.STEP_HYDMMC);
            String code = row.getAsString(PbSTEPDefine.STEP_HYDM);
            // The line break is added before the row is checked. A row with no name and no code
            // therefore leaves an empty line.
            builder.append('\n');
            if (name != null && !name.isEmpty()) {
                builder.append(name);
                // A name with a missing or empty code shows the name without brackets. Example:
                // name "ABC", code "A1" gives "ABC(A1)"; name "ABC" with no code gives "ABC".
                if (code != null && !code.isEmpty()) {
                    builder.append('(').append(code).append(')');
                }
            } else if (code != null) {
                builder.append(code);
            }
        }
        return builder.toString();
    }
}

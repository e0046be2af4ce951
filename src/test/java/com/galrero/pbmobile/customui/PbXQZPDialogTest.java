/*
 * Checks PbXQZPDialog.buildMessage without Android. Each row becomes one line under a fixed
 * heading: key 64 followed by key 63 in brackets, or key 63 alone when 64 is absent.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;

public class PbXQZPDialogTest {

    @Test
    public void eachAssignmentIsListedByNameAndCode() {
        JSONArray rows = new JSONArray();
        JSONObject named = new JSONObject();
        named.put("64", "50ETF购6月2800");
        named.put("63", "10007001");
        JSONObject unnamed = new JSONObject();
        unnamed.put("63", "10007002");
        rows.add(named);
        rows.add(unnamed);

        assertEquals("您有以下合约被行权指派：\n50ETF购6月2800(10007001)\n10007002", PbXQZPDialog.buildMessage(rows));
    }
}

/*
 * Passes UploadDataFormatter.formatUploadData an upload whose first udr.d item has a ut list of
 * step objects and an nr that is only a string. It then checks that ut becomes two rows, the field
 * names and then the values, with st, mn and ex at indexes 0, 3 and 6 as in the input object, and
 * that nr comes back unchanged.
 */
package com.welvilio.agent.android.business.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadDataFormatterTest {

    @Test
    public void userStepsBecomeAHeaderRowAndValueRowsWhileABrokenSectionStaysAsItWas() throws Exception {
        String upload = "{\"udr\":{\"d\":[{\"nr\":\"broken\",\"ut\":[{\"st\":5,\"an\":\"Page\",\"fn\":\"\","
                + "\"mn\":\"onClick\",\"ty\":0,\"vi\":\"7\",\"ex\":\"Listener\"}]}]}}";

        JSONObject item = new JSONObject(UploadDataFormatter.formatUploadData(upload, true))
                .getJSONObject("udr").getJSONArray("d").getJSONObject(0);

        JSONArray steps = item.getJSONArray("ut");
        assertEquals(2, steps.length());
        assertEquals("st", steps.getJSONArray(0).getString(0));
        assertEquals(5L, steps.getJSONArray(1).getLong(0));
        assertEquals("onClick", steps.getJSONArray(1).getString(3));
        assertEquals("Listener", steps.getJSONArray(1).getString(6));
        assertEquals("broken", item.getString("nr"));
    }
}

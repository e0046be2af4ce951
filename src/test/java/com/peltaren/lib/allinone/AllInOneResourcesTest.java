/*
 * Inflates the library's item layout in a Robolectric application and checks that the library's R
 * ids and strings reach its own resources: the download view is a LinearLayout, the root carries
 * rl_app as its id, and app_name reads PbMobile.
 */
package com.peltaren.lib.allinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllInOneResourcesTest {

    @Test
    public void fixedIdsOfTheLibraryReachItsResources() {
        View item = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_item_aio, null);
        assertTrue(item.findViewById(R.id.ll_app_download) instanceof LinearLayout);
        assertEquals(R.id.rl_app, item.getId());
        assertEquals("PbMobile", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}

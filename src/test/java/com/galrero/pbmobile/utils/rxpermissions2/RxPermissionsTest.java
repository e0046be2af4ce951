/*
 * Checks RxPermissions.requestEachCombined, which emits one Permission for a whole set of
 * permissions, and its static combine helper. Permissions already granted are answered without a
 * system request. Otherwise the request goes through a PermissionsFragment found under
 * RxPermissions.TAG, and the tests answer it by calling its onRequestPermissionsResult directly.
 * combine merges all requested names, the names asked for and their results into one Permission.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxPermissionsTest {

    @Test
    public void grantedPermissionsAreAnsweredWithoutAsking() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Permission> answers = new ArrayList<>();

        // The answer is already in the list when subscribe returns, and no system request was
        // made, since CAMERA was granted first.
        new RxPermissions(activity).requestEachCombined(Manifest.permission.CAMERA).subscribe(answers::add);

        assertEquals(1, answers.size());
        assertTrue(answers.get(0).granted);
        assertTrue(shadowOf(activity).getLastRequestedPermission() == null);
    }

    @Test
    public void oneRefusalRefusesTheCombinedRequest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RxPermissions rxPermissions = new RxPermissions(activity);
        List<Permission> answers = new ArrayList<>();

        rxPermissions.requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
                .subscribe(answers::add);
        // Only the permission not yet granted is asked for.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        RxPermissions.PermissionsFragment fragment = (RxPermissions.PermissionsFragment)
                activity.getSupportFragmentManager().findFragmentByTag(RxPermissions.TAG);
        assertNotNull(fragment);
        // With CAMERA granted and READ_PHONE_STATE denied on the fragment, the single combined
        // answer must be a refusal.
        fragment.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(1, answers.size());
        assertFalse(answers.get(0).granted);
        // The refusal must not be recorded as a grant.
        assertFalse(rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void aDismissedRequestIsNotGranted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Permission> answers = new ArrayList<>();

        // Nothing is granted here, so the call goes through the fragment, which must exist under
        // TAG.
        new RxPermissions(activity).requestEachCombined(Manifest.permission.CAMERA).subscribe(answers::add);
        RxPermissions.PermissionsFragment fragment = (RxPermissions.PermissionsFragment)
                activity.getSupportFragmentManager().findFragmentByTag(RxPermissions.TAG);
        // Dismissing the system dialog answers with empty arrays.
        fragment.onRequestPermissionsResult(42, new String[0], new int[0]);

        // Empty result arrays still give one answer, and it is not granted.
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).granted);
    }

    @Test
    public void combineGrantsOnlyWhenAllAreGrantedAndAsksAgainWhenAnyRefusalAllowsIt() {
        // combine takes all names, the names asked for, their results and their rationale flags; b
        // and c both granted with no flag set gives granted true and no rationale.
        String[] all = {"a", "b", "c"};
        Permission allGranted = RxPermissions.combine(all, new String[]{"b", "c"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, new boolean[]{false, false});
        assertTrue(allGranted.granted);
        assertFalse(allGranted.shouldShowRequestPermissionRationale);

        // One denial makes granted false, the true flag for the denied c sets
        // shouldShowRequestPermissionRationale, and name joins all three as "a, b, c".
        Permission oneRefused = RxPermissions.combine(all, new String[]{"b", "c"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, new boolean[]{false, true});
        assertFalse(oneRefused.granted);
        assertTrue(oneRefused.shouldShowRequestPermissionRationale);
        assertEquals("a, b, c", oneRefused.name);

        // A cancelled request comes back without results: nothing asked for counts as granted.
        Permission cancelled = RxPermissions.combine(all, new String[]{"b"}, new int[0], new boolean[0]);
        // b was asked for but got no result, so the combined answer is not granted.
        assertFalse(cancelled.granted);
    }
}

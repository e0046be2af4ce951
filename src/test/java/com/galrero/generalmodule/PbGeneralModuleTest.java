/*
 * Starts the PbGeneralModule singleton and looks it up in the platform controller's module
 * registry under PbModulePBGP. The registry must return the PbGeneralService singleton while the
 * module is started, and nothing after stop.
 */
package com.galrero.generalmodule;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;
import com.galrero.platform.api.PbAPIManagerImpl;
import com.galrero.platform.data.PbModuleCallbackImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbGeneralModuleTest {

    @Test
    public void startedModuleIsFoundByTheH5GeneralServiceNameUntilStopped() {
        PbGeneralModule module = PbGeneralModule.getInstance();
        module.init("", 90008, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
        module.start();

        // queryModule fills the holder it is given, so a fresh holder for each query keeps the two
        // results apart.
        PbModuleObject found = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModulePBGP", 0, found);
        assertSame(PbGeneralService.getInstance(), found.mModuleObj);

        // After stop the same name must resolve to nothing.
        module.stop();
        PbModuleObject gone = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModulePBGP", 0, gone);
        assertNull(gone.mModuleObj);
    }
}

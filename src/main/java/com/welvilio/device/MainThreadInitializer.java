/*
 * Runnable that builds the owner's providers by calling initProviders when run.
 */
package com.welvilio.device;

final class MainThreadInitializer implements Runnable {
    private DeviceInfoManager owner;

    MainThreadInitializer (DeviceInfoManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run () {
        owner.initProviders();
    }
}

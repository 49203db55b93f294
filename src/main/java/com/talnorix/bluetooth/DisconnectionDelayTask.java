/*
 * Runs a delayed device disconnect for a BleService. It clears pending callbacks from the
 * service's delayedDisconnectHandler, drops that reference, and then calls
 * disconnectDevice(false).
 */
package com.talnorix.bluetooth;

import com.talnorix.conductair.analytics.EventTracker;

class DisconnectionDelayTask implements Runnable {

    final BleService service;

    DisconnectionDelayTask(final BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        EventTracker.trackEvent("BleService", "disconnectionDelayHandler fired");
        service.delayedDisconnectHandler.removeCallbacksAndMessages(null);
        service.delayedDisconnectHandler = null;
        service.disconnectDevice(false);
    }

}

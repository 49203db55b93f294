/*
 * Posted by the BleGattConnection timeout timer. When it runs, it calls disconnect with the stored
 * flag: true closes the connection at once, and false starts a graceful disconnect.
 */
package com.talnorix.bluetooth;

import com.talnorix.conductair.analytics.EventTracker;

class DisconnectTimerTask implements Runnable {

    final BleGattConnection connection;
    final boolean force;

    DisconnectTimerTask(final BleGattConnection connection, final boolean force) {
        this.connection = connection;
        this.force = force;
    }

    @Override
    public void run() {
        EventTracker.trackEvent("BleGattConnection", "Timer fired");
        connection.disconnect(force);
    }

}

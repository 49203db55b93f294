/*
 * Carries a successful GATT connect event from GattEventHandler into onGattConnected, which starts
 * service discovery.
 */
package com.talnorix.bluetooth;

class GattConnectedTask implements Runnable {

    final GattEventHandler owner;

    GattConnectedTask(final GattEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.connection.onGattConnected();
    }

}

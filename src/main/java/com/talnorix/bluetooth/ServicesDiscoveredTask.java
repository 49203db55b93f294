/*
 * Carries a successful service discovery from GattEventHandler into onServicesDiscovered, which
 * moves the connection to CONNECTED.
 */
package com.talnorix.bluetooth;

class ServicesDiscoveredTask implements Runnable {

    final GattEventHandler owner;

    ServicesDiscoveredTask(final GattEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.connection.onServicesDiscovered();
    }

}

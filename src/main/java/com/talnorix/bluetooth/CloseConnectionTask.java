/*
 * Queued by GattEventHandler on a failed or lost link; it releases the BluetoothGatt and sets the
 * connection to DISCONNECTED.
 */
package com.talnorix.bluetooth;

class CloseConnectionTask implements Runnable {

    final GattEventHandler owner;

    CloseConnectionTask(final GattEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.connection.closeConnection();
    }

}

/*
 * Receives the Bluetooth stack's GATT callbacks for one BleGattConnection and forwards them
 * through TaskDispatcher.runOnMainThread as small Runnable tasks. The connection state is changed
 * by those tasks, not inside the callbacks. Successful connect and discovery events lead to
 * onGattConnected and onServicesDiscovered, and any non-success status or a disconnected state
 * leads to closeConnection. Read and write completions go to the characteristic listeners.
 */
package com.talnorix.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import com.talnorix.util.TaskDispatcher;
import com.talnorix.conductair.analytics.EventTracker;

class GattEventHandler extends BluetoothGattCallback {

    final BleGattConnection connection;

    GattEventHandler(final BleGattConnection connection) {
        this.connection = connection;
    }


    private void postCloseConnection() {
        TaskDispatcher.runOnMainThread(new CloseConnectionTask(this));
    }

    private void postGattConnected() {
        TaskDispatcher.runOnMainThread(new GattConnectedTask(this));
    }

    private void postServicesDiscovered() {
        TaskDispatcher.runOnMainThread(new ServicesDiscoveredTask(this));
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // Notifications are only logged, and no listener is told of the changed value.
        EventTracker.trackEvent("BleGattConnection", "onCharacteristicChanged: " + characteristic.getUuid());
    }

    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        EventTracker.trackEvent("BleGattConnection", "onCharacteristicRead: " + characteristic.getUuid() + ", " + status);
        TaskDispatcher.runOnMainThread(new CharacteristicReadTask(this, characteristic, status));
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        EventTracker.trackEvent("BleGattConnection",
                "onCharacteristicWrite: " + characteristic.getUuid() + ", " + status);
        TaskDispatcher.runOnMainThread(new CharacteristicWriteTask(this, characteristic, status));
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        EventTracker.trackEvent("BleGattConnection", "onConnectionStateChange: " + status + ", " + newState);
        // Intermediate states such as connecting or disconnecting match neither branch and are
        // ignored.
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                postGattConnected();
            } else {
                // A connected report with a failed status is treated as a lost link and closes the
                // connection.
                postCloseConnection();
            }
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            // Covers both a remote drop and the reply to gatt.disconnect(), and ends in
            // closeConnection either way.
            postCloseConnection();
        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        EventTracker.trackEvent("BleGattConnection", "onServicesDiscovered: " + status);
        // A failed discovery closes the link outright rather than disconnecting gracefully.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            postServicesDiscovered();
        } else {
            postCloseConnection();
        }
    }

}

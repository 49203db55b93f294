/*
 * Keeps one shared handle per Bluetooth device address, owns its GATT connection, and runs device
 * commands one at a time through a FIFO queue. Each request method wraps a BleOperation with a
 * result callback and queues it. processOperations starts the head operation, and when that
 * operation's callback fires, the head is removed and the next one is started. Results come back
 * through the callbacks into applyActiveMode, setBatteryLevel, setConfigs and updateConfig, which
 * store new values and announce changes by local broadcast. ConnectionListener and
 * ConnectedDeviceReceiver share the package-private connection, inRange and receiver fields, and
 * resetConnection drops the queue when the link goes away.
 */
package com.talnorix.bluetooth.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;

import com.talnorix.bluetooth.BleGattConnection;
import com.talnorix.bluetooth.ConnectionStateListener;
import com.talnorix.bluetooth.GattConnection;
import com.talnorix.bluetooth.operations.AuthentificateDeviceOperation;
import com.talnorix.bluetooth.operations.GetActiveModeOperation;
import com.talnorix.bluetooth.operations.GetBatteryLevelOperation;
import com.talnorix.bluetooth.operations.GetConfigForAllModesOperation;
import com.talnorix.bluetooth.operations.GetConfigForModeOperation;
import com.talnorix.bluetooth.operations.SetActiveModeOperation;
import com.talnorix.bluetooth.operations.SetConfigForModeOperation;
import com.talnorix.bluetooth.operations.base.BleOperation;
import com.talnorix.conductair.analytics.EventTracker;
import com.talnorix.util.BroadcastListener;
import com.talnorix.util.LocalBroadcasts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleDevice implements Device {
    private static final String TAG = "BaseKensingtonDevice";

    /**
     * Single shared handle; forDevice replaces it whenever a different address is requested, so
     * only one device is tracked at a time.
     */
    private static BleDevice instance;


    /**
     * Package-private so ConnectionListener can compare event sources with it; null means no link,
     * which getConnectionState reports as DEVICE_DISCONNECTED.
     */
    BleGattConnection connection;
    /**
     * Set when disconnect(false) arrives while operations are queued; processOperations acts on it
     * once the queue drains, and resetConnection clears it.
     */
    private boolean disconnectPending = false;

    /**
     * Written by ConnectionListener (false on connect) and ConnectedDeviceReceiver (true on
     * authentication); commands pass its negation to their operations.
     */
    boolean inRange = false;
    /**
     * -1 means no reading yet; setBatteryLevel never stores -1.
     */
    private byte batteryLevel = (byte) -1;
    private ServiceMode activeMode = ServiceMode.UNKNOWN;
    /**
     * Map from ServiceMode to DeviceConfig, held as an unmodifiable view once set; null until the
     * first non-null map arrives.
     */
    private Map configs;

    private final BluetoothDevice device;
    /**
     * FIFO queue whose index 0 is the operation currently started or about to be started.
     */
    private final List<PendingOperation> operations = new ArrayList<PendingOperation>();

    private DeviceListener listener;

    private final ConnectionStateListener connectionListener = new ConnectionListener(this);

    /**
     * Registered on connect by ConnectionListener and unregistered in resetConnection.
     */
    final BroadcastListener receiver = new ConnectedDeviceReceiver(this);

    private BleDevice(BluetoothDevice device) {
        this.device = device;
    }


    /**
     * Returns null for unsupported devices; otherwise reuses the shared instance when its address
     * equals the given one exactly, which is case-sensitive here, unlike matchesAddress.
     */
    public static BleDevice forDevice(BluetoothDevice device) {
        if (!isSupportedDevice(device)) { return null; }
        if (instance == null || instance.device == null || !TextUtils.equals(instance.device.getAddress(), device.getAddress())) {
            instance = new BleDevice(device);
        }
        return instance;
    }


/* LISTENERS */
    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

/* COMMANDS */
    @Override
    public boolean requestInfo() {
        // Uses the base OperationCallback, so success only advances the queue; the in-range flag
        // is set separately by ConnectedDeviceReceiver.
        return addOperation(new AuthentificateDeviceOperation(), new OperationCallback(this));
    }


    @Override
    public boolean requestBatteryLevel() {
        return addOperation(new GetBatteryLevelOperation(), new ReadBatteryLevelCallback(this));
    }


    @Override
    public boolean requestActiveMode() {
        // The first constructor argument is !inRange: true until ConnectedDeviceReceiver has seen
        // this device authenticate on the current link, false after that.
        return addOperation(new GetActiveModeOperation(inRange == false), new ReadActiveModeCallback(this));
    }


    @Override
    public boolean requestConfigs() {
        return addOperation(new GetConfigForAllModesOperation(inRange == false), new ReadConfigsCallback(this));
    }


    @Override
    public boolean setActiveMode(ServiceMode mode) {
        return addOperation(new SetActiveModeOperation(inRange == false, mode), new SetActiveModeCallback(this));
    }


    @Override
    public boolean setConfig(ServiceMode mode, DeviceConfig config) {
        return addOperation(new SetConfigForModeOperation(inRange == false, mode, config), new SetConfigCallback(this));
    }


    @Override
    public boolean removeConfig(ServiceMode mode) {
        // Queues a GetConfigForModeOperation for the mode; RemoveConfigCallback passes the
        // operation's mode and result to updateConfig, which removes the mode's entry when the
        // result is null.
        return addOperation(new GetConfigForModeOperation(inRange == false, mode), new RemoveConfigCallback(this));
    }

    /**
     * Rejects null or already started operations, a null callback, and any request while not fully
     * connected (connecting counts as not connected); each rejection is logged and returns false.
     */
    private boolean addOperation(BleOperation operation, OperationCallback callback) {
        EventTracker.trackEvent(TAG, "addOperation: " + operation);
        if (operation == null || operation.isStarted()) {
            EventTracker.trackEvent(TAG, "Operation is not added: Invalid operation");
            return false;
        }
        if (callback == null) {
            EventTracker.trackEvent(TAG, "Operation is not added: Invalid callback");
            return false;
        }
        if (!isConnected()) {
            EventTracker.trackEvent(TAG, "Operation is not added: no connection");
            return false;
        }

        operations.add(new PendingOperation(operation, callback));

        // Only the first entry starts processing; later entries wait until the head's callback
        // calls processOperations, so only the queue head is ever started.
        if (operations.size() == 1) { processOperations(); }

        return true;
    }

/* Manipulations */
    public boolean matchesDevice(BluetoothDevice device) {
        return matchesAddress(device != null ? device.getAddress() : null);
    }

    public boolean matchesAddress(String mac) {
        String address = getAddress();
        // Case-insensitive when both addresses exist; otherwise true only when both are null.
        return address != null && mac != null ? address.equalsIgnoreCase(mac) : address == mac;
    }

    public boolean connect() {
        EventTracker.trackEvent(TAG, "connect()");
        if (device == null) {
            EventTracker.trackEvent(TAG, "Invalid device");
            return false;
        }
        // Precedence reads as null || (not connected && not connecting), so a connection that is
        // disconnecting or disconnected is discarded and rebuilt, while a connecting or connected
        // one is kept and reported as success.
        if (connection == null || !connection.isConnected() && !connection.isConnecting()) {
            resetConnection();

            connection = new BleGattConnection(device);
            connection.setListener(connectionListener);

            if (connection.connect()) { return true; }

            // Tears down the fresh connection if its connect call fails, leaving connection null
            // and the method returning false.
            resetConnection();
        } else {
            EventTracker.trackEvent(TAG, "Already connected");
            return true;
        }

        return false;
    }

    public void disconnect(boolean forceDisconnect) {
        EventTracker.trackEvent(TAG, "disconnect(" + forceDisconnect + ")");
        // Immediate teardown path, which also drops any queued operations; otherwise a busy queue
        // defers the disconnect, and an idle one asks the connection to close gracefully, with
        // cleanup arriving later through ConnectionListener.onDisconnected.
        if (forceDisconnect || connection == null || connection.isDisconnected()) {
            resetConnection();
        } else if (!operations.isEmpty()) {
            disconnectPending = true;
        } else {
            connection.disconnect(false);
        }
    }

    /**
     * null is treated as UNKNOWN, and UNKNOWN is never stored or broadcast, so a failed read
     * leaves the previous mode in place; a real change is stored and broadcast with the address.
     */
    void applyActiveMode(ServiceMode value) {
        final ServiceMode newValue = value != null ? value : ServiceMode.UNKNOWN;
        if (activeMode != newValue && newValue != ServiceMode.UNKNOWN) {
            EventTracker.trackEvent(TAG, "Active mode changed: " + newValue);
            activeMode = newValue;
            Intent intent = new Intent(Device.ACTION_ACTIVE_MODE_CHANGED);
            intent.putExtra(Device.EXTRA_DEVICE_ADDRESS, getAddress());
            intent.putExtra(Device.EXTRA_DEVICE_MODE, activeMode);
            LocalBroadcasts.sendBroadcast(intent);
        }
    }

    void setBatteryLevel(byte value) {
        // The broadcast carries only the address; receivers read the value back with
        // getBatteryLevel.
        if (batteryLevel != value && value != -1) {
            batteryLevel = value;
            EventTracker.trackEvent(TAG, "Battery level chaged: " + batteryLevel);
            Intent intent = new Intent(Device.ACTION_BATTERY_LEVEL_CHANGED);
            intent.putExtra(Device.EXTRA_DEVICE_ADDRESS, getAddress());
            LocalBroadcasts.sendBroadcast(intent);
        }
    }

    void setConfigs(Map value) {
        // Compares by reference, so any new map object triggers a broadcast even if its contents
        // are equal; null is ignored.
        if (configs != value && value != null) {
            configs = value != null ? Collections.unmodifiableMap(value) : null;
            Intent intent = new Intent(Device.ACTION_CONFIGS_CHANGED);
            intent.putExtra(Device.EXTRA_DEVICE_ADDRESS, getAddress());
            LocalBroadcasts.sendBroadcast(intent);
        }
    }

    final void updateConfig(ServiceMode mode, DeviceConfig config) {
        if (mode != ServiceMode.UNKNOWN && mode != null) {
            // Works on a copy because configs is an unmodifiable view; the new HashMap is always a
            // different reference, so setConfigs always broadcasts here.
            Map map = configs != null ? new HashMap(configs) : new HashMap();
            if (config != null) {
                map.put(mode, config);
            } else {
                map.remove(mode);
            }
            setConfigs(map);
        }
    }

    /**
     * Drives the queue from its head and recurses until the head is an operation still in flight
     * or the queue is empty. Example: with a connection, queue [A done, B not started] removes A,
     * then starts B and returns; if B's start fails, B is removed and the next entry is tried.
     */
    final void processOperations() {
        EventTracker.trackEvent(TAG, "processOperations()");

        if (operations.size() > 0) {
            PendingOperation pOp = operations.get(0);
            EventTracker.trackEvent(TAG, "Current operation: " + pOp.operation);
            // Not yet started: start it if connected; if start returns false, drop it and try the
            // next entry.
            if (!pOp.operation.isStarted()) {
                if (isConnected()) {
                    EventTracker.trackEvent(TAG, "Starting operation: " + pOp.operation);
                    if (!pOp.operation.start(getConnection(), pOp.callback)) {
                        EventTracker.trackEvent(TAG, "Could not start operation. Removing...");
                        operations.remove(0);
                        processOperations();
                    }
                } else {
                    EventTracker.trackEvent(TAG, "There is no connection. Removing all operations...");
                    // Without a connection, every queued operation is discarded, and the recursive
                    // call then lands in the empty-queue branch.
                    operations.clear();
                    processOperations();
                }
            } else if (pOp.operation.isDone()) {
                EventTracker.trackEvent(TAG, "Operation is finished. Removing...");
                operations.remove(0);
                processOperations();
            }
        } else {
            EventTracker.trackEvent(TAG, "There is no operations");
            // A deferred disconnect; with the queue now empty, disconnect(false) goes to a
            // graceful connection.disconnect unless there is no connection or it is already
            // disconnected.
            if (disconnectPending) {
                EventTracker.trackEvent(TAG, "Disconnecting...");
                disconnect(false);
            }
        }
    }

    /**
     * Used by OperationCallback to ignore events from anything but the queue head.
     */
    final BleOperation getCurrentOperation() {
        return !operations.isEmpty() ? operations.get(0).operation : null;
    }

    /**
     * Called on forced disconnect, on link loss and before each new connection; it empties the
     * queue, clears a pending disconnect and stops the authentication receiver.
     */
    final void resetConnection() {
        EventTracker.trackEvent(TAG, "resetConnection()");
        operations.clear();
        disconnectPending = false;

        receiver.unregister();

        if (connection != null) {
            // Detaching the listener first keeps the old connection's disconnect events from
            // reaching ConnectionListener.
            connection.setListener(null);
            connection.disconnect(true);
            connection = null;
            // Fires only if a connection existed, and by then getConnectionState reports
            // DEVICE_DISCONNECTED because connection is null.
            notifyStateChanged();
        }
    }

    /**
     * The listener runs before the broadcast, and both see the state computed at call time.
     */
    final void notifyStateChanged() {
        if (listener != null) {
            listener.onDeviceUpdated(this);
        }
        Intent intent = new Intent(ACTION_CONNECTION_STATE_CHANGED);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, getAddress());
        intent.putExtra(EXTRA_CONNECTION_STATE, getConnectionState());
        LocalBroadcasts.sendBroadcast(intent);
    }

    /* GETTERS/SETTERS */
    public String getName() {
        return device != null ? device.getName() : null;
    }

    public String getAddress() {
        return device != null ? device.getAddress() : null;
    }

    public GattConnection getConnection() {
        return connection;
    }

    public boolean isConnected() {
        return getConnectionState() == ConnectionState.DEVICE_CONNECTED;
    }

    @Override
    public ConnectionState getConnectionState() {
        // Checked in priority order: no connection, connected, connecting, disconnecting,
        // otherwise disconnected; a connection flagged both connected and connecting reports
        // DEVICE_CONNECTED.
        if (connection == null) { return ConnectionState.DEVICE_DISCONNECTED; }
        if (connection.isConnected()) { return ConnectionState.DEVICE_CONNECTED; }
        if (connection.isConnecting()) { return ConnectionState.DEVICE_CONNECTING; }
        if (connection.isDisconnecting()) { return ConnectionState.DEVICE_DISCONNECTING; }
        return ConnectionState.DEVICE_DISCONNECTED;
    }

    public byte getBatteryLevel() {
        return batteryLevel;
    }

    public ServiceMode getActiveMode() {
        return activeMode;
    }

    public Map getConfigs() {
        return configs;
    }

    public boolean isInRange() {
        return inRange;
    }

    /* UTILS */
    @SuppressLint("DefaultLocale")
    public static boolean isSupportedDevice(BluetoothDevice device) {
        if (device != null) {
            final String name = device.getName();
            // Matches device names by a fixed prefix, case-insensitively; a device with no name is
            // never supported.
            return name != null && name.toLowerCase().startsWith("PRESENTAIR".toLowerCase());
        }
        return false;
    }


    @Override
    public String toString() {
        // Format is name[address]; a missing name or address prints as null.
        return getName() + "[" + getAddress() + "]";
    }
}

/*
 * Declares what a device handle exposes and the local-broadcast action and extra keys its
 * implementation sends. Each key is the interface's canonical name plus a suffix, so
 * ACTION_BATTERY_LEVEL_CHANGED becomes
 * com.talnorix.bluetooth.device.Device.ACTION_BATTERY_LEVEL_CHANGED.
 */
package com.talnorix.bluetooth.device;

import java.util.Map;

/**
 * Maintains a connection to the PresentAir device.
 * It is used for the communications with the device.
 */
public interface Device {
	/**
	 * Each change broadcast carries EXTRA_DEVICE_ADDRESS; the connection-state one adds
	 * EXTRA_CONNECTION_STATE and the active-mode one adds EXTRA_DEVICE_MODE.
	 */
	static final String ACTION_CONNECTION_STATE_CHANGED = Device.class.getCanonicalName() + ".ACTION_CONNECTION_STATE_CHANGED";
	static final String ACTION_BATTERY_LEVEL_CHANGED    = Device.class.getCanonicalName() + ".ACTION_BATTERY_LEVEL_CHANGED";
	static final String ACTION_ACTIVE_MODE_CHANGED      = Device.class.getCanonicalName() + ".ACTION_ACTIVE_MODE_CHANGED";
	static final String ACTION_CONFIGS_CHANGED          = Device.class.getCanonicalName() + ".ACTION_CONFIGS_CHANGED";

	static final String EXTRA_DEVICE_ADDRESS = Device.class.getCanonicalName() + ".EXTRA_DEVICE_ADDRESS";
	static final String EXTRA_CONNECTION_STATE = Device.class.getCanonicalName() + ".EXTRA_CONNECTION_STATE";
	static final String EXTRA_DEVICE_MODE = Device.class.getCanonicalName() + ".EXTRA_DEVICE_MODE";

	ConnectionState getConnectionState();

	boolean setActiveMode(ServiceMode mode);

	boolean setConfig(ServiceMode mode, DeviceConfig config);

    String getName();

	boolean removeConfig(ServiceMode mode);

	boolean isInRange();

	byte getBatteryLevel();

	ServiceMode getActiveMode();

	Map getConfigs();

	/**
	 * In BleDevice, request methods return false when the command could not be queued, for example
	 * with no connection, not when the device later fails it.
	 */
	boolean requestInfo();

	boolean requestBatteryLevel();

	boolean requestActiveMode();

	boolean requestConfigs();
}

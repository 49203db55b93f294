package com.talnorix.conductair.settings;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talnorix.bluetooth.BleService;
import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.BleDevice;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.BaseActivity;
import com.talnorix.conductair.PairedDeviceRepository;
import com.talnorix.conductair.R;
import com.talnorix.conductair.dashboard.ProfileLoader;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tells the user that the phone needs to be paired with the device. The pair button opens the
 * Android Bluetooth settings; the screen polls until the device is connected and its
 * configuration is loaded, then shows the usage tips.
 */
public class PairingActivity extends BaseActivity {
	/**
	 * Stays null until the service connection delivers it and is reset on disconnect; checkDevice
	 * rebinds while it is null.
	 */
	BleService bleService = null;     // Object for interacting with device.
	/**
	 * Counts polls while bound. Errors show only after three polls (count above 2), and usage tips
	 * open only after two (count above 1), so brief transient states are not shown.
	 */
	int timeCount = 0;                // Number of attempts to see if the device is paired.
	private ProfileLoader profileLoader;

	/** Used to connect to the BLE service and get the paired device. */
	private final ServiceConnection serviceConnection = new PairingServiceConnection(this);

	private final int pollIntervalMs = 1000;  // Milliseconds between polls for the device.
	/**
	 * Runs on its own background thread, so UI changes go through runOnUiThread.
	 */
	Timer timer = new Timer();                // Calls polling code every so many milliseconds.
	TimerTask pollTask = new PairingPollTask(this);

	/** Displays an error message. */
	private void showError(String errorMsg) {
		runOnUiThread(new PairingErrorRunnable(this, errorMsg));
	}

	/**
	 * Polls the BLE service for the paired device and loads its configuration. Opens the usage
	 * tips once the device is connected and configured.
	 */
	final synchronized void checkDevice() {
		// A poll that ran into the screen's destroy does nothing, so it binds no service again.
		if (isDestroyed())
			return;
		// Polls before the service is bound just request binding again.
		if (bleService == null) {
			bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
		}
		else {
			int peers = bleService.countPairedDevices();
			// More than one connected device is rejected; before the fourth poll this shows
			// progress instead of the error.
			if (peers > 1) {
				// Only supporting a single presenter at the moment.
				if (timeCount > 2)
					showError(getString(R.string.presentair_only_supports_a_single_presenter));
				else
					showProgress();
			}
			else {
				if (bleService.getConnection() == null) {
					showPairButton();
				}
				else {
					// Checks if there is a connection to the bluetooth device.
					BleDevice device = (BleDevice)bleService.getConnection();
					// The address is saved on every poll where a device is present, not only once.
					PairedDeviceRepository.getInstance(this).saveAddress(device.getAddress());

					if (!device.isConnected()) {
						bleService.connectDevice();
						if (timeCount > 2)
							showError(getString(R.string.make_sure_that_device_connected));
						else
							showProgress();
					}
					else
						showProgress();

					// Checks if the device configuration has been loaded.
					boolean updatedConfig = false;

					byte batteryLevel = device.getBatteryLevel();
					ServiceMode serviceMode = device.getActiveMode();
					Map<ServiceMode, DeviceConfig> configs = device.getConfigs();

					// A battery level of 0xff means it has not been read yet, so it is requested.
					if (batteryLevel == (byte)0xff) {
						updatedConfig = true;  // Force updating the configuration information.
						device.requestBatteryLevel();
					}
					if (serviceMode == null || serviceMode == ServiceMode.UNKNOWN) {
						updatedConfig = true;  // Force updating the configuration information.
						device.requestActiveMode();
					}
					if (configs == null) {
						updatedConfig = true;  // Force updating the configuration information.
						device.requestConfigs();
					}
					else {
						// Selects a profile for each of the three uses when no active one is found.
						updatedConfig |= assignRole(configs, device, ServiceMode.PRESENTER);
						// Each role is checked even when an earlier one changed, because |= does
						// not short-circuit.
						updatedConfig |= assignRole(configs, device, ServiceMode.MEDIA);
						updatedConfig |= assignRole(configs, device, ServiceMode.CUSTOM);
					}

					// Only a poll that requested nothing and changed no profile counts as
					// complete.
					if (!updatedConfig) {
						// Pairing complete & configuration loaded.
						if (timeCount > 1)
							openUsageTips();
					}
				}
			}
			// Counts only polls made while the service is bound.
			timeCount++;
		}
	}

	/** Displays the pairing steps and the pair button. */
	private void showPairButton() {
		runOnUiThread(new PairingShowPairButtonRunnable(this));
	}

	/** Displays the progress bar. */
	final void showProgress() {
		runOnUiThread(new PairingShowProgressRunnable(this));
	}
	
	/**
	 * Returns true if no active profile exists for the mode and the first profile was assigned
	 * instead. Uses profileLoader, which is only set at the end of onCreate.
	 */
	boolean assignRole(Map<ServiceMode, DeviceConfig> configs, BleDevice device, ServiceMode serviceMode) {
		boolean serviceUpdated = false;
		DeviceConfig config = configs.get(serviceMode);
		if (profileLoader.findActiveProfile(config, serviceMode) == null) {
			serviceUpdated = true;
			device.setConfig(serviceMode, profileLoader.firstProfile(serviceMode).bluetoothKey);
		}
		return serviceUpdated;
	}

	/**
	 * Adds the blue color formatting to the text describing how to pair.
	 */
	void setupDescription() {
		String text = getString(R.string.pairing_instruction);
		// Wraps every occurrence of the word "blue" in the instruction text in a blue font tag.
		text = text.replace("blue", "<font color=\"#0078AE\">blue</font>");
		TextView pairingDescription = (TextView) findViewById(R.id.pairing_description);
		pairingDescription.setText(Html.fromHtml(text));

		findViewById(R.id.pairing_pair).setOnClickListener(new PairingSettingsListener(this));
		findViewById(R.id.pairing_try_again).setOnClickListener(new PairingRetryListener(this));
	}
	
	void setupActionBar() {
		findViewById(R.id.action_bar_tabs).setVisibility(View.GONE);
		findViewById(R.id.action_bar_name).setVisibility(View.GONE);

		((TextView) findViewById(R.id.action_bar_title)).setText(getString(R.string.pairing_title));
		findViewById(R.id.action_bar_back).setOnClickListener(new PairingBackListener(this));

		initActionBarButtons();
	}
	
	void openUsageTips() {
		Intent intent = new Intent(this, UsageTipsActivity.class);
		// Clears the task so back cannot return to the setup screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_pairing);

		// Reports the screen to analytics.
		AnalyticsTracker.getInstance(this).trackOpenScreen("Pairing");

		// Restores the saved number of polls.
		if (savedInstanceState != null && savedInstanceState.containsKey("time_count"))
			timeCount = savedInstanceState.getInt("time_count");

		// Binds to the Bluetooth service.
		if (bleService == null)
			bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);

		setupActionBar();
		setupDescription();

		// The first poll runs at once and may reach assignRole before profileLoader is set below.
		timer.schedule(pollTask, 0, pollIntervalMs);
		
		profileLoader = ProfileLoader.getInstance(this);
	}

	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		// onCreate always binds, so the bind is undone even when its connection has not arrived.
		unbindService(serviceConnection);
		bleService = null;
		// Cancelling the task stops the polls, and cancelling the timer ends its thread.
		pollTask.cancel();
		timer.cancel();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the number of times we've checked for the device.
		outState.putInt("time_count", timeCount);
	}
}

/*
 * Drives the dashboard screen for one paired Bluetooth device reached through a bound service.
 * Service binding and broadcasts both lead to refreshConnection, which picks showConnected or
 * showDisconnected to set labels, battery text, mode rows and the profile spinner. A timer calls
 * onTick every 800 ms off the UI thread to poll the device, send a queued mode and reconnect a
 * dropped device; beginModeChange and onTick share pendingMode and lastModeChangeTime under the
 * object's lock. Views are found in onCreate before onResume first calls refreshConnection, and
 * the receiver is registered only between onResume and onPause.
 */
package com.talnorix.conductair.dashboard;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talnorix.bluetooth.BleService;
import com.talnorix.bluetooth.device.Device;
import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.BleDevice;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.util.BroadcastListener;
import com.talnorix.conductair.AnalyticsTracker;
import com.talnorix.conductair.BaseActivity;
import com.talnorix.conductair.PairedDeviceRepository;
import com.talnorix.conductair.R;
import com.talnorix.conductair.settings.WelcomeActivity;

import java.util.List;
import java.util.Map;
import java.util.Timer;

public class DashboardActivity extends BaseActivity {
  /**
   * Interval between onTick calls; the poll counts below are measured in these ticks.
   */
  private static int TICK_PERIOD_MS = 800;
  /**
   * Battery is requested when tickCount is a multiple of this; since tickCount wraps at
   * TICK_WRAP_COUNT, which is also 100, that is only tickCount 0, about every 80 s.
   */
  private static int BATTERY_POLL_TICKS = 100;
  /**
   * Configs are requested at tickCount 0, 20, 40, 60 and 80, about every 16 s, when the settle
   * window has passed on that tick.
   */
  private static int DEVICE_POLL_TICKS = 20;
  private static int DEFAULT_STEP = 1;
  /**
   * tickCount is reset to 0 on reaching this value, keeping it in 0..99.
   */
  private static int TICK_WRAP_COUNT = 100;

  /**
   * Separator drawables per mode row, indexed 0 to 2 and filled in findViews.
   */
  int[] unselectedLineRes;
  int[] selectedLineRes;
  ProfileAdapter presenterAdapter;
  ProfileAdapter mediaAdapter;
  ProfileAdapter customAdapter;
  /**
   * Per-mode profile slot indexed like the mode rows; a non-null entry is used instead of the
   * profile looked up from the device config.
   */
  Profile[] profiles;
  int[] modeSlots;
  ProfileLoader profileLoader;
  ProfileStore profileCache;
  TextView[] modeTypeViews;
  TextView[] modeNameViews;
  View[] modeSeparators;
  View[] modeViews;
  Button[] deviceButtons;
  TextView connectionStateView;
  TextView batteryStateView;
  View penImage;
  ImageView penArrows;
  Spinner profileSpinner;
  TextView profileNameView;
  View kensingtonMenu;
  View kensingtonMenuClose;
  /**
   * Mode waiting to be written to the device by onTick; null when nothing is queued.
   */
  ServiceMode pendingMode;
  /**
   * Index of the highlighted mode row, 0 to 2, or -1 for no selection.
   */
  int selectedMode;
  /**
   * Time in ms of the last queued mode change; onTick waits more than 900 ms after it before
   * sending or polling.
   */
  long lastModeChangeTime;
  private int tickCount;
  BleService bleService;
  boolean serviceBound;
  /**
   * While true, showConnected keeps the user's selection instead of following the device's
   * reported mode; cleared when the device matches or 5 s after the last change.
   */
  boolean modeChangePending;
  Timer timer;
  private final BroadcastListener receiver = new DashboardReceiver(this);
  private final ServiceConnection serviceConnection = new BleServiceConnection(this);

  public DashboardActivity() {
    this.modeChangePending = false;
    this.bleService = null;
    this.tickCount = 0;
    this.lastModeChangeTime = 0L;
    this.pendingMode = null;
    // Starting at -1 makes the first selectMode call an initial pick rather than a change, so it
    // queues nothing.
    this.selectedMode = -1;
    this.timer = new Timer();
  }

  /**
   * Caches row i's child views into the per-mode arrays and attaches click and touch listeners
   * carrying the same index; the arrays must already be allocated.
   */
  private void bindModeView(View v, int i) {
    ModeClickListener clickListener = new ModeClickListener(this, i);
    ModeTouchListener touchListener = new ModeTouchListener(this, i);
    this.modeTypeViews[i] = (TextView) v.findViewById(R.id.mode_type);
    this.modeNameViews[i] = (TextView) v.findViewById(R.id.mode_name);
    this.modeSeparators[i] = v.findViewById(R.id.separate_line);
    this.modeViews[i] = v;
    v.setOnClickListener(clickListener);
    v.setOnTouchListener(touchListener);
  }

  /**
   * Highlights the row, gives the spinner that mode's adapter and tints the arrows, then refreshes
   * the buttons for the mode. Returns true only when the selection moves between two real rows: -1
   * to 1 returns false, 1 to 0 returns true, and reselecting the current row changes nothing and
   * returns false.
   */
  boolean selectMode(int mode) {
    if (this.selectedMode != mode) {
      boolean modeChanged = this.selectedMode != -1;
      this.selectedMode = mode;

      // Every separator is reset here, so exactly one row shows the selected drawable, or none for
      // -1.
      for (int i = 0; i < 3; ++i) {
        if (i != mode) {
          this.modeSeparators[i].setBackgroundResource(this.unselectedLineRes[i]);
        } else {
          this.modeSeparators[i].setBackgroundResource(this.selectedLineRes[i]);
          switch (i) {
            case -1:
              this.profileSpinner.setAdapter(null);
              this.penArrows.setColorFilter(Color.parseColor("#CC4A4A4A"));
              break;
            case 0:
              // A null adapter leaves whatever adapter the spinner already had.
              if (this.presenterAdapter != null) {
                this.profileSpinner.setAdapter(this.presenterAdapter);
              }

              this.penArrows.setColorFilter(Color.parseColor("#CCEA581A"));
              break;
            case 1:
              if (this.mediaAdapter != null) {
                this.profileSpinner.setAdapter(this.mediaAdapter);
              }

              this.penArrows.setColorFilter(Color.parseColor("#CC0F4DAF"));
              break;
            case 2:
              if (this.customAdapter != null) {
                this.profileSpinner.setAdapter(this.customAdapter);
              }

              this.penArrows.setColorFilter(Color.parseColor("#CC008040"));
          }
        }
      }

      // Maps the index to a mode: -1 gives UNKNOWN, 0 PRESENTER, 1 MEDIA, any other value CUSTOM.
      this.refreshProfileList(mode == -1 ? ServiceMode.UNKNOWN : (mode == 0 ? ServiceMode.PRESENTER : (mode == 1 ? ServiceMode.MEDIA : ServiceMode.CUSTOM)));
      return modeChanged;
    } else {
      return false;
    }
  }

  /**
   * Writes the message only while the view is GONE, so an error already on screen is not
   * replaced.
   */
  private void showConnectionError(String msg) {
    TextView error = (TextView) this.findViewById(R.id.dashboard_connection_error);
    if (error.getVisibility() == View.GONE) {
      error.setText(msg);
      error.setVisibility(View.VISIBLE);
    }
  }

  /**
   * With Bluetooth off it dims the pen image and the three buttons to half opacity and shows the
   * Bluetooth-off error; with Bluetooth on it restores full opacity and hides the error view.
   */
  private void setConnectedUi(boolean connected) {
    float alpha = connected ? 1.0F : 0.5F;
    this.penImage.setAlpha(alpha);

    for (int i = 0; i < 3; ++i) {
      this.deviceButtons[i].setAlpha(alpha);
    }

    // Making the error visible here means a later showConnectionError in the same refresh leaves
    // this Bluetooth-off text in place.
    this.findViewById(R.id.dashboard_connection_error).setVisibility(connected ? View.GONE : View.VISIBLE);
    if (!connected) {
      ((TextView) this.findViewById(R.id.dashboard_connection_error)).setText(this.getString(R.string.dashboard_bluetooth_off));
    }
  }

  /**
   * Disabling also clears the selection through selectMode(-1), which empties the button labels
   * and resets the spinner position.
   */
  private void setModesEnabled(boolean enabled) {
    for (int i = 0; i < 3; ++i) {
      this.modeTypeViews[i].setAlpha(enabled ? 1.0F : 0.5F);
      this.modeSeparators[i].setAlpha(enabled ? 1.0F : 0.5F);
      this.modeViews[i].setEnabled(enabled);
      this.modeNameViews[i].setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    if (!enabled) {
      this.selectMode(-1);
    }

  }

  final void setMenuVisible(boolean visible) {
    if (visible) {
      this.kensingtonMenu.setVisibility(View.VISIBLE);
      this.kensingtonMenuClose.setVisibility(View.VISIBLE);
    } else {
      this.kensingtonMenu.setVisibility(View.GONE);
      this.kensingtonMenuClose.setVisibility(View.GONE);
    }

  }

  /**
   * Every action listed reaches DashboardReceiver, which answers each the same way by calling
   * refreshConnection.
   */
  private static IntentFilter createIntentFilter() {
    IntentFilter i = new IntentFilter();
    i.addAction(BleService.pairedDeviceChangedAction);
    i.addAction(Device.ACTION_CONNECTION_STATE_CHANGED);
    i.addAction(Device.ACTION_BATTERY_LEVEL_CHANGED);
    i.addAction(Device.ACTION_ACTIVE_MODE_CHANGED);
    i.addAction(Device.ACTION_CONFIGS_CHANGED);
    i.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    return i;
  }

  /**
   * Chooses the screen state from Bluetooth power and the service's single connection. A paired,
   * connected device shows live data; a paired, disconnected one shows the disconnected state and
   * asks the service to connect; a connection whose address is not in the repository sends the
   * user to WelcomeActivity. Every other case, such as no service yet, no connection or more than
   * one paired device, shows an error and the disconnected state.
   */
  final void refreshConnection() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // A device with no Bluetooth adapter counts as Bluetooth off.
    boolean btOn = adapter == null ? false : adapter.isEnabled();
    this.setConnectedUi(btOn);

    // The paired-count test also admits zero paired devices, as long as the service has a
    // connection object.
    if (btOn && this.bleService != null && this.bleService.getConnection() != null && this.bleService.countPairedDevices() <= 1) {
      BleDevice device = (BleDevice) this.bleService.getConnection();
      if (PairedDeviceRepository.getInstance(this).isPaired(device.getAddress())) {
        if (device.isConnected()) {
          this.showConnected();
        } else {
          this.showDisconnected();
          this.showConnectionError(this.getString(R.string.make_sure_that_device_connected));
          this.bleService.connectDevice();
        }

      } else {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // An unpaired device sends the user back to onboarding with a fresh task stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
      }
    } else {
      // With Bluetooth off the error view is already visible, so this text is not written;
      // otherwise more than one paired device picks the single-device message and every other case
      // the not-paired message.
      this.showConnectionError(this.getString(this.bleService != null && this.bleService.countPairedDevices() > 1 ? R.string.presentair_only_supports_a_single_presenter : R.string.dashboard_have_not_paired_device));
      this.showDisconnected();
    }
  }

  /**
   * Queues the current mode for sending and starts the settle window that onTick measures from.
   * Synchronized with onTick, so a mode queued while a tick sends the last one is not cleared.
   */
  final synchronized void beginModeChange() {
    this.pendingMode = this.currentMode();
    this.lastModeChangeTime = System.currentTimeMillis();
  }

  /**
   * Runs on the timer thread. For a connected device it asks for info when the device is not in
   * range, then, once the settle window has passed, either sends the queued mode or requests the
   * active mode, and polls battery and configs on their tick counts. A disconnected device is
   * reconnected through both the service and the device; other states do nothing.
   */
  final synchronized void onTick() {
    if (this.bleService != null) {
      BleDevice device = (BleDevice) this.bleService.getConnection();
      if (device != null) {
        switch (device.getConnectionState()) {
          case DEVICE_CONNECTED:
            if (!device.isInRange()) {
              device.requestInfo();
            }

            long now = System.currentTimeMillis();
            // Five seconds with no new mode change ends the wait for the device to confirm it, so
            // showConnected follows the device again.
            if (now - this.lastModeChangeTime > 5000L) {
              this.modeChangePending = false;
            }

            // Poll the device only once the last mode change has settled.
            if (now - this.lastModeChangeTime > 900L) {
              // A mode queued at time t is skipped on a tick at t+800 and sent on the first tick
              // after t+900; sending it replaces that tick's active-mode request, and clearing it
              // makes it go out once.
              if (this.pendingMode != null) {
                device.setActiveMode(this.pendingMode);
                this.pendingMode = null;
              } else {
                device.requestActiveMode();
              }

              if (this.tickCount % BATTERY_POLL_TICKS == 0) {
                device.requestBatteryLevel();
              }

              if (this.tickCount % DEVICE_POLL_TICKS == 0) {
                device.requestConfigs();
              }
            }

            // The counter advances on every connected tick, settled or not, so a poll tick that
            // falls inside the settle window is skipped, not delayed.
            ++this.tickCount;
            if (this.tickCount == TICK_WRAP_COUNT) {
              this.tickCount = 0;
            }
            break;
          case DEVICE_DISCONNECTED:
            this.bleService.connectDevice();
            device.connect();
        }
      }
    }

  }

  /**
   * Greys out the dashboard: modes disabled and deselected, spinner emptied and hidden, arrows
   * given the disconnected tint, buttons and pen at half opacity, and battery and connection text
   * set to their off-state strings.
   */
  private void showDisconnected() {
    this.setModesEnabled(false);
    this.profileSpinner.setEnabled(false);
    // The adapter is removed here; a later selectMode sets the chosen mode's adapter again.
    this.profileSpinner.setAdapter(null);
    this.profileNameView.setVisibility(View.INVISIBLE);
    this.profileSpinner.setVisibility(View.INVISIBLE);
    this.penArrows.setColorFilter(Color.parseColor("#CC4A4A4A"));

    for (int i = 0; i < 3; ++i) {
      this.deviceButtons[i].setAlpha(0.5F);
    }

    this.penImage.setAlpha(0.5F);
    this.batteryStateView.setText(this.getString(R.string.dashboard_battery_state_default));
    this.batteryStateView.setTextColor(this.getResources().getColor(R.color.connection_off));
    this.connectionStateView.setText(this.getString(R.string.dashboard_presentair_disconnected));
    this.connectionStateView.setTextColor(this.getResources().getColor(R.color.connection_off));
  }

  /**
   * Fills the dashboard from the live device: battery band, connection text, each mode row's
   * profile name and the selected row. It reads the service connection with no null check, so it
   * may only be called when the service holds a connected device, as refreshConnection ensures.
   */
  private void showConnected() {
    this.setModesEnabled(true);
    this.profileSpinner.setEnabled(true);
    this.profileNameView.setVisibility(View.VISIBLE);
    this.profileSpinner.setVisibility(View.VISIBLE);
    Device device = this.bleService.getConnection();
    this.findViewById(R.id.dashboard_connection_error).setVisibility(View.GONE);
    byte level = device.getBatteryLevel();
    // -1 shows the default battery text; any other value up to 33, for example 20, shows the low
    // text in yellow; 34 and above shows the OK text.
    if (level == -1) {
      this.batteryStateView.setText(this.getString(R.string.dashboard_battery_state_default));
      this.batteryStateView.setTextColor(this.getResources().getColor(R.color.connection_off));
    } else if (level <= 33) {
      this.batteryStateView.setText(this.getString(R.string.dashboard_battery_state_low));
      this.batteryStateView.setTextColor(this.getResources().getColor(R.color.battery_yellow));
    } else {
      this.batteryStateView.setText(this.getString(R.string.dashboard_battery_state_ok));
      this.batteryStateView.setTextColor(this.getResources().getColor(R.color.battery_green));
    }

    this.connectionStateView.setText(this.getString(R.string.dashboard_presentair_connected));
    this.connectionStateView.setTextColor(this.getResources().getColor(R.color.connection_on));
    Map configs = device.getConfigs();
    if (configs != null) {
      // A profile held in the slot wins; otherwise the profile matching the device's config for
      // this mode is looked up.
      Profile presenterProfile = this.profiles[0] != null ? this.profiles[0] : this.profileLoader.findActiveProfile((DeviceConfig) configs.get(ServiceMode.PRESENTER), ServiceMode.PRESENTER);
      if (presenterProfile != null) {
        this.modeNameViews[0].setText(presenterProfile.displayName);
      } else if (configs.get(ServiceMode.PRESENTER) != null) {
        device.setConfig(ServiceMode.PRESENTER, this.profileLoader.firstProfile(ServiceMode.PRESENTER).bluetoothKey);
        this.modeNameViews[0].setText(this.profileLoader.firstProfile(ServiceMode.PRESENTER).displayName);
      }

      Profile mediaProfile = this.profiles[1] != null ? this.profiles[1] : this.profileLoader.findActiveProfile((DeviceConfig) configs.get(ServiceMode.MEDIA), ServiceMode.MEDIA);
      if (mediaProfile != null) {
        this.modeNameViews[1].setText(mediaProfile.displayName);
      } else if (configs.get(ServiceMode.MEDIA) != null) {
        device.setConfig(ServiceMode.MEDIA, this.profileLoader.firstProfile(ServiceMode.MEDIA).bluetoothKey);
        this.modeNameViews[1].setText(this.profileLoader.firstProfile(ServiceMode.MEDIA).displayName);
      }

      Profile customProfile = this.profiles[2] != null ? this.profiles[2] : this.profileLoader.findActiveProfile((DeviceConfig) configs.get(ServiceMode.CUSTOM), ServiceMode.CUSTOM);
      if (customProfile != null) {
        this.modeNameViews[2].setText(customProfile.displayName);
      } else if (configs.get(ServiceMode.CUSTOM) != null) {
        device.setConfig(ServiceMode.CUSTOM, this.profileLoader.firstProfile(ServiceMode.CUSTOM).bluetoothKey);
        this.modeNameViews[2].setText(this.profileLoader.firstProfile(ServiceMode.CUSTOM).displayName);
      }
    }

    // While a user change is pending, the device's reported mode is not applied; once it reports
    // the selected row's mode the flag clears and later reports are followed.
    if (this.modeChangePending) {
      if (this.selectedMode == this.modeIndexOf(device.getActiveMode())) {
        this.modeChangePending = false;
      }
    } else {
      // Any mode other than these three leaves the selection unchanged.
      switch (device.getActiveMode()) {
        case PRESENTER:
          // The explicit refresh matters when the row is already selected, because selectMode then
          // returns early without refreshing.
          this.selectMode(0);
          this.refreshProfileList(ServiceMode.PRESENTER);
          break;
        case MEDIA:
          this.selectMode(1);
          this.refreshProfileList(ServiceMode.MEDIA);
          break;
        case CUSTOM:
          this.selectMode(2);
          this.refreshProfileList(ServiceMode.CUSTOM);
      }
    }

  }

  private void setModeLabels() {
    this.modeTypeViews[0].setText(this.getString(R.string.mode_presenter));
    this.modeTypeViews[1].setText(this.getString(R.string.mode_media));
    this.modeTypeViews[2].setText(this.getString(R.string.mode_custom));
  }

  /**
   * Builds each mode's spinner adapter only once from the loader's profile list; profileLoader
   * must be set first, which onResume does by calling initProfileHelpers before this.
   */
  private void createAdapters() {
    if (this.presenterAdapter == null) {
      this.presenterAdapter = new ProfileAdapter(this, android.R.layout.simple_expandable_list_item_1, this.profileLoader.profilesFor(ServiceMode.PRESENTER));
    }

    if (this.mediaAdapter == null) {
      this.mediaAdapter = new ProfileAdapter(this, android.R.layout.simple_expandable_list_item_1, this.profileLoader.profilesFor(ServiceMode.MEDIA));
    }

    if (this.customAdapter == null) {
      this.customAdapter = new ProfileAdapter(this, android.R.layout.simple_expandable_list_item_1, this.profileLoader.profilesFor(ServiceMode.CUSTOM));
    }

  }

  /**
   * Loads the separator drawables, caches the status and menu views, attaches the menu item and
   * spinner listeners, and caches the three device buttons in top, middle, bottom order.
   */
  private void findViews() {
    this.unselectedLineRes = new int[3];
    this.selectedLineRes = new int[3];
    this.unselectedLineRes[0] = R.drawable.gray_red_line_selector;
    this.unselectedLineRes[1] = R.drawable.gray_blue_line_selector;
    this.unselectedLineRes[2] = R.drawable.gray_green_line_selector;
    this.selectedLineRes[0] = R.drawable.red_gray_line_selector;
    this.selectedLineRes[1] = R.drawable.blue_gray_line_selector;
    this.selectedLineRes[2] = R.drawable.green_gray_line_selector;
    this.kensingtonMenu = this.findViewById(R.id.dashboard_kensington_menu);
    this.kensingtonMenuClose = this.findViewById(R.id.dashboard_kensington_menu_close);
    this.connectionStateView = (TextView) this.findViewById(R.id.dashboard_connection_state);
    this.batteryStateView = (TextView) this.findViewById(R.id.dashboard_battery_state);
    this.penImage = this.findViewById(R.id.dashboard_pen_image);
    this.penArrows = (ImageView) this.findViewById(R.id.pen_arrows);
    this.profileSpinner = (Spinner) this.findViewById(R.id.dashboard_profile_list);
    this.profileNameView = (TextView) this.findViewById(R.id.dashboard_profile_name);
    this.findViewById(R.id.dashboard_about_kensington).setOnClickListener(new AboutClickListener(this));
    this.findViewById(R.id.dashboard_about_presentair).setOnClickListener(new AboutPresenterClickListener(this));
    this.findViewById(R.id.dashboard_forget_device).setOnClickListener(new ForgetDeviceClickListener(this));
    this.findViewById(R.id.dashboard_help).setOnClickListener(new HelpClickListener(this));
    this.kensingtonMenuClose.setOnClickListener(new DismissClickListener(this));
    this.profileSpinner.setOnItemSelectedListener(new ProfileSpinnerListener(this));
    this.deviceButtons = new Button[3];
    this.deviceButtons[0] = (Button) this.findViewById(R.id.device_button_up);
    this.deviceButtons[1] = (Button) this.findViewById(R.id.device_button_middle);
    this.deviceButtons[2] = (Button) this.findViewById(R.id.device_button_down);
  }

  /**
   * Prepares the action bar for this screen, allocates the per-mode arrays before bindModeView
   * fills them, and binds rows mode_1 to mode_3 to indices 0 to 2.
   */
  private void initViews() {
    this.findViewById(R.id.action_bar_title).setVisibility(View.GONE);
    this.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
    this.findViewById(R.id.action_bar_help).setVisibility(View.VISIBLE);
    this.findViewById(R.id.action_bar_help).setOnClickListener(new MenuToggleListener(this));
    this.modeTypeViews = new TextView[3];
    this.modeNameViews = new TextView[3];
    this.modeSeparators = new View[3];
    this.modeViews = new View[3];
    this.bindModeView(this.findViewById(R.id.mode_1), 0);
    this.bindModeView(this.findViewById(R.id.mode_2), 1);
    this.bindModeView(this.findViewById(R.id.mode_3), 2);
    this.initBaseViews();
  }

  /**
   * Finds the active profile for the mode, writes its button names to the three buttons and moves
   * the spinner to its position. With no service, connection or configs, or with UNKNOWN, the
   * buttons get empty labels and the spinner goes to position 0.
   */
  void refreshProfileList(ServiceMode mode) {
    Profile activeProfile = null;
    int position = 0;
    Device device;
    Map configs;
    if (this.bleService != null && (device = this.bleService.getConnection()) != null && (configs = device.getConfigs()) != null && mode != ServiceMode.UNKNOWN) {
      // The slot is chosen by selectedMode, not by the argument, so the selection must be set
      // before this runs, as selectMode does.
      if (this.profiles[selectedMode] != null) {
        activeProfile = this.profiles[selectedMode];
      } else {
        activeProfile = this.profileLoader.findActiveProfile((DeviceConfig) configs.get(mode), mode);
      }

      List profiles = this.profileLoader.profilesFor(mode);

      // Matching is by reference; an active profile not in the list leaves position 0.
      for (int j = 0; j < profiles.size(); ++j) {
        if (activeProfile == profiles.get(j)) {
          position = j;
        }
      }
    }

    // buttonNames is read at indices 0 to 2 below, so it needs at least three entries.
    String[] labels = activeProfile != null ? activeProfile.buttonNames : new String[]{"", "", ""};

    for (int i = 0; i < 3; ++i) {
      this.deviceButtons[i].setText(labels[i]);
    }

    this.profileSpinner.setSelection(position);
  }

  /**
   * Inverse of currentMode: maps the three known modes to row indices and everything else to -1,
   * the same value that means no selection.
   */
  int modeIndexOf(ServiceMode mode) {
    switch (mode) {
      case PRESENTER:
        return 0;
      case MEDIA:
        return 1;
      case CUSTOM:
        return 2;
      default:
        return -1;
    }
  }

  /**
   * Fetches the shared loader and store once; later calls keep the existing references.
   */
  void initProfileHelpers() {
    if (this.profileLoader == null) {
      this.profileLoader = ProfileLoader.getInstance(this);
    }

    if (this.profileCache == null) {
      this.profileCache = ProfileStore.getInstance(this);
    }

  }

  /**
   * Maps the selected row back to a mode; -1 or any other index gives UNKNOWN.
   */
  ServiceMode currentMode() {
    switch (this.selectedMode) {
      case 0:
        return ServiceMode.PRESENTER;
      case 1:
        return ServiceMode.MEDIA;
      case 2:
        return ServiceMode.CUSTOM;
      default:
        return ServiceMode.UNKNOWN;
    }
  }

  /**
   * initViews allocates the mode arrays and findViews the button array that later refreshes use.
   * The timer starts at once with no delay, before the service is bound, which onTick handles by
   * skipping while bleService is null.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.a_dashboard);
    AnalyticsTracker.getInstance(this).trackOpenScreen("Dashboard");
    this.initViews();
    this.findViews();
    this.timer.schedule(new ProfileRefreshTask(this), 0L, TICK_PERIOD_MS);
  }

  /**
   * Synchronized so clearing the service reference cannot interleave with onTick on the timer
   * thread.
   */
  protected synchronized void onDestroy() {
    super.onDestroy();
    // A bind asked for is undone even when its connection has not arrived yet.
    if (this.serviceBound) {
      this.unbindService(this.serviceConnection);
      this.bleService = null;
    }

    // A cancelled Timer cannot schedule again; each new activity instance creates its own in the
    // constructor.
    this.timer.cancel();
  }

  /**
   * Broadcasts stop while paused; onResume registers again and also refreshes directly, so changes
   * missed meanwhile still show.
   */
  protected void onPause() {
    super.onPause();
    this.receiver.unregister();
  }

  /**
   * Binds if no service is held, resets the per-mode slots, prepares helpers and adapters,
   * refreshes from current state, then listens for broadcasts. While binding is still pending,
   * refreshConnection shows the not-paired error until onServiceConnected refreshes again.
   */
  protected void onResume() {
    super.onResume();
    if (this.bleService == null) {
      // The service is started if it is not already running.
      this.serviceBound = this.bindService(new Intent(this, BleService.class), this.serviceConnection, BIND_AUTO_CREATE);
    }

    // A new array drops any profiles held per mode, so lookups fall back to the device configs.
    this.profiles = new Profile[3];
    this.modeSlots = new int[3];
    this.initProfileHelpers();
    this.createAdapters();
    this.refreshConnection();
    this.setModeLabels();
    this.receiver.register(createIntentFilter());
  }
}

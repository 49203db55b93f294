package com.talnorix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import com.talnorix.bluetooth.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the part of Android that Robolectric leaves out, shared by the start command and
 * the tests: it runs the app's BleService and hands its binder to every bind, delivers started
 * intents to its onStartCommand, launches the activities the app starts, and gives the phone a
 * Bluetooth adapter that is on.
 */
public final class AndroidHost {
  public static BleService service;
  private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

  private AndroidHost() {
  }

  /**
   * Starts the host for one run; a process holds the app's singletons, so a new run starts without
   * them.
   */
  public static void install() {
    for (String name : new String[] { "com.talnorix.bluetooth.device.BleDevice",
        "com.talnorix.conductair.PairedDeviceRepository", "com.talnorix.conductair.dashboard.ProfileStore",
        "com.talnorix.conductair.dashboard.ProfileLoader", "com.talnorix.conductair.dashboard.PresetLabels" }) {
      try {
        Field field = Class.forName(name).getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    service = Robolectric.buildService(BleService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
        service.onBind(new Intent(app, BleService.class)));
  }

  /** Runs what is due on the main looper, with every service start delivered. */
  public static void idle() {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    boolean more = true;
    while (more) {
      ShadowLooper.idleMainLooper();
      more = false;
      Intent intent;
      while ((intent = app.getNextStartedService()) != null) {
        // Android gives each start its own rising startId. Here every start gets startId 1 and
        // flags 0.
        service.onStartCommand(intent, 0, 1);
        more = true;
      }
    }
  }

  /** Idles until the condition holds, for at most the given real time, as timers run on it. */
  public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
    idle();
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
      idle();
    }
    return true;
  }

  /** Launches a screen, as the system does for an intent that names it. */
  public static <T extends Activity> T launch(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    screens.add(controller);
    idle();
    return controller.get();
  }

  /** Launches the activity the given one started last, or returns null if it started none. */
  public static Activity next(Activity from) {
    idle();
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent == null || intent.getComponent() == null) {
      return null;
    }
    try {
      return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Ends every screen launched, and with them their timers, as the end of the app's process does. */
  public static void finish() {
    for (ActivityController<? extends Activity> screen : screens) {
      screen.pause().stop().destroy();
    }
    screens.clear();
  }
}

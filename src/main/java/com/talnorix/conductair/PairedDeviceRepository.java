package com.talnorix.conductair;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the address of the presenter the user paired, in SharedPreferences.
 */
public class PairedDeviceRepository {

  private final SharedPreferences preferences;
  private static PairedDeviceRepository instance = null;

  public PairedDeviceRepository(Context context) {
    preferences = context.getSharedPreferences("PairedDeviceRepository", Context.MODE_PRIVATE);
  }

  /**
   * The first caller's context builds the instance; contexts passed later are ignored.
   */
  public static PairedDeviceRepository getInstance(Context context) {
    if (instance == null)
      instance = new PairedDeviceRepository(context);
    return instance;
  }

  public void saveAddress(String address) {
    // commit writes synchronously, so an isPaired call right after sees the address.
    preferences.edit().putString("address", address).commit();
  }

  /**
   * Addresses compare ignoring case; nothing saved means no device is paired.
   */
  public boolean isPaired(String address) {
    return address != null && address.equalsIgnoreCase(preferences.getString("address", null));
  }

  public void clear() {
    // Clears every key in this preferences file, not only the address.
    preferences.edit().clear().commit();
  }
}

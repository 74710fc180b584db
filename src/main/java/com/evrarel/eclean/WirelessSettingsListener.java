/*
 * Dialog button listener that opens the system wireless and network settings screen from the given
 * activity, whichever button is pressed.
 */
package com.evrarel.eclean;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * An event handler to launch the system wireless network settings screen.
 *
 */
final class WirelessSettingsListener implements DialogInterface.OnClickListener {
  private final Activity activity;

  WirelessSettingsListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    // The intent names only the settings action, so the system picks the screen that handles it.
    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
  }

}

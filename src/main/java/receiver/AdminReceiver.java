package receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver that SettingsFragment names; it adds nothing to the default behaviour.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}

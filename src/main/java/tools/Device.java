/*
 * Produces an identifier string for the device by trying three sources in turn: the telephony
 * service's device ID, then the ANDROID_ID secure setting, then the Wi-Fi connection's MAC
 * address. Each later source is tried only while the result is still null or empty, and any
 * exception is swallowed, so the method can return null.
 */
package tools;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Device {

    static String log;

    public static String getDeviceId(Context context) {
        log += "start getDeviceId"  + "\n";
        String deviceId = null;
        TelephonyManager telephonyManager;

        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
                deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {

        }

        try {
            if (deviceId == null || deviceId.length() == 0)
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }

        try {
            if (deviceId == null || deviceId.length() == 0) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                deviceId = wm.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {

        }
        log += "end getDeviceId "+deviceId + "\n";

        return deviceId;
    }


}

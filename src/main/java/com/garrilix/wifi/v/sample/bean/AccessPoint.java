package com.garrilix.wifi.v.sample.bean;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

/**
 * One Wi-Fi network of the lists: its name and security, the signal of the last scan, the saved
 * configuration if any, and the connection state when the phone is on it. The list flags
 * (freeConn, isGuideDialog, isPwConn, connCount, time) are kept here for the list screens.
 * Sorting puts the connected network first, then saved ones, then the stronger signals.
 */
public class AccessPoint implements Comparable<AccessPoint>, Parcelable {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    public static final int PSK_UNKNOWN = 0;
    public static final int PSK_WPA = 1;
    public static final int PSK_WPA2 = 2;
    public static final int PSK_WPA_WPA2 = 3;

    /**
     * rssi of a network not seen in a scan.
     */
    private static final int RSSI_UNKNOWN = Integer.MAX_VALUE;

    public String ssid;
    public String bssid;
    public int security;
    public int pskType = PSK_UNKNOWN;
    public boolean isSecured;
    public int rssi = RSSI_UNKNOWN;
    public WifiConfiguration wifiConfiguration;
    public WifiInfo wifiInfo;
    /**
     * Shown as a free network.
     */
    public boolean freeConn;
    public boolean isGuideDialog;
    /**
     * A password was entered for it in this session.
     */
    public boolean isPwConn;
    /**
     * Connection attempts made in this session.
     */
    public int connCount;
    /**
     * Time of a free network, as the server gave it.
     */
    public String time;
    private int status;
    private String password;
    private boolean passwordError;
    private NetworkInfo.DetailedState state;
    private Context context;

    public AccessPoint(WifiConfiguration config) {
        ssid = removeQuotes(config.SSID);
        bssid = config.BSSID;
        security = getSecurity(config);
        isSecured = security != SECURITY_NONE;
        wifiConfiguration = config;
    }

    public AccessPoint(Context context, ScanResult result) {
        this.context = context.getApplicationContext();
        ssid = result.SSID;
        bssid = result.BSSID;
        security = getSecurity(result);
        if (security == SECURITY_PSK) {
            pskType = getPskType(result);
        }
        isSecured = security != SECURITY_NONE;
        rssi = result.level;
    }

    /**
     * A free network given by the server, shown before any scan sees it.
     */
    public AccessPoint(String ssid, int rssi, boolean isSecured, boolean freeConn, String time, int status) {
        this.ssid = ssid;
        this.rssi = rssi;
        this.isSecured = isSecured;
        this.security = isSecured ? SECURITY_PSK : SECURITY_NONE;
        this.freeConn = freeConn;
        this.time = time;
        this.status = status;
    }

    protected AccessPoint(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        security = in.readInt();
        pskType = in.readInt();
        isSecured = in.readInt() != 0;
        rssi = in.readInt();
        wifiConfiguration = in.readParcelable(WifiConfiguration.class.getClassLoader());
        wifiInfo = in.readParcelable(WifiInfo.class.getClassLoader());
        freeConn = in.readInt() != 0;
        isGuideDialog = in.readInt() != 0;
        isPwConn = in.readInt() != 0;
        connCount = in.readInt();
        time = in.readString();
        status = in.readInt();
        passwordError = in.readInt() != 0;
        String stateName = in.readString();
        state = stateName == null ? null : NetworkInfo.DetailedState.valueOf(stateName);
    }

    private static String removeQuotes(String string) {
        if (string != null && string.length() > 1 && string.startsWith("\"") && string.endsWith("\"")) {
            return string.substring(1, string.length() - 1);
        }
        return string;
    }

    private static String quoted(String string) {
        return "\"" + string + "\"";
    }

    private static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys != null && config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    private static int getSecurity(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static int getPskType(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        boolean wpa = capabilities.contains("WPA-PSK");
        boolean wpa2 = capabilities.contains("WPA2-PSK") || capabilities.contains("RSN-PSK");
        if (wpa && wpa2) {
            return PSK_WPA_WPA2;
        } else if (wpa2) {
            return PSK_WPA2;
        } else if (wpa) {
            return PSK_WPA;
        }
        return PSK_UNKNOWN;
    }

    /**
     * The security shown on the detail page, for example "WPA2 PSK".
     */
    public static String securityToString(int security, int pskType) {
        switch (security) {
            case SECURITY_WEP:
                return "WEP";
            case SECURITY_PSK:
                if (pskType == PSK_WPA) {
                    return "WPA PSK";
                } else if (pskType == PSK_WPA2) {
                    return "WPA2 PSK";
                } else if (pskType == PSK_WPA_WPA2) {
                    return "WPA/WPA2 PSK";
                }
                return "PSK";
            case SECURITY_EAP:
                return "802.1x EAP";
            default:
                return "无";
        }
    }

    public String getQuotedSSID() {
        return quoted(ssid);
    }

    /**
     * Signal level 0 to 4, or 0 when the network was not in a scan.
     */
    public int getSignalLevel() {
        if (rssi == RSSI_UNKNOWN) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    public boolean isSaved() {
        return wifiConfiguration != null;
    }

    public void setWifiConfiguration(WifiConfiguration config) {
        wifiConfiguration = config;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordError(boolean passwordError) {
        this.passwordError = passwordError;
    }

    /**
     * The connection state as text: connected, authenticating or obtaining an IP address while
     * the phone is on this network, "saved" for another saved network, else "".
     */
    public String getStatusSummary() {
        Context c = context != null ? context : AppApplication.getContext();
        if (state == NetworkInfo.DetailedState.CONNECTED) {
            return c.getString(R.string.network_wifi_status_connected);
        } else if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
            return c.getString(R.string.network_wifi_status_authenticating);
        } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            return c.getString(R.string.network_wifi_status_obtaining_ip_address);
        } else if (isSaved()) {
            return c.getString(R.string.network_wifi_status_saved);
        }
        return "";
    }

    /**
     * Takes the current connection when it is this network, or drops the old one when the phone
     * left it. config is the saved configuration of the current connection. Returns true when the
     * connection state of this network changed.
     */
    public boolean update(WifiConfiguration config, WifiInfo info, NetworkInfo networkInfo) {
        boolean current = info != null && (getQuotedSSID().equals(info.getSSID())
                || (config != null && config.networkId == info.getNetworkId() && getQuotedSSID().equals(config.SSID)));
        if (current) {
            NetworkInfo.DetailedState newState = networkInfo != null ? networkInfo.getDetailedState() : null;
            boolean changed = wifiInfo == null || state != newState;
            if (info.getRssi() != RSSI_UNKNOWN) {
                rssi = info.getRssi();
            }
            wifiInfo = info;
            state = newState;
            return changed;
        } else if (wifiInfo != null) {
            wifiInfo = null;
            state = null;
            return true;
        }
        return false;
    }

    /**
     * Builds the configuration to add for this network from its security and the password set
     * with setPassword, and keeps it in wifiConfiguration.
     */
    public void generateNetworkConfig() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = getQuotedSSID();
        switch (security) {
            case SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (!TextUtils.isEmpty(password)) {
                    // WEP keys of 10, 26 or 58 hex digits are given as they are.
                    int length = password.length();
                    boolean hex = (length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*");
                    config.wepKeys[0] = hex ? password : quoted(password);
                }
                config.wepTxKeyIndex = 0;
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (!TextUtils.isEmpty(password)) {
                    // A 64-digit hex key is the raw key and goes without quotes.
                    config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : quoted(password);
                }
                break;
            case SECURITY_EAP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        wifiConfiguration = config;
    }

    @Override
    public int compareTo(@NonNull AccessPoint other) {
        if (wifiInfo != null && other.wifiInfo == null) {
            return -1;
        } else if (wifiInfo == null && other.wifiInfo != null) {
            return 1;
        }
        if (isSaved() != other.isSaved()) {
            return isSaved() ? -1 : 1;
        }
        if (rssi != other.rssi) {
            if (rssi == RSSI_UNKNOWN) {
                return 1;
            } else if (other.rssi == RSSI_UNKNOWN) {
                return -1;
            }
            return other.rssi > rssi ? 1 : -1;
        }
        String name = ssid == null ? "" : ssid;
        return name.compareToIgnoreCase(other.ssid == null ? "" : other.ssid);
    }

    /**
     * Two access points are the same network when name and security match, so one entry stands
     * for all the radios of a network.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccessPoint)) {
            return false;
        }
        AccessPoint other = (AccessPoint) o;
        return security == other.security && TextUtils.equals(ssid, other.ssid);
    }

    @Override
    public int hashCode() {
        return (ssid == null ? 0 : ssid.hashCode()) * 31 + security;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(security);
        dest.writeInt(pskType);
        dest.writeInt(isSecured ? 1 : 0);
        dest.writeInt(rssi);
        dest.writeParcelable(wifiConfiguration, flags);
        dest.writeParcelable(wifiInfo, flags);
        dest.writeInt(freeConn ? 1 : 0);
        dest.writeInt(isGuideDialog ? 1 : 0);
        dest.writeInt(isPwConn ? 1 : 0);
        dest.writeInt(connCount);
        dest.writeString(time);
        dest.writeInt(status);
        dest.writeInt(passwordError ? 1 : 0);
        dest.writeString(state == null ? null : state.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
        @Override
        public AccessPoint createFromParcel(Parcel in) {
            return new AccessPoint(in);
        }

        @Override
        public AccessPoint[] newArray(int size) {
            return new AccessPoint[size];
        }
    };
}

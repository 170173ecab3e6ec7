/*
 * Collects device, carrier, network, location and hardware details for an Android app, mostly
 * through static helpers with a few instance methods. Location works in stages. startGpsInfo picks
 * an enabled provider, seeds the shared mLocation from its last known fix and registers
 * MyLocationListener, which keeps overwriting that field. getLocation and getAddress only read it
 * afterwards. The carrier helpers all read the static mTelephonyManager, which startGpsInfo sets
 * beside the location manager, while the network helpers query ConnectivityManager on every call.
 * Most failures are printed and turned into a default return value.
 */
package com.dravizo.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MobileUtils {
    /**
     * Value handed out by getExternalIpAddress; it starts as an empty string.
     */
    private static String externalIp = "";
    private static LocationManager mLocationManager;
    private static TelephonyManager mTelephonyManager;
    /**
     * Latest fix shared by startGpsInfo, the listener callbacks, getLocation and getAddress; it
     * stays null until a provider supplies a fix.
     */
    private static Location mLocation;
    /**
     * One listener for every startGpsInfo call, so a repeated call replaces its request rather than
     * adding another.
     */
    private static final MyLocationListener mLocationListener = new MyLocationListener();

    /**
     * Result of the last successful reverse geocode, returned again by getAddress whenever a new
     * lookup fails or no location is known.
     */
    private static Address mAddress;

    /**
     * Indexes returned by getCarrierIndex; CarrierKT is not assigned here, so it holds the int
     * default 0, and none of the three is final.
     */
    public static int CarrierSKT = 1;
    public static int CarrierLG = 2;
    public static int CarrierKT;

    /**
     * On API 29 and later the id comes from the MediaDrm device-unique-id property, otherwise from
     * Settings.Secure.ANDROID_ID; the result is null when the DRM scheme is unsupported.
     */
    public static String getDeviceId(Context context) {
        String android_id = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The two longs form the fixed scheme UUID passed to MediaDrm; if the device lacks
            // that scheme the constructor throws UnsupportedSchemeException and android_id stays
            // null.
            UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            MediaDrm mediaDrm = null;
            try {
                mediaDrm = new MediaDrm(uuid);
                byte[] deviceUniqueId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                // Base64.DEFAULT ends the output with a line break, which trim removes so the id
                // is a single token.
                android_id = Base64.encodeToString(deviceUniqueId, Base64.DEFAULT).trim();
                Log.d("DDD", "Device ID : " + android_id);
            } catch (UnsupportedSchemeException e) {
                e.printStackTrace();
            } finally {
                if (mediaDrm != null) mediaDrm.close();
            }
        } else {
            Log.v("TAG", "Permission is granted");
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return android_id;
    }

    /**
     * Prefers the SIM's operator name and falls back to the network's when that is empty; returns
     * "" when mTelephonyManager is null. Any name containing "olleh" becomes "KT", so the prefix
     * checks in getOperatorType and getCarrierIndex match it.
     */
    public static String getOperatorName() {
        String networkOperatorName = "";
        if (mTelephonyManager != null) {
            networkOperatorName = mTelephonyManager.getSimOperatorName();
            if (networkOperatorName.length() <= 0) {
                networkOperatorName = mTelephonyManager.getNetworkOperatorName();
            }
        }

        if (networkOperatorName.contains("olleh")) networkOperatorName = "KT";

        return networkOperatorName;
    }

    /**
     * Same SIM-then-network fallback as getOperatorName, but for the numeric operator code;
     * returns "" when mTelephonyManager is null.
     */
    public static String getOperator() {
        String networkOperator = "";
        if (mTelephonyManager != null) {
            networkOperator = mTelephonyManager.getSimOperator();
            if (networkOperator.length() <= 0) {
                networkOperator = mTelephonyManager.getNetworkOperator();
            }
        }
        return networkOperator;
    }

    /**
     * Maps the operator name prefix to a code string: "KT…" gives "8", "SK…" gives "10", "LG…"
     * gives "12", and an unknown or empty name also gives "8". For example "SKTelecom" yields
     * "10".
     */
    public static String getOperatorType() {
        String type;

        String name = getOperatorName();
        if (name.startsWith("KT")) {
            type = "8";
        } else if (name.startsWith("SK")) {
            type = "10";
        } else if (name.startsWith("LG")) {
            type = "12";
        } else {
            type = "8";
        }

        return type;
    }

    public static String getIspId() {
        return getOperator();
    }

    /**
     * Uses the same prefixes as getOperatorType, but an unrecognised name returns -1 instead of a
     * default carrier. A KT name returns CarrierKT, which is 0 unless reassigned.
     */
    public static int getCarrierIndex() {
        int carrier = -1;
        String name = getOperatorName();
        if (name.startsWith("KT")) {
            carrier = CarrierKT;
        } else if (name.startsWith("SK")) {
            carrier = CarrierSKT;
        } else if (name.startsWith("LG")) {
            carrier = CarrierLG;
        }

        return carrier;
    }

    /**
     * Instance method that writes the static mLocationManager and mLocation; any exception,
     * including one from the location calls, is printed and leaves the earlier mLocation
     * untouched.
     */
    public void startGpsInfo(Context context) {
        try {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Null when no provider is enabled, in which case nothing is registered.
            String provider = selectCoarseProvider(mLocationManager);
            if (provider != null && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // Asks for updates no more often than every 5000 ms and only after a move of at
                // least 1 metre.
                mLocationManager.requestLocationUpdates(provider, 5000, 1, mLocationListener);
                // Seeds mLocation so getLocation has a value before the first callback; this may
                // itself be null if the provider has no cached fix.
                mLocation = mLocationManager.getLastKnownLocation(provider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries network, "fused", gps and passive in that order among enabled providers, then falls
     * back to the first enabled one, or null when none is enabled. For example, with only gps and
     * passive enabled, it returns gps.
     */
    private static String selectCoarseProvider(LocationManager locationService) {
        final List<String> providers = locationService.getProviders(true);
        for (String checkProvider : new String[]{LocationManager.NETWORK_PROVIDER, "fused", LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            if (providers.contains(checkProvider)) {
                return checkProvider;
            }
        }

        return providers.isEmpty() ? null : providers.get(0);
    }

    /**
     * Every callback writes the static mLocation, so the newest fix from any provider replaces the
     * previous one.
     */
    private static class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
        }

        @Override
        public void onStatusChanged(String s, int status, Bundle bundle) {
            // Only the AVAILABLE status refreshes the cached fix; all other statuses are ignored.
            try {
                switch (status) {
                    case LocationProvider.AVAILABLE:
                        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            mLocation = mLocationManager.getLastKnownLocation(s);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProviderEnabled(String s) {
            // A provider that is switched on immediately supplies its cached fix, which may be
            // null and then clears mLocation.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                mLocation = mLocationManager.getLastKnownLocation(s);
        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    public Location getLocation() {
        return mLocation;
    }

    /**
     * Reverse geocodes mLocation with a Korean locale, asking for at most one result.
     * Geocoder.getFromLocation is synchronous. Any exception leaves mAddress as it was, so callers
     * may get an address from an earlier fix or null.
     */
    public static Address getAddress(Context context) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.KOREAN);
            if (mLocation != null) {
                List<Address> addressesStart = geocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                if (addressesStart != null)
                    mAddress = addressesStart.get(0);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return mAddress;
    }

    /**
     * Returns "WI-FI", "5G", "LTE", "3G" or "None". It gives "None" when there is no active
     * network, when its capabilities are unavailable, or when it is neither Wi-Fi nor cellular.
     */
    public static String getNetworkType(Context context) {
        String result = "None";

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            NetworkCapabilities networkCapabilities = null;
            if (network != null) {
                networkCapabilities = cm.getNetworkCapabilities(network);
            }
            if (networkCapabilities != null) {
                result = "None";
                // Wi-Fi is checked first, so a network that reports both transports counts as
                // "WI-FI".
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    result = "WI-FI";
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    String subTypeName = getCellularSubtypeName(cm, network);
                    // A subtype name containing "NR" gives "5G", one containing "LTE" gives "LTE",
                    // and anything else, including an empty name, gives "3G".
                    if (subTypeName.contains("NR")) {
                        result = "5G";
                    } else {
                        if (subTypeName.contains("LTE")) {
                            result = "LTE";
                        } else {
                            result = "3G";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the subtype name from the NetworkInfo of the given network, returning "" rather than
     * null when either is missing.
     */
    private static String getCellularSubtypeName(ConnectivityManager cm, Network network) {
        String name = null;
        NetworkInfo mobInfo = cm.getNetworkInfo(network);
        if (mobInfo != null) {
            name = mobInfo.getSubtypeName();
        }
        return name != null ? name : "";
    }


    /**
     * Turns getNetworkType's label into 1 for 3G, 2 for Wi-Fi, 3 for LTE and 4 for 5G; "None"
     * falls through to 0.
     */
    public static int getNetworkTypeToInt(Context context) {
        switch (getNetworkType(context)) {
            case "3G":
                return 1;
            case "WI-FI":
                return 2;
            case "LTE":
                return 3;
            case "5G":
                return 4;
        }
        return 0;
    }

    /**
     * Same labels as getNetworkType except that Wi-Fi is spelled "WiFi" and "None" becomes "".
     */
    public static String getNetworkTypeToString(Context context) {
        String type = getNetworkType(context);
        if (type.equals("3G")) {
            return "3G";
        } else if (type.equals("5G")) {
            return "5G";
        } else if (type.equals("WI-FI")) {
            return "WiFi";
        } else if (type.equals("LTE")) {
            return "LTE";
        } else {
            return "";
        }
    }

    /**
     * On API 31 and later the WifiInfo is taken from the active network's transport info, or is
     * null without one; older releases ask WifiManager for the current connection.
     */
    public static WifiInfo getWifiInfo(Context context)  {
        WifiInfo wifiInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network, or one that isn't Wi-Fi, has no WifiInfo to give.
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps != null && caps.getTransportInfo() instanceof WifiInfo) {
                wifiInfo = (WifiInfo) caps.getTransportInfo();
            }
        } else {
            WifiManager wfm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wfm.getConnectionInfo();
        }
        return wifiInfo;
    }

    /**
     * Walks every interface and address, so the last non-loopback IPv4 address found wins; returns
     * "" when none exists or enumeration fails.
     */
    public String getLocalIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            ip = inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return ip;
    }

    /**
     * Unlike getLocalIpAddress, only the active network is examined, and only if it is Wi-Fi; the
     * first non-loopback IPv4 link address is returned, otherwise null.
     */
    public String getLocalWifiIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return null;
        }
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
        if (networkCapabilities == null || !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return null;
        }
        LinkProperties linkProperties = cm.getLinkProperties(network);
        if (linkProperties == null) {
            return null;
        }
        for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
            InetAddress address = linkAddress.getAddress();
            if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                return address.getHostAddress();
            }
        }

        return null;
    }

    /**
     * Like getLocalIpAddress but without the IPv4 filter, so the last non-loopback address can be
     * an IPv6 one; null when none is found.
     */
    public String getExIP() {
        String ipaddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> nias = networkInterface.getInetAddresses();
                while (nias.hasMoreElements()) {
                    InetAddress ia = nias.nextElement();
                    if (!ia.isLoopbackAddress()) {
                        ipaddress = ia.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        Log.e("IP ADDRESS:", String.valueOf(ipaddress));
        return ipaddress;
    }

    public static String getExternalIpAddress() {
        return externalIp;
    }

    /**
     * Starts a background thread and returns immediately without waiting for it.
     */
    public static void requestExternalIpAddress() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        thread.start();
    }

    public static String convertIntToIp(int ipInt) {
        String ipAddr = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(String.valueOf(ipInt & 0xff)).append(".");
            builder.append(String.valueOf((ipInt >> 8) & 0xff)).append(".");
            builder.append(String.valueOf((ipInt >> 16) & 0xff)).append(".");
            builder.append(String.valueOf((ipInt >> 24) & 0xff));

            ipAddr = builder.toString();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return ipAddr;
    }


    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * First entry of SUPPORTED_ABIS, the device's preferred ABI; "" if the array is empty.
     */
    public static String getCpu() {
        String[] ary = Build.SUPPORTED_ABIS;
        if (ary.length > 0) {
            return ary[0];
        }
        return "";
    }

    /**
     * Codename and release string joined by one space.
     */
    public static String getOsVer() {
        return Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE;
    }

    /**
     * Parses the number on the first line of /proc/meminfo, which splitting on whitespace leaves
     * at index 1. A line "MemTotal:  3876544 kB" gives 3876544, in kilobytes. Any read or parse
     * failure returns 0.
     */
    public static int getMemory(Context context) {
        int result = 0;
        String memInfoPath = "/proc/meminfo";
        String whitespace = "\\s+";
        RandomAccessFile localRandomAccessFile = null;
        try {
            localRandomAccessFile = new RandomAccessFile(memInfoPath, "r");
            localRandomAccessFile.seek(0);
            result = Integer.parseInt((localRandomAccessFile.readLine()).split(whitespace)[1]);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (localRandomAccessFile != null) localRandomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    // Permission check stub: always reports the permission as granted.
    private static int checkSelfPermission(String permission) {
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Buckets a signal strength in dBm into levels 0 to 4 using strict less-than checks, so a
     * boundary value falls into the higher level. For example, -103 is not below -103 but is below
     * -97, giving 2, and -90 gives 4.
     */
    public static int getSignalLevel(int rssi) {
        if (rssi < -107) {
            return 0;     // level 0
        } else if (rssi < -103) {
            return 1;   // level 1
        } else if (rssi < -97) {
            return 2;     // level 2
        } else if (rssi < -90) {
            return 3;     // level 3
        } else {
            return 4;                      // level 4
        }
    }
}

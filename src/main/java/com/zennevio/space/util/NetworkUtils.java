/*
 * Reads the current Wi-Fi name and connection type, and steers which network the process routes
 * its traffic over. requestNetworkInternal picks Wi-Fi or cellular transport and asks
 * ConnectivityManager for a matching network. When that network becomes available, it becomes the
 * process default. requestWifiNetwork does the same for Wi-Fi alone. Each kind of request has its
 * own static callback slot, replaced under LOCK so that at most one request of each kind stays
 * registered. Several query methods go through isWifiBound, which may itself issue a Wi-Fi
 * request, so those queries are not free of side effects.
 */
package com.zennevio.space.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class NetworkUtils {
    /**
     * Reset to false on every checkAndBindWifi call and returned as its result; the Wi-Fi callback
     * does not update it.
     */
    private static boolean wifiBound = false;
    /**
     * Outstanding route request, unregistered before the next one is made; kept apart from
     * wifiCallback so the two kinds of request do not cancel each other.
     */
    private static ConnectivityManager.NetworkCallback routeCallback;
    private static ConnectivityManager.NetworkCallback wifiCallback;
    /**
     * Guards both callback slots; checkAndBindWifi and onNetworkChanged are synchronized on the
     * class instead, which is a different monitor.
     */
    static final Object LOCK = new Object();

    /**
     * 获取当前连接的WiFi名称
     */
    public static String getNetworkName(Activity activity) {
        WifiManager wifiManager;
        String ssID = "unknown id";
        // On 8.1 the name comes from the active NetworkInfo. All other versions read it from
        // WifiManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // The enclosing range O < SDK < P holds only API 27 (O_MR1), so this check always
            // passes there; every other level takes the WifiManager branch below.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager connManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                assert connManager != null;
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                // ssID stays "unknown id" when there is no connected active network or it has no
                // extra info; surrounding double quotes are then removed, so a quoted MyWifi comes
                // back as MyWifi.
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                    ssID = networkInfo.getExtraInfo();
                }
                return ssID.replace("\"", "");
            }
        } else {
            wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            assert wifiManager != null;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Below KitKat the SSID is returned exactly as reported, quotes included; from KitKat
            // on they are stripped as in the 8.1 branch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return wifiInfo.getSSID();
            } else {
                ssID = wifiInfo.getSSID();
            }
            ssID=ssID.replace("\"", "");
        }
        return ssID;
    }

    /**
     * Normal routing: checkAndBindWifi runs first and may issue a Wi-Fi request, then a route is
     * requested; requestNetworkInternal already swallows its own failures.
     */
    public static void requestNetworkRoute(Context mContext) {
        try {
            requestNetworkInternal(mContext, false, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * forceCheck makes checkAndBindWifi issue a new Wi-Fi request even when the flag says Wi-Fi is
     * bound.
     */
    public static synchronized void onNetworkChanged(Context mContext, NetworkInfo netInfo) {
        requestNetworkInternal(mContext, false, true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void requestNetworkInternal(Context mContext, boolean isCheckMobileNetWorkCapability, boolean forceCheck) {
        try {
            // NetworkRequest and network callbacks exist only from Lollipop, so older devices keep
            // the system's default routing.
            if (!NetworkUtils.isLollipopOrAbove()) {
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Order matters: when isCheckMobileNetWorkCapability is false, checkAndBindWifi runs
            // first and may register a Wi-Fi request as a side effect; when it is true, the &&
            // short-circuits and no Wi-Fi request is made. Cellular is chosen if that call returns
            // true or no Wi-Fi network is listed at all.
            boolean isMobilePriorityCapabilityStrict = (!isCheckMobileNetWorkCapability && NetworkUtils.checkAndBindWifi(mContext, forceCheck)) || !NetworkUtils.hasWifiNetwork(mContext);
            final NetworkRequest.Builder builder = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            if (isMobilePriorityCapabilityStrict) {
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            } else {
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            }
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Makes the granted network the process-wide default, so later connections of
                    // this app go over it.
                    connectivityManager.setProcessDefaultNetwork(network);
                }
            };
            synchronized (LOCK) {
                // Unregister the previous request before registering the new one; otherwise each
                // call would leave another live request whose onAvailable could reset the process
                // default again.
                if (routeCallback != null) {
                    connectivityManager.unregisterNetworkCallback(routeCallback);
                    routeCallback = null;
                }
                connectivityManager.requestNetwork(builder.build(), callback);
                routeCallback = callback;
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Issues a Wi-Fi request when a Wi-Fi network is listed and either force is set or the flag is
     * false. The result is the flag as this method leaves it, because the request completes
     * asynchronously and its callback does not touch the flag.
     */
    private static synchronized boolean checkAndBindWifi(Context mContext, boolean force) {
        wifiBound = false;
        if (!hasWifiNetwork(mContext)) {
            wifiBound = false;
        } else if (force || !NetworkUtils.wifiBound) {
            wifiBound = false;
            requestWifiNetwork(mContext);
        }
        return wifiBound;

    }

    /**
     * Skips the Wi-Fi request in requestNetworkInternal, so the route is cellular exactly when no
     * Wi-Fi network is listed, and Wi-Fi otherwise.
     */
    public static void forceNetworkRoute(Context mContext) {
        try {
            requestNetworkInternal(mContext, true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Not a pure query: it runs checkAndBindWifi with force off, which may register a new Wi-Fi
     * request.
     */
    public static boolean isWifiBound(Context mContext) {
        return NetworkUtils.checkAndBindWifi(mContext, false);
    }

    public static boolean isNetworkAvailable(Context mContext) {
        // When Wi-Fi is reported bound, availability means that a cellular network also exists;
        // otherwise it is the active network's connected state, and false when there is no active
        // network.
        if (NetworkUtils.isLollipopOrAbove() && NetworkUtils.isWifiBound(mContext)) {
            return NetworkUtils.hasCellularNetwork(mContext);
        }
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            return netInfo.isConnected();
        }
        return false;
    }

    /**
     * Kind of the active connection: 3 for Wi-Fi, 4 for mobile data, 0 for none or any other kind.
     */
    public static int getNetType(Context mContext) {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return 0;
        }
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 3;
        }
        if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 4;
        }
        return 0;
    }

    @TargetApi(21)
    public static boolean hasCellularNetwork(Context mContext) {
        ConnectivityManager connectivity =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean cellular = false;
        if (NetworkUtils.isLollipopOrAbove() && NetworkUtils.isWifiBound(mContext)) {
            Network[] networks = connectivity.getAllNetworks();
            // Needs at least two networks, so a mobile network counts only alongside another one:
            // Wi-Fi plus mobile gives true, mobile alone gives false.
            if (networks != null && networks.length > 1) {
                for (Network networkTemp : networks) {
                    NetworkInfo info = connectivity.getNetworkInfo(networkTemp);
                    if (info != null) {
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            cellular = true;
                        }
                    }
                }
            }
        }
        return cellular;
    }

    @TargetApi(21)
    public static void requestWifiNetwork(Context mContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkRequest.Builder builder = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            //只请求WiFi网络
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    //将进程默认网络设置为该WiFi网络
                    ConnectivityManager.setProcessDefaultNetwork(network);
                }
            };
            // Same replace-then-register pattern as routeCallback, but on its own slot.
            synchronized (LOCK) {
                if (wifiCallback != null) {
                    connectivityManager.unregisterNetworkCallback(wifiCallback);
                    wifiCallback = null;
                }
                connectivityManager.requestNetwork(builder.build(), callback);
                wifiCallback = callback;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(21)
    public static boolean hasWifiNetwork(Context mContext) {
        ConnectivityManager connectivity =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifi = false;
        // Scans every network the system knows, not just the active one, so Wi-Fi counts even
        // while cellular is the default; before Lollipop the answer is false.
        if (NetworkUtils.isLollipopOrAbove()) {
            Network[] networks = connectivity.getAllNetworks();
            for (Network networkTemp : networks) {
                NetworkInfo info = connectivity.getNetworkInfo(networkTemp);
                if (info != null) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifi = true;
                    }
                }
            }
        }
        return wifi;
    }

    /**
     * Whether the active network is connected; unlike isNetworkAvailable it binds no network.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) UiUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The installed app's versionName, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}

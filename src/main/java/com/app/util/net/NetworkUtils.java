/*
 * Answers questions about the device's network state and switches Wi-Fi or mobile data. Most of
 * this goes through a ConnectivityManager fetched once in the constructor. Instance methods share
 * that manager and the stored Context, while getNetworkType is static and looks up its own manager
 * from the Context it is passed. Queries that read NetworkInfo turn a missing one into false or an
 * empty string.
 */
package com.app.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.app.util.string.StringUtils;

import java.lang.reflect.Method;

public class NetworkUtils {

    private Context context;
    private ConnectivityManager connManager;

    public NetworkUtils(Context context){
        this.context = context;
        connManager =  (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 是否有网络  true有 false无
     */
    public boolean isAvailable(Context context) {
        // Scans every network the manager reports, not only the active one, and returns true at
        // the first CONNECTED state; a null array means false.
        NetworkInfo[] info = connManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0, size = info.length; i < size; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 网络是否可用
     * @return true:可用 false：不可用
     */
    public boolean isNetworkConnected(){
        NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
        // Unlike isAvailable, this looks only at the active network.
        return  networkinfo != null ? networkinfo.isConnected() : false;
    }

    /**
     * Wifi是否可用
     * @return true:可用 false：不可用
     */
    public boolean isWifiConnected(){
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null ? mWifi.isConnected() : false;
    }

    /**
     * 移动数据是否可用
     * @return true:可用 false：不可用
     */
    public boolean isMobileConnected(){
        NetworkInfo mMobile = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mMobile != null ? mMobile .isConnected() : false;
    }

    public void toggleGprs(boolean isEnable) throws Exception {
        Class<?> cmClass = connManager.getClass();
        Class<?>[] argClasses = new Class[1];
        argClasses[0] = boolean.class;

        // Looks up setMobileDataEnabled(boolean) by reflection on the manager's runtime class; a
        // failed lookup or call is thrown to the caller.
        Method method = cmClass.getMethod("setMobileDataEnabled", argClasses);
        method.invoke(connManager, isEnable);
    }

    public boolean toggleWiFi(boolean enabled) {
        WifiManager wm = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // Returns setWifiEnabled's result, that is whether the request was accepted.
        return wm.setWifiEnabled(enabled);
    }

    public boolean isWiFiOpen(){
        WifiManager wm = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // True only in WIFI_STATE_ENABLED; the enabling and disabling transition states count as
        // not open.
        return wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetworkType(Context context) {
        String netType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is the empty string.
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // For a mobile network the extra info is returned when StringUtils.isEmpty says it has
            // content, otherwise ""; any other network type also yields "".
            String extraInfo = networkInfo.getExtraInfo();
            if (!StringUtils.isEmpty(extraInfo)) {
                return extraInfo;
            }
        }
        return netType;
    }
}

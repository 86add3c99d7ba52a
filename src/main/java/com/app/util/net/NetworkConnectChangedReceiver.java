/*
 * Listens for Wi-Fi and connectivity broadcasts and forwards network changes to an Observer given
 * at construction. Wi-Fi on/off intents and Wi-Fi connection-state intents are inspected, but
 * their branches take no action. Only CONNECTIVITY_ACTION reaches the observer, with the changed
 * network's type and state.
 */
package com.app.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Set by the constructor; onReceive calls it without a null check, so it must be non-null when
     * a connectivity broadcast arrives.
     */
    Observer observer = null;

    public NetworkConnectChangedReceiver(Observer observer) {
        super();
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            //这个监听wifi的打开与关闭，与wifi的连接无关
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    break;
            }
        }
        // 监听wifi的连接状态即是否连上了一个有效无线路由
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // 获取联网状态的NetworkInfo对象
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                // 获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                // 获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                // 判断网络是否已经连接
                switch (state){
                    case CONNECTED:
                        break;
                    case CONNECTING:
                        break;
                    case DISCONNECTED:
                        break;
                }
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。
            // 获取联网状态的NetworkInfo对象
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (info != null) {
                observer.networkChangedHandler(info.getType(), info.getState());
            } else {
                // A connectivity intent without NetworkInfo is reported as Wi-Fi disconnected, so
                // the observer always gets a callback for this action.
                observer.networkChangedHandler(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
            }
        }
    }

    /**
     * Receives a ConnectivityManager TYPE_* value and the NetworkInfo state of the changed
     * network.
     */
    public interface Observer {
        void networkChangedHandler(int networkType, NetworkInfo.State state);
    }
}

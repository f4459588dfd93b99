/*
 * Reports whether the device has a connected active network, asking the system ConnectivityManager
 * on each call.
 */
package com.example.nagasawa.constructionrecord.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク接続の確認
 */
public class NetworkCheck {

    /**
     * 端末がネットワークに接続しているかを返す
     * @param context コンテキスト
     * @return 接続していればtrue
     */
    public static boolean networkCheck(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no default network is active, so that case counts
        // as not connected.
        return info != null && info.isConnected();
    }
}

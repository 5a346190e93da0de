/*
 * Classifies the active network into the NETWORK_TYPE_* codes and picks download buffer sizes from
 * the connection type and telephony subtype. getNetworkState combines ConnectivityManager data
 * with the subtype helpers and a WifiManager check. Two mutable static fields are shared by all
 * callers. APP_NETTYPE holds whatever initNetType last stored. buffer_size holds the last size
 * chosen by either buffer method and is returned unchanged when no network is active.
 */
package com.cmcm.picks.down.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络类型util
 *
 */
public class NetWorkUtil {

    /**  网络类型  未知  **/
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    /**  网络类型  移动2G **/
    public static final int NETWORK_TYPE_2G = 1;
    /**  网络类型  移动3G  **/
    public static final int NETWORK_TYPE_3G = 2;
    /**  网络类型  wifi  **/
    public static final int NETWORK_TYPE_WIFI = 3;
    /**  网络类型  表示没有网络 **/
    public static final int NETWORK_TYPE_NONE = 4;
    /**  网络类型  移动4G **/
    public static final int NETWORK_TYPE_4G = 5;
    
    /**
     * Holds NETWORK_TYPE_NONE until initNetType runs.
     */
    public static int APP_NETTYPE = NETWORK_TYPE_NONE;
    /**
     * Starts at 1024 bytes and is overwritten by both buffer methods. When no network is active it
     * may still hold a size chosen earlier for a different network.
     */
    public static int buffer_size = 1024;// 大小单位为字节
    public static void initNetType(Context context){
        // Stores whatever getNetworkState returns, so a null context or a caught exception stores
        // NETWORK_TYPE_UNKNOWN.
        int netType = NetWorkUtil.getNetworkState(context);
        if(netType != APP_NETTYPE){
            APP_NETTYPE = netType;
        }
    }
    
    public static boolean isMobile2G(int networkType){
        
        // UMTS is grouped with the 2G subtypes here, so such connections get the smaller 2G
        // buffers and the NETWORK_TYPE_2G code.
        return networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                || networkType == TelephonyManager.NETWORK_TYPE_UMTS || networkType == TelephonyManager.NETWORK_TYPE_1xRTT;
    }
    
    public static int getDownloadBufferSize(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
 
        if (activeNetInfo != null) {
            // Wi-Fi gets 100 KB (102,400 bytes). Any other active type gets 5 KB on 2G subtypes
            // and 30 KB otherwise.
            if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){// wifi, 缓冲可以大一点
                buffer_size = 1024 * 100; 
            }else{// 移动网络, 缓冲小点
                if(isMobile2G(activeNetInfo.getSubtype())){
                    buffer_size = 1024 * 5; 
                }else{
                    buffer_size = 1024 * 30; 
                }
            }
        }
        return buffer_size;
    }

    public static int getApkDownloadBufferSize(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null) {
            if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){// wifi, 缓冲可以大一点
                // APK downloads use the same 100 KB on Wi-Fi but smaller mobile buffers: 2 KB on
                // 2G subtypes and 5 KB otherwise.
                buffer_size = 1024 * 100;
            }else{// 移动网络, 缓冲小点
                if(isMobile2G(activeNetInfo.getSubtype())){
                    buffer_size = 1024 * 2;
                }else{
                    buffer_size = 1024 * 5;
                }
            }
        }
        return buffer_size;
    }
    
    
    /**
     * 获取网络的类型
     * 
     * @param context
     * @return
     */
    public static int getNetworkState(Context context) {
        int localInt = NETWORK_TYPE_UNKNOWN;
        try {
            if (context != null) {
                ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netWorkInfo = manger.getActiveNetworkInfo();
                // A missing or disconnected active network gives NETWORK_TYPE_NONE. Only a null
                // context or a caught exception leaves NETWORK_TYPE_UNKNOWN.
                if (netWorkInfo != null && netWorkInfo.isConnected()) {
                    // Type 1 is ConnectivityManager.TYPE_WIFI. A Wi-Fi connection is still
                    // reported as NONE unless isWiFiActive sees Wi-Fi enabled and a non-zero IP
                    // address.
                    if (netWorkInfo.getType() == 1) {
                        if (!isWiFiActive(context)) {
                            localInt = NETWORK_TYPE_NONE;
                        } else {
                            localInt = NETWORK_TYPE_WIFI;
                        }
                    } else {
                        int networkType = netWorkInfo.getSubtype();
                        // Every non-Wi-Fi type goes through subtype mapping: 2G subtypes become 2G
                        // and LTE becomes 4G. Anything else, including an unknown subtype, becomes
                        // 3G.
                        localInt = isMobile2G(networkType) ? NETWORK_TYPE_2G : (isMobile4G(networkType) ? NETWORK_TYPE_4G : NETWORK_TYPE_3G);
                    }
                } else {
                    localInt = NETWORK_TYPE_NONE;
                }
            }
        } catch (Exception ex) {
        }
        return localInt;
    }
    
    private static boolean isMobile4G(int networkType) {
        return networkType == TelephonyManager.NETWORK_TYPE_LTE;
    }
    
    public static boolean isWiFiActive(Context inContext) {
        boolean hasWiFi = false;
        if (inContext != null) {
            WifiManager wifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A null WifiInfo is treated as IP 0, so enabled Wi-Fi without an assigned address is
            // not counted as active.
            int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            if (wifiManager.isWifiEnabled() && ipAddress != 0) {
                hasWiFi = true;
            }
        }
        return hasWiFi;
    }
    
    public static final int REGIST_TYPE_APP = 0;
    public static final int REGIST_TYPE_PC_CONN = 1;

    public static boolean isNetworkAvailable(Context paramContext) {
        if(null == paramContext){
            return false;
        }
        try{
            ConnectivityManager localObject = (ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (localObject != null) {
                NetworkInfo localNetworkInfo = localObject.getActiveNetworkInfo();
                // The network must be both available and connected. A null context, a null manager
                // or a caught exception gives false.
                if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()) && localNetworkInfo.isConnected()) {
                    return true;
                }
            }
            return false;
        }catch(Exception e){
            
        }
        return false;
    }

}

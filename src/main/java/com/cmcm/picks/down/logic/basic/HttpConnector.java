package com.cmcm.picks.down.logic.basic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.cmcm.picks.down.application.DownloadJarApplication;
import com.cmcm.picks.down.util.Base64;
import com.cmcm.picks.down.util.NetWorkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * Opens HttpURLConnections and decides whether to route them through an HTTP proxy derived from
 * the device's mobile network settings. The public method takes the proxy-checking path unless
 * NetWorkUtil reports state 3, and the private overload then sets or clears the proxy before
 * opening. Proxies are applied through the JVM-wide system properties proxySet, http.proxyHost and
 * http.proxyPort. Each call therefore changes the settings seen by every later connection in the
 * process.
 */
public class HttpConnector {
	private static final String TAG = "HttpConnector";
	private static final String CMWAP = "cmwap";
	private static final String THREEGWap = "3gwap";
	private static final String UNIWAP = "uniwap";
	private static final String CTWAP = "ctwap";
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * When false, proxy detection is skipped and the proxy properties are cleared before opening.
	 */
	private static boolean isMobile = true;

	/**
	 * get Http Connection by url, isMobile mean check proxy setting
	 * 
	 */
	public static HttpURLConnection getHttpURLConnection(URL url)
			throws IOException {
		HttpURLConnection conn = null;
		if (url == null) {

			// A null URL yields null rather than an exception.
			return null;
		}
		if (isMobile) {
			if (3 == NetWorkUtil
					.getNetworkState(DownloadJarApplication.mContext)) {
				conn = getHttpURLConnection(false, url);
			} else {
				conn = getHttpURLConnection(true, url);
			}
		} else {
			clearProxy();
			conn = (HttpURLConnection) url.openConnection();
		}

		return conn;
	}

	private static void clearProxy() {
		// 清除代理
		Properties prop = System.getProperties();
		prop.remove("proxySet");
		prop.remove("http.proxyHost");
		prop.remove("http.proxyPort");
	}

	private static void setProxy(String strIp, String strPort) {
		Properties prop = System.getProperties();
		prop.setProperty("proxySet", "true");
		prop.setProperty("http.proxyHost", strIp);
		prop.setProperty("http.proxyPort", strPort);
	}

	private static HttpURLConnection getHttpURLConnection(boolean bCheckProxy,
			URL url) throws IOException {

		HttpURLConnection conn = null;

		if (bCheckProxy) // set proxy
		{

			// Below API 17 the proxy comes from the first row of the preferred APN content
			// provider; newer releases read the active network's extra info instead.
			if (Build.VERSION.SDK_INT < 17) {
				ContentValues values = new ContentValues();
				{
					Cursor cr = null;
					try {
						cr = DownloadJarApplication.mContext
								.getContentResolver().query(PREFERRED_APN_URI,
										null, null, null, null);
						if (cr != null) {
							int columnSize = cr.getColumnCount();
							if (cr.moveToFirst()) {
								// Copies every column of the first row into values as a string, so
								// the proxy fields are looked up by column name afterwards.
								for (int i = 0; i < columnSize; i++) {
									values.put(cr.getColumnName(i),
											cr.getString(i));
								}
							}

						}
					} catch (IllegalStateException e) {

					} finally {
						if (cr != null) {
							cr.close();
						}
					}
				}
				String proxyStr = null;
				if (values.get("proxy") != null) {
					proxyStr = (String) values.get("proxy");
				}
				// A blank proxy string counts as no proxy. A missing user or password becomes
				// empty, so the credential at worst is Basic of ":", and a missing or blank port
				// defaults to 80.
				if (proxyStr != null && !"".equals(proxyStr.trim())) {
					String proxyuserName = values.get("user") == null ? ""
							: (String) values.get("user");
					String proxypsw = values.get("password") == null ? ""
							: (String) values.get("password");
					String proxyPort = values.getAsString("port");
					if (proxyPort == null || proxyPort.trim().length() <= 0)
						proxyPort = "80";

					setProxy(proxyStr, proxyPort);
					String hhh = "Basic "
							+ Base64.encode(proxyuserName + ":" + proxypsw);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setRequestProperty("Proxy-Authorization", hhh);
					return connection;
				}
				// With no usable APN proxy, proxy properties left by an earlier call are removed
				// so this connection goes direct.
				clearProxy();
				return (HttpURLConnection) url.openConnection();
			} else {
				ConnectivityManager cm = (ConnectivityManager) DownloadJarApplication.mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) {

					String extraInfo = ni.getExtraInfo();
					if (extraInfo != null) {
						// Names compare case-insensitively, and matching names set a fixed proxy
						// host on port 80. Any other name, a missing extra info or no active
						// network clears the proxy instead.
						if (extraInfo.equalsIgnoreCase(CMWAP)
								|| extraInfo.equalsIgnoreCase(THREEGWap)
								|| extraInfo.equalsIgnoreCase(UNIWAP)) {
							String host = "10.0.0.172";
							int nPort = 80;
							setProxy(host, String.valueOf(nPort));
							conn = (HttpURLConnection) url.openConnection();
						} else if ((extraInfo.equalsIgnoreCase(CTWAP))) {
							// 电信手机上网，http://10.0.0.200默认端口80
							String host = "10.0.0.200";
							int nPort = 80;
							setProxy(host, String.valueOf(nPort));
							conn = (HttpURLConnection) url.openConnection();
						} else {
							clearProxy();
							conn = (HttpURLConnection) url.openConnection();
						}
					} else {
						clearProxy();
						conn = (HttpURLConnection) url.openConnection();
					}

				} else {
					clearProxy();
					conn = (HttpURLConnection) url.openConnection();
				}

			}

		} else {
			clearProxy();
			conn = (HttpURLConnection) url.openConnection();
		}
		return conn;
	}
}

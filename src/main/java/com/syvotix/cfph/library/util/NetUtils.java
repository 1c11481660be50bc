/*
 * Reads the network state: whether an active connection exists, and the first non-loopback IPv4
 * address of any local interface.
 */
package com.syvotix.cfph.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络工具
 */
public class NetUtils {

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the service or an active network there is nothing to check, so the result is
		// false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 本机的 IPv4 地址（非回环），没有时为 null
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces(); nets
					.hasMoreElements();) {
				for (Enumeration<InetAddress> addrs = nets.nextElement().getInetAddresses(); addrs
						.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
						return addr.getHostAddress();
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
}

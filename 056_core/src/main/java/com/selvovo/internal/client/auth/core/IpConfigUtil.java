package com.selvovo.internal.client.auth.core;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;

/**
 * MAC addresses of this machine, for binding licences to hardware.
 */
public class IpConfigUtil {

	/**
	 * The MAC addresses of this machine's non-loopback, non-virtual interfaces that have one, as upper-case
	 * hyphen-separated hex ("00-1A-2B-3C-4D-5E"), in interface order.
	 */
	public static List<String> getValidMacAddresses() {
		List<String> result = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isLoopback() || ni.isVirtual()) {
					continue;
				}
				String mac = format(ni.getHardwareAddress());
				if (mac != null && !result.contains(mac)) {
					result.add(mac);
				}
			}
		} catch (SocketException e) {
			// no interfaces readable: no addresses
		}
		return result;
	}

	static String format(byte[] address) {
		if (address == null || address.length == 0) {
			return null;
		}
		boolean allZero = true;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < address.length; i++) {
			if (i > 0) {
				sb.append('-');
			}
			sb.append(String.format("%02X", address[i])); //$NON-NLS-1$
			allZero &= address[i] == 0;
		}
		return allZero ? null : sb.toString();
	}

	/**
	 * The MAC address to report: the first of this machine's addresses that the licence is bound to, else the first
	 * address of this machine, else an empty string.
	 */
	public static String getMacAddress(Set<String> licensedAddresses, CommonHttpClient httpClient,
			IProgressMonitor monitor) {
		List<String> valid = getValidMacAddresses();
		for (String mac : valid) {
			if (licensedAddresses != null && licensedAddresses.contains(mac)) {
				return mac;
			}
		}
		return valid.isEmpty() ? "" : valid.get(0); //$NON-NLS-1$
	}
}

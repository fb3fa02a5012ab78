/*
 * Implements the probes with blocking java.net calls: interface enumeration, DNS lookup and an
 * isReachable check. Failures become a partial list, null or a message string instead of
 * exceptions.
 */
package com.sqdh.network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkProbeImpl implements NetworkProbe {

	@Override
	public String[] getLocalAddresses() {
		List<String> result = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Both IPv4 and IPv6 addresses are kept; only loopback is dropped.
					if (!address.isLoopbackAddress()) {
						result.add(address.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
			// An exception part way through returns the addresses gathered before it.
			e.printStackTrace();
		}
		return result.toArray(new String[result.size()]);
	}

	// 解析失败返回null
	@Override
	public String[] resolveAll(String host) {
		try {
			InetAddress[] addresses = InetAddress.getAllByName(host);
			String[] ips = new String[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				ips[i] = addresses[i].getHostAddress();
			}
			return ips;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String ping(String host) {
		try {
			// The clock starts before the name lookup, so the reported time covers resolution plus
			// the reachability wait of up to 3000 ms, e.g. "ping host: reachable, 42 ms".
			long begin = System.currentTimeMillis();
			boolean reachable = InetAddress.getByName(host).isReachable(3000);
			long used = System.currentTimeMillis() - begin;
			return "ping " + host + ": " + (reachable ? "reachable, " + used + " ms" : "unreachable");
		} catch (Exception e) {
			return "ping " + host + ": " + e.getMessage();
		}
	}
}

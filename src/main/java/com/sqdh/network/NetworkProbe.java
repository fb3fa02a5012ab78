/*
 * Declares network diagnostics for display: local addresses, name resolution and a reachability
 * check.
 */
package com.sqdh.network;

/**
 * 网络诊断：本机地址、域名解析、ping
 */
public interface NetworkProbe {
	String[] getLocalAddresses();

	String[] resolveAll(String host);

	String ping(String host);
}

package com.selvovo.server.core.web.container;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.equinox.security.storage.ISecurePreferences;

/**
 * Test double: secure storage needs the running platform (its auth plug-in and password providers), so the tests
 * keep the secure node in memory.
 */
final class MemorySecurePreferences {

	static ISecurePreferences create() {
		Map<String, String> values = new HashMap<String, String>();
		Map<String, ISecurePreferences> children = new HashMap<String, ISecurePreferences>();
		return (ISecurePreferences) Proxy.newProxyInstance(ISecurePreferences.class.getClassLoader(),
				new Class<?>[] { ISecurePreferences.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "get":
						return values.containsKey(args[0]) ? values.get(args[0]) : args[1];
					case "put":
						return values.put((String) args[0], (String) args[1]);
					case "node":
						return children.computeIfAbsent((String) args[0], k -> create());
					case "flush":
						return null;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private MemorySecurePreferences() {
	}
}

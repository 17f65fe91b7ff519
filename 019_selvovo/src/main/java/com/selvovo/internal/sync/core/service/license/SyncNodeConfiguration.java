/*
 * Holds a node name and that node's string properties keyed by name. Properties are set one at a
 * time and read either singly or through a read-only view of their names.
 */
package com.selvovo.internal.sync.core.service.license;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The settings stored for one node of the synchronizer (such as the floating licence client), by name.
 */
public class SyncNodeConfiguration {

	private final String nodeName;

	/**
	 * TreeMap keeps the names sorted for getPropertyNames. Because it uses natural ordering, a
	 * null name throws NullPointerException in get, containsKey and put; values may be null.
	 */
	private final Map<String, String> properties = new TreeMap<String, String>();

	public SyncNodeConfiguration(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeName() {
		return nodeName;
	}

	/**
	 * Returns null both for a name that was never set and for one set to null; containsProperty
	 * tells the two cases apart.
	 */
	public String getProperty(String name) {
		return properties.get(name);
	}

	public boolean containsProperty(String name) {
		return properties.containsKey(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	/**
	 * The view reflects later setProperty calls but throws UnsupportedOperationException on any
	 * attempt to change it.
	 */
	public Set<String> getPropertyNames() {
		return Collections.unmodifiableSet(properties.keySet());
	}

	@Override
	public String toString() {
		return "SyncNodeConfiguration [" + nodeName + "]";
	}
}

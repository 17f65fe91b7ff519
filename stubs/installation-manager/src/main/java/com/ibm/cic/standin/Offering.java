/*
 * Stand-in for an IBM Installation Manager offering read from repository metadata (not served): an id and the
 * properties the metadata declares.
 */
package com.ibm.cic.standin;

import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.IOffering;

import java.util.HashMap;
import java.util.Map;

public class Offering implements IOffering {

	private final String id;
	private final Map<String, String> properties = new HashMap<String, String>();

	public Offering(String id) {
		this.id = id;
	}

	public Offering setProperty(String key, String value) {
		properties.put(key, value);
		return this;
	}

	@Override
	public IIdentity getIdentity() {
		return new IIdentity() {
			@Override
			public String getId() {
				return id;
			}
		};
	}

	@Override
	public String getProperty(String key) {
		return properties.get(key);
	}
}

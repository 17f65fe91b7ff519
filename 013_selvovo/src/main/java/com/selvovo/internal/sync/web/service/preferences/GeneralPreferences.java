package com.selvovo.internal.sync.web.service.preferences;

/**
 * The general preferences shown by the web monitor.
 */
public class GeneralPreferences {

	private String instanceName;

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

}

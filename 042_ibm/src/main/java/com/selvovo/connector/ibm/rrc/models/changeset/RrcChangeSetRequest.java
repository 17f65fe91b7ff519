package com.selvovo.connector.ibm.rrc.models.changeset;

/**
 * Request body for creating a change set in a stream. Every change set gets the same fixed name.
 */
public class RrcChangeSetRequest {
	private final String name = "Tasktop generated change set";

	/**
	 * Requires reference to a stream to request the creation of a change set in
	 * that stream.
	 */
	private final String configurationId;

	public RrcChangeSetRequest(String stream) {
		this.configurationId = stream;
	}

	public String getConfigurationId() {
		return configurationId;
	}

}

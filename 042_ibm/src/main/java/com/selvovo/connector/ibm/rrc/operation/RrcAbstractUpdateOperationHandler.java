package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;

/**
 * Both hooks default to no-ops, so subclasses override only what they need; the client is kept for
 * any extra requests they make.
 */
public abstract class RrcAbstractUpdateOperationHandler {

	protected final RestClient client;

	public RrcAbstractUpdateOperationHandler(RestClient client) {
		this.client = client;
	}

	/*
	 * Callback for updating the OSLC resource with data fields necessary for post processing.
	 * This method is called immediately before the artifact delta is applied to the fetched
	 * OSLC resource.
	 */
	public void beforeUpdate(ArtifactDelta artifactDelta) {
	}

	/*
	 * Callback for updating other resources based on the artifact update.  This method is
	 * called immediately after the artifact delta has been sent to the server using the
	 * OSLC resource.
	 */
	public void afterUpdate(ArtifactDelta artifactDelta) {
	}

}

/*
 * Supplies requirement create settings. It posts to a new-resource URL built from the project URI,
 * runs the parent folder check before conversion, and reports every field as writable.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.rrc.RrcUrl;

class RrcRequirementCreateOperationHandler extends RrcAbstractCreateOperationHandler {

	private final RrcRestClient client;

	public RrcRequirementCreateOperationHandler(RrcRestClient client) {
		this.client = client;
	}

	@Override
	public String getPostUrl(Artifact artifact) {
		return RrcUrl.newResourceUrl(getProjectUri(artifact));
	}

	@Override
	public void beforeConversion(Artifact artifact) {
		// Any validation exception from the folder check propagates out of this hook.
		new RrcParentFolderLinkValidator(client).validateParentFolderLink(artifact);
	}

	@Override
	public boolean writeEnabled(Field<?> field) {
		return true;
	}

}

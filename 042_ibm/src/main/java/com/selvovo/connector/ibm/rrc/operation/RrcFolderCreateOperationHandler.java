/*
 * Handles creating folders in the remote repository by choosing the URL a new folder is posted to,
 * validating the parent folder link before conversion, and keeping the requirement type field out
 * of the written fields.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

class RrcFolderCreateOperationHandler extends RrcAbstractCreateOperationHandler {
	private final RrcRestClient client;
	private final RepositoryStateProvider repositoryStateProvider;

	public RrcFolderCreateOperationHandler(RrcRestClient client, RepositoryStateProvider repositoryStateProvider) {
		this.client = client;
		this.repositoryStateProvider = repositoryStateProvider;
	}

	@Override
	public String getPostUrl(Artifact artifact) {
		// When is603AndLater holds for the current repository state, the folder is posted under
		// the component's resource URI, taken from the COMPONENT attribute's resourceUri property.
		if (RrcServerVersionUtil.is603AndLater(repositoryStateProvider)) {
			ValueWithLabel component = artifact.getAttributeChecked(RrcFields.COMPONENT);
			String componentUri = component.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
			return RrcUrl.newFolderUrl(componentUri);
		}

		// Otherwise the folder URL is built from the project URI returned by getProjectUri.
		return RrcUrl.newFolderUrl(getProjectUri(artifact));
	}

	@Override
	public void beforeConversion(Artifact artifact) {
		// The parent link is checked against the server before conversion, so a bad link stops the
		// create before anything is posted.
		new RrcParentFolderLinkValidator(client).validateParentFolderLink(artifact);
	}

	@Override
	public boolean writeEnabled(Field<?> field) {
		// Every field is writable except the one whose template is REQUIREMENT_TYPE; calling
		// equals on the constant means a null template just counts as writable.
		return !RrcFieldTemplates.REQUIREMENT_TYPE.equals(field.getFieldTemplate());
	}
}

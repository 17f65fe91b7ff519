/*
 * Updates issues. It first confirms the issue exists by looking it up by internal ID with a SEARCH
 * query, which throws ArtifactNotFoundException when nothing matches. It then writes the delta
 * through the same issue writer used for creation.
 */
package com.selvovo.connector.ca.ppm.crud.issue;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;

@ConditionalOperation(CaPpmIsIssue.class)
public class CaPpmUpdateIssueArtifactOperation extends CaPpmAbstractUpdateArtifactOperation {

	@Override
	protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
		Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
		return new CaPpmIssueFetcher(soapClient, authState).fetchPartialIssueChecked(internalId);
	}

	@Override
	protected void writeArtifact(ArtifactDelta delta) {
		// For an artifact not flagged as created, the writer resolves the project through its
		// container link.
		new CaPpmIssueWriter(soapClient, authState, service, optionsProvider).writeIssue(delta);
	}
}

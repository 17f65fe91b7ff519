/*
 * Creates issue artifacts: the existence check looks the issue up by its external ID and gets null
 * when none exists, and the write converts the delta and sends it through the shared issue writer.
 */
package com.selvovo.connector.ca.ppm.crud.issue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsIssue.class)
public class CaPpmCreateIssueArtifactOperation extends CaPpmAbstractCreateArtifactOperation {

	@Override
	protected @Nullable CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
		// A null result, not an exception, signals that no issue with this external ID exists yet.
		return new CaPpmIssueFetcher(soapClient, authState).fetchPartialIssue(getFormattedId(artifact));
	}

	@Override
	protected void createObject(ArtifactDelta delta) {
		new CaPpmIssueWriter(soapClient, authState, service, optionsProvider).writeIssue(delta);
	}
}

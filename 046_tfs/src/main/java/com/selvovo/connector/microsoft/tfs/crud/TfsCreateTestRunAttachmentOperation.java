/*
 * Posts attachments for test runs, where the handle's own ID is the run ID.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestRunTypePredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

@ConditionalOperation(TfsTestRunTypePredicate.class)
public class TfsCreateTestRunAttachmentOperation extends TfsCreatePureTestItemAttachmentOperation {

	@Override
	protected String getPureTestItemAttachmentUrl(final ArtifactHandle artifactHandle) {
		// For run 12 this yields base/runs/12/attachments?api-version=7.0, with the base path left
		// unencoded as in the result variant.
		return UriUtil.replacePathSegments("{0:unencoded}/runs/{1}/attachments?api-version=7.0", //$NON-NLS-1$
				getBasePath(artifactHandle), getTestRunId(artifactHandle));
	}

	private Long getTestRunId(final ArtifactHandle handle) {
		return handle.getAttributeChecked(TfsFieldTemplates.ID);
	}
}

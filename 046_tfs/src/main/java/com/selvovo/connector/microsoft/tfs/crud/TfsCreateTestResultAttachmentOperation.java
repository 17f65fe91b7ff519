/*
 * Posts attachments for test results; the URL nests the result under its run, taking the run ID
 * from ARTIFACT_HANDLE_TEST_RUN and the result ID from the handle's own ID.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestResultTypePredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

@ConditionalOperation(TfsTestResultTypePredicate.class)
public class TfsCreateTestResultAttachmentOperation extends TfsCreatePureTestItemAttachmentOperation {

	@Override
	protected String getPureTestItemAttachmentUrl(final ArtifactHandle artifactHandle) {
		// The base path is inserted unencoded because it is already a URL prefix; run 12 and
		// result 100005 give base/runs/12/Results/100005/attachments?api-version=7.0.
		return UriUtil.replacePathSegments("{0:unencoded}/runs/{1}/Results/{2}/attachments?api-version=7.0", //$NON-NLS-1$
				getBasePath(artifactHandle), getTestRunId(artifactHandle), getTestResultId(artifactHandle));
	}

	private Long getTestRunId(final ArtifactHandle handle) {
		return handle.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN);
	}

	private Long getTestResultId(final ArtifactHandle handle) {
		return handle.getAttributeChecked(TfsFieldTemplates.ID);
	}
}

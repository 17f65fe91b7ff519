/*
 * Retrieves a test result, addressed by its run id and its own id, through the pure test-item
 * flow. It is picked only when TfsTestResultTypePredicate matches, and it adds a run/result
 * formatted id after conversion.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestResultTypePredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

@ConditionalOperation(TfsTestResultTypePredicate.class)
public class TfsRetrieveTestResultOperation extends TfsRetrievePureTestItemOperation {
	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy mutableArtifact) {
		populateFormattedId(mutableArtifact);
	}

	/**
	 * Both URLs put the run id and result id after the test-management base path. The item GET
	 * uses api-version 6.0 and asks for linked work items; the attachment GET uses 7.0.
	 */
	@Override
	protected String getPureTestItemUrl(ArtifactHandle artifactHandle) {
		return UriUtil
				.replacePathSegments(
						"{0:unencoded}/runs/{1}/results/{2}?api-version=6.0&detailsToInclude=workItems", getBasePath(artifactHandle), getTestRunId(artifactHandle), getTestResultId(artifactHandle));
	}

	@Override
	protected String getPureTestItemAttachmentUrl(ArtifactHandle artifactHandle) {
		return UriUtil.replacePathSegments("{0:unencoded}/runs/{1}/results/{2}/attachments?api-version=7.0",
				getBasePath(artifactHandle), getTestRunId(artifactHandle), getTestResultId(artifactHandle));
	}

	private Long getTestRunId(ArtifactHandle artifactHandle) {
		return artifactHandle.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN);
	}

	private Long getTestResultId(ArtifactHandle artifactHandle) {
		return artifactHandle.getAttributeChecked(TfsFieldTemplates.ID);
	}

	/**
	 * Reads both ids back from a handle of the working copy; for example, run 12 and result 100003
	 * give the formatted id 12/100003.
	 */
	private void populateFormattedId(ArtifactWorkingCopy mutableArtifact) {
		mutableArtifact.setAttribute(ArtifactFields.FORMATTED_ID, getTestRunId(mutableArtifact.toHandle()) + "/" + getTestResultId(mutableArtifact.toHandle()));
	}

}

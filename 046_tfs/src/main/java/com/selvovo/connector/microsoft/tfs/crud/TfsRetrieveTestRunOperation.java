/*
 * Retrieves a test run through the pure test-item flow when TfsTestRunTypePredicate matches,
 * addressing it by the handle's ID under the test-management runs path.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestRunTypePredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

@ConditionalOperation(TfsTestRunTypePredicate.class)
public class TfsRetrieveTestRunOperation extends TfsRetrievePureTestItemOperation {

	private Long getId(ArtifactHandle artifactHandle) {
		return artifactHandle.getAttributeChecked(TfsFieldTemplates.ID);
	}

	/**
	 * The attachment list uses api-version 7.0 while the run itself is fetched with 6.0; both put
	 * the run id in the {1} slot after the base path.
	 */
	@Override
	protected String getPureTestItemAttachmentUrl(ArtifactHandle artifactHandle) {
		return UriUtil.replacePathSegments("{0:unencoded}/runs/{1}/attachments?api-version=7.0", getBasePath(artifactHandle), getId(artifactHandle));
	}

	@Override
	protected String getPureTestItemUrl(ArtifactHandle artifactHandle) {
		return UriUtil.replacePathSegments("{0:unencoded}/runs/{1}?api-version=6.0", getBasePath(artifactHandle), getId(artifactHandle));
	}

}

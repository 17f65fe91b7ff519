/*
 * Retrieve operation for change requests that fetches the full record by internal ID, then maps
 * its originating-from data onto the working copy. fetchFullArtifact stores the record in a field
 * and retrieveAndConvertAdditionalFields reads it back, so the fetch must run first on the same
 * instance.
 */
package com.selvovo.connector.ca.ppm.crud.change;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmOriginatedFromValueConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmOriginatedFromInfo;
import com.selvovo.connector.ca.ppm.model.nsql.change.CaPpmGetChangeRequestsResponseRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import org.eclipse.jdt.annotation.Nullable;

/**
 * {@link RetrieveArtifactOperation} for retrieving change requests.
 * 
 */
@ConditionalOperation(CaPpmIsChangeRequest.class)
public class CaPpmRetrieveChangeRequestOperation extends CaPpmAbstractRetrieveArtifactOperation {

	/**
	 * Null until fetchFullArtifact runs; afterwards it holds the last fetched record.
	 */
	@Nullable
	private CaPpmGetChangeRequestsResponseRecord changeRequestRecord;
	
	@Override
	protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
		// Throws ArtifactNotFoundException when no change request matches the handle's internal
		// ID.
		changeRequestRecord = new CaPpmChangeRequestFetcher(soapClient, authState).fetchFullChangeRequestChecked(handle);
		return changeRequestRecord;
	}

	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
		// originating from field
		ArtifactLinkBuilder linkBuilder = newArtifactLinkBuilder(workingCopy,
				workingCopy.getSchema().getFieldChecked(CaPpmArtifactFields.ORIGINATING_FROM));
		// The record is cast to CaPpmOriginatedFromInfo for the converter; checkNotNull throws
		// NullPointerException if no fetch ran first.
		new CaPpmOriginatedFromValueConverter(linkBuilder, newHandleBuilder()).convertOnto(workingCopy,
				(CaPpmOriginatedFromInfo) Preconditions.checkNotNull(changeRequestRecord));
	}
}

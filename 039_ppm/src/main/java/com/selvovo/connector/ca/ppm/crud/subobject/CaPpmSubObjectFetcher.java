/*
 * Looks up a single sub-object record through a paged NSQL SOAP call. Partial lookups filter by
 * type, external ID and parent internal ID, and return null when nothing matches. Checked lookups
 * filter by the handle's type and internal ID, and throw ArtifactNotFoundException instead. Every
 * request asks for a single result, and a CaPpmSubObjectCollector picks up the record.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmGetSubObjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmGetSubObjectResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmSubObjectQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmSubObjectFetcher {
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	CaPpmSubObjectFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * Guard for creation: throws IllegalStateException, naming the type label and external ID,
	 * when a matching record already exists under the same parent.
	 */
	void checkSubObjectDoesNotExist(ValueWithLabel type, String externalId, Long parentObjectInternalId) {
		CaPpmGetSubObjectResponseRecord subObject = fetchPartialSubObject(type, externalId, parentObjectInternalId);
		if (subObject != null) {
			throw new IllegalStateException(MessageFormat.format(
					"A subObject of type ''{0}'' with ID ''{1}'' already exists.", type.getLabel(), externalId));
		}
	}

	@Nullable
	CaPpmGetSubObjectResponseRecord fetchPartialSubObject(ValueWithLabel type, String externalId,
			Long parentObjectInternalId) {
		CaPpmSubObjectQueryFilter filter = CaPpmSubObjectQueryFilter.partialByExternalIdAndParent(type, externalId,
				parentObjectInternalId);
		return fetchSubObject(filter);
	}

	/**
	 * SEARCH and RETRIEVE differ only in the query type passed to the filter; both need TYPE and
	 * ID on the handle.
	 */
	CaPpmGetSubObjectResponseRecord fetchPartialSubObjectChecked(ArtifactHandle handle) {
		return getSubObjectChecked(handle, NsqlQueryType.SEARCH);
	}

	CaPpmGetSubObjectResponseRecord fetchFullSubObjectChecked(ArtifactHandle handle) {
		return getSubObjectChecked(handle, NsqlQueryType.RETRIEVE);
	}

	private CaPpmGetSubObjectResponseRecord getSubObjectChecked(ArtifactHandle handle, NsqlQueryType queryType) {
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		Long internalId = handle.getAttributeChecked(CaPpmArtifactFields.ID);
		CaPpmSubObjectQueryFilter filter = CaPpmSubObjectQueryFilter.byInternalId(type, internalId, queryType);

		CaPpmGetSubObjectResponseRecord subObject = fetchSubObject(filter);

		// The checked variants never return null; an empty result becomes
		// ArtifactNotFoundException.
		if (subObject == null) {
			throw new ArtifactNotFoundException();
		}

		return subObject;
	}

	@Nullable
	private CaPpmGetSubObjectResponseRecord fetchSubObject(CaPpmSubObjectQueryFilter filter) {
		// A fresh collector per call keeps an earlier lookup's record from leaking into this
		// result.
		CaPpmSubObjectCollector visitor = new CaPpmSubObjectCollector();

		soapClient.doPagedCall(CaPpmGetSubObjectResponse.class, CaPpmNsqlRequest.forSingleResult(filter),
				new CaPpmPaginationStrategy<>(authState), visitor);

		// Null when the last visited page had no records.
		return visitor.subObject;
	}
}

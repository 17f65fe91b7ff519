/*
 * Collects all multi-select values of one object into a map from attribute ID to its list of
 * values. The static entry first checks the schema for any multi-value PersonHandle or
 * ValueWithLabel field that the profile wants retrieved. If there is none, it returns an empty map
 * and makes no remote call. Otherwise it builds a one-off handler and filters an NSQL request by
 * the handle's type ID and internal ID. It runs a paged SOAP call with CaPpmPaginationStrategy,
 * where one visitor gathers records across all pages. The visitor's map is then copied into an
 * ImmutableMap.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetMultiSelectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetMultiSelectResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmMultiSelectQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaPpmGetMultiSelectHandler {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	public static Map<String, List<String>> getMultiSelectValuesMap(SoapClient soapClient,
			AuthenticationStateProvider authState, ArtifactFieldProfile profile,
			ArtifactWorkingCopy workingCopy) {
		if (shouldRetrieveMultiSelects(profile, workingCopy.getSchema())) {
			// A fresh handler per call keeps the client and auth state tied to this one retrieval.
			return new CaPpmGetMultiSelectHandler(soapClient, authState).getMultiSelectValuesMap(workingCopy.toHandle());
		} else {
			// The empty map is immutable, like the copied result, so callers should not try to add
			// to either.
			return Collections.emptyMap();
		}
	}

	private static boolean shouldRetrieveMultiSelects(ArtifactFieldProfile profile, Schema schema) {
		// anyMatch stops at the first qualifying field that the profile wants, so one such field
		// is enough to trigger the query.
		return FieldIterable.from(schema)
				.filter(FieldPredicates.isMultiValue())
				.filter(FieldPredicates.or(new FieldPredicate[] { FieldPredicates.ofType(PersonHandle.class),
						FieldPredicates.ofType(ValueWithLabel.class) }))
				.stream()
				.anyMatch(profile::shouldRetrieve);
	}

	private CaPpmGetMultiSelectHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	private ImmutableMap<String, List<String>> getMultiSelectValuesMap(final ArtifactHandle handle) {
		final ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		// The internal ID is a Long on the handle and is sent as its decimal string; both TYPE and
		// ID must be present.
		final Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
		return getMultiSelectValuesMap(type.getId(), String.valueOf(internalId));
	}

	private ImmutableMap<String, List<String>> getMultiSelectValuesMap(final String objectTypeId,
			final String internalObjectId) {
		final CaPpmMultiSelectQueryFilter filter = new CaPpmMultiSelectQueryFilter(objectTypeId, internalObjectId);
		final CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.withFilter(filter);
		final GetMultiSelectVisitor visitor = new GetMultiSelectVisitor();
		soapClient.doPagedCall(CaPpmGetMultiSelectResponse.class, request,
				new CaPpmPaginationStrategy<>(authState), visitor);
		// The copy is shallow: the map itself is immutable, but its value lists are the visitor's
		// own ArrayLists.
		return ImmutableMap.copyOf(visitor.getMultiSelectValuesMap());
	}

	/**
	 * Called once per page, so the map keeps growing across pages until the paged call ends.
	 */
	private static final class GetMultiSelectVisitor extends SoapPageVisitor<CaPpmGetMultiSelectResponse> {

		private final Map<String, List<String>> multiSelectValues = new HashMap<>();

		public GetMultiSelectVisitor() {
		}

		@Override
		public void acceptResponse(CaPpmGetMultiSelectResponse response) {
			final List<CaPpmGetMultiSelectResponseRecord> records = response.getMultiSelectRecords();
			// Groups values by attribute ID in arrival order. Records (a,x), (b,y), (a,z) give
			// {a=[x,z], b=[y]}, even when they come on different pages.
			for (CaPpmGetMultiSelectResponseRecord record : records) {
				// A record without an attribute ID throws NullPointerException with this message,
				// which aborts the whole paged call.
				List<String> values = multiSelectValues
						.get(Preconditions.checkNotNull(record.getAttributeId(),
								"Missing multi-select attribute ID"));
				if (values == null) {
					values = new ArrayList<>();
					multiSelectValues.put(record.getAttributeId(), values);
				}
				// A null value likewise throws NullPointerException, naming the attribute in its
				// message.
				values.add(Preconditions.checkNotNull(record.getValue(),
						MessageFormat.format("Multi-select attribute ({0}) is missing its value",
								record.getAttributeId())));
			}
		}

		private Map<String, List<String>> getMultiSelectValuesMap() {
			return multiSelectValues;
		}
	}

}

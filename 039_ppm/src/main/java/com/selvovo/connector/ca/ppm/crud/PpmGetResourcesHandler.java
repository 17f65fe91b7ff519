/*
 * Resolves people to CA PPM resources. fetchResourceNamesByPerson sends the people's IDs as
 * resource internal IDs in one paged NSQL query. It matches each returned record back to its
 * person by comparing IDs as strings, and returns an immutable person-to-unique-name bimap once
 * every requested person is matched. getResourceById and getResourceByUserId instead send one
 * unpaged request and insist on exactly one record.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetResourceFilter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetResourceResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetResourceResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.search.PpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class PpmGetResourcesHandler {

	private final SoapClient soapClient;

	private final AuthenticationStateProvider authState;

	public PpmGetResourcesHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		super();
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * Fetches the unique names of the given people's CA PPM resources.
	 * 
	 * @param personHandles
	 *            list of people to retrieve the resource names for. This can be
	 *            any input order.
	 * @return mapping of resource unique names keyed by person.
	 */
	public BiMap<PersonHandle, String> fetchResourceNamesByPerson(List<PersonHandle> personHandles) {
		// An empty list throws IllegalArgumentException before any request is made.
		Preconditions.checkArgument(!personHandles.isEmpty(), "persons cannot be empty");

		List<PpmGetResourceResponseRecord> allResources = getResources(getInternalIds(personHandles));

		ImmutableBiMap.Builder<PersonHandle, String> mapBuilder = ImmutableBiMap.builder();

		for (PpmGetResourceResponseRecord resource : allResources) {
			PersonHandle person = findPerson(resource.getInternalId(), personHandles);
			mapBuilder.put(person, resource.getUniqueName());
		}
		// ImmutableBiMap.Builder rejects duplicates here: two records for the same person, or two
		// people with the same unique name, make build throw IllegalArgumentException.
		ImmutableBiMap<PersonHandle, String> resourceIdsByPerson = mapBuilder.build();
		// Runs only after the bimap is built, so missing people are reported only when the
		// returned records were themselves free of duplicates.
		validateResources(personHandles, resourceIdsByPerson);
		return resourceIdsByPerson;
	}

	private List<String> getInternalIds(List<PersonHandle> personHandles) {
		return FluentIterable.from(personHandles).transform(personToInternalId()).toList();
	}

	private Function<PersonHandle, String> personToInternalId() {
		return new Function<PersonHandle, String>() {

			@Override
			public String apply(@Nullable PersonHandle personHandle) {
				// A null element in the input list throws NullPointerException here.
				return Preconditions.checkNotNull(personHandle).getId();
			}
		};
	}

	private PersonHandle findPerson(Long internalResourceId, List<PersonHandle> personHandles) {
		for (PersonHandle personHandle : personHandles) {
			// Example: a resource with internal ID 42L matches the person whose ID is the string
			// "42".
			if (internalResourceId.toString().equals(personHandle.getId())) {
				return personHandle;
			}
		}
		// A returned record for someone not requested fails the whole lookup instead of being
		// dropped.
		throw new IllegalStateException(MessageFormat.format("Unexpected resource with internal ID {0} returned",
				internalResourceId));
	}

	public List<PpmGetResourceResponseRecord> getResources(Collection<String> internalResourceIds) {
		PpmNsqlRequest<?> request = PpmNsqlRequest.withFilter(PpmGetResourceFilter.forResourceIds(internalResourceIds));
		return doPagedCall(request);
	}

	private List<PpmGetResourceResponseRecord> doPagedCall(PpmNsqlRequest<?> getResourceRequest) {
		List<PpmGetResourceResponseRecord> resources = Lists.newArrayList();
		// The visitor appends each page's records to the shared list, so the list is complete only
		// once doPagedCall returns.
		PpmPaginationStrategy<PpmNsqlRequest<?>, PpmGetResourceResponse> pageStrategy = new PpmPaginationStrategy<PpmNsqlRequest<?>, PpmGetResourceResponse>(
				authState);
		SoapPageVisitor<PpmGetResourceResponse> pageVisitor = pageVisitor(resources);
		soapClient.doPagedCall("", PpmGetResourceResponse.class, getResourceRequest, pageStrategy, pageVisitor);
		return resources;
	}

	private SoapPageVisitor<PpmGetResourceResponse> pageVisitor(final List<PpmGetResourceResponseRecord> resources) {
		return new SoapPageVisitor<PpmGetResourceResponse>() {

			@Override
			public void acceptResponse(PpmGetResourceResponse response) {
				resources.addAll(response.getRecords());
			}
		};
	}

	private void validateResources(List<PersonHandle> personsRequested, Map<PersonHandle, String> resourceIdsByPerson) {
		List<PersonHandle> invalidPersons = Lists.newArrayList();
		for (PersonHandle personHandle : personsRequested) {
			if (!resourceIdsByPerson.containsKey(personHandle)) {
				invalidPersons.add(personHandle);
			}
		}

		// Unmatched people are gathered first so the exception names all of them, joined with
		// commas.
		if (!invalidPersons.isEmpty()) {
			throw new ConnectorException(MessageFormat.format("No resources found for the following people: {0}",
					Joiner.on(", ").join(invalidPersons)));
		}
	}

	public PpmGetResourceResponseRecord getResourceById(String internalId) {
		PpmNsqlRequest<?> request = PpmNsqlRequest.forSingleResult(PpmGetResourceFilter.forResourceId(internalId));
		PpmGetResourceResponse response = fetchSingleResult(request);
		return getVerifiedSingleResult(response, "ID: " + internalId);
	}

	public PpmGetResourceResponseRecord getResourceByUserId(String userId) {
		PpmNsqlRequest<?> request = PpmNsqlRequest.forSingleResult(PpmGetResourceFilter.forUserId(userId));
		PpmGetResourceResponse response = fetchSingleResult(request);
		return getVerifiedSingleResult(response, "USER_ID: " + userId);
	}

	private PpmGetResourceResponseRecord getVerifiedSingleResult(PpmGetResourceResponse response,
			String errorMsgResourceId) {
		// Both checks throw IllegalStateException. The doubled quotes are MessageFormat's escape
		// for a literal quote, so "ID: 7" yields Resource identified as 'ID: 7' not found.
		Preconditions.checkState(!response.getRecords().isEmpty(),
				MessageFormat.format("Resource identified as ''{0}'' not found.", errorMsgResourceId));
		Preconditions.checkState(response.getRecords().size() == 1, MessageFormat.format(
				"Found multiple users identified as ''{0}''.", errorMsgResourceId));
		return response.getRecords().get(0);
	}

	private PpmGetResourceResponse fetchSingleResult(PpmNsqlRequest<?> request) {
		// Single-result lookups bypass pagination and send one request carrying the authentication
		// header.
		SoapRequest call = soapClient.createCall("");
		call.soapHeader(PpmAuthenticationHeader.auth(authState));
		return call.execute(PpmGetResourceResponse.class, request).getBody();
	}
}

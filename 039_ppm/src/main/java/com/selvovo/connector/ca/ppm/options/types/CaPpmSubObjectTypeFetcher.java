/*
 * Lists the custom sub-object types under one parent type and keeps only those the server can
 * serve. The parent's content pack is read over SOAP with an authentication header. Each
 * sub-object becomes an option tagged with its parent code, and it is dropped if its own retrieve
 * or search query is missing.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmReadContentPackRequest;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmReadContentPackResponse;
import com.selvovo.connector.ca.ppm.model.xog.ContentPackObject;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

class CaPpmSubObjectTypeFetcher {

	private final SoapClient client;

	private final AuthenticationStateProvider authState;

	/**
	 * The parent option; its id is both the object code sent in the read request and the key used
	 * to pick the object out of the response.
	 */
	private final ValueWithLabel parentType;

	CaPpmSubObjectTypeFetcher(ValueWithLabel parentType, SoapClient client, AuthenticationStateProvider authState) {
		this.client = client;
		this.authState = authState;
		this.parentType = parentType;
	}

	List<ValueWithLabel> getSupportedSubObjectsFor() {
		return getSubObjectsOf().stream().map(this::toValueWithLabel).filter(this::isSupported)
				.collect(Collectors.toList());
	}

	private Collection<ContentPackObject> getSubObjectsOf() {
		SoapRequest call = client.createCall();
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));
		CaPpmReadContentPackRequest request = CaPpmReadContentPackRequest
				.createCustomFieldSchemaRequest(parentType.getId());
		CaPpmReadContentPackResponse response = call
				.execute(CaPpmReadContentPackResponse.class, request)
				.getBody();
		return response.getObject(parentType.getId()).getSubObjects();
	}

	private ValueWithLabel toValueWithLabel(ContentPackObject object) {
		// The extra parentObjectCode entry records which parent each sub-object came from, because
		// sub-objects of every parent end up in one combined list.
		return ValueWithLabel.create(object.getCode(), object.getName(),
				ImmutableMap.of("parentObjectCode", parentType.getId()));
	}

	private boolean isSupported(ValueWithLabel subObjectType) {
		return new CaPpmSubObjectSupport(subObjectType, client, authState).isSupported();
	}
}

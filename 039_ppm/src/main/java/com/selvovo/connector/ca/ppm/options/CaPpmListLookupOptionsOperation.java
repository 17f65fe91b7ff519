/*
 * Reads a static lookup list from the server and turns its values into field options. listOptions
 * checks that the field names a lookup code and sends a content-pack read request for that one
 * code with an authentication header. It requires exactly one non-dynamic definition back, maps
 * each lookup value to an id and a label, and reverses the list when the field asks for reversed
 * order. The ordering hook returns no ordering, so the server's order, or its reverse, is kept.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmReadContentPackRequest;
import com.selvovo.connector.ca.ppm.model.xog.lookup.CaPpmLookupDefinition;
import com.selvovo.connector.ca.ppm.model.xog.lookup.CaPpmLookupListResponse;
import com.selvovo.connector.ca.ppm.model.xog.lookup.CaPpmLookupValue;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Lists the lookup options for a field. If the field has no lookup, lookup is dynamic or defined a different way, use
 * {@link CaPpmListNsqlQueryOptionsOperation}.
 */
public class CaPpmListLookupOptionsOperation extends ListFieldOptionsOperation {

	/**
	 * Both injected fields are used by executeRequest on every call.
	 */
	@Inject
	private SoapClient soapClient;

	@Inject
	private AuthenticationStateProvider authState;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Fails with IllegalArgumentException before any network call when the field has no lookup
		// code.
		Preconditions.checkArgument(CaPpmLookupProperties.hasLookupList(field),
				"Cannot list options for field %s which has no lookup type code.", field.logIdentity());
		String lookupTypeCode = CaPpmLookupProperties.getLookupCode(field);

		final CaPpmReadContentPackRequest request = CaPpmReadContentPackRequest
				.createLookupListRequest(ImmutableList.of(lookupTypeCode));
		CaPpmLookupListResponse lookupListResponse = executeRequest(request);
		List<ValueWithLabel> options = createValueWithLabels(getSingleLookupDefinition(lookupTypeCode, lookupListResponse), field);

		return reverseOrder(field, options);
	}

	/**
	 * Executes the request and returns the returned lookups.
	 */
	private CaPpmLookupListResponse executeRequest(CaPpmReadContentPackRequest request) {
		// A new call is created for each request, and the authentication header is set before
		// execute.
		SoapRequest call = soapClient.createCall();
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));
		return call.execute(CaPpmLookupListResponse.class, request).getBody();
	}

	/**
	 * Gets the {@link CaPpmLookupDefinition} that belongs to the given field. Fails if
	 * <ul>
	 * <li> no lookup definition was found
	 * <li> more than 1 lookup definition was found
	 * <li> the lookup definition is a dynamic lookup.
	 */
	private CaPpmLookupDefinition getSingleLookupDefinition(String lookupTypeCode,
			CaPpmLookupListResponse lookupListResponse) {
		final List<CaPpmLookupDefinition> lookupListDefinitions = lookupListResponse.getLookupListDefinitions();

		// The checks run in order: empty response, then more than one definition, then dynamic. An
		// empty list therefore reports "not found" rather than a count mismatch, and get(0) is
		// safe after the first two checks.
		Preconditions.checkState(!lookupListDefinitions.isEmpty(), "No static lookup list found for lookup code %s.",
				lookupTypeCode);
		Preconditions.checkState(lookupListDefinitions.size() == 1,
				"Expected 1 lookup list definition for lookup %s, found %s", lookupTypeCode,
				lookupListDefinitions.size());

		Preconditions.checkState(!lookupListDefinitions.get(0).isDynamic(), "%s does not support dynamic lookup %s.",
				this.getClass().getName(), lookupTypeCode);
		return lookupListDefinitions.get(0);
	}

	/**
	 * Creates {@link ValueWithLabel}s for the lookup matching all lookup values as options.
	 * 
	 */
	private List<ValueWithLabel> createValueWithLabels(CaPpmLookupDefinition staticLookupDefinition, Field<?> field) {
		List<ValueWithLabel> options = new ArrayList<>();

		for (CaPpmLookupValue option : staticLookupDefinition.getLookupValues()) {
			final String id;

			// The id is the numeric enum value when the definition says so or the field forces it.
			// Otherwise it is the textual code. The label is the value's name in both cases.
			if (shouldUseNumericalId(staticLookupDefinition, field)) {
				id = option.getEnum().toString();
			} else {
				id = option.getCode();
			}

			options.add(ValueWithLabel.create(id, option.getName()));
		}
		return options;
	}

	private boolean shouldUseNumericalId(CaPpmLookupDefinition staticLookupDefinition, Field<?> field) {
		return (staticLookupDefinition.hasNumericalId()) || field.hasProperty(CaPpmLookupProperties.LOOKUP_FORCE_NUMERICAL_ID);
	}

	private List<ValueWithLabel> reverseOrder(Field<?> field, List<ValueWithLabel> options) {
		// Reverses in place, which works because createValueWithLabels returns a mutable
		// ArrayList.
		if (CaPpmArtifactFields.isReversedOrder(field)) {
			Collections.reverse(options);
		}
		return options;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// No ordering, so the server order, or the reversal applied above, reaches the user
		// unchanged.
		return OptionsOrdering.none();
	}

}

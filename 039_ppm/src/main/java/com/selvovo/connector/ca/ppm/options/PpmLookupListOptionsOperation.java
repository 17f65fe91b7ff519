/*
 * Lists the options of a field backed by a static lookup list. listOptions checks that the field
 * has a lookup code and sends a content-pack read request for that code. It then requires exactly
 * one non-dynamic definition in the reply, turns its values into options, and reverses them for
 * fields marked as reversed. Any failed check throws an exception instead of returning an empty
 * list.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.PpmLookupProperties;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.PpmReadContentPackRequest;
import com.selvovo.connector.ca.ppm.model.xog.lookup.PpmLookupDefinition;
import com.selvovo.connector.ca.ppm.model.xog.lookup.PpmLookupListResponse;
import com.selvovo.connector.ca.ppm.model.xog.lookup.PpmLookupValue;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class PpmLookupListOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private SoapClient soapClient;

    @Inject
    private AuthenticationStateProvider authState;

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Throws IllegalArgumentException for a field without a lookup list; the binder attaches
        // this operation only to fields that have one, so this guards other callers.
        Preconditions
                .checkArgument(
                        PpmLookupProperties.hasLookupList(field),
                        MessageFormat
                                .format("Cannot list options for field {0} which has no lookup type code.",
                                        field.logIdentity()));

        String lookupTypeCode = PpmLookupProperties.getLookupCode(field);
        // Only one code is requested, which is why the reply is later required to hold exactly one
        // definition.
        PpmReadContentPackRequest request = PpmReadContentPackRequest.createLookupListRequest(ImmutableList
                .of(lookupTypeCode));
        final PpmLookupListResponse lookupListResponse = executeRequest(request);
        final List<ValueWithLabel> options = createValueWithLabels(getSingleLookupDefinition(lookupTypeCode,
                lookupListResponse));
        return reverseOrder(field, options);
    }

    /**
     * Each request gets a fresh SOAP call with the authentication header attached before it runs;
     * the reply body is read in a single, unpaged call.
     */
    private PpmLookupListResponse executeRequest(PpmReadContentPackRequest request) {
        SoapRequest call = soapClient.createCall("");
        call.soapHeader(PpmAuthenticationHeader.auth(authState));
        return call.execute(PpmLookupListResponse.class, request).getBody();
    }

    private PpmLookupDefinition getSingleLookupDefinition(String lookupTypeCode, PpmLookupListResponse lookupListResponse) {
        final List<PpmLookupDefinition> lookupListDefinitions = lookupListResponse.getLookupListDefinitions();

        // The checks run in order: no definition, more than one, or a dynamic one each throws
        // IllegalStateException, since dynamic lists are served by the NSQL-based operation.
        Preconditions.checkState(!lookupListDefinitions.isEmpty(),
                MessageFormat.format("No static lookup list found for lookup code ''{0}''.", lookupTypeCode));
        Preconditions.checkState(lookupListDefinitions.size() == 1,
                MessageFormat.format("Expected 1 lookup list definition for lookup {0}, found {1}", lookupTypeCode,
                        lookupListDefinitions.size()));
        Preconditions.checkState(!lookupListDefinitions.get(0).isDynamic(),
                MessageFormat.format("{0} does not support dynamic lookup ''{1}''.", this.getClass().getName(),
                        lookupTypeCode));
        return lookupListDefinitions.get(0);
    }

    private List<ValueWithLabel> createValueWithLabels(PpmLookupDefinition staticLookupDefinition) {
        final List<ValueWithLabel> options = Lists.newArrayList();

        for (PpmLookupValue option : staticLookupDefinition.getLookupValues()) {
            // Lists with numerical ids use the enum number as the option value, so enum 3 gives
            // "3"; other lists use the string code. The label is always the value's name.
            String id = staticLookupDefinition.hasNumericalId() ? option.getEnum().toString() : option.getCode();
            options.add(ValueWithLabel.create(id, option.getName()));
        }
        return options;
    }

    /**
     * Reverses in place and returns the same list, which works because createValueWithLabels
     * builds a mutable ArrayList.
     */
    private List<ValueWithLabel> reverseOrder(Field<?> field, final List<ValueWithLabel> options) {
        if (PpmArtifactFields.isReversedOrder(field)) {
            Collections.reverse(options);
        }
        return options;
    }
}

/*
 * Converts a multi-select field of labelled values: toward the server only each entry's id is
 * sent, and from the server each id is looked up against the field's values through
 * SbmValueWithLabelConverter.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convert ValueWithLabel to SbmFieldValues for SbmFieldValue fields.
 */
public class SbmMultiValueWithLabelConverter extends SbmFieldValueConverter<List<ValueWithLabel>> {

    protected SbmMultiValueWithLabelConverter(Field<List<ValueWithLabel>> field) {
        super(field);
    }

    @Override
    protected List<SbmFieldValue> convertToServerValues(@Nullable List<ValueWithLabel> value) {
        // A null attribute sends no values at all, the same as an empty list.
        if (value == null) {
            return new ArrayList<>();
        }
        List<SbmFieldValue> serverValues = new ArrayList<SbmFieldValue>();
        for (ValueWithLabel label : value) {
            // Only the id is sent; the label is not, and is found again from the field when
            // reading back.
            serverValues.add(new SbmFieldValue(label.getId()));
        }
        return serverValues;
    }

    @Override
    protected @Nullable List<ValueWithLabel> convertToTypedValue(List<SbmFieldValue> values,
            ArtifactHandleBuilder typeLookup, ArtifactService artifactService, AuthenticationState credentials,
            SbmUserCache userCache, SoapClient soapClient) {
        List<ValueWithLabel> valueLabels = new ArrayList<ValueWithLabel>();
        for (SbmFieldValue serverValue : values) {
            // Ids with no match come back null and are dropped, so the result can be shorter than
            // the server list; with ids a and b where b is unknown, only a's entry is returned.
            ValueWithLabel valueLabel = SbmValueWithLabelConverter.getValueFromId(serverValue, field);
            if (valueLabel != null) {
                valueLabels.add(valueLabel);
            }
        }
        return valueLabels;
    }
}

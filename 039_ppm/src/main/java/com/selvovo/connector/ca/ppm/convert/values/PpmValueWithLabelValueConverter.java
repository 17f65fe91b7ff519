/*
 * Converts between an NSQL column string and one option of a lookup field, and from an option back
 * to the string written out through XOG. Reading looks the text up among the field's options from
 * the options provider, matching first on each option's xog.value property and then on option id.
 * A dynamic NSQL lookup list whose options lack that id fails with a validation error. Writing
 * emits the option's xog.value if present, otherwise its id.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.PpmLookupProperties;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class PpmValueWithLabelValueConverter extends PpmFieldValueConverter<ValueWithLabel> {

    /**
     * Property key under which an option carries its XOG-side value, which can differ from the
     * option's id.
     */
    public static final String PROP_XOG_VALUE = "xog.value";

    /**
     * Supplies the option list for a field and entity; it is queried again on every call to
     * toArtifactValue.
     */
    private final OptionsProvider optionsProvider;

    public PpmValueWithLabelValueConverter(OptionsProvider optionsProvider) {
        this.optionsProvider = optionsProvider;
    }

    @Override
    public @Nullable ValueWithLabel toArtifactValue(@Nullable String nsqlColumnValue, Field<ValueWithLabel> field,
            Entity entity) {
        // An empty string is handled like null, so no option lookup happens for blank columns.
        if (Strings.isNullOrEmpty(nsqlColumnValue)) {
            return null;
        } else {
            Options fieldOptions = optionsProvider.listOptions(entity, field);
            // The first option in iteration order whose xog.value equals the column text wins,
            // even if its id is different.
            for (ValueWithLabel vwl : fieldOptions) {
                // Prefer an option whose xog value matches the NSQL value
                if (vwl.hasProperty(PROP_XOG_VALUE) && nsqlColumnValue.equals(vwl.getProperty(PROP_XOG_VALUE))) {
                    return vwl;
                }
            }

            // Only dynamic NSQL lookup lists get this detailed error naming the query and the
            // offered values; other fields go straight to getValueByIdChecked.
            if (PpmLookupProperties.isDynamicNsqlLookupList(field)) {
                if (fieldOptions.getValueById(nsqlColumnValue) == null) {
                    throw dynamicLookupValueMismatchException(nsqlColumnValue, field, fieldOptions);
                }
            }

            return fieldOptions.getValueByIdChecked(nsqlColumnValue);
        }
    }

    private RuntimeException dynamicLookupValueMismatchException(String nsqlValue, Field<ValueWithLabel> field,
            Options fieldOptions) {
        // The query id is derived from the field identity, so the message names the script that
        // produced this option list.
        String queryId = NsqlQueryId.forDynamicLookupAttribute(field.getIdentity()).asString();
        ValidationStatus status = new ValidationStatus();
        // The doubled quotes are MessageFormat's escape for a literal single quote, so the value
        // and query id appear quoted; {2} lists every option the script returned.
        status.addError(
                MessageFormat.format(
                        "Value with id ''{0}'' is not available. NSQL script ''{1}'' provided values {2}", nsqlValue,
                        queryId, fieldOptions.toList()), field);
        return new ValidationException(status);
    }

    @Override
    public @Nullable String toXogValue(@Nullable ValueWithLabel artifactValue, Field<?> field) {
        return convertToXog(artifactValue, field);
    }

    public static @Nullable String convertToXog(@Nullable ValueWithLabel artifactValue, Field<?> field) {
        String value = null;
        // A null value becomes "" on a custom, non-numerical lookup field and stays null on every
        // other field.
        if (artifactValue == null) {
            if (isCustomStringLookupField(field)) {
                value = "";
            }
        } else if (artifactValue.hasProperty(PROP_XOG_VALUE)) {
            value = artifactValue.getProperty(PROP_XOG_VALUE);
        } else {
            value = artifactValue.getId();
        }
        return value;
    }

    private static boolean isCustomStringLookupField(Field<?> field) {
        // True only for custom fields whose lookup list is not numerical; a numerical custom
        // lookup gets null rather than an empty string.
        if (PpmArtifactFields.isCustomField(field) && !PpmLookupProperties.isNumericalLookupList(field)) {
            return true;
        }

        return false;
    }
}

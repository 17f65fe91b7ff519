/*
 * Converts between SBM attribute strings and value-with-label entities. Reading picks a lookup by
 * field: link access type gets a fixed label mapping, and issue type is matched by label. A
 * numeric type value is matched by its table-number property, and every other field is matched by
 * option id through the injected options provider. Writing returns the label for issue type and
 * the id for every other field.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.primitives.Ints;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain String}s containing a attribute to {@linkplain ValueWithLabel}s
 */
public class SbmStringValueWithLabelConverter implements ToEntityValueConverter<String, ValueWithLabel>,
        ToModelValueConverter<ValueWithLabel, String> {

    /**
     * Supplies the option list for a given entity and field; every read path except access type
     * goes through it.
     */
    @Inject
    private ArtifactOptionsProvider provider;

    @Nullable
    @Override
    public ValueWithLabel toEntityValue(Entity context, Field<ValueWithLabel> path, String value) {
        // An empty string gives null before any lookup.
        if (value.isEmpty()) {
            return null;
        }

        // This test runs before the template tests, so the access-type field never consults the
        // options provider.
        if (path.getIdentity().equals(SbmFields.LINK_ACCESS_TYPE.getIdentity())) {
            return convertToAccessType(value);
        }
        if (SbmFieldTemplates.ISSUE_TYPE.equals(path.getFieldTemplate())) {
            // Issue-type text is treated as a label, matching toModelValue, which sends the label
            // back for this field.
            return provider.getOptions(context, path).getOrCreateByLabel(value);
        } else if (ArtifactFields.TYPE.equals(path.getFieldTemplate()) && isTableNumber(value)) {
            return getTypeForTableNumber(context, path, value);
        } else {
            return provider.getOptions(context, path).getOrCreateById(value);
        }
    }

    private ValueWithLabel convertToAccessType(String accessType) {
        // any access type other than restricted or unrestricted is labelled Default
        String label;
        // For example, "ATTACHACCESS-RESTRICTED" gives that id with the label Restricted; any
        // other text keeps its own id with the label Default.
        if ("ATTACHACCESS-RESTRICTED".equals(accessType)) {
            label = "Restricted";
        } else if ("ATTACHACCESS-UNRESTRICTED".equals(accessType)) {
            label = "Unrestricted";
        } else {
            label = "Default";
        }
        return ValueWithLabel.create(accessType, label);
    }

    private boolean isTableNumber(String value) {
        // Ints.tryParse accepts any signed decimal int, so "1000" and "-3" count as table numbers,
        // while "12a" or a value past int range does not.
        return Ints.tryParse(value) != null;
    }

    @Nullable
    private ValueWithLabel getTypeForTableNumber(Entity context, Field<ValueWithLabel> path, String value) {
        final ArtifactOptions typeOptions = provider.getOptions(context, path);

        // When no option has this table number, the result is null rather than a newly created
        // option.
        if (!typeOptions.hasByProperty("table-number", value)) {
            return null;
        }
        return typeOptions.getOrCreateByProperty("table-number", value);

    }

    @Nullable
    @Override
    public String toModelValue(Entity context, Field<ValueWithLabel> path, ValueWithLabel data) {
        if (SbmFieldTemplates.ISSUE_TYPE.equals(path.getFieldTemplate())) {
            return data.getLabel();
        }
        return data.getId();
    }

}

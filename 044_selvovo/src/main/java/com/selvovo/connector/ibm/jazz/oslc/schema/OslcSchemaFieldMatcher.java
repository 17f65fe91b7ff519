package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Turns an OSLC resource property into a schema field. Subclasses decide which properties they
 * handle and which builder to start from.
 */
public abstract class OslcSchemaFieldMatcher<T extends FieldBuilder<?, ?>> {

    /**
     * Does this builder match the type/multiselect of the resource.
     */
    protected abstract boolean matches(OslcResourceProperty property);

    /**
     * Create a field builder for the given property.
     */
    protected abstract T createFieldBuilder(OslcResourceProperty property);

    /**
     * If needed, called after the FieldBuilder is constructed, but before any of the defaults are bound.
     * 
     * @return true if the field builder was bound to a template, false otherwise
     */
    protected boolean bindFieldTemplate(T builder, OslcResourceProperty property) {
        return false;
    }

    protected boolean overrideTemplateId() {
        return false;
    }

    protected boolean overrideTemplateLabel() {
        return false;
    }

    protected boolean overrideRequiredness() {
        return false;
    }

    protected String getFieldId(OslcResourceProperty property) {
        // A property without a name fails here with a NullPointerException. The field id is also
        // the lookup key for standard fields.
        return Preconditions.checkNotNull(property.getName(), MessageFormat.format("Property {0} has no label.",
                property));
    }

    protected String getFieldLabel(OslcResourceProperty property) {
        return Preconditions.checkNotNull(property.getTitle(), MessageFormat.format("Property {0} has no label.",
                property));
    }

    protected final Field<?> createField(OslcResourceProperty property, boolean readOnly) {
        // A standard builder bypasses initializeFieldBuilder entirely. It gets no template
        // binding, identity, label or property URI from this class.
        T builder = findStaticBuilder(property);
        if (builder == null) {
            builder = initializeFieldBuilder(property);
        }

        // The resource's own read-only flag, if present, overrides the given default
        readOnly = getReadOnlyValueFromResourceIfExists(property, readOnly);
        // Read-only is resolved before requiredness, so a read-only field is never marked
        // required.
        if (readOnly) {
            builder.readOnly();
        }
        if (property.isRequired() && !readOnly && !overrideRequiredness()) {
            builder.required();
        }
        // The description is always set, even on a standard builder.
        builder.description(property.getDescription());
        return builder.create();
    }
    
    /**
     * Attempts to load a builder from a static context.
     * @param property
     * @return a builder that represents the built in field construction, or null if there is no static field construction
     */
    @Nullable
    protected T findStaticBuilder(OslcResourceProperty property) {
        // Returns null when no standard field is registered under this property's field id.
        return OslcStandardFields.<T>getBuilder(getFieldId(property));
    }

    protected boolean getReadOnlyValueFromResourceIfExists(OslcResourceProperty property, boolean readOnly) {
        Boolean readOnlyObj = property.getReadOnly();
        // A null flag on the property keeps the caller's default. An explicit true or false always
        // wins.
        return readOnlyObj == null ? readOnly : readOnlyObj;
    }

    private T initializeFieldBuilder(OslcResourceProperty property) {
        // A bound template supplies its own identity and label. These are written only when
        // nothing was bound or an override hook asks for them.
        T builder = Preconditions.checkNotNull(createFieldBuilder(property));
        boolean bound = bindFieldTemplate(builder, property);
        if (overrideTemplateId() || !bound) {
            builder.identity(getFieldId(property));
        }
        if (overrideTemplateLabel() || !bound) {
            builder.label(getFieldLabel(property));
        }
        // The property URI is recorded on every builder created here.
        builder.property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, property.getPropertyUri());
        return builder;
    }

    protected OslcSchemaFieldMatcher() {
    }
}

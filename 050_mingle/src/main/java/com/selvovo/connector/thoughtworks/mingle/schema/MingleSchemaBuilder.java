package com.selvovo.connector.thoughtworks.mingle.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.thoughtworks.mingle.convert.fields.MingleConvertPropertyToFieldFunction;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import java.util.List;

/**
 * Abstract base class for schema builders. Common functionality for building
 * the field lists is implemented here.
 * 
 *
 */
public abstract class MingleSchemaBuilder {

    /**
     * Build schema fields for this Mingle artifact type based on its
     * {@link MingleProperty} instances.
     * 
     */
    protected List<Field<?>> buildSchemaFields(List<MingleProperty> properties) {
        // Unsupported properties are filtered out before conversion, so the converter only sees
        // types it accepts. An empty property list yields only the standard fields.
        List<Field<?>> customFields = convertPropertyDefinitions(properties);

        // Custom fields are appended to this list in place. getStandardFieldList must therefore
        // return a new, mutable list on every call. Standard fields always come before custom
        // ones.
        List<Field<?>> allFields = getStandardFieldList();

        allFields.addAll(customFields);

        return allFields;
    }

    /**
     * Return a list of base fields applicable to this schema builder. All
     * Mingle artifact types have some fields in common.
     * 
     */
    protected abstract List<Field<?>> getStandardFieldList();

    /**
     * Given a list of {@link MingleProperty} objects, return a list of
     * {@link Field} objects to be added to the schema.
     * 
     * @param properties
     */
    private List<Field<?>> convertPropertyDefinitions(final List<MingleProperty> properties) {
        // Filtering happens before transforming. The converter is told whether this is a
        // transition schema.
        return FluentIterable
                .from(properties)
                .filter(getPropertyFilter())
                .transform(new MingleConvertPropertyToFieldFunction(isForTransition()))
                .toList();
    }

    /**
     * Return a predicate that is used to filter out Mingle property types that
     * cannot be converted to schema fields.
     * 
     */
    protected Predicate<MingleProperty> getPropertyFilter() {
        // Subclasses may override this to narrow or widen which properties become fields.
        return new MingleSupportedTypesPredicate();

    }

    /**
     * Return true if this builder is for a schema that is used to transition
     * tasks.
     * 
     */
    protected boolean isForTransition() {
        return false;
    }
}

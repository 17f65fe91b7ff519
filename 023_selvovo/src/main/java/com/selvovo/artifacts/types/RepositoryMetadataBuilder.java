/*
 * Collects repository metadata values in a mutable entity and turns them into a
 * RepositoryMetadata. The no-argument constructor builds a schema from five static fields, each
 * mapped to a RepositoryMetadataFields template. The typed setters write through those fields, and
 * the overridden setAttribute and clearAttribute methods return this builder so calls can chain.
 * create hands the builder itself to RepositoryMetadata, which takes the schema from it.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryMetadataFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.Schemas;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A builder that can be used to construct instances of {@link RepositoryMetadata}
 *
 * @see RepositoryMetadata
 */
@NoExtend
public class RepositoryMetadataBuilder extends MutableEntity {

    /**
     * These field constants are static, so every builder made with the default schema shares the
     * same Field instances; mapsTo links each one to a template, so callers can also set it by
     * FieldTemplate.
     */
    private static final Field<String> VERSION = Fields.newStringField()
            .mapsTo(RepositoryMetadataFields.VERSION).create();

    private static final Field<String> TIMEZONE = Fields.newStringField()
            .mapsTo(RepositoryMetadataFields.TIMEZONE).create();

    private static final Field<Long> API_RATE_LIMIT = Fields.newLongField()
            .mapsTo(RepositoryMetadataFields.API_RATE_LIMIT).create();

    private static final Field<Long> DEFAULT_PAGINATION_SIZE = Fields.newLongField()
            .mapsTo(RepositoryMetadataFields.DEFAULT_PAGINATION_SIZE).create();

    /**
     * Unlike the version and timezone string fields, this one is created with withLineBreaks.
     */
    private static final Field<String> ADDITIONAL_METADATA = Fields.newStringField()
            .mapsTo(RepositoryMetadataFields.ADDITIONAL_METADATA).withLineBreaks().create();

    protected RepositoryMetadataBuilder() {
        this(Schemas.schemaWithFields(VERSION, TIMEZONE, API_RATE_LIMIT, DEFAULT_PAGINATION_SIZE,
                ADDITIONAL_METADATA));
    }

    /**
     * With a schema passed in, the typed setters still write through the static Field constants,
     * not fields looked up in that schema.
     */
    protected RepositoryMetadataBuilder(Schema schema) {
        super(schema);
    }

    public RepositoryMetadataBuilder setVersion(String version) {
        setAttribute(VERSION, version);
        return this;
    }

    public RepositoryMetadataBuilder setTimezone(String timezone) {
        setAttribute(TIMEZONE, timezone);
        return this;
    }

    public RepositoryMetadataBuilder setApiRateLimit(long apiRateLimit) {
        // The primitive long is boxed to Long to match the field's type.
        setAttribute(API_RATE_LIMIT, apiRateLimit);
        return this;
    }

    public RepositoryMetadataBuilder setDefaultPaginationSize(long defaultPaginationSize) {
        setAttribute(DEFAULT_PAGINATION_SIZE, defaultPaginationSize);
        return this;
    }

    public RepositoryMetadataBuilder setAdditionalMetadata(String additionalMetadata) {
        setAttribute(ADDITIONAL_METADATA, additionalMetadata);
        return this;
    }

    @Override
    public <V> RepositoryMetadataBuilder setAttribute(Field<V> key, @Nullable V value) {
        // Storage is left to the superclass; the override only narrows the return type so setter
        // calls can chain.
        super.setAttribute(key, value);
        return this;
    }

    @Override
    public <V> RepositoryMetadataBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    @Override
    public RepositoryMetadataBuilder clearAttribute(Field<?> field) {
        super.clearAttribute(field);
        return this;
    }

    @Override
    public RepositoryMetadataBuilder clearAttribute(FieldTemplate<?> key) {
        super.clearAttribute(key);
        return this;
    }

    /**
     * Constructs an instance of {@link RepositoryMetadata} with the attributes of this builder.
     * 
     * @return the new RepositoryMetadata (never {@code null})
     */
    public RepositoryMetadata create() {
        // Passes this builder itself; RepositoryMetadata reads the schema from it.
        return new RepositoryMetadata(this);
    }
}

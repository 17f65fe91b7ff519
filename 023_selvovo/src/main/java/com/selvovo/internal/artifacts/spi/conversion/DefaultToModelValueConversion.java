/*
 * Entry point for turning an entity's field values into model values. Field templates are resolved
 * to concrete fields through the entity's schema, and each call produces a DefaultToModelValue
 * holding the field and a value. No conversion happens here; it only runs once a to... method is
 * called on the returned object. convertValueOf reads the value from the entity itself, while
 * convert uses a value the caller supplies.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conversion.ToModelValue;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultToModelValueConversion implements ToModelValueConversion {

    private final ReflectiveValueConversionStrategy conversionStrategy;
    private final Entity entity;

    public DefaultToModelValueConversion(ReflectiveValueConversionStrategy conversionStrategy, Entity entity) {
        super();
        this.conversionStrategy = Preconditions.checkNotNull(conversionStrategy, "Must provide a conversionStrategy");
        this.entity = Preconditions.checkNotNull(entity, "Must provide an entity");
    }

    @Override
    public <E> ToModelValue convertValueOf(FieldTemplate<E> fieldTemplate) {
        ensureFieldTemplate(fieldTemplate);
        // Resolves the template to the matching field of this entity's schema before delegating.
        return convertValueOf(entity.getSchema().getFieldChecked(fieldTemplate));
    }

    @Override
    public <E> ToModelValue convertValueOf(Field<E> field) {
        ensureField(field);
        // The attribute is read now, at this call, not later when the returned value is converted.
        return convert(field, entity.getAttribute(field));
    }

    @Override
    public <E> ToModelValue convert(FieldTemplate<E> fieldTemplate, @Nullable E entityValue) {
        ensureFieldTemplate(fieldTemplate);
        return convert(entity.getSchema().getFieldChecked(fieldTemplate), entityValue);
    }

    @Override
    public <E> ToModelValue convert(Field<E> field, @Nullable E entityValue) {
        ensureField(field);
        // Both convert overloads and convertValueOf end here, sharing this object's strategy and
        // entity.
        return new DefaultToModelValue<>(conversionStrategy, entity, field, entityValue);
    }

    private void ensureFieldTemplate(FieldTemplate<?> fieldTemplate) {
        Preconditions.checkNotNull(fieldTemplate, "Must provide a fieldTemplate");
    }

    private void ensureField(Field<?> field) {
        Preconditions.checkNotNull(field, "Must provide a field");
    }
}

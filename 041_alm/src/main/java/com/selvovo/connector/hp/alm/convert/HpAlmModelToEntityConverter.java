/*
 * Writes the values of a fetched HpAlmEntity onto a MutableEntity, the reverse of
 * HpAlmEntityToModelConverter. toEntity walks the convertible fields of the entity's schema in
 * order. Synthetic fields get the whole model handed to the conversion, while other fields are
 * read from the model by API name and then either converted or cleared. The entity passed to the
 * constructor is changed in place and returned.
 */
package com.selvovo.connector.hp.alm.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.util.List;

public class HpAlmModelToEntityConverter<T extends MutableEntity> {

    private final ToEntityValueConversion conversion;

    private final HpAlmEntity model;

    private final T entity;

    public HpAlmModelToEntityConverter(ToEntityValueConversion conversion, HpAlmEntity hpEntity, T mutableEntity) {
        this.conversion = conversion;
        this.model = hpEntity;
        this.entity = mutableEntity;
    }

    public T toEntity() {
        for (Field<?> field : HpAlmConversionSupport.getConvertibleFields(entity.getSchema().getFields())) {
            convertFieldValue(field);
        }
        return entity;
    }

    private void convertFieldValue(Field<?> field) {
        // Synthetic fields have no single remote field, so the converter receives the whole model;
        // HpAlmFormattedIdConverter takes its input from this path.
        if (HpAlmConversionSupport.isSyntheticValue(field)) {
            conversion.convert(model).applyTo(field);
        } else {
            String almFieldName = field.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME);
            convertFieldValue(field, almFieldName);
        }
    }

    private void convertFieldValue(Field<?> field, String almFieldName) {
        if (field.isMultiValue()) {
            convertMultiValue(field, almFieldName);
        } else {
            convertSingleValue(field, almFieldName);
        }
    }

    private void convertSingleValue(Field<?> field, String almFieldName) {
        String value = model.getFieldValue(almFieldName);
        // An empty string counts as no value, which matches the placeholder createHpAlmField
        // writes for empty lists. Clearing also happens when the field's dependency is unset.
        if (Strings.isNullOrEmpty(value) || hasInvalidDependentField(field)) {
            this.entity.clearAttribute(field);
        } else {
            conversion.convert(value).applyTo(field);
        }
    }

    private void convertMultiValue(Field<?> field, String almFieldName) {
        List<String> values = model.getFieldValues(almFieldName);
        if (values == null || values.isEmpty() || hasInvalidDependentField(field)) {
            this.entity.clearAttribute(field);
        } else {
            conversion.convert(values).asListOf(String.class).applyTo(field);
        }
    }

    // a field is invalid when the field it depends on has no value on the entity
    private boolean hasInvalidDependentField(Field<?> field) {
        Field<?> dependentField = field.dependsOn();
        // The check reads the entity as it is at that moment. Whether a dependency set earlier in
        // this same pass counts therefore depends on that field coming earlier in schema order.
        return dependentField != null && entity.getAttribute(dependentField) == null;
    }

}

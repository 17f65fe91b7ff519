/*
 * Restricts field-options bindings to one field. A bind for a field or field template reaches the
 * base binder only when it matches the filter field or that field's template. Every other bind is
 * dropped without error.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.internal.artifacts.binding.BindingCollector;

public class FilteredListFieldOptionsOperationBinder extends ListFieldOptionsOperationBinder {

    private final Field<?> filterByField;

    public FilteredListFieldOptionsOperationBinder(BindingCollector collector, Field<?> filterByField) {
        super(collector);
        Preconditions.checkNotNull(filterByField, "Field must not be null");
        this.filterByField = filterByField;
    }

    /**
     * A null field throws NullPointerException; a field that differs from the filter field is
     * ignored.
     */
    @Override
    public void bind(Class<? extends ListFieldOptionsOperation> operationClass, Field<?> field) {
        Preconditions.checkNotNull(field, "Field must not be null");
        if (field.equals(filterByField)) {
            super.bind(operationClass, field);
        }
    }

    /**
     * Example: with filter field F, a bind for F's template is forwarded and any other template is
     * ignored; a null template throws.
     */
    @Override
    public void bind(Class<? extends ListFieldOptionsOperation> operationClass, FieldTemplate<?> fieldTemplate) {
        Preconditions.checkNotNull(fieldTemplate, "FieldTemplate must not be null");
        if (fieldTemplate.equals(filterByField.getFieldTemplate())) {
            super.bind(operationClass, fieldTemplate);
        }
    }

}

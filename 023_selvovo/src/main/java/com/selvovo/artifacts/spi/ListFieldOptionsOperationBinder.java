/*
 * Records ListFieldOptionsOperation subclasses in a shared BindingCollector, keyed either by a
 * single field or by a field template, and reports whether a field already has such a binding.
 * Each bind method checks the other kind of binding: a field bind fails if a binding already
 * matches that field's template, and a template bind fails if an existing field binding's field
 * has that template. So binding a field and then its template, or the reverse, throws
 * IllegalStateException on the second call.
 */
package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.binding.FieldCondition;
import com.selvovo.internal.artifacts.binding.FieldTemplateCondition;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.binding.OperationClassCondition;

import java.text.MessageFormat;
import java.util.Optional;
import java.util.Set;

/**
 * Class which assists in binding {@link ListFieldOptionsOperation}.
 */
@NoExtend
public abstract class ListFieldOptionsOperationBinder {
    /**
     * Holds the bindings written by both bind methods and read by the lookups.
     */
    private final BindingCollector collector;

    protected ListFieldOptionsOperationBinder(BindingCollector collector) {
        this.collector = collector;
    }

    /**
     * Bind the given class to provide options for the given {@link Field}.
     * 
     * <p>
     * Throws {@link IllegalStateException} if field's {@link FieldTemplate} already matches one or more operation
     * bindings.
     */
    public void bind(Class<? extends ListFieldOptionsOperation> operationClass, Field<?> field) {
        Preconditions.checkNotNull(operationClass, "Operation class must not be null");
        Preconditions.checkNotNull(field, "Field must not be null");
        // A field without a template skips the conflict check and is always bound.
        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
        if (fieldTemplate != null) {
            if (collector.hasMatchingBinding(new FieldTemplateCondition(fieldTemplate))) {
                throw new IllegalStateException(MessageFormat.format(
                        "Operation class is already provided for field template {0}", fieldTemplate));
            }
        }
        // Keyed by the ListFieldOptionsOperation base type, so hasBindingForField can find it
        // through the operation class condition.
        collector.putBinding(ListFieldOptionsOperation.class, operationClass, new FieldCondition(field));
    }

    /**
     * Bind the given class to provide options for the given {@link FieldTemplate}.
     * 
     * <p>
     * Throws {@link IllegalStateException} if {@link FieldTemplate} already matches one or more operation bindings.
     */
    public void bind(Class<? extends ListFieldOptionsOperation> operationClass, FieldTemplate<?> fieldTemplate) {
        Preconditions.checkNotNull(operationClass, "Operation class must not be null");
        Preconditions.checkNotNull(fieldTemplate, "FieldTemplate must not be null");

        // Holds the log identity of the first bound field that uses this template, used in the
        // error message.
        Optional<String> matchingBinding = hasBindingMatchingFieldTemplate(fieldTemplate);
        if (matchingBinding.isPresent()) {
            throw new IllegalStateException(MessageFormat.format(
                    "Operation class is already provided for field {0} which has FieldTemplate {1}",
                    matchingBinding.get(),
                    fieldTemplate));
        }

        collector.putBinding(ListFieldOptionsOperation.class, operationClass,
                new FieldTemplateCondition(fieldTemplate));
    }

    /**
     * Returns true if this binder currently has a binding for the field argument.
     */
    public boolean hasOperationBinding(Field<?> field) {
        Preconditions.checkNotNull(field, "Must provide a field");
        // True as soon as any one binding matches.
        return collector.getBindings().stream().anyMatch(b -> hasBindingForField(b, field));
    }

    private boolean hasBindingForField(OperationBinding potentialBinding, Field<?> field) {
        OperationClassCondition operationClassCondition = new OperationClassCondition(ListFieldOptionsOperation.class);
        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
        FieldCondition fieldCondition = new FieldCondition(field);
        Set<OperationCondition> conditions = potentialBinding.getConditions();

        // Only bindings for ListFieldOptionsOperation count. When the field has a template, a
        // template binding matches too: field F with template T matches a binding holding the
        // class condition and T's condition.
        if (conditions.contains(operationClassCondition)) {
            if (fieldTemplate != null) {
                FieldTemplateCondition fieldTemplateCondition = new FieldTemplateCondition(fieldTemplate);
                return conditions.contains(fieldCondition) || conditions.contains(fieldTemplateCondition);
            } else {
                return conditions.contains(fieldCondition);
            }
        } else {
            return false;
        }
    }

    private Optional<String> hasBindingMatchingFieldTemplate(FieldTemplate<?> fieldTemplate) {
        // Scans the conditions of every binding, not only the options-operation ones, so a field
        // condition from any binding counts here.
        return collector.getBindingsUnchecked().stream()
                .flatMap(b -> b.getConditions().stream())
                .filter(c -> (c instanceof FieldCondition))
                .map(c -> ((FieldCondition) c).getField())
                .filter(f -> fieldTemplate.equals(f.getFieldTemplate()))
                .map(f -> f.logIdentity())
                .findFirst();
    }
}

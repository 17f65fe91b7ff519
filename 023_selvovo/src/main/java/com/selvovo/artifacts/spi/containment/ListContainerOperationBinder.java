package com.selvovo.artifacts.spi.containment;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.binding.FieldCondition;
import com.selvovo.internal.artifacts.binding.FieldTemplateCondition;

import java.text.MessageFormat;
import java.util.Optional;

/**
 * A binder that binds an operation that lists containers for a given {@code Field} or based on a corresponding
 * {@code FieldTemplate}. <br/>
 * A ListContainerOperation can be found by either a specific {@code Field} or a {@code FieldTemplate}.
 */
public class ListContainerOperationBinder {

    private final BindingCollector collector;

    /**
     * Package-private, so binders are only created within this package, as in
     * ListContainerOperationBinderOperation.
     */
    ListContainerOperationBinder(BindingCollector collector) {
        this.collector = collector;
    }

    /**
     * Binds a {@code ListContainerOperation} class that uses the provided field.
     *
     * @param operationClass a subclass of {@code ListContainerOperation}
     * @param field          the field being used with the provided operationClass
     *
     * @throws IllegalStateException if an operation for field.getFieldTemplate() already exists
     */
    public void bind(Class<? extends ListContainerOperation> operationClass, Field<?> field) {
        Preconditions.checkNotNull(operationClass, "Operation class must not be null");
        Preconditions.checkNotNull(field, "Field must not be null");

        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();

        // A field without a template skips the conflict check. Together with the template
        // overload, this makes whichever kind is bound first for a template win, and the later one
        // throws.
        if (fieldTemplate != null && collector.hasMatchingBinding(new FieldTemplateCondition(fieldTemplate))) {
            throw new IllegalStateException(MessageFormat.format(
                    "Operation class is already provided for field template {0}",
                    fieldTemplate));
        }

        // The binding matches this exact field, not other fields sharing its template.
        collector.putBinding(ListContainerOperation.class, operationClass, new FieldCondition(field));
    }

    /**
     * Binds a {@code ListContainerOperation} class that uses the provided field template.
     *
     * @param operationClass a subclass of {@code ListContainerOperation}
     * @param fieldTemplate  the field template being used with the provided operationClass
     *
     * @throws IllegalStateException if an operation for a field with this field template already exists
     */
    public void bind(Class<? extends ListContainerOperation> operationClass, FieldTemplate<?> fieldTemplate) {
        Preconditions.checkNotNull(operationClass, "Operation class must not be null");
        Preconditions.checkNotNull(fieldTemplate, "FieldTemplate must not be null");

        // A field-specific binding whose field has this template blocks a template-wide binding.
        Optional<String> matchingBinding = hasBindingMatchingFieldTemplate(fieldTemplate);
        if (matchingBinding.isPresent()) {
            throw new IllegalStateException(MessageFormat.format(
                    "Operation class is already provided for field {0} which has FieldTemplate {1}", matchingBinding
                            .get(), fieldTemplate));
        }

        collector.putBinding(ListContainerOperation.class, operationClass, new FieldTemplateCondition(fieldTemplate));
    }

    private Optional<String> hasBindingMatchingFieldTemplate(FieldTemplate<?> fieldTemplate) {
        // Scans every binding in the collector, whatever type it binds. Returns the log identity
        // of the first field whose template equals this one. A field with no template never
        // matches.
        return collector.getBindingsUnchecked().stream().flatMap(b -> b.getConditions().stream())
                .filter(c -> c instanceof FieldCondition)
                .map(c -> ((FieldCondition) c).getField())
                .filter(f -> fieldTemplate.equals(f.getFieldTemplate()))
                .map(f -> f.logIdentity())
                .findFirst();
    }

}

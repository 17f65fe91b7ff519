/*
 * Computes the selectable options for one injected field, judged against a snapshot of the
 * injected entity. call checks the field's dependencies on that snapshot, asks the subclass for
 * raw options, checks every tag on them against the field template's standard field, sorts them
 * with the subclass's ordering, and records the option count as a metric. The snapshot is built on
 * the first getContext call and reused afterwards, so validation and the metric name read the same
 * context. A null from listOptions returns empty Options with no tag check, sorting or metric.
 */
package com.selvovo.artifacts.spi;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;
import com.selvovo.internal.artifacts.operation.OperationMetric;
import com.selvovo.internal.artifacts.operation.OperationMetricsProvider;
import com.selvovo.metrics.MetricsName;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Computes options for an {@link Field}.
 */
@Cacheable(value = OperationCacheScope.FIELD_AND_DEPENDENCIES)
public abstract class ListFieldOptionsOperation extends Operation<Options> {
    @Inject
    private Field<?> field;
    @Inject
    private Entity context;

    @Inject
    private OperationMetricsProvider metricsProvider;

    /**
     * Null until the first getContext call builds it.
     */
    @Nullable
    private EntitySnapshot snapshot;

    @Override
    public final @Blocking Options call() {
        // This is the first getContext call in call, so the snapshot is created here.
        EntityPreconditions.validateListOptionsFieldDependencies(getContext(), field);
        List<ValueWithLabel> options = listOptions(field);
        // Null means no options at all, so there is nothing to validate, sort or measure.
        if (options == null) {
            return Options.create(Collections.<ValueWithLabel> emptyList());
        }

        // Runs before sorting, so an incompatible tag throws IllegalStateException before any
        // Options is built or any metric is recorded.
        validateOptions(options);
        Options sortedOptions = Options.create(sortedCopyOf(options));
        submitOptionsSize(sortedOptions);
        return sortedOptions;
    }

    private void validateOptions(List<ValueWithLabel> options) {
        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
        // Null when the field has no template or the template has no standard field; such a field
        // can then pass only tags whose applicable-field set is empty.
        StandardField standardField = fieldTemplate == null ? null : fieldTemplate.getStandardField();
        getAllTags(options).forEach(tag -> validateTag(tag, standardField));
    }

    private Set<StandardOptionTag> getAllTags(List<ValueWithLabel> options) {
        // Tags from all options go into one set, so a tag shared by many options is checked once.
        return options.stream().flatMap(option -> getTags(option).stream()).collect(Collectors.toSet());
    }

    private Set<StandardOptionTag> getTags(ValueWithLabel option) {
        return option.getTags();
    }

    private void validateTag(StandardOptionTag tag, @Nullable StandardField standardField) {
        Set<StandardField> applicableFields = tag.getApplicableFields();
        // An empty applicable set means the tag fits any field. For example, a tag applicable to
        // {A, B} on a field whose standard field is C fails, and the message lists A,B.
        Preconditions.checkState(
                applicableFields.isEmpty() || applicableFields.contains(standardField),
                MessageFormat
                        .format("Field {0} is not compatible with {1} \"{2}\". Must be associated as one of the following {3}s: {4}.",
                                field.logIdentity(), StandardOptionTag.class.getSimpleName(), tag.getLabel(),
                                StandardField.class.getSimpleName(), Joiner.on(',').join(applicableFields)));
    }

    private void submitOptionsSize(Options options) {
        metricsProvider.get().put(createMetricsName(field, getContext()),
                new OperationMetric(MetricsName.name("Size of Options"), options.size()));
    }

    /**
     * Builds the metric name from the entity's attribute value for each schema field, in schema
     * order, skipping nulls, then appends the field's log identity. For example, values "X" and
     * null give the parts "X" and the identity.
     */
    private MetricsName createMetricsName(Field<?> field, Entity entity) {
        List<Field<?>> fields = entity.getSchema().getFields();
        List<String> values = fields.stream().map(entity::getAttribute).filter(Objects::nonNull)
                .map(this::createStringRepresentation).collect(Collectors.toList());
        values.add(field.logIdentity());
        return MetricsName.name(values.toArray(new String[values.size()]));
    }

    private String createStringRepresentation(Object value) {
        // A ValueWithLabel is named by its id, falling back to toString when the id is null or
        // empty; a ContainerLink by its summary; anything else by toString.
        if (value instanceof ValueWithLabel) {
            String id = ((ValueWithLabel) value).getId();
            if (!Strings.isNullOrEmpty(id)) {
                return id;
            }
            return value.toString();
        } else if (value instanceof ContainerLink) {
            return ((ContainerLink) value).getSummary();
        } else {
            return value.toString();
        }
    }

    private List<ValueWithLabel> sortedCopyOf(List<ValueWithLabel> options) {
        // Guava's sortedCopyOf is stable, so with OptionsOrdering.none, where all options compare
        // equal, the order from listOptions is kept.
        return ImmutableList.sortedCopyOf(getOptionsOrdering(field), options);
    }

    /**
     * Ordering for options that are built.
     * 
     * @see OptionsOrdering
     */
    protected abstract Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field);

    /**
     * List options for the given field and current context.
     * 
     * @return null to indicate that no options are available
     */
    protected abstract @Blocking @Nullable List<ValueWithLabel> listOptions(Field<?> field);

    @Override
    public final String getDescription() {
        return MessageFormat.format("{0} ({1})", ListFieldOptionsOperation.class.getSimpleName(), field.logIdentity());
    }

    /**
     * Return the {@link Entity} that caused this operation to be enqueued.
     * 
     * @return non-null
     */
    protected Entity getContext() {
        // Built once from the injected context and field, then shared by call and
        // createMetricsName.
        if (snapshot == null) {
            snapshot = EntitySnapshot.withDependenciesExcludingSpecifiedFieldValue(context, field);
        }
        return Preconditions.checkNotNull(snapshot);
    }
}

package com.selvovo.artifacts;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicateFactory;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.EquivalentFieldPredicate;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * provides assisted copying of fields.
 *
 * The use is like so:
 *
 * <pre>
 * EntityAttributeCopier.from(source).withOptionsProvider(optionsProvider)
 *         .to(target)
 *         .equivalentFieldsOnly()
 *         .skipReadOnlyTargetFields()
 *         .skipMissingTargetFields()
 *         .skipPopulatedFields()
 *         .copy();
 * </pre>
 *
 * @see #from(Entity)
 * @see TargetBuilder#to(MutableEntity)
 */
public class EntityAttributeCopier {

    /**
     * Decides which source fields copy() visits and which target field each maps to. A null target
     * field means there is no match.
     */
    private interface FieldStrategy {

        @Nullable
        Field<?> targetField(Field<?> sourceField, Entity targetEntity);

        Iterable<Field<?>> sourceFields(Schema sourceSchema, Schema targetSchema);
    }

    private static class FieldPredicateFactoryStrategy implements FieldStrategy {

        private final FieldPredicateFactory predicateFactory;

        public FieldPredicateFactoryStrategy(FieldPredicateFactory predicateFactory) {
            this.predicateFactory = checkNotNull(predicateFactory);
        }

        @Override
        public @Nullable
        Field<?> targetField(Field<?> sourceField, Entity targetEntity) {
            // Candidates must have exactly the source field's type before the predicate is
            // applied. When several match, the first one wins.
            return FieldIterable.from(targetEntity.getSchema()).type(sourceField.getType())
                    .filter(predicateFactory.create(sourceField)).firstField();
        }

        @Override
        public Iterable<Field<?>> sourceFields(Schema sourceSchema, Schema targetSchema) {
            return sourceSchema.getFields();
        }

    }

    private static class AllTargetFieldsStrategy implements FieldStrategy {

        @Override
        public @Nullable
        Field<?> targetField(Field<?> sourceField, Entity targetEntity) {
            return FieldIterable.from(targetEntity.getSchema()).equivalent(sourceField).firstField();
        }

        @Override
        public Iterable<Field<?>> sourceFields(Schema sourceSchema, Schema targetSchema) {
            ImmutableList.Builder<Field<?>> sourceFieldBuilder = ImmutableList.builder();
            // This is driven by the target schema: one source field per target field, in target
            // order. It uses the checked lookup, unlike targetField.
            for (Field<?> targetField : targetSchema.getFields()) {
                sourceFieldBuilder
                        .add(FieldIterable.from(sourceSchema.getFields()).equivalent(targetField).firstFieldChecked());
            }
            return sourceFieldBuilder.build();
        }

    }

    private static class SelectedFieldsStrategy implements FieldStrategy {

        private final Iterable<Field<?>> sourceFields;

        SelectedFieldsStrategy(Iterable<Field<?>> fields) {
            // The iterable is kept as given. Later changes to it change which fields copy()
            // visits.
            sourceFields = fields;
        }

        @Override
        public @Nullable
        Field<?> targetField(Field<?> sourceField, Entity targetEntity) {
            return FieldIterable.from(targetEntity.getSchema()).equivalent(sourceField).firstField();
        }

        @Override
        public Iterable<Field<?>> sourceFields(Schema sourceSchema, Schema targetSchema) {
            return sourceFields;
        }

    }

    /**
     * build to require a target
     *
     * @see EntityAttributeCopier#from(Entity)
     */
    public static class TargetBuilder {
        private final Entity source;
        private @Nullable
        OptionsProvider optionsProvider;

        /**
         * create the builder.
         */
        TargetBuilder(Entity source) {
            this.source = checkSource(source);
        }

        public TargetBuilder withOptionsProvider(OptionsProvider optionsProvider) {
            // This may be called only once. A second call fails with IllegalStateException, even
            // with the same provider.
            checkState(this.optionsProvider == null, "optionsProvider may only be set once");
            this.optionsProvider = checkNotNull(optionsProvider, "Must provide an optionsProvider");
            return this;
        }

        public FieldSelector to(MutableEntity target) {
            // The provider may still be null here. copy() then sets plain values and does no
            // option lookup.
            return new FieldSelector(target, source, optionsProvider);
        }
    }

    public static class FieldSelector {
        private final MutableEntity target;
        private final Entity source;
        final private @Nullable
        OptionsProvider optionsProvider;

        FieldSelector(MutableEntity target, Entity source, @Nullable OptionsProvider optionsProvider) {
            this.target = checkTarget(target);
            this.source = checkSource(source);
            this.optionsProvider = optionsProvider;
        }

        /**
         * Copy only fields that are equivalent across the source and target. Same as calling
         * {@link #matchingFieldsOnly(FieldPredicateFactory)} with {@link EquivalentFieldPredicate#factory()}
         *
         * @see FieldPredicateFactory
         */
        public EntityAttributeCopier equivalentFieldsOnly() {
            return matchingFieldsOnly(EquivalentFieldPredicate.factory());
        }

        /**
         * Copy only fields that match via the matcher.
         *
         * @param predicateFactory
         *            to use for matching, non null
         */
        public EntityAttributeCopier matchingFieldsOnly(FieldPredicateFactory predicateFactory) {
            checkNotNull(predicateFactory, "Must provide a predicateFactory");
            return new EntityAttributeCopier(target, source, optionsProvider,
                    new FieldPredicateFactoryStrategy(predicateFactory));
        }

        /**
         * Copy values of all the fields on the target.
         */
        public EntityAttributeCopier allTargetFields() {
            return new EntityAttributeCopier(target, source, optionsProvider, new AllTargetFieldsStrategy());
        }

        public EntityAttributeCopier sourceFields(Field<?>... fields) {
            return sourceFields(Arrays.asList(fields));
        }

        public EntityAttributeCopier sourceFields(Collection<Field<?>> fields) {
            // Only the source schema is checked here. Selected fields with no target counterpart
            // are handled in copy() according to skipMissingTargetFields.
            checkArgument(source.getSchema().getFields().containsAll(fields),
                    "Source schema must contain all selected fields");
            return new EntityAttributeCopier(target, source, optionsProvider, new SelectedFieldsStrategy(fields));
        }
    }

    /**
     * Start building a copier from the given source. When an options provider is set, a target field with options has
     * its values looked up by id in those options; otherwise the simple attribute value is copied.
     *
     * @param source
     *            where to copy from, non null
     */
    public static TargetBuilder from(Entity source) {
        return new TargetBuilder(source);
    }

    /**
     * All flags start false, so by default missing target fields throw, read-only fields are
     * written, and populated fields are overwritten.
     */
    private boolean skipMissingTargetFields = false;
    private boolean skipReadOnlyTargetFields = false;
    private boolean skipPopulatedFields = false;

    private final @Nullable
    OptionsProvider optionsProvider;

    private final MutableEntity target;
    private final Entity source;
    private final FieldStrategy fieldStrategy;

    /**
     * instances via {@link #from(Entity)} only. Provides sane defaults.
     */
    EntityAttributeCopier(MutableEntity target, Entity source, @Nullable OptionsProvider optionsProvider,
            FieldStrategy fieldStrategy) {
        this.target = checkTarget(target);
        this.source = checkSource(source);
        this.optionsProvider = optionsProvider;
        this.fieldStrategy = checkNotNull(fieldStrategy);
    }

    /**
     * skip any returned source fields that do not have a corresponding target field. The default is to throw an
     * exception. Note that calling this method means you'll never get crashes due to missing fields. However, this
     * means your code will need to validate that a copy took place in some other way.
     */
    public EntityAttributeCopier skipMissingTargetFields() {
        skipMissingTargetFields = true;
        return this;
    }

    /**
     * don't copy to read-only target fields. The default behaviour is to attempt to set them, and crash on failure
     */
    public EntityAttributeCopier skipReadOnlyTargetFields() {
        skipReadOnlyTargetFields = true;
        return this;
    }

    /**
     * Do not overwrite populated fields on the target entity, only copy values onto empty fields.
     */
    public EntityAttributeCopier skipPopulatedFields() {
        skipPopulatedFields = true;
        return this;
    }

    /**
     * attempt to copy attributes from source to target, according to the configured rules. Note: in some cases this
     * may CRASH if some fields do not exist on the target.
     */
    public void copy() {
        for (Field<?> sourceField : fieldStrategy.sourceFields(source.getSchema(), target.getSchema())) {
            Field<?> targetField = fieldStrategy.targetField(sourceField, target);
            // Fields visited before the throw have already been written, so a failure leaves the
            // target partly copied.
            if (targetField == null) {
                if (!skipMissingTargetFields) {
                    throw new IllegalStateException(MessageFormat.format(
                            "Field {0} did not have a corresponding field in target entity", sourceField.logIdentity()));
                }
            } else if (!shouldSkipTargetField(targetField, target)) {
                // Skip rules run first, so with skipPopulatedFields a populated target is not
                // cleared. Otherwise an empty source clears the target rather than copying the
                // empty value.
                if (source.isAttributeEmpty(sourceField)) {
                    target.clearAttribute(targetField);
                } else {
                    copyAttribute(sourceField, targetField);
                }
            }
        }
    }

    private boolean shouldSkipTargetField(Field<?> targetField, MutableEntity target) {
        return (targetField.isReadOnly() && skipReadOnlyTargetFields)
                || (!target.isAttributeEmpty(targetField) && skipPopulatedFields);

    }

    @SuppressWarnings("unchecked")
    private <T> void copyAttribute(Field<T> sourceField, Field<?> targetField) {
        // Types must match exactly, even for fields matched by a custom predicate. A mismatch
        // fails with IllegalStateException.
        checkState(sourceField.getType() == targetField.getType());
        checkState(sourceField.getComponentType() == targetField.getComponentType());
        // With a provider and an options field, source values are matched by id to the target's
        // own option values, so the target's labels are used.
        if (optionsProvider != null && targetField.hasOptions()) {
            if (targetField.getType() == ValueWithLabel.class) {
                copyValueWithLabelById((Field<ValueWithLabel>) sourceField, (Field<ValueWithLabel>) targetField);
            } else if (targetField.getComponentType() == ValueWithLabel.class) {
                copyMultiValueWithLabelById((Field<List<ValueWithLabel>>) sourceField,
                        (Field<List<ValueWithLabel>>) targetField);
            } else {
                // Other types with options are not supported when a provider is set.
                throw new IllegalStateException(MessageFormat.format("Field type not supported for field {0}", targetField));
            }
        } else {
            @SuppressWarnings("rawtypes")
            Field tf = targetField;
            target.setAttribute(tf, source.getAttribute(sourceField));
        }
    }

    private void copyMultiValueWithLabelById(Field<List<ValueWithLabel>> sourceField,
            Field<List<ValueWithLabel>> targetField) {
        // One list entry whose id is not among the target options fails the whole field. Order and
        // duplicates are kept.
        List<ValueWithLabel> values = source.getAttributeChecked(sourceField);
        // Options are listed once per field, and this may block.
        Options options = checkNotNull(optionsProvider).listOptions(target, targetField);
        List<ValueWithLabel> newValues = new ArrayList<>();
        for (ValueWithLabel value : values) {
            newValues.add(options.getValueByIdChecked(value.getId()));
        }

        target.setAttribute(targetField, newValues);
    }

    // Look up the source value by id in the target field's options and set the result on the target
    private void copyValueWithLabelById(Field<ValueWithLabel> sourceField, Field<ValueWithLabel> targetField) {
        ValueWithLabel value = source.getAttributeChecked(sourceField);
        Options options = checkNotNull(optionsProvider).listOptions(target, targetField);

        target.setAttribute(targetField, options.getValueByIdChecked(value.getId()));
    }

    private static Entity checkSource(Entity source) {
        return checkNotNull(source, "Must provide a source");
    }

    private static MutableEntity checkTarget(MutableEntity target) {
        return checkNotNull(target, "Must provide a target");
    }

}

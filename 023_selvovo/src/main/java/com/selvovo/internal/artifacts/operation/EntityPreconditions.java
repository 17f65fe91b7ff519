/*
 * Static checks run before operations. Each entry point fills a ValidationStatus from an entity's
 * own validation, from field validation and date relations, or from options supplied by an
 * OptionsProvider. It then throws ArtifactValidationException (carrying a handle only for created
 * artifacts) or ValidationException when the status reports an error. Delta checks cover changed
 * fields, fields that may not be cleared once set, and unchanged date fields whose related field
 * changed. Option checks walk the chosen fields and stop at the first field with an error. Other
 * methods reject attachments in the wrong creation state, read-only fields among the changes, and
 * duplicate link targets in a delta.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactValidationException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.schema.constraint.ValueWithLabelFieldConstraints;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.schema.EmptyAttributeFieldPredicate;
import com.selvovo.internal.artifacts.schema.OptionsFormatter;
import com.selvovo.internal.artifacts.validation.DateRelationValidator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class EntityPreconditions {

    private EntityPreconditions() {
        // utility class
    }

    public static void validateHandle(ArtifactHandle handle) {
        // The handle is both the entity validated and the handle attached to any exception.
        validateArtifactEntity(handle, handle);

    }

    public static void validateArtifact(Artifact artifact) {
        // getHandle yields null for an artifact not yet created, so the exception then carries no
        // handle.
        ArtifactHandle handle = getHandle(artifact);
        validateArtifactEntity(artifact, handle);
    }

    public static void validateArtifact(PartialArtifact artifact) {
        // NB: Can't use getHandle since it takes an Artifact parameter
        validateArtifactEntity(artifact, artifact.toHandle());
    }

    public static void validatePersonHandle(PersonHandle handle) {
        validateEntity(handle);
    }

    public static void validatePersonScope(PersonSearchScope scope) {
        validateEntity(scope);
    }

    /**
     * Throws only when status.isError() is true after the entity has validated itself.
     */
    private static void validateArtifactEntity(Entity entity, @Nullable ArtifactHandle handle) {
        ValidationStatus status = new ValidationStatus();
        entity.validate(status);
        if (status.isError()) {
            throw new ArtifactValidationException(handle, status);
        }

    }

    public static void validateArtifactDelta(ArtifactDelta artifactDelta) {
        Artifact artifact = Preconditions.checkNotNull(artifactDelta).toArtifact();

        // Deltas are accepted only for created artifacts, and IllegalArgumentException is thrown
        // otherwise. This also guarantees getHandle below returns a non-null handle.
        Preconditions.checkArgument(artifact.isCreated());

        ValidationStatus status = new ValidationStatus();
        // Only changed fields are validated here; unchanged fields are checked afterwards, and
        // only for their date relations.
        for (Field<?> field : artifactDelta.getChangedFields()) {
            field.validate(status, artifact);
            if (field.isRequiredIfNonEmpty()) {
                validateRequiredIfNotEmpty(artifactDelta, artifact, status, field);
            }
        }

        // Runs even when changed fields already produced errors, so every error collects into one
        // status before the single throw.
        validateUnchangedFields(status, artifactDelta);

        if (status.isError()) {
            throw new ArtifactValidationException(getHandle(artifact), status);
        }
    }

    private static <T> void validateRequiredIfNotEmpty(ArtifactDelta artifactDelta, Artifact artifact,
            ValidationStatus status, Field<T> field) {

        T originalValue = artifactDelta.getChangedFieldOriginalValue(field);
        T newValue = artifact.getAttribute(field);

        // An error arises only when a set value was cleared. Example: original "High" and new null
        // gives "<label> must be specified."; an empty original gives no error, whatever the new
        // value.
        if (!EmptyAttributeFieldPredicate.isEmptyValue(field, originalValue)) {
            if (EmptyAttributeFieldPredicate.isEmptyValue(field, newValue)) {
                status.addError(MessageFormat.format("{0} must be specified.", field.getLabel()), field);
            }
        }
    }

    private static void validateUnchangedFields(ValidationStatus status, ArtifactDelta delta) {
        // The schema's fields are copied into a HashSet so that removeAll does not alter the
        // schema's own list.
        Set<Field<?>> unchangedFields = new HashSet<>(delta.toArtifact().getSchema().getFields());
        unchangedFields.removeAll(delta.getChangedFields());

        // Only Date fields are checked: an unchanged date can still break its BEFORE or AFTER
        // relation when the related field changed.
        for (Field<Date> field : FieldIterable.from(unchangedFields).type(Date.class).fields()) {
            validateBeforeConstraint(status, field, delta);
            validateAfterConstraint(status, field, delta);
        }
    }

    private static void validateAfterConstraint(ValidationStatus status, Field<Date> field, ArtifactDelta delta) {
        FieldConstraints constraints = field.getConstraints();
        if (constraints.hasConstraint(DateTimeFieldConstraints.AFTER)) {
            FieldTemplate<Date> afterField = constraints.getConfiguration(DateTimeFieldConstraints.AFTER)
                    .getRelation();
            // The relation is checked only when the related field is among the changed fields,
            // using the unchanged field's current value; the result is merged into the shared
            // status.
            if (changedFieldsContains(delta, afterField)) {
                Artifact entity = delta.toArtifact();
                DateRelationValidator validator = new DateRelationValidator(() -> afterField,
                        DateRelationValidator.DateRelationship.AFTER);
                status.merge(validator.validate(entity, field, entity.getAttribute(field)));
            }
        }
    }

    private static void validateBeforeConstraint(ValidationStatus status, Field<Date> field, ArtifactDelta delta) {
        FieldConstraints constraints = field.getConstraints();
        if (constraints.hasConstraint(DateTimeFieldConstraints.BEFORE)) {
            FieldTemplate<Date> beforeField = constraints.getConfiguration(DateTimeFieldConstraints.BEFORE)
                    .getRelation();
            // Mirrors validateAfterConstraint for the BEFORE relation and merges its result into
            // the same status.
            if (changedFieldsContains(delta, beforeField)) {
                Artifact entity = delta.toArtifact();
                DateRelationValidator validator = new DateRelationValidator(() -> beforeField,
                        DateRelationValidator.DateRelationship.BEFORE);
                status.merge(validator.validate(entity, field, entity.getAttribute(field)));
            }
        }
    }

    private static boolean changedFieldsContains(ArtifactDelta delta, FieldTemplate<?> fieldTemplate) {
        Set<Field<?>> changedFields = delta.getChangedFields();
        Schema schema = delta.toArtifact().getSchema();
        // The template is first resolved to the schema's field, so membership is tested against
        // the concrete Field objects the delta reports.
        return changedFields.contains(schema.getField(fieldTemplate));
    }

    public static void validateScope(ArtifactSchemaScope scope) {
        validateEntity(scope);

    }

    public static void validateNewAttachment(Attachment attachment) {
        validateAttachment(attachment);

        // validateAttachment runs first, so a new attachment must pass entity validation and also
        // be not yet created.
        checkAttachmentCreationState(attachment, false, "Expected new attachment but it has already been created.");
    }

    public static void validateAttachmentExists(Attachment attachment) {
        // Checks only the creation state; no entity validation is run.
        checkAttachmentCreationState(attachment, true, "Expected existing attachment but it has not yet been created.");
    }

    private static void checkAttachmentCreationState(Attachment attachment, boolean expectedCreationState,
            String errorMessage) {
        // Example: expected false while isCreated() is true throws IllegalArgumentException with
        // the given message.
        if (attachment.isCreated() != expectedCreationState) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    private static void validateAttachment(Attachment attachment) {
        validateEntity(attachment);

    }

    public static void validateSearchDefinition(SearchDefinition searchDefinition) {
        validateEntity(searchDefinition);
    }

    public static void validateSearchDefinitionOptions(ArtifactService artifactService,
            SearchDefinition searchDefinition) {
        // The artifact service serves as the OptionsProvider, and every schema field of the
        // definition is considered; failures throw ValidationException with no handle.
        ValidationStatus status = createListOptionsValidationStatus(artifactService, searchDefinition);
        if (status.isError()) {
            throw new ValidationException(status);
        }
    }

    public static void validateTransition(Transition transition) {
        validateEntity(transition);
    }

    public static void validateEntity(Entity entity) {
        ValidationStatus status = new ValidationStatus();
        entity.validate(status);
        if (status.isError()) {
            throw new ValidationException(status);
        }
    }

    public static void validateArtifactDeltaOptions(ArtifactService artifactService, ArtifactDelta artifactDelta) {
        Preconditions.checkNotNull(artifactService);
        Artifact artifact = Preconditions.checkNotNull(artifactDelta).toArtifact();
        // Only changed fields and their dependents are checked, in the order produced by
        // findChangedAndDependentFields.
        ValidationStatus status = createListOptionsValidationStatus(artifactService, artifact,
                findChangedAndDependentFields(artifactDelta));
        if (status.isError()) {
            throw new ArtifactValidationException(getHandle(artifact), status);
        }
    }

    private static @Nullable ArtifactHandle getHandle(Artifact artifact) {
        ArtifactHandle handle = null;
        if (artifact.isCreated()) {
            handle = artifact.toHandle();
        }
        return handle;
    }

    public static void validateListOptionsFieldDependencies(Entity entity, Field<?> field) {
        ValidationStatus status = new ValidationStatus();
        // Every required dependency with an empty value adds an error, and all of them are
        // collected before a single throw.
        for (Field<?> contextField : field.dependencies()) {
            if (contextField.isRequired() && entity.isAttributeEmpty(contextField)) {
                status.addError(MessageFormat.format(
                        "Cannot list options for {0} because dependent field {1} is required but has an empty value.",
                        field.logIdentity(), contextField.logIdentity()), contextField);
            }
        }
        if (status.isError()) {
            throw new ValidationException(status);
        }
    }

    public static void validateReadOnlyFieldsUnchanged(Set<Field<?>> changedFields) {
        // All read-only fields among the changes are reported together in one ConnectorException,
        // for example "...read-only: A, B.".
        List<Field<?>> readOnlyFields = FieldIterable.from(changedFields).filter(FieldPredicates.readOnly()).toList();
        if (!readOnlyFields.isEmpty()) {
            throw new ConnectorException(MessageFormat.format(
                    "Cannot update the following fields since they are read-only: {0}.",
                    Joiner.on(", ").join(readOnlyFields.stream().map(Field::logIdentity).collect(Collectors.toList()))));
        }
    }

    public static ValidationStatus createListOptionsValidationStatus(OptionsProvider optionsProvider, Entity entity) {
        Preconditions.checkNotNull(optionsProvider, "Must provide an optionsProvider");
        Preconditions.checkNotNull(entity, "Must provide an entity");
        return createListOptionsValidationStatus(optionsProvider, entity, entity.getSchema().getFields());
    }

    static ValidationStatus createListOptionsValidationStatus(OptionsProvider optionsProvider, Entity entity,
            List<Field<?>> fields) {
        ValidationStatus status = new ValidationStatus();
        for (Field<?> field : fields) {
            // Fields without options, or with empty values, are skipped. checkNotNull relies on a
            // non-empty attribute never being null.
            if (field.hasOptions() && !entity.isAttributeEmpty(field)) {
                Options options = optionsProvider.listOptions(entity, field);
                validateOptions(status, options, field, Preconditions.checkNotNull(entity.getAttribute(field)));
            }
            // Stops after the first field that produced an error, so later fields' options are
            // never listed and only that field's errors are returned.
            if (status.isError()) {
                break;
            }
        }
        return status;
    }

    public static void validateArtifactOptions(ArtifactService artifactService, Artifact artifact) {
        ValidationStatus status = createListOptionsValidationStatus(artifactService, artifact);
        if (status.isError()) {
            throw new ArtifactValidationException(getHandle(artifact), status);
        }
    }

    private static void validateOptions(ValidationStatus status, Options options, Field<?> field, Object value) {
        // A multi-value field's value is cast to a list of ValueWithLabel; each element is checked
        // against the options, then the list is checked for duplicates.
        if (field.isMultiValue()) {
            @SuppressWarnings("unchecked")
            List<ValueWithLabel> multiValue = (List<ValueWithLabel>) value;
            for (Object option : multiValue) {
                validateOption(status, options, field, option);
            }
            validateMultiOptions(status, field, multiValue);
        } else {
            validateOption(status, options, field, value);
        }
    }

    private static void validateMultiOptions(ValidationStatus status, Field<?> field, List<ValueWithLabel> values) {
        // Iterating a multiset visits every occurrence, so a value present n times adds the same
        // error n times: [A, A, B] yields two errors for A.
        Multiset<ValueWithLabel> multiset = HashMultiset.create(values);

        for (ValueWithLabel valueWithLabel : multiset) {
            if (multiset.count(valueWithLabel) > 1) {
                status.addError(
                        MessageFormat.format("{0} is not a valid selection for {1}, found duplicate value {2}.",
                                formatMultiOptions(values), field.logIdentity(), formatOption(valueWithLabel)),
                        field);
            }
        }
    }

    private static String formatMultiOptions(List<ValueWithLabel> originalValue) {
        List<String> options = new ArrayList<>();
        for (ValueWithLabel option : originalValue) {
            options.add(formatOption(option));
        }
        return Joiner.on(", ").join(options);
    }

    private static String formatOption(ValueWithLabel option) {
        // Example: label High with id 3 formats as "High" (3).
        return MessageFormat.format("\"{0}\" ({1})", option.getLabel(), option.getId());
    }

    private static void validateOption(ValidationStatus status, Options options, Field<?> field, Object value) {
        // A value that is not a ValueWithLabel throws IllegalStateException instead of adding a
        // status error; the message is built before the check runs.
        Preconditions.checkState(value instanceof ValueWithLabel, MessageFormat.format(
                "Unrecognized type of option.  Expected {0}, found {1}.", ValueWithLabel.class.getSimpleName(),
                value.getClass().getName()));
        ValueWithLabel valueWithLabel = (ValueWithLabel) value;
        // An unlisted value gets an error unless the field accepts new values, plus a separate
        // error when its ID differs from its label. Example: id 7 with label Blue on a
        // non-accepting field adds two errors, while id Blue with label Blue on an accepting field
        // adds none.
        if (!options.contains(valueWithLabel)) {
            if (!field.getConstraints().hasConstraint(ValueWithLabelFieldConstraints.ACCEPTS_NEW_VALUE)) {
                status.addError(
                        MessageFormat.format("{0} is not a valid selection for {1}, available options are {2}.",
                                formatOption(valueWithLabel), field.logIdentity(),
                                OptionsFormatter.formatAvailableOptions(options)),
                        field);
            }
            // New values must use the same ID and label
            if (!valueWithLabel.getId().equals(valueWithLabel.getLabel())) {
                status.addError(MessageFormat.format("{0} is not a valid selection for {1}.  "
                        + "New values must have the same ID and label. " + "Available options are {2}.",
                        formatOption(valueWithLabel), field.logIdentity(), OptionsFormatter.formatAvailableOptions(
                                options)),
                        field);
            }
        }
    }

    /**
     * Find the set of Fields that have either been changed, or are dependents of changed fields.
     */
    static List<Field<?>> findChangedAndDependentFields(ArtifactDelta artifactDelta) {
        // Each changed field goes in front of its dependents, the list is reversed and added to an
        // insertion-ordered set, and the whole set is reversed at the end. Trace: A with
        // dependents B and C gives set {C, B, A} and result [A, B, C]. Adding D with dependent B
        // contributes [B, D]; B is already present, so the set becomes {C, B, A, D} and the result
        // is [D, A, B, C].
        Schema schema = artifactDelta.toArtifact().getSchema();
        LinkedHashSet<Field<?>> linkedHashSet = new LinkedHashSet<>();
        for (Field<?> changedField : artifactDelta.getChangedFields()) {
            List<Field<?>> dependentFields = schema.findDependentFields(changedField);
            dependentFields.add(0, changedField);
            linkedHashSet.addAll(reverse(dependentFields));
        }

        return reverse(linkedHashSet);
    }

    private static <T> List<T> reverse(Collection<T> collection) {
        // Works on a copy, so the input collection is left unchanged and sets can be reversed as
        // lists.
        List<T> copy = new ArrayList<>(collection);
        Collections.reverse(copy);
        return copy;
    }

    public static void validateArtifactLinksDeltas(ArtifactDelta artifactDelta) {
        // Only changed fields whose component type is ArtifactLink are examined.
        FieldIterable.from(artifactDelta.getChangedFields()).componentType(ArtifactLink.class).stream().forEach(
                field -> verifyNoDuplicateTargets(field, artifactDelta));
    }

    private static void verifyNoDuplicateTargets(Field<List<ArtifactLink>> field, ArtifactDelta artifactDelta) {
        ArtifactLinksDelta linksDelta = artifactDelta.getArtifactLinksDelta(field);
        // Targets of added and removed links are pooled, and a smaller set than list means some
        // target repeats. This includes an added and a removed link to the same handle, or two
        // added links to it; either case throws IllegalStateException naming the field.
        List<ArtifactHandle> newAndRemovedTargets = Lists.<ArtifactLink> newArrayList(Iterables.concat(linksDelta
                .getNewValues(), linksDelta.getRemovedValues())).stream().map(link -> link.getTarget()).collect(
                        Collectors.toList());
        Preconditions.checkState(newAndRemovedTargets.size() == Sets.newHashSet(newAndRemovedTargets).size(),
                "Field %s must not remove and add artifact links with the same target.", field.logIdentity());

    }

}

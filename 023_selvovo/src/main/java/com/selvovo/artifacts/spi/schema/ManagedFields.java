package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Utility for creating {@link Field}s in a managed context.
 *
 */
public class ManagedFields {
	/**
	 * Insertion-ordered so create() returns fields in registration order. Membership here is what
	 * addDependency checks, so only builders registered through add() may take a dependency.
	 */
	private final Set<FieldBuilder<?, ?>> builders = new LinkedHashSet<FieldBuilder<?, ?>>();
	/**
	 * A builder is a key in at most one of these two maps. checkNoDependency rejects a second
	 * dependency of either kind.
	 */
	private final Map<FieldBuilder<?, ?>, FieldTemplate<?>> builderToDependencyFieldTemplate = new HashMap<FieldBuilder<?, ?>, FieldTemplate<?>>();
	private final Map<FieldBuilder<?, ?>, String> builderToDependencyId = new HashMap<FieldBuilder<?, ?>, String>();

	public static ManagedFields instance() {
		return new ManagedFields();
	}

	/**
	 * Registers the builder and returns the same instance. Later configuration on it is still
	 * seen, because fields are only built in create().
	 */
	private <T extends FieldBuilder<?, ?>> T add(T builder) {
		builders.add(builder);
		return builder;
	}

	/**
	 * @see Fields#newStringField()
	 * @return
	 */
	public StringFieldBuilder newStringField() {
		return add(Fields.newStringField());
	}

	/**
	 * @see Fields#newValueWithLabelField()
	 * @return
	 */
	public ValueWithLabelFieldBuilder newValueWithLabelField() {
		return add(Fields.newValueWithLabelField());
	}

	/**
	 * @see Fields#newPersonHandleField()
	 * @return
	 */
	public DefaultFieldBuilder<PersonHandle> newPersonHandleField() {
		return add(Fields.newPersonHandleField());
	}

	/**
	 * @see Fields#newMultiPersonHandleField()
	 * @return
	 */
	public PersonHandleCollectionFieldBuilder newMultiPersonHandleField() {
		return add(Fields.newMultiPersonHandleField());
	}

	/**
	 * @see Fields#newLongField()
	 * @return
	 */
	public LongFieldBuilder newLongField() {
		return add(Fields.newLongField());
	}

	/**
	 * @see Fields#newBooleanField()
	 * @return
	 */
	public DefaultFieldBuilder<Boolean> newBooleanField() {
		return add(Fields.newBooleanField());
	}

	/**
	 * @see Fields#newDateField()
	 * @return
	 */
	public DateFieldBuilder newDateField() {
		return add(Fields.newDateField());
	}

	/**
	 * @see Fields#newDateTimeField()
	 * @return
	 */
	public DateTimeFieldBuilder newDateTimeField() {
		return add(Fields.newDateTimeField());
	}

	/**
	 * @see Fields#newDoubleField()
	 * @return
	 */
	public DoubleFieldBuilder newDoubleField() {
		return add(Fields.newDoubleField());
	}

	/**
	 * @see Fields#newDurationField()
	 * @return
	 */
	public DurationFieldBuilder newDurationField() {
		return add(Fields.newDurationField());
	}

	/**
	 * @see Fields#newRepositoryLocationField()
	 * @return
	 */
	public UriFieldBuilder newRepositoryLocationField() {
		return add(Fields.newRepositoryLocationField());
	}

	/**
	 * @see Fields#newMultiValueWithLabelField()
	 * @return
	 */
	public ValueWithLabelCollectionFieldBuilder newMultiValueWithLabelField() {
		return add(Fields.newMultiValueWithLabelField());
	}

	/**
	 * @see Fields#newRevisionField()
	 * @return
	 */
	public DefaultFieldBuilder<Revision> newRevisionField() {
		return add(Fields.newRevisionField());
	}

	/**
	 * @see Fields#newUriField()
	 * @return
	 */
	public UriFieldBuilder newUriField() {
		return add(Fields.newUriField());
	}

	/**
	 * @see Fields#newRichTextField()
	 * @return
	 */
	public RichTextFieldBuilder newRichTextField() {
		return add(Fields.newRichTextField());
	}

	/**
	 * @see Fields#newArtifactLinkField()
	 * @return
	 */
	public ArtifactLinkFieldBuilder newArtifactLinkField() {
		return add(Fields.newArtifactLinkField());
	}

	/**
	 * @see Fields#newMultiValueArtifactLinkField()
	 * @return
	 */
	public ArtifactLinkCollectionFieldBuilder newMultiValueArtifactLinkField() {
		return add(Fields.newMultiValueArtifactLinkField());
	}

	/**
	 * @see Fields#newCommentsField()
	 * @return
	 */
	public DefaultFieldBuilder<List<Comment>> newCommentsField() {
		return add(Fields.newCommentsField());
	}

	/**
	 * @see Fields#newWebLinksField()
	 * @return
	 */
	public WebLinksFieldBuilder newWebLinksField() {
		return add(Fields.newWebLinksField());
	}

	/**
	 * @see Fields#newUnmappedCommentsField()
	 * @return
	 */
	public DefaultFieldBuilder<List<Comment>> newUnmappedCommentsField() {
		return add(Fields.newUnmappedCommentsField());
	}

	/**
	 * @see Fields#newAttachmentsField()
	 * @return
	 */
	public final AttachmentCollectionFieldBuilder newAttachmentsField() {
		return add(Fields.newAttachmentsField());
	}

	/**
	 * @see Fields#newProxySettingsField()
	 * @return
	 */
	public final DefaultFieldBuilder<ProxySettings> newProxySettingsField() {
		return add(Fields.newProxySettingsField());
	}

	/**
	 * @see Fields#newFileField()
	 * @return
	 */
	public final FileFieldBuilder newFileField() {
		return add(Fields.newFileField());
	}

	/**
	 * @see Fields#newWorklogsField()
	 * @return
	 */
	public final WorklogsFieldBuilder newWorklogsField() {
		return add(Fields.newWorklogsField());
	}

	/**
	 * @see Fields#newContainerLinkField()
	 * @return
	 */
	public final ContainerLinkFieldBuilder newContainerLinkField() {
		return add(Fields.newContainerLinkField());
	}

	/**
	 * @see Fields#newMultiContainerLinkField()
	 * @return
	 */
	public final ContainerLinkCollectionFieldBuilder newMultiContainerLinkField() {
		return add(Fields.newMultiContainerLinkField());
	}

	/**
	 * @see Fields#newTestStepsField()
	 * @return
	 */
	public final TestStepsFieldBuilder newTestStepsField() {
		return add(Fields.newTestStepsField());
	}

	/**
	 * @see Fields#newTestParametersField()
	 * @return
	 */
	public final TestParametersFieldBuilder newTestParametersField() {
		return add(Fields.newTestParametersField());
	}

	/**
	 * @see Fields#newThrottlingSettingsField()
	 * @return
	 */
	public final DefaultFieldBuilder<ThrottlingSettings> newThrottlingSettingsField() {
		return add(Fields.newThrottlingSettingsField());
	}

	/**
	 * Create a new field builder from an existing instance of a {@link FieldBuilder}. Specifically, the resulting
	 * builder will be equivalent to that returned by {@link FieldBuilder#copy()}. This is useful with complex field
	 * builders that can be generated in separate methods.
	 * 
	 * For example:
	 * 
	 * <pre>
	 * public DateTimeFieldBuilder newCreationTime() {
	 * 	return managedFields.newFromExisting(managedFields.newDateTimeField().required());
	 * }
	 * 
	 * public DateTimeFieldBuilder newModificationTime() {
	 * 	return managedFields.newFromExisting(newCreationTime().label("Modification Time"));
	 * }
	 * </pre>
	 * 
	 * 
	 * @param <T>
	 *            The type of {@link FieldBuilder} to create
	 * @param builder
	 *            an existing instance of a {@link FieldBuilder}
	 * @return a new instance of the same class as the existing instance
	 */
	public <T extends FieldBuilder<?, ?>> T newFromExisting(T builder) {
		// Only the copy is registered. The argument stays unregistered unless it was registered
		// already.
		return add((T) builder.copy());
	}

	/**
	 * Adds a dependency between two fields. The dependent must be created either via this instance's create method, or
	 * {@link #newFromExisting(FieldBuilder)} upon a <b>builder</b> created by this instance.
	 * 
	 * @param builder
	 *            a builder of the dependent field. May not already have a dependency specified via
	 *            {@link #addDependency(FieldBuilder, FieldTemplate)} or {@link #addDependency(FieldBuilder, String)}
	 * @param dependencyTarget
	 *            a template of a field eligible for the dependency role in the relationship. For example, the parent in
	 *            the relationship of a field selection to a parent field (or field that the values are derived from).
	 */
	public void addDependency(FieldBuilder<?, ?> builder, FieldTemplate<?> dependencyTarget) {
		Preconditions.checkNotNull(builder, "Must provide a builder");
		Preconditions.checkNotNull(dependencyTarget, "Must provide a dependencyTarget");
		Preconditions.checkArgument(builders.contains(builder), "Builder must be created by this %s", ManagedFields.class
				.getSimpleName());
		// Runs before the put, so a builder can never hold both an identity dependency and a
		// template dependency.
		checkNoDependency(builder);
		builderToDependencyFieldTemplate.put(builder, dependencyTarget);
	}

	/**
	 * Adds a dependency between two fields. The dependent must be created either via this instance's create method, or
	 * {@link #newFromExisting(FieldBuilder)} upon a <b>builder</b> created by this instance.
	 * 
	 * @param builder
	 *            a builder of the dependent field. May not already have a dependency specified via
	 *            {@link #addDependency(FieldBuilder, FieldTemplate)} or {@link #addDependency(FieldBuilder, String)}
	 * @param dependencyTargetIdentity
	 *            a the identity of a field eligible for the dependency role in the relationship. For example, the
	 *            parent in the relationship of a field selection to a parent field (or field that the values are
	 *            derived from).
	 */
	public void addDependency(FieldBuilder<?, ?> builder, String dependencyTargetIdentity) {
		Preconditions.checkNotNull(builder, "Must provide a builder");
		Preconditions.checkNotNull(dependencyTargetIdentity, "Must provide a dependencyTargetIdentity");
		// An empty identity is rejected here rather than failing later as an unresolved
		// dependency.
		Preconditions.checkArgument(!dependencyTargetIdentity.isEmpty(), "dependencyTargetIdentity must not be empty");
		Preconditions.checkArgument(builders.contains(builder), "Builder must be created by this %s", ManagedFields.class
				.getSimpleName());
		checkNoDependency(builder);
		builderToDependencyId.put(builder, dependencyTargetIdentity);
	}

	private void checkNoDependency(FieldBuilder<?, ?> builder) {
		Preconditions.checkState(!hasDependency(builder), "Builder for field %s may only have a single dependency", builder
				.getIdentity());
	}

	public boolean hasDependency(FieldBuilder<?, ?> builder) {
		Preconditions.checkNotNull(builder, "Must provide a builder");
		// True for either kind of dependency. A null builder throws before either map is
		// consulted.
		return builderToDependencyFieldTemplate.containsKey(builder) || builderToDependencyId.containsKey(builder);
	}

	/**
	 * Create fields that this instance's builders represent, in the order they were created.
	 * 
	 * @return the list of fields
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Field<?>> create() {
		// Dependencies are resolved here, not when added, so a target may be registered after its
		// dependent. If two builders share an identity or template, the later one in registration
		// order wins the lookup.
		Map<String, FieldBuilder<?, ?>> fieldBuilderById = new HashMap<String, FieldBuilder<?, ?>>();
		Map<FieldTemplate<?>, FieldBuilder<?, ?>> fieldBuilderByTemplate = new HashMap<FieldTemplate<?>, FieldBuilder<?, ?>>();
		Multimap<FieldBuilder<?, ?>, FieldBuilder<?, ?>> dependencyFieldBuilderToFieldBuilder = ArrayListMultimap
				.create();

		for (FieldBuilder<?, ?> builder : builders) {
			fieldBuilderById.put(builder.getIdentity(), builder);
			// A builder without a template can only be targeted by identity.
			if (builder.getFieldTemplate() != null) {
				fieldBuilderByTemplate.put(builder.getFieldTemplate(), builder);
			}
		}

		// Starts as every builder. Each builder with a resolved dependency is removed, leaving the
		// roots that generation starts from.
		Set<FieldBuilder<?, ?>> fieldsWithoutDependencies = new LinkedHashSet<FieldBuilder<?, ?>>(builders);
		for (FieldBuilder<?, ?> builder : builders) {
			FieldBuilder<?, ?> dependency = null;// no dependency
			String id = builderToDependencyId.get(builder);
			if (id != null) {
				dependency = fieldBuilderById.get(id);
				if (dependency == null) {
					// One unresolved target fails the whole create(), and the message lists every
					// registered builder.
					throw new IllegalStateException(MessageFormat.format(
							"Unresolved dependency from {0} to {1}: field builder {1} has not been created.  Available fields: {2}",
							builder.logIdentity(), id, toMessageText(builders)));
				}
			} else {
				FieldTemplate<?> fieldTemplate = builderToDependencyFieldTemplate.get(builder);
				if (fieldTemplate != null) {
					dependency = fieldBuilderByTemplate.get(fieldTemplate);
					if (dependency == null) {
						throw new IllegalStateException(
								MessageFormat
										.format(
												"Unresolved dependency from {0} to {1}: field builder with field template {1} has not been created.  Available fields: {2}",
												builder.getIdentity(), fieldTemplate.getIdentity(),
												toMessageText(builders)));
					}
				}
			}

			if (dependency != null) {
				// Edges run from dependency to dependent. A dependency may have many dependents,
				// but each dependent has exactly one dependency.
				dependencyFieldBuilderToFieldBuilder.put(dependency, builder);
				fieldsWithoutDependencies.remove(builder);
			}
		}

		// Must come before the recursive passes below, which would otherwise recurse without end
		// on a cycle.
		checkNoCycles(dependencyFieldBuilderToFieldBuilder);

		// cascade the "required" constraint
		for (FieldBuilder<?, ?> builder : fieldsWithoutDependencies) {
			// This changes the registered builders themselves, not copies, so the added "required"
			// persists into later create() calls. Example: with A <- B <- C and C required, B and
			// then A become required.
			cascadeRequiredConstraintToDependencies(builder, dependencyFieldBuilderToFieldBuilder);
		}

		// generate the fields
		// start from the "base" fields (without any dependencies)
		Map<FieldBuilder<?, ?>, Field<?>> builderToField = new IdentityHashMap<FieldBuilder<?, ?>, Field<?>>();
		for (FieldBuilder<?, ?> builder : fieldsWithoutDependencies) {
			// Each field is built from a copy, so repeated create() calls start from the same
			// registered configuration.
			Field<?> field = builder.copy().create();
			builderToField.put(builder, field);
			// Dependents are built right after their parent so they can receive the parent's
			// generated Field.
			addDependentsToMap(builderToField, builder, field, dependencyFieldBuilderToFieldBuilder);
		}

		// fill in the output list (in order)
		List<Field<?>> fields = new ArrayList<Field<?>>(builderToField.size());
		// Output follows registration order, not generation order. Every builder has an entry,
		// because without cycles each one leads back to a root.
		for (FieldBuilder<?, ?> builder : builders) {
			fields.add(builderToField.get(builder));
		}

		return fields;
	}

	private void checkNoCycles(Multimap<FieldBuilder<?, ?>, FieldBuilder<?, ?>> dependencyFieldBuilderToFieldBuilder) {
		// Builders whose dependents were already fully searched are skipped, so each subtree is
		// walked once.
		Set<FieldBuilder<?, ?>> visitedInPreviousChain = new HashSet<FieldBuilder<?, ?>>();
		for (FieldBuilder<?, ?> key : dependencyFieldBuilderToFieldBuilder.keySet()) {
			Set<FieldBuilder<?, ?>> chain = new LinkedHashSet<FieldBuilder<?, ?>>();
			chain.add(key);
			checkNoCycles(key, dependencyFieldBuilderToFieldBuilder, chain, visitedInPreviousChain);
			// Marked only after its whole subtree has been searched.
			visitedInPreviousChain.add(key);
		}
	}

	private void checkNoCycles(FieldBuilder<?, ?> key,
			Multimap<FieldBuilder<?, ?>, FieldBuilder<?, ?>> dependencyFieldBuilderToFieldBuilder,
			Set<FieldBuilder<?, ?>> chain, Set<FieldBuilder<?, ?>> visitedInPreviousChain) {
		for (FieldBuilder<?, ?> dependent : dependencyFieldBuilderToFieldBuilder.get(key)) {
			// chain holds the current path from the starting key. A dependent already on it closes
			// a cycle.
			if (!visitedInPreviousChain.contains(dependent)) {
				checkNoCyclesPresent(chain, dependent);

				chain.add(dependent);
				if (dependencyFieldBuilderToFieldBuilder.containsKey(dependent)) {
					checkNoCycles(dependent, dependencyFieldBuilderToFieldBuilder, chain, visitedInPreviousChain);
				}
				// Removed on the way back so sibling branches don't see this path.
				chain.remove(dependent);
				visitedInPreviousChain.add(dependent);
			}
		}
	}

	/**
	 * Example: with chain [A, B] and newestLink A, the message reads "A -> B -> A".
	 */
	private void checkNoCyclesPresent(Set<FieldBuilder<?, ?>> chain, FieldBuilder<?, ?> newestLink) {
		if (chain.contains(newestLink)) {
			List<FieldBuilder<?, ?>> completeChain = new ArrayList<FieldBuilder<?, ?>>(chain);
			completeChain.add(newestLink);
			List<String> ids = toLogIdentity(completeChain);
			throw new IllegalStateException(MessageFormat.format("Field dependencies must not have a cycle [{0}]",
					Joiner.on(" -> ").join(ids)));
		}
	}

	private String toMessageText(Collection<FieldBuilder<?, ?>> builders) {
		return Joiner.on(", ").join(toLogIdentity(builders));
	}

	private List<String> toLogIdentity(Collection<FieldBuilder<?, ?>> builders) {
		return builders.stream().map(builder -> builder.logIdentity()).collect(Collectors.toList());
	}

	/**
	 * Depth-first: a dependent's own dependents are processed before it is tested, so "required"
	 * travels all the way up to the root.
	 */
	private void cascadeRequiredConstraintToDependencies(FieldBuilder<?, ?> dependency,
			Multimap<FieldBuilder<?, ?>, FieldBuilder<?, ?>> dependencyFieldBuilderToFieldBuilder) {
		Collection<FieldBuilder<?, ?>> dependents = dependencyFieldBuilderToFieldBuilder.get(dependency);
		for (FieldBuilder<?, ?> dependent : dependents) {
			cascadeRequiredConstraintToDependencies(dependent, dependencyFieldBuilderToFieldBuilder);

			if (dependent.isRequired()) {
				dependency.required();
			}
		}
	}

	private void addDependentsToMap(Map<FieldBuilder<?, ?>, Field<?>> builderToField, FieldBuilder<?, ?> builder,
			Field<?> field, Multimap<FieldBuilder<?, ?>, FieldBuilder<?, ?>> dependencyFieldBuilderToFieldBuilder) {
		Collection<FieldBuilder<?, ?>> dependents = dependencyFieldBuilderToFieldBuilder.get(builder);
		for (FieldBuilder<?, ?> dependent : dependents) {

			// dependsOn is applied to a copy, so the registered builder never records a generated
			// Field.
			Field<?> dependentField = dependent.copy().dependsOn(field).create();

			builderToField.put(dependent, dependentField);

			addDependentsToMap(builderToField, dependent, dependentField, dependencyFieldBuilderToFieldBuilder);
		}
	}

	/**
	 * Instances come only from instance(), and each call gives an independent registry.
	 */
	private ManagedFields() {
		// hidden constructor
	}
}

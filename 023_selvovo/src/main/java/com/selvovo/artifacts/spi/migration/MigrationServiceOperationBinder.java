/*
 * Registers migration operation classes in a caller-supplied binding collector, each keyed by
 * MigrateEntityOperation and guarded by a condition on the entity type, plus a search-type
 * condition for search definitions. Handle, schema-scope and search-definition bindings also
 * register a legacy definition operation, which must be unique: the first matching binding found
 * decides, binding the same class again adds nothing, and binding a different class fails with
 * IllegalStateException. Because lookups read back what earlier calls put into the collector, the
 * order and repetition of calls matter. Null classes and a null search type are rejected before
 * anything is put.
 */
package com.selvovo.artifacts.spi.migration;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.binding.EntityTypeCondition;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.binding.OperationConditionCollector;
import com.selvovo.internal.artifacts.binding.SearchTypeCondition;

import java.text.MessageFormat;
import java.util.Optional;
import java.util.Set;

/**
 * Binds {@link MigrateEntityOperation}s implementations to
 * entities.
 */
@NoExtend
public class MigrationServiceOperationBinder {
	/**
	 * Every binding is put here and the legacy lookups read it back, so state carries over from
	 * one bind call to the next.
	 */
	private final BindingCollector collector;

	protected MigrationServiceOperationBinder(BindingCollector collector) {
		this.collector = collector;
	}

	public void bindMigrateArtifactRepositoryTo(
			Class<? extends MigrateEntityOperation<ArtifactRepository>> operationImplementationClass) {
		checkOperation(operationImplementationClass, ArtifactRepository.class);
		// The EntityTypeCondition limits this binding to repository entities; the other migrate
		// bindings differ only in the entity type passed.
		collector.putBinding(MigrateEntityOperation.class,
				operationImplementationClass,
				new EntityTypeCondition(ArtifactRepository.class));
	}

	public void bindMigrateArtifactHandleTo(
			Class<? extends MigrateEntityOperation<ArtifactHandle>> operationImplementationClass,
			Class<? extends DefineArtifactHandleSchemaOperation> artifactHandleSchemaOperationClass) {
		checkOperation(operationImplementationClass, ArtifactHandle.class);
		// This second check validates the schema operation class, and its null message names
		// DefineArtifactHandleSchemaOperation rather than the entity type.
		checkOperation(artifactHandleSchemaOperationClass,
				DefineArtifactHandleSchemaOperation.class);
		collector.putBinding(MigrateEntityOperation.class,
				operationImplementationClass,
				new EntityTypeCondition(ArtifactHandle.class));
		// The legacy schema binding is not tied to the entity type, so one class serves every
		// handle migration and a different class on a later call fails.
		bindLegacySchemaOperation(DefineArtifactHandleSchemaOperation.class,
				artifactHandleSchemaOperationClass);
	}

	public void bindMigrateArtifactSchemaScopeTo(
			Class<? extends MigrateEntityOperation<ArtifactSchemaScope>> operationImplementationClass,
			Class<? extends DefineArtifactSchemaScopeOperation> artifactSchemaScopeOperationClass) {
		checkOperation(operationImplementationClass, ArtifactSchemaScope.class);
		checkOperation(artifactSchemaScopeOperationClass,
				DefineArtifactSchemaScopeOperation.class);
		collector.putBinding(MigrateEntityOperation.class,
				operationImplementationClass,
				new EntityTypeCondition(ArtifactSchemaScope.class));
		bindLegacySchemaOperation(DefineArtifactSchemaScopeOperation.class,
				artifactSchemaScopeOperationClass);
	}

	public void bindMigrateArtifactLinkTo(
			Class<? extends MigrateEntityOperation<ArtifactLink>> operationImplementationClass) {
		checkOperation(operationImplementationClass, ArtifactLink.class);
		collector.putBinding(MigrateEntityOperation.class,
				operationImplementationClass,
				new EntityTypeCondition(ArtifactLink.class));
	}

	public void bindMigrateContainerLinkTo(
			Class<? extends MigrateEntityOperation<ContainerLink>> operationImplementationClass) {
		checkOperation(operationImplementationClass, ContainerLink.class);
		collector.putBinding(MigrateEntityOperation.class,
				operationImplementationClass,
				new EntityTypeCondition(ContainerLink.class));
	}

	public void bindMigrateSearchDefinitionTo(
			SearchType searchType,
			Class<? extends MigrateEntityOperation<SearchDefinition>> operationImplementationClass,
			Class<? extends DefineSearchDefinitionOperation> legacySearchDefinitionOperationClass) {
		// Checked explicitly because the search type feeds both conditions and the legacy error
		// message.
		Preconditions.checkNotNull(searchType, "Must provide a searchType");
		checkOperation(operationImplementationClass, SearchDefinition.class);
		checkOperation(legacySearchDefinitionOperationClass,
				DefineSearchDefinitionOperation.class);
		// With two conditions, the binding applies only to search definitions of this search type.
		collector.putBinding(MigrateEntityOperation.class,
				operationImplementationClass,
				new EntityTypeCondition(SearchDefinition.class),
				new SearchTypeCondition(searchType));
		// Conditions declared by annotations on the legacy class are refused, leaving the
		// SearchTypeCondition added below as its only scoping.
		ensureLegacySearchDefinitionIsNotConditional(legacySearchDefinitionOperationClass);
		bindLegacySearchDefinitionOperation(
				legacySearchDefinitionOperationClass, searchType);
	}

	private void ensureLegacySearchDefinitionIsNotConditional(
			Class<? extends DefineSearchDefinitionOperation> legacySearchDefinitionOperationClass) {
		// Collects the conditions the class declares through annotations; any non-empty set fails
		// with IllegalArgumentException.
		Set<OperationCondition> conditions = new OperationConditionCollector(
				legacySearchDefinitionOperationClass).collectFromAnnotations();
		Preconditions.checkArgument(conditions.isEmpty(),
				"Legacy %s must not be conditional.",
				DefineSearchDefinitionOperation.class.getSimpleName());
	}

	private void bindLegacySearchDefinitionOperation(
			Class<? extends DefineSearchDefinitionOperation> operationClass,
			SearchType searchType) {
		SearchTypeCondition condition = new SearchTypeCondition(searchType);
		// Uniqueness is per search type, so different search types may bind different legacy
		// classes, and the same class for the same search type is accepted without a second
		// binding.
		Optional<OperationBinding> operationBinding = getSearchDefinitionBindingWithCondition(condition);
		if (operationBinding.isPresent()) {
			ensureSingleLegacyDefinition(operationClass, searchType,
					operationBinding);
		} else {
			collector.putBinding(DefineSearchDefinitionOperation.class,
					operationClass, condition);
		}
	}

	private void ensureSingleLegacyDefinition(
			Class<? extends DefineSearchDefinitionOperation> operationClass,
			SearchType searchType,
			Optional<OperationBinding> operationBinding) {
		// Only the first matching binding is compared; binding class A and then B for one search
		// type fails with a message naming A and the search type's log identity.
		Class<? extends Operation<?>> boundOperationClass = operationBinding
				.get().getOperationClass();
		Preconditions.checkState(
				operationClass.equals(boundOperationClass),
				"Legacy %s was already bound as %s for searchType %s.",
				DefineSearchDefinitionOperation.class.getSimpleName(),
				boundOperationClass.getSimpleName(), searchType.logIdentity());
	}

	private Optional<OperationBinding> getSearchDefinitionBindingWithCondition(
			SearchTypeCondition condition) {
		// Matches a binding whose operation class is a DefineSearchDefinitionOperation subtype and
		// whose condition set contains an equal SearchTypeCondition, compared by equals.
		return collector
				.getBindingsUnchecked()
				.stream()
				.filter(b -> DefineSearchDefinitionOperation.class
						.isAssignableFrom(b.getOperationClass()))
				.filter(b -> b.getConditions().contains(condition)).findFirst();
	}

	/**
	 * For legacy, unconditional definitions
	 */
	private <T extends Operation<?>> void bindLegacySchemaOperation(
			Class<T> spiClass, Class<? extends T> operationClass) {
		// Conditions are ignored in this lookup: any binding whose class is a subtype of spiClass
		// counts, so through this method at most one legacy class per SPI type is accepted, and it
		// is put with no conditions.
		Optional<OperationBinding> operationBinding = getOperationBinding(spiClass);
		if (operationBinding.isPresent()) {
			ensureSingleLegacySchema(spiClass, operationClass, operationBinding);
		} else {
			collector.putBinding(spiClass, operationClass);
		}
	}

	private <T extends Operation<?>> void ensureSingleLegacySchema(
			Class<T> spiClass, Class<? extends T> operationClass,
			Optional<OperationBinding> operationBinding) {
		Class<? extends Operation<?>> boundOperationClass = operationBinding
				.get().getOperationClass();
		// Compares Class objects by equality, so a subclass of the already bound class counts as
		// different and fails.
		Preconditions.checkState(operationClass.equals(boundOperationClass),
				"Legacy %s was already bound as %s.", spiClass.getSimpleName(),
				boundOperationClass.getSimpleName());
	}

	private Optional<OperationBinding> getOperationBinding(Class<?> spiClass) {
		return collector.getBindingsUnchecked().stream()
				.filter(b -> spiClass.isAssignableFrom(b.getOperationClass()))
				.findFirst();
	}

	private void checkOperation(
			Class<? extends Operation<?>> operationImplementationClass,
			Class<?> type) {
		// The message is formatted even when the check passes; for ArtifactLink it reads "A null
		// binding must not be provided for class com.selvovo.artifacts.types.ArtifactLink".
		Preconditions
				.checkNotNull(
						operationImplementationClass,
						MessageFormat.format(
								"A null binding must not be provided for class {0}",
								type.getName()));
	}

}

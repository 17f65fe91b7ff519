/*
 * Evicts container-link entries from the OperationCache when an artifact turns out to be a
 * container. Its container type is a non-empty value of the type field, or of a field that depends
 * on it, tagged CONTAINER_TYPE. Its possible parents are its ContainerLink values from fields
 * whose target constraint is on the type field and lists that type. For a new artifact, matching
 * entries are always invalidated, once per parent or once without a parent. For a retrieved
 * artifact, invalidation happens only when the cache is queryable and some cached list for that
 * type and parent lacks the artifact.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.constraint.ContainerLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.LinkRequiresAttributeValue;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.cache.ContainerLinkCacheKey;
import com.selvovo.internal.artifacts.cache.QueryableOperationCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Handles cache refreshing for layered hierarchy in repository.
 *
 */
public class ContainerLinkCacheRefresher {

	private final ArtifactRepository repository;

	private final OperationCache operationCache;

	@Inject
	ContainerLinkCacheRefresher(ArtifactRepository repository, OperationCache operationCache) {
		this.repository = repository;
		this.operationCache = operationCache;
	}

	/**
	 * If the given artifact is found to define a container type: evicts container link caches in the schema which use
	 * its type as a target.
	 *
	 * @see ContainerLinkCacheKey
	 */
	public void refreshContainerCachesForNewlyCreatedArtifact(Artifact artifact) {
		Optional<ValueWithLabel> containerTypeOption = findContainerTypeOption(artifact);
		// An artifact without a container-type value triggers no invalidation.
		containerTypeOption.ifPresent(type -> invalidateCacheForMatchingContainerFields(artifact, type));
	}

	/**
	 * If the given artifact is found to define a container type: evicts container link caches in the schema which use
	 * its type as a target and whose potential parent container(s) is/are known not to contain it.
	 */
	public void refreshContainerCachesForRetrievedArtifact(Artifact artifact) {
		Optional<ValueWithLabel> containerTypeOption = findContainerTypeOption(artifact);
		containerTypeOption.ifPresent(type -> ensureCacheKnowsRetrievedContainer(artifact, type));
	}

	private void ensureCacheKnowsRetrievedContainer(Artifact artifact, ValueWithLabel containerType) {
		// Other cache kinds cannot be inspected, so a retrieved artifact causes no eviction there.
		if (operationCache instanceof QueryableOperationCache) {
			QueryableOperationCache queryableCache = (QueryableOperationCache) operationCache;
			ArtifactHandle containerToBePresent = artifact.toHandle();

			ensureContainerIsPresentInCache(artifact, containerType, queryableCache, containerToBePresent);
		}
	}

	private void ensureContainerIsPresentInCache(Artifact artifact, ValueWithLabel containerType,
			QueryableOperationCache queryableCache, ArtifactHandle containerToBePresent) {

		Set<ContainerLink> parentContainers = findPotentialParentContainers(artifact, containerType);

		// With no parent, the check uses a null parent, which matches only keys whose parent is
		// also null.
		if (parentContainers.isEmpty()) {
			ensureContainerIsPresentInCache(containerToBePresent, containerType, queryableCache, null);
		} else {
			parentContainers.forEach(p -> ensureContainerIsPresentInCache(containerToBePresent, containerType,
					queryableCache, p));
		}
	}

	private void ensureContainerIsPresentInCache(ArtifactHandle containerToBePresent, ValueWithLabel type,
			QueryableOperationCache queryableCache, @Nullable ContainerLink parent) {
		// Only cached values whose keys pass the type and parent predicate are returned; each one
		// is a list of container links.
		List<?> containerLinkCaches = queryableCache.getAllPresentValues(repository,
				matchesContainerTypeAndParent(type, parent));

		for (Object containerList : containerLinkCaches) {
			// One list missing the artifact is enough: the invalidation covers every key for this
			// type and parent, so the loop stops. For example, with two lists where the first
			// contains the artifact and the second does not, invalidation runs once, on the
			// second.
			if (!isKnown(containerToBePresent, containerList)) {
				invalidateFieldsReferencingContainerType(type, parent);
				break;
			}
		}

	}

	private boolean isKnown(ArtifactHandle containerToBePresent, Object cachedObject) {
		// A handle counts as known when some cached link's target equals it.
		return ((List<?>) cachedObject)//
				.stream()//
				.map(ContainerLink.class::cast).map(ContainerLink::getTarget).anyMatch(containerToBePresent::equals);
	}

	private Predicate<CacheKey> matchesContainerTypeAndParent(ValueWithLabel type, @Nullable ContainerLink parent) {
		// Objects.equals makes two null parents match, so entries without a parent are kept apart
		// from entries with one.
		return key -> key instanceof ContainerLinkCacheKey
				&& Objects.equals(((ContainerLinkCacheKey) key).getParent(), parent)
				&& key.isAffectedBy(new ContainerLinkCacheKey.ReferencedContainerType(type));
	}

	private void invalidateCacheForMatchingContainerFields(Artifact artifact, ValueWithLabel containerType) {
		Set<ContainerLink> parentContainers = findPotentialParentContainers(artifact, containerType);

		// For a newly created artifact there is no lookup: every parent's entries are invalidated
		// unconditionally.
		parentContainers.forEach(p -> invalidateFieldsReferencingContainerType(containerType, p));

		if (parentContainers.isEmpty()) {
			invalidateFieldsReferencingContainerType(containerType, null);
		}
	}

	private void invalidateFieldsReferencingContainerType(ValueWithLabel containerType,
			@Nullable ContainerLink parent) {
		// With a parent, the parent is passed to invalidate as well as the type; without one, only
		// the type is passed.
		if (parent != null) {
			operationCache.invalidate(repository,
					new ContainerLinkCacheKey.ReferencedContainerType(containerType), parent);

		} else {
			operationCache.invalidate(repository,
					new ContainerLinkCacheKey.ReferencedContainerType(containerType));
		}
	}

	private Set<ContainerLink> findPotentialParentContainers(Artifact artifact,
			ValueWithLabel containerType) {
		// The links come from the artifact's own ContainerLink fields. Nulls are dropped, and the
		// Set merges fields that hold the same link.
		return FieldIterable//
				.from(artifact)//
				.type(ContainerLink.class)//
				.stream()//
				.filter(FieldPredicates.withConstraint(ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE))//
				.filter(f -> hasMatchingTypeConstraint(f, containerType))//
				.map(artifact::getAttribute)//
				.filter(Objects::nonNull)//
				.collect(Collectors.toSet());
	}

	private boolean hasMatchingTypeConstraint(Field<ContainerLink> field, ValueWithLabel containerType) {
		LinkRequiresAttributeValue configuration = field.getConstraints().getConfiguration(
				ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE);
		// Only constraints on the type field count. For example, a constraint on type with values
		// [epic, theme] matches the container type whose id is epic.
		boolean isTypeConstrained = StandardFields.TYPE.equals(configuration.getFieldTemplate().getStandardField());
		return isTypeConstrained && configuration.getValues().contains(containerType.getId());
	}

	private Optional<ValueWithLabel> findContainerTypeOption(Artifact artifact) {
		List<Field<?>> relevantTypeFields = findRelevantTypeFields(artifact.getSchema());
		// Empty fields are filtered out before getAttribute, so hasTag is called only on values
		// that are set. When several values carry the tag, findAny may pick any of them.
		return FieldIterable //
				.from(relevantTypeFields)//
				.type(ValueWithLabel.class)//
				.stream()//
				.filter(FieldPredicates.not(FieldPredicates.emptyAttributes(artifact)))//
				.map(artifact::getAttribute)//
				.filter(option -> option.hasTag(StandardOptionTags.CONTAINER_TYPE)) //
				.findAny();
	}

	private List<Field<?>> findRelevantTypeFields(Schema schema) {
		// the type field and all fields that depend on it are relevant
		Field<?> typeField = schema.getField(StandardFields.TYPE);
		// A schema with no type field yields no relevant fields, so its artifacts never have a
		// container type.
		if (typeField != null) {
			List<Field<?>> fields = new ArrayList<>();
			fields.add(typeField);
			fields.addAll(schema.findDependentFields(typeField));
			return fields;
		} else {
			return Collections.emptyList();
		}
	}
}

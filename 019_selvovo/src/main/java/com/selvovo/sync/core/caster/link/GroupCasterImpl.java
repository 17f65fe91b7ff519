/*
 * Shared base for group casters. It keeps the referenced source attribute names in a set created
 * on first use and validates them against declarative mappings grouped by attribute name.
 * validateSourceAttributesForDefault checks each name; validateSourceAttributesForReference runs
 * that check and then also validates the default attribute's mapping. Each problem becomes a
 * ValidationStatus child of the returned MultiStatus. getAttributes resolves names against the
 * root attribute of task data.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.selvovo.sync.core.caster.ContextAwareCaster;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Abstract implementation for Group casters.
 * 
 */

public abstract class GroupCasterImpl extends ContextAwareCaster implements GroupCaster {

	// Note: Sets, not lists, because there is no rationale for repeated attributes
	private Set<String> sourceReferencedAttributes;

	/**
	 * The set is created on the first add, and adding a duplicate name changes nothing.
	 */
	@Override
	public void addSourceReferenceAttribute(String sourceAttributeName) {
		if (this.sourceReferencedAttributes == null) {
			this.sourceReferencedAttributes = Sets.newHashSet();
		}
		sourceReferencedAttributes.add(sourceAttributeName);
	}

	@Override
	public Collection<String> getSourceReferenceAttributes() {
		// Returns null when no name was ever added; otherwise it returns a read-only view that
		// reflects later additions.
		return sourceReferencedAttributes != null ? Collections.unmodifiableCollection(sourceReferencedAttributes)
				: sourceReferencedAttributes;
	}

	/**
	 * Each referenced name must map to exactly one mapping whose caster is non-null and of
	 * validGroupType. For example, a missing name yields ReferenceAttributeNotFound, two mappings
	 * yield ReferenceAttributeRepeats, and a null or other caster yields
	 * ReferenceAttributeWrongCaster. With no names, the result has no children.
	 */
	public IStatus validateSourceAttributesForDefault(
			Multimap<String, DeclarativeTaskAttributeMapping> nameToDeclarativeTaskAttributeMappings,
			Class<? extends GroupCasterImpl> validGroupType) {
		MultiStatus ms = new MultiStatus("com.selvovo.sync.core", 4, null, null);
		if (sourceReferencedAttributes != null) {
			for (String referencedSourceAttributeName : sourceReferencedAttributes) {
				if (!nameToDeclarativeTaskAttributeMappings.containsKey(referencedSourceAttributeName)) {
					ms.add(new ValidationStatus(this, NLS.bind(
							com.selvovo.sync.core.caster.Messages.GroupCaster_ReferenceAttributeNotFound,
							referencedSourceAttributeName)));
				} else {
					Collection<DeclarativeTaskAttributeMapping> mappings = nameToDeclarativeTaskAttributeMappings
							.get(referencedSourceAttributeName);
					if (mappings.size() > 1) {
						ms.add(new ValidationStatus(this, NLS.bind(
								com.selvovo.sync.core.caster.Messages.GroupCaster_ReferenceAttributeRepeats,
								referencedSourceAttributeName)));
					} else {
						// containsKey was true and the size is not above one, so exactly one
						// mapping is here.
						DeclarativeTaskAttributeMapping mapping = mappings.iterator().next();
						if (mapping.getCaster() == null
								|| !validGroupType.isAssignableFrom(mapping.getCaster().getClass())) {
							ms.add(new ValidationStatus(this, NLS.bind(
									com.selvovo.sync.core.caster.Messages.GroupCaster_ReferenceAttributeWrongCaster,
									referencedSourceAttributeName)));
						}
					}
				}
			}
			return ms;
		} else {
			return ms;
		}
	}

	/**
	 * Beyond the per-name checks, the default attribute must have exactly one mapping, a caster of
	 * defaultAttributeType, and the COPY target strategy. The strategy is checked only once the
	 * caster test passes.
	 */
	public IStatus validateSourceAttributesForReference(
			Multimap<String, DeclarativeTaskAttributeMapping> nameToDeclarativeTaskAttributeMappings,
			String defaultAttributeName, Class<? extends GroupCasterImpl> validGroupType,
			Class<? extends GroupCasterDefault> defaultAttributeType) {
		MultiStatus ms = new MultiStatus("com.selvovo.sync.core", 4, null, null);
		ms.add(validateSourceAttributesForDefault(nameToDeclarativeTaskAttributeMappings, validGroupType));

		if (defaultAttributeName != null) {

			if (!nameToDeclarativeTaskAttributeMappings.containsKey(defaultAttributeName)) {
				ms.add(new ValidationStatus(this, NLS.bind(
						com.selvovo.sync.core.caster.Messages.GroupCaster_DefaultAttributeNotFound,
						defaultAttributeName)));
			} else {
				Collection<DeclarativeTaskAttributeMapping> defaultAttributes = nameToDeclarativeTaskAttributeMappings
						.get(defaultAttributeName);
				if (defaultAttributes.size() > 1) {
					ms.add(new ValidationStatus(this, NLS.bind(
							com.selvovo.sync.core.caster.Messages.GroupCaster_DefaultAttributeRepeats,
							defaultAttributeName)));
				} else {
					DeclarativeTaskAttributeMapping defaultAttribute = defaultAttributes.iterator().next();
					if (defaultAttribute.getCaster() == null
							|| !defaultAttributeType.isAssignableFrom(defaultAttribute.getCaster().getClass())) {
						ms.add(new ValidationStatus(this, NLS.bind(
								com.selvovo.sync.core.caster.Messages.GroupCaster_DefaultAttributeWrongCaster,
								defaultAttributeName)));
					} else if (!defaultAttribute.getTargetAttributeStrategy()
							.equals(DeclarativeTaskAttributeMapping.TargetAttributeStrategy.COPY)) {
						ms.add(new ValidationStatus(this, NLS.bind(
								com.selvovo.sync.core.caster.Messages.GroupCaster_DefaultAttributeNotCopy,
								defaultAttributeName)));
					}
				}
			}
		} else {
			// A null default name is reported with the same not-found message as a name absent
			// from the mappings.
			ms.add(new ValidationStatus(this, NLS.bind(
					com.selvovo.sync.core.caster.Messages.GroupCaster_DefaultAttributeNotFound,
					defaultAttributeName)));
		}
		return ms;
	}

	protected Set<TaskAttribute> getTargetAttributes(TaskData taskData) {
		// The base returns an empty set.
		return Collections.emptySet();
	}

	/**
	 * Names missing from the root, and a null name collection, add nothing. The result is a hash
	 * set, so the input order is not kept.
	 */
	public Set<TaskAttribute> getAttributes(TaskData taskData, Collection<String> attributeNames) {
		Set<TaskAttribute> result = Sets.newHashSet();
		if (attributeNames != null) {
			for (String attributeName : attributeNames) {
				TaskAttribute attribute = taskData.getRoot().getAttribute(attributeName);
				if (attribute != null) {
					result.add(attribute);
				}
			}
		}
		return result;
	}

}

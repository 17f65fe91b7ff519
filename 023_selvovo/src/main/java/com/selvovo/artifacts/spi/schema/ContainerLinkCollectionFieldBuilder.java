package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.ContainerLinkFieldHandleConstraintConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ContainerLinkFlatHierarchyConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ContainerLinkRequiresAttributeValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UniqueValuesConfiguration;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Configures Fields that contain ContainerLinks
 * 
 */
public class ContainerLinkCollectionFieldBuilder extends
		FieldBuilder<List<ContainerLink>, ContainerLinkCollectionFieldBuilder> {

	/**
	 * Defaults are unique links and the field-handle constraint. The field-handle constraint is
	 * dropped once a target attribute requirement is added.
	 */
	ContainerLinkCollectionFieldBuilder() {
		super(getContainerLinkListTypeToken());
		constraint(new UniqueValuesConfiguration());
		constraint(new ContainerLinkFieldHandleConstraintConfiguration());
	}

	/**
	 * @param copyOf
	 */
	ContainerLinkCollectionFieldBuilder(ContainerLinkCollectionFieldBuilder copyOf) {
		super(copyOf);
	}

	/**
	 * The anonymous subclass keeps List<ContainerLink> available at runtime. serialVersionUID is
	 * declared because TypeToken is serializable.
	 */
	private static TypeToken<List<ContainerLink>> getContainerLinkListTypeToken() {
		return new TypeToken<List<ContainerLink>>() {
			private static final long serialVersionUID = 1L;
		};
	}

	/**
	 * Require links to have at least one of the values in the provided index-options on the provided attribute-field of
	 * the target artifact. This method may be called multiple times, but the sets of requirements are treated as
	 * alternates rather than as a composite.
	 * 
	 * For example,
	 * 
	 * <pre>
	 * Field&lt;List&lt;ContainerLink&gt;&gt; link = Fields.newParentLinks(repository)
	 * 		.requiresTargetAttributeValue(repository.idOf(StandardFields.PRIORITY), &quot;1&quot;, &quot;2&quot;)
	 * 		.requiresTargetAttributeValue(repository.idOf(StandardFields.COMPONENT), &quot;core&quot;).create();
	 * </pre>
	 * 
	 * creates a field that can link to artifacts with any of these attribute values
	 * 
	 * <br/>
	 * priority.index in ("1", "2") <br/>
	 * component.index = "core" <br/>
	 * 
	 * @param field
	 * @param optionId
	 * @param otherOptionIds
	 * @return
	 */
	public ContainerLinkCollectionFieldBuilder requiresTargetAttributeValue(FieldTemplate<ValueWithLabel> field,
			String optionId, String... otherOptionIds) {
		Preconditions.checkNotNull(optionId, "Must provide an optionId");
		// ImmutableSet removes duplicates and rejects null elements, so ("1", "2", "2") becomes
		// {"1", "2"}.
		Set<String> allOptionIds = ImmutableSet.<String> builder().add(optionId).add(otherOptionIds).build();
		constraint(new ContainerLinkRequiresAttributeValueConfiguration(field, allOptionIds));
		// Adding any attribute requirement removes the default field-handle constraint, here and
		// in the collection overload. The single-link ContainerLinkFieldBuilder keeps it.
		removeConstraintConfiguration(ContainerLinkFieldHandleConstraintConfiguration.class);
		return this;
	}

	/**
	 * Require links to have at least one of the values in the provided index-options on the provided attribute-field of
	 * the target artifact. This method may be called multiple times, but the sets of requirements are treated as
	 * alternates rather than as a composite.
	 * 
	 * For example,
	 * 
	 * <pre>
	 * Field&lt;List&lt;ContainerLink&gt;&gt; link = Fields.newParentLinks(repository)
	 * 		.requiresTargetAttributeValue(repository.idOf(StandardFields.PRIORITY), Arrays.asList(&quot;1&quot;, &quot;2&quot;))
	 * 		.requiresTargetAttributeValue(repository.idOf(StandardFields.COMPONENT), Arrays.asList(&quot;core&quot;)).create();
	 * </pre>
	 * 
	 * creates a field that can link to artifacts with any of these attribute values
	 * 
	 * <br/>
	 * priority.index in ("1", "2") <br/>
	 * component.index = "core" <br/>
	 * 
	 * @param field
	 * @param optionIds
	 * @return
	 */
	public ContainerLinkCollectionFieldBuilder requiresTargetAttributeValue(FieldTemplate<ValueWithLabel> field,
			Collection<String> optionIds) {
		Preconditions.checkNotNull(optionIds, "Must provide optionIds");
		// The collection is passed on without de-duplication. An empty collection is not rejected
		// here.
		constraint(new ContainerLinkRequiresAttributeValueConfiguration(field, optionIds));
		removeConstraintConfiguration(ContainerLinkFieldHandleConstraintConfiguration.class);
		return this;
	}

	/**
	 * Adds the flat-hierarchy constraint to this field.
	 */
	public ContainerLinkCollectionFieldBuilder flatHierarchy() {
		// Not affected by the field-handle removal; attribute requirements leave this constraint
		// in place.
		constraint(new ContainerLinkFlatHierarchyConfiguration());
		return this;
	}

	@Override
	public ContainerLinkCollectionFieldBuilder copy() {
		return new ContainerLinkCollectionFieldBuilder(this);
	}
}

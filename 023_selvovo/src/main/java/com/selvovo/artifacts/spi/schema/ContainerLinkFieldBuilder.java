package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.ContainerLinkFieldHandleConstraintConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ContainerLinkFlatHierarchyConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ContainerLinkRequiresAttributeValueConfiguration;

import java.util.Collection;
import java.util.Set;

/**
 * Configures Fields that contain a single ContainerLink
 * 
 */
public class ContainerLinkFieldBuilder extends FieldBuilder<ContainerLink, ContainerLinkFieldBuilder> {

	/**
	 * A single container link starts with only the field-handle constraint. There is no uniqueness
	 * constraint for one value.
	 */
	ContainerLinkFieldBuilder() {
		super(ContainerLink.class);
		constraint(new ContainerLinkFieldHandleConstraintConfiguration());
	}

	/**
	 * @param copyOf
	 */
	ContainerLinkFieldBuilder(ContainerLinkFieldBuilder copyOf) {
		super(copyOf);
	}

	/**
	 * Require links to have at least one of the values in the provided index-options on the provided attribute-field of
	 * the target artifact. This method may be called multiple times, but the sets of requirements are treated as
	 * alternates rather than as a composite.
	 * 
	 * For example,
	 * 
	 * <pre>
	 * Field&lt;ContainerLink&gt; link = Fields.newParentLinks(repository)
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
	public ContainerLinkFieldBuilder requiresTargetAttributeValue(FieldTemplate<ValueWithLabel> field, String optionId,
			String... otherOptionIds) {
		Preconditions.checkNotNull(optionId, "Must provide an optionId");
		// ImmutableSet collapses duplicates and throws NullPointerException on a null element.
		Set<String> allOptionIds = ImmutableSet.<String> builder().add(optionId).add(otherOptionIds).build();
		// Unlike the collection builder, adding a requirement here keeps the field-handle
		// constraint.
		constraint(new ContainerLinkRequiresAttributeValueConfiguration(field, allOptionIds));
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
	 * Field&lt;ContainerLink&gt; link = Fields.newParentLinks(repository)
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
	public ContainerLinkFieldBuilder requiresTargetAttributeValue(FieldTemplate<ValueWithLabel> field,
			Collection<String> optionIds) {
		Preconditions.checkNotNull(optionIds, "Must provide optionIds");
		// Passed on unchanged, so duplicates in optionIds are not collapsed here.
		constraint(new ContainerLinkRequiresAttributeValueConfiguration(field, optionIds));
		return this;
	}

	/**
	 * Adds the flat-hierarchy constraint to this field.
	 */
	public ContainerLinkFieldBuilder flatHierarchy() {
		constraint(new ContainerLinkFlatHierarchyConfiguration());
		return this;
	}

	@Override
	public ContainerLinkFieldBuilder copy() {
		return new ContainerLinkFieldBuilder(this);
	}

}

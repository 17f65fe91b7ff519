package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.ArtifactLinkRequiresAttributeValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ArtifactLinkSameRepositoryConfiguration;

import java.util.Collection;
import java.util.Set;

/**
 * Configures Fields with ArtifactLinks.
 * 
 */
public class ArtifactLinkFieldBuilder extends FieldBuilder<ArtifactLink, ArtifactLinkFieldBuilder> {

	/**
	 * A single link gets only the same-repository default. The unique-values constraint of the
	 * collection builder has nothing to check with one value.
	 */
	ArtifactLinkFieldBuilder() {
		super(ArtifactLink.class);
		constraint(new ArtifactLinkSameRepositoryConfiguration());
	}

	/**
	 * @param copyOf
	 */
	ArtifactLinkFieldBuilder(ArtifactLinkFieldBuilder copyOf) {
		// Default constraints are not added again; they come from copyOf through the superclass.
		super(copyOf);
	}

	@Override
	public ArtifactLinkFieldBuilder copy() {
		return new ArtifactLinkFieldBuilder(this);
	}

	/**
	 * Require links to have at least one of the values in the provided index-options on the provided attribute-field of
	 * the target artifact. This method may be called multiple times, but the sets of requirements are treated as
	 * alternates rather than as a composite.
	 * 
	 * For example,
	 * 
	 * <pre>
	 * Field&lt;ArtifactLink&gt; link = Fields.newArtifactLink(repository)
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
	public ArtifactLinkFieldBuilder requiresTargetAttributeValue(FieldTemplate<ValueWithLabel> field, String optionId,
			String... otherOptionIds) {
		Preconditions.checkNotNull(optionId, "Must provide an optionId");
		// Duplicates collapse and null elements are rejected by ImmutableSet, e.g. ("1", "1")
		// gives {"1"}.
		Set<String> allOptionIds = ImmutableSet.<String> builder().add(optionId).add(otherOptionIds).build();
		constraint(new ArtifactLinkRequiresAttributeValueConfiguration(field, allOptionIds));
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
	 * Field&lt;ArtifactLink&gt; link = Fields.newArtifactLink(repository)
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
	public ArtifactLinkFieldBuilder requiresTargetAttributeValue(FieldTemplate<ValueWithLabel> field,
			Collection<String> optionIds) {
		// Passed on unchanged, without the de-duplication the varargs overload applies.
		Preconditions.checkNotNull(optionIds, "Must provide optionIds");
		constraint(new ArtifactLinkRequiresAttributeValueConfiguration(field, optionIds));
		return this;
	}
}

package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.ArtifactLinkRequiresAttributeValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ArtifactLinkSameRepositoryConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UniqueValuesConfiguration;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Configures Fields with ArtifactLinks.
 * 
 */
public class ArtifactLinkCollectionFieldBuilder extends
		FieldBuilder<List<ArtifactLink>, ArtifactLinkCollectionFieldBuilder> {

	/**
	 * Every new collection field starts with two default constraints: no duplicate links in the
	 * list, and all links within the same repository.
	 */
	ArtifactLinkCollectionFieldBuilder() {
		// The anonymous subclass keeps the generic List<ArtifactLink> type at runtime, which a
		// class literal cannot do. It declares its own serialVersionUID because TypeToken is
		// serializable.
		super(new TypeToken<List<ArtifactLink>>() {
			private static final long serialVersionUID = 1L;
		});
		constraint(new UniqueValuesConfiguration());
		constraint(new ArtifactLinkSameRepositoryConfiguration());
	}

	/**
	 * @param copyOf
	 */
	ArtifactLinkCollectionFieldBuilder(ArtifactLinkCollectionFieldBuilder copyOf) {
		// No default constraints are added here; the copy takes its state from copyOf through the
		// superclass.
		super(copyOf);
	}

	@Override
	public ArtifactLinkCollectionFieldBuilder copy() {
		return new ArtifactLinkCollectionFieldBuilder(this);
	}

	/**
	 * Require links to have at least one of the values in the provided index-options on the provided attribute-field of
	 * the target artifact. This method may be called multiple times, but the sets of requirements are treated as
	 * alternates rather than as a composite.
	 * 
	 * For example,
	 * 
	 * <pre>
	 * Field&lt;List&lt;ArtifactLink&gt;&gt; links = Fields.newArtifactLinks(repository)
	 * 		.requiresTargetAttributeValue(repository.idOf(StandardFields.PRIORITY), &quot;1&quot;, &quot;2&quot;)
	 * 		.requiresTargetAttributeValue(repository.idOf(StandardFields.PRIORITY), &quot;4&quot;)
	 * 		.requiresTargetAttributeValue(repository.idOf(StandardFields.COMPONENT), &quot;core&quot;).create();
	 * </pre>
	 * 
	 * creates a field that can link to artifacts with any of these attribute values
	 * 
	 * <br/>
	 * priority.index in ("1", "2") <br/>
	 * priority.index = "4" <br/>
	 * component.index = "core" <br/>
	 * 
	 * @param field
	 * @param optionId
	 * @param otherOptionIds
	 * @return
	 */
	public ArtifactLinkCollectionFieldBuilder requiresTargetAttributeValue(FieldTemplate<ValueWithLabel> field,
			String optionId, String... otherOptionIds) {
		Preconditions.checkNotNull(optionId, "Must provide an optionId");
		// Guava's ImmutableSet collapses duplicates and keeps first-seen order, so ("1", "2", "1")
		// becomes {"1", "2"}. A null element or a null varargs array throws NullPointerException.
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
	 * Field&lt;List&lt;ArtifactLink&gt;&gt; links = Fields.newArtifactLinks(repository)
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
	public ArtifactLinkCollectionFieldBuilder requiresTargetAttributeValue(FieldTemplate<ValueWithLabel> field,
			Collection<String> optionIds) {
		// The collection is passed on as given. Duplicates are not removed and an empty collection
		// is not rejected here.
		Preconditions.checkNotNull(optionIds, "Must provide optionIds");
		constraint(new ArtifactLinkRequiresAttributeValueConfiguration(field, optionIds));
		return this;
	}
}

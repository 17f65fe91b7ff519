/*
 * Wraps another profile and extends it with field groups from the configuration. A grouped
 * template is retrieved if the delegate accepts it, or if the schema has it and the delegate
 * accepts another template in its group. Fields with a template take the template path, and others
 * go straight to the delegate. The schema is stored only in the delegate, so the wrapper's own
 * schema() stays unset.
 */
package com.selvovo.internal.artifacts.partial;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfileConfiguration;

import java.util.Set;

public class GroupAwareArtifactFieldProfile extends SchemaAwareArtifactFieldProfile {
	private final SchemaAwareArtifactFieldProfile delegate;
	private final ArtifactFieldProfileConfiguration configuration;

	public GroupAwareArtifactFieldProfile(SchemaAwareArtifactFieldProfile delegate,
			ArtifactFieldProfileConfiguration configuration) {
		this.delegate = delegate;
		this.configuration = configuration;
	}

	@Override
	public void setSchema(Schema schema) {
		delegate.setSchema(schema);
	}

	@Override
	public SchemaAwareArtifactFieldProfile copy() {
		return new GroupAwareArtifactFieldProfile(delegate.copy(), configuration);
	}

	@Override
	public boolean shouldRetrieve(Field<?> field) {
		FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
		if (fieldTemplate != null) {
			// A field with a template is judged by its template alone, so group rules cover it.
			return shouldRetrieve(fieldTemplate);
		}
		return delegate.shouldRetrieve(field);
	}

	@Override
	public boolean shouldRetrieve(FieldTemplate<?> fieldTemplate) {
		Set<Set<FieldTemplate<?>>> groups = configuration.getFieldGroups();
		// Only the first group containing the template is consulted, and later groups are ignored.
		for (Set<FieldTemplate<?>> group : groups) {
			if (group.contains(fieldTemplate)) {
				return delegate.shouldRetrieve(fieldTemplate) || shouldRetrieveDueToGroup(fieldTemplate, group);
			}
		}
		return delegate.shouldRetrieve(fieldTemplate);
	}

	private boolean shouldRetrieveDueToGroup(final FieldTemplate<?> fieldTemplate, final Set<FieldTemplate<?>> group) {
		final boolean shouldRetrieveAnyOtherInGroup = group.stream().filter(f -> !f.equals(fieldTemplate))
				.anyMatch(f -> delegate.shouldRetrieve(f));
		// Example: with group {A, B}, A absent from the delegate's choice but B accepted and A in
		// the schema, A is retrieved.
		return schemaContainsFieldWithTemplate(fieldTemplate) && shouldRetrieveAnyOtherInGroup;
	}

	private boolean schemaContainsFieldWithTemplate(final FieldTemplate<?> fieldTemplate) {
		// Uses the delegate's schema, because setSchema never stores one on this wrapper.
		return delegate.schema().hasField(fieldTemplate);
	}
}

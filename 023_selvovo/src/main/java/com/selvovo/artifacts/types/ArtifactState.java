package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a "state" of an artifact. "State" simply means a grouping of some
 * fields that represent "how things are now" separate from an event or result
 * of that "state".
 * 
 * For example this might be a "summary" of an artifact, or it might be a
 * "delta" between one state and another, etc.
 */
@NoExtend
public class ArtifactState extends Entity {

	protected ArtifactState(final Schema schema, AttributeHolder attributeHolder) {
		super(schema, attributeHolder);
		// Every field in the schema must pass checkAllFieldsProvideMapsTo, or construction fails.
		SchemaValidations.checkAllFieldsProvideMapsTo(schema.getFields());
	}

	/**
	 * Returns true if all values in this artifact summary "match" the
	 * corresponding values in the given entity.
	 * 
	 * Values which are unset in both this and the given entity are considered
	 * matches of one another. If unset in this or the given entity but set in
	 * the corresponding field of the other, no match is found.
	 */
	public boolean isStateOf(Entity entity) {
		Preconditions.checkNotNull(entity, "Must provide an entity");
		// Only this state's fields are compared, and extra fields in the entity are ignored. A
		// state with no fields matches any entity, since allMatch on an empty stream is true.
		return FieldIterable.from(this).stream().map(Field::getFieldTemplate)
				.allMatch((t) -> hasMatchingValue(entity, t));
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// hashCode uses only valueHashCode. That stays consistent because every equal pair also
		// has equal values.
		return valueEquals(obj) && (obj instanceof ArtifactState);
	}

	@Override
	public int hashCode() {
		return valueHashCode();
	}

	private boolean hasMatchingValue(Entity entity, FieldTemplate<?> template) {
		// A field missing from the entity's schema is a mismatch, even when it is empty here.
		if (!entity.getSchema().hasField(template)) {
			return false;
		}

		if (this.isAttributeEmpty(template)) {
			return entity.isAttributeEmpty(template);
		} else {
			return getAttributeChecked(template).equals(entity.getAttribute(template));
		}
	}

}

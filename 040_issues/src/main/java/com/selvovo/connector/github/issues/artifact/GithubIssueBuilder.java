/*
 * Turns the changed fields of an ArtifactDelta into a map keyed by field identity, for use as a
 * JSON issue body. Unchanged fields and comment fields are left out. Each value is reduced to a
 * plain form: rich text becomes its content, labelled values their id, and persons their ID
 * attribute, while lists are converted element by element.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Responsible for creating a JSON representation of a github issue from an {@link ArtifactDelta}
 */
public class GithubIssueBuilder {

	private final Artifact artifact;
	private final Set<Field<?>> fields;

	public GithubIssueBuilder(ArtifactDelta delta) {
		this.artifact = delta.toArtifact();
		this.fields = delta.getChangedFields();
	}

	public Map<String, Object> build() {
		Map<String, Object> fieldMap = new HashMap<>();

		for (Field<?> field : fields) {
			// Exclude comments
			Class<?> component = field.getComponentType();
			// isAssignableFrom also matches a component type that is a supertype of Comment, so
			// such fields are skipped as well.
			if (component != null && component.isAssignableFrom(Comment.class)) {
				continue;
			}

			fieldMap.put(field.getIdentity(), getValueForField(field));
		}

		return fieldMap;
	}

	private Object getValueForField(Field<?> field) {
		Object attribute = artifact.getAttribute(field);

		// List elements are converted by the field's component type, not its type; a null
		// component type turns every element into "".
		if (attribute instanceof List) {
			Class<?> componentType = field.getComponentType();

			List<Object> values = new ArrayList<>();
			for (Object obj : (List<?>) attribute) {
				values.add(getValueForField(componentType, obj));
			}
			return values;
		} else {
			return getValueForField(field.getType(), attribute);
		}
	}

	private Object getValueForField(@Nullable Class<?> fieldType, @Nullable Object value) {
		// A missing type or value is sent as "", so a cleared field is written as an empty string
		// rather than left out or sent as null.
		if (fieldType == null || value == null) {
			return "";
		}
		// The declared field type, not the runtime class of the value, picks the conversion.
		if (fieldType.isAssignableFrom(RichText.class)) {
			return ((RichText) value).getContent();
		} else if (fieldType.isAssignableFrom(ValueWithLabel.class)) {
			return ((ValueWithLabel) value).getId();
		} else if (fieldType.isAssignableFrom(PersonHandle.class)) {
			return ((PersonHandle) value).getAttributeChecked(PersonFields.ID);
		} else {
			return value;
		}
	}

}

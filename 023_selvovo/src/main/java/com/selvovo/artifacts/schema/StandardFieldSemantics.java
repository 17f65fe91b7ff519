package com.selvovo.artifacts.schema;

import com.google.common.collect.Sets;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.DefaultFieldSemantics;
import com.selvovo.internal.artifacts.schema.StaticFieldProvider;

import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * General collection of most common Standard Field Semantics supported by most connectors.
 *
 *
 */
@NoExtend
public class StandardFieldSemantics {
	private StandardFieldSemantics() {
	}

	/**
	 * Child Artifacts semantics for artifacts. If these semantics are associated to a schema field, that field must be
	 * of type List<ArtifactLink>
	 */
	public static final FieldSemantics CHILD_ARTIFACTS = new DefaultFieldSemantics("child-artifacts", "Child Artifacts",
			Sets.newHashSet(ArtifactLink.class), Sets.newHashSet(ArtifactLink.class));

	/**
	 * Visibility semantics that restrict access to certain users. If these semantics are associated to a schema field,
	 * that field must be of type List<?>
	 */
	public static final FieldSemantics RESTRICTED_VISIBILITY = new DefaultFieldSemantics("restricted-visibility",
			"Restricted Visibility", Collections.<Class<?>> emptySet(), Collections.<Class<?>> emptySet());

	/**
	 * Semantics that indicate the field values are also able to be parameterized.
	 */
	public static final FieldSemantics PARAMETERIZABLE = new DefaultFieldSemantics("parameterizable",
			"Parameterizable", Sets.newHashSet(String.class, RichText.class), Sets.newHashSet());

	@Nullable
	public static FieldSemantics getStandardFieldSemanticsById(String identifier) {
		// Returns null for an unknown identifier.
		return FIELD_SEMANTICS_MAP.get(identifier);
	}

	/**
	 * Must stay below the constants: static fields initialise in textual order, so the constants
	 * already hold their values when this map is built. Collectors.toMap throws
	 * IllegalStateException if two semantics share an identity.
	 */
	private static final Map<String, FieldSemantics> FIELD_SEMANTICS_MAP = new StaticFieldProvider<FieldSemantics>(
			FieldSemantics.class, StandardFieldSemantics.class).getFields().stream()
			.collect(Collectors.toMap(field -> field.getIdentity(), field -> field));

}

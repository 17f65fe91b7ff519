/*
 * Derives a schema that holds only the container-link fields of an artifact schema plus their
 * direct dependencies, after passing all of them through
 * SchemaValidations.checkAllFieldsProvideMapsTo.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import java.util.ArrayList;
import java.util.List;

public class ContainmentSchemaAdapter {

	public Schema fromArtifactSchema(Schema artifactSchema) {

		List<Field<?>> containerLinkFields = determineContainerLinkFields(artifactSchema);
		// The check also covers the dependencies, because they are part of this list.
		SchemaValidations.checkAllFieldsProvideMapsTo(containerLinkFields);
		return Schemas.schemaWithFields(containerLinkFields);
	}

	private List<Field<?>> determineContainerLinkFields(Schema artifactSchema) {
		// The result is ordered as follows: fields typed ContainerLink first, then fields whose
		// component type is ContainerLink, then dependencies in the order they are first seen.
		List<Field<?>> containerLinkFields = new ArrayList<>(FieldIterable.from(artifactSchema)
				.type(ContainerLink.class).toList());
		containerLinkFields.addAll(FieldIterable.from(artifactSchema).componentType(ContainerLink.class).toList());

		List<Field<?>> containerLinkFieldDependencies = new ArrayList<>();
		containerLinkFields.forEach(f -> appendFieldDependencies(containerLinkFields, containerLinkFieldDependencies, f));
		return Lists.newArrayList(Iterables.concat(containerLinkFields, containerLinkFieldDependencies));
	}

	private void appendFieldDependencies(List<Field<?>> fields, List<Field<?>> dependencies, Field<?> field) {

		// Only direct dependencies are added, each at most once, and none that is already a link
		// field; a dependency's own dependencies are not followed.
		field.dependencies().stream().filter(f -> !dependencies.contains(f)).filter(f -> !fields.contains(f))
				.forEach(d -> dependencies.add(d));
	}

}

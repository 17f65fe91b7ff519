/*
 * Maps Rally user references to PersonHandle and back. Reading wraps the map in a Reference and
 * hands it to the inherited toPersonHandle; writing builds the user reference string with
 * RallyUrlBuilder for the injected repository.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.Reference;

import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyPersonConverter extends RallyAbstractToPersonHandleConverter
		implements ToEntityValueConverter<Map<String, Object>, PersonHandle>,
		ToModelValueConverter<PersonHandle, String> {
	@Inject
	private ArtifactRepository repository;

	@Override
	public @Nullable PersonHandle toEntityValue(final Entity entity, final Field<PersonHandle> field,
			final Map<String, Object> value) {
		return toPersonHandle(new Reference(value));
	}

	@Override
	public @Nullable String toModelValue(final Entity entity, final Field<PersonHandle> field,
			final PersonHandle value) {
		// The person comes from the entity's own value for this field through getAttributeChecked;
		// the value argument is not read.
		PersonHandle personHandle = entity.getAttributeChecked(field);
		return RallyUrlBuilder.forUser(personHandle).toReference(repository);
	}
}

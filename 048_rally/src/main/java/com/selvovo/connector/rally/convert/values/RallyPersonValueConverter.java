/*
 * Builds a PersonHandle from a user reference that arrives as a map. The reference's user object
 * id becomes the id and its referenced object name becomes the display name.
 */
package com.selvovo.connector.rally.convert.values;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.json.DynamicAttributesFieldPopulator;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.rally.model.Reference;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class RallyPersonValueConverter extends DynamicAttributesFieldPopulator.ValueConverter<PersonHandle> {

    private final ArtifactService service;

    public RallyPersonValueConverter(ArtifactService artifactService) {
        service = artifactService;
    }

    @Override
    @Nullable
    public PersonHandle convert(Field<?> field, Object value) {
        // Unchecked cast: a value that is not a map raises ClassCastException here.
        Reference reference = new Reference((Map<String, Object>) value);
        return convert(reference);
    }

    public PersonHandle convert(Reference reference) {
        // This overload lets callers that already hold a Reference skip the map wrapping.
        return service.newPersonHandleBuilder().id(reference.getUserObjectId())
                .displayName(reference.getReferenceObjectName()).create();
    }

}

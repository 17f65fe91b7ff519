/*
 * Builds a test item payload map from the changed fields of an artifact delta. The constructor
 * keeps only the changed fields that carry a REST id property and that canConvertField accepts.
 * buildTestItem converts each kept field through convertFieldValue and stores the result under the
 * field's model identity. The create/update flag set by the factory methods decides which property
 * supplies that key.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class TfsTestItemToModelConverter extends TfsAbstractTestItemToModelConverter {

    public static TfsTestItemToModelConverter forCreation(ToModelValueConversion conversion, ArtifactDelta delta) {
        return new TfsTestItemToModelConverter(conversion, delta.getChangedFields(), true);
    }

    public static TfsTestItemToModelConverter forUpdate(ToModelValueConversion conversion, ArtifactDelta delta) {
        return new TfsTestItemToModelConverter(conversion, delta.getChangedFields(), false);
    }

    protected final boolean forCreate;
    private final Iterable<Field<?>> fields;

    TfsTestItemToModelConverter(ToModelValueConversion conversion, Collection<Field<?>> changedFields,
            boolean forCreate) {
        super(conversion);
        this.forCreate = forCreate;
        // Collected into a set, so repeated fields collapse to one entry. Because REST_ID is
        // guaranteed here, the getPropertyChecked fallback in getModelIdentity always finds it.
        this.fields = changedFields.stream().filter(field -> field.hasProperty(TfsFieldPropertyKeys.REST_ID))
                .filter(field -> canConvertField(field)).collect(Collectors.toSet());
    }

    public Map<String, Object> buildTestItem() {
        Map<String, Object> attributes = new HashMap<String, Object>();
        for (Field<?> field : fields) {
            Object convertedValue = convertFieldValue(field);
            // If two kept fields resolve to the same identity, the one iterated later replaces the
            // earlier value; set iteration order is not defined.
            attributes.put(getModelIdentity(field), convertedValue);
        }
        return attributes;
    }

    protected String getModelIdentity(Field<?> field) {
        // Only updates may use the update id. For example, an update of a field with both
        // properties is keyed by REST_UPDATE_ID, while a creation of the same field is keyed by
        // REST_ID.
        if (!forCreate && field.hasProperty(TfsFieldPropertyKeys.REST_UPDATE_ID)) {
            return field.getPropertyChecked(TfsFieldPropertyKeys.REST_UPDATE_ID);
        }
        return field.getPropertyChecked(TfsFieldPropertyKeys.REST_ID);
    }

}

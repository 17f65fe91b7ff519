/*
 * Converts between a person handle and an identity map. Reading picks a path by which keys are
 * present. A map with "uniqueName" is resolved as an account name within the entity's collection;
 * otherwise its "name" goes to the work item person converter. On either path the chosen attribute
 * must be non-empty, or an IllegalArgumentException names the key, the map and the field. Writing
 * sends back only the display name.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonHandleSchema;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestPersonHandleAsMapConverter implements
        ToEntityValueConverter<Map<String, String>, PersonHandle>,
        ToModelValueConverter<PersonHandle, Map<String, String>> {

    /**
     * The key whose presence marks a test-item identity, as opposed to the "name" key of a
     * work-item identity.
     */
    private static final String TEST_ITEM_IDENTITY_ATTRIBUTE_NAME = "uniqueName";
    private static final String WORK_ITEM_IDENTITY_ATTRIBUTE_NAME = "name";

    @Inject
    private ArtifactService service;

    @Override
    public @Nullable PersonHandle toEntityValue(Entity entity, Field<PersonHandle> field, Map<String, String> value) {
        // The path is chosen by the key's presence alone, even if its value is empty. For example,
        // {"uniqueName":"", "name":"x"} throws rather than falling back to "name".
        if (isTestItemIdentity(value)) {
            return convertTestItemIdentityToPersonHandle(entity, field, value);
        }
        return convertWorkItemIdentityToPersonHandle(entity, field, value);
    }

    private boolean isTestItemIdentity(Map<String, String> value) {
        return value.containsKey(TEST_ITEM_IDENTITY_ATTRIBUTE_NAME);
    }

    private PersonHandle convertTestItemIdentityToPersonHandle(Entity entity, Field<PersonHandle> field,
            Map<String, String> value) {
        String uniqueNameAttribute = getIdentityAttributeChecked(TEST_ITEM_IDENTITY_ATTRIBUTE_NAME, value, field);
        // The account name is resolved within the collection of the entity being converted.
        return new TfsPersonConverter(service).accountNameToPerson(uniqueNameAttribute,
                entity.getAttributeChecked(TfsFieldTemplates.COLLECTION));

    }

    private PersonHandle convertWorkItemIdentityToPersonHandle(Entity entity, Field<PersonHandle> field,
            Map<String, String> value) {
        String nameAttribute = getIdentityAttributeChecked(WORK_ITEM_IDENTITY_ATTRIBUTE_NAME, value, field);
        // A fresh person converter is created for each call and bound to this entity.
        return new TfsRestWorkItemPersonConverter(service, entity).toEntityValue(nameAttribute);

    }

    /**
     * Treats null and empty alike and fails at once, so neither path ever resolves an identity
     * from a blank value.
     */
    private static String getIdentityAttributeChecked(String key, Map<String, String> identityMap,
            Field<PersonHandle> field) {
        String value = identityMap.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(MessageFormat.format(
                    "Identity attribute {0} from map {1} is null or empty. Associated with field {2}.", key,
                    identityMap,
                    field.logIdentity()));
        }
        return value;
    }

    @Override
    public @Nullable Map<String, String> toModelValue(Entity entity, Field<PersonHandle> field, PersonHandle value) {
        Map<String, String> entry = new HashMap<>();
        // Only "displayName" is written; domain and account name are not part of the outgoing map.
        entry.put("displayName", value.getAttributeChecked(TfsPersonHandleSchema.TFS_DISPLAY_NAME));
        return entry;
    }

}

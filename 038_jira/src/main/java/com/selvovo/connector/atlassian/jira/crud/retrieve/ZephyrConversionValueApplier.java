/*
 * Fills an entity's fields from a Zephyr artifact during retrieval. applyValues drops the project
 * and cycle fields, then picks a raw value for each remaining field. Person fields get a user from
 * ZephyrUserCreator, and other fields look their value up in the artifact's property map by the
 * field identity. Date values are parsed from text before applyValue hands each value to the
 * shared ToEntityValueConversion, which decides whether and how it is applied.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValue;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrArtifact;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ZephyrConversionValueApplier {
    private static final Logger LOGGER = LoggerFactory.getLogger(ZephyrConversionValueApplier.class);

    private final ZephyrUserCreator userCreator;

    public ZephyrConversionValueApplier(ZephyrUserCreator userCreator) {
        this.userCreator = userCreator;
    }

    /**
     * Applies values from a {@link ZephyrArtifact} model to needed {@link Field}s.
     */
    void applyValues(ToEntityValueConversion conversion, List<Field<?>> fields, ZephyrArtifact model) {
        final Map<String, Object> properties = model.getProperties();
        // Project and cycle fields are skipped here and receive no value from this method, even if
        // the model's properties hold matching keys.
        final List<Field<?>> fieldsToConvert = fields.stream()
            .filter(f -> !ArtifactFields.PROJECT.equals(f.getFieldTemplate()))
            .filter(f -> !ZephyrFieldTemplates.CYCLE.equals(f.getFieldTemplate()))
            .collect(Collectors.toList());
        for (final Field<?> field : fieldsToConvert) {
            // Only an exact type match counts, so a field typed as a subclass of PersonHandle or
            // Date takes the generic property path.
            final boolean isPersonField = field.getType().equals(PersonHandle.class);
            final boolean isDateField = field.getType().equals(Date.class);
            Object value;
            if (isPersonField) {
                // Person values come from the user creator, not from the property map; an absent
                // user becomes null, which applyValue still applies for person fields.
                final Optional<JiraUser> user = userCreator.createUserForZephyrField(field);
                if (user.isPresent()) {
                    value = user.get();
                } else {
                    value = null;
                }
            } else {
                final String property = field.getIdentity();
                // The id-suffixed key wins over the plain one: for identity "version" the lookup
                // tries "versionId" first and falls back to "version" only when that key is
                // missing or mapped to null.
                value = properties.get(property + "Id");
                if (value == null) {
                    value = properties.get(property);
                }
            }

            // Date properties arrive as text; an empty string yields an empty Optional and is
            // replaced by an empty string, so the field still gets a value applied rather than
            // being skipped as null.
            if (isDateField && value != null) {
                final Optional<Date> date = parseAsZephyrDate((String) value);
                if (date.isPresent()) {
                    value = date.get();
                } else {
                    value = "";
                }
            }
            applyValue(conversion, field, value, isPersonField);
        }
    }

    private void applyValue(
            final ToEntityValueConversion conversion,
            final Field<?> field,
            final @Nullable Object value,
            final boolean isPersonField) {
        // The conversion is built before the null check, so convert is also called for null
        // values.
        final ToEntityValue toEntityValue = conversion.convert(value);
        // Non-null values are applied as they are; a null for a person field is still applied,
        // typed as PersonHandle, while a null for any other field is not applied and is only
        // logged at debug level.
        if (value != null) {
            toEntityValue.applyTo(field);
        } else if (isPersonField) {
            toEntityValue.as(PersonHandle.class).applyTo(field);
        } else {
            LOGGER.debug("Not converting value for field: {}", field);
        }
    }

    /**
     * Returns empty only for the empty string; any other text goes to the ZEPHYR_TEST_CYCLE_DATES
     * parser, and its failures are not caught here.
     */
    private Optional<Date> parseAsZephyrDate(String value) {
        if (value.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(JiraConstants.ZEPHYR_TEST_CYCLE_DATES.parse(value));
    }
}

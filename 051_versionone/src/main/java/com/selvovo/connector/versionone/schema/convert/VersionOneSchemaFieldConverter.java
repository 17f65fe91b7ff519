package com.selvovo.connector.versionone.schema.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneRelationTypes;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Converts {@link VersionOneAttributeDefinition} instances into {@link Field}s.
 * 
 * 
 */
public abstract class VersionOneSchemaFieldConverter<T extends FieldBuilder<?, ?>> {

    /**
     * Different implementations of this class
     */
    private static final VersionOneSchemaFieldConverter<?>[] CONVERTERS = { new StringSchemaFieldConverter(),
            new RichTextSchemaFieldConverter(), new ValueWithLabelSchemaFieldConverter(),
            new MultiValueWithLabelSchemaFieldConverter(), new TypeSchemaFieldConverter(),
            new BooleanSchemaFieldConverter(), new DoubleSchemaFieldConverter(), new PersonSchemaFieldConverter(),
            new MultiPersonSchemaFieldConverter(), new DateTimeSchemaFieldConverter(),
            new DateSchemaFieldConverter(), new ArtifactLinkSchemaFieldConverter(),
            new MultiArtifactLinkSchemaFieldConverter(), new WebLinksSchemaFieldConverter() };

    /**
     * Converts a {@link VersionOneAttributeDefinition} into a {@link Field}.
     * 
     * @param attributeDef
     * @param displayNameLocalizationMap
     * @param managedFields
     * @return the Field that represents {@code attributeDef}. never null.
     * @throws UnsupportedOperationException
     */
    @SuppressWarnings("null")
    public static Field<?> convertToField(VersionOneAttributeDefinition attributeDef,
            Map<String, Object> displayNameLocalizationMap, ManagedFields managedFields) {
        // The order of CONVERTERS decides ownership: the first converter whose canConvert accepts
        // the attribute builds the field. Where converters overlap, the more specific one must
        // come first.
        for (VersionOneSchemaFieldConverter<?> converter : CONVERTERS) {
            if (converter.canConvert(attributeDef)) {
                return converter.convert(attributeDef, displayNameLocalizationMap, managedFields);
            }
        }
        // Thrown when no converter accepts the attribute. Quotes are doubled for MessageFormat,
        // giving for example: Cannot convert VersionOne attribute 'Foo' (attribute type 'Bar') for
        // artifact schema.
        throw new UnsupportedOperationException(MessageFormat.format(
                "Cannot convert VersionOne attribute ''{0}'' (attribute type ''{1}'') " + "for artifact schema.",
                attributeDef.getName(), attributeDef.getAttributeType()));
    }

    public static boolean isFieldTypeSupported(VersionOneAttributeDefinition attributeDef) {
        // Runs the same search as convertToField. It is true exactly when some converter accepts
        // the attribute, so callers can test before converting.
        for (VersionOneSchemaFieldConverter<?> converter : CONVERTERS) {
            if (converter.canConvert(attributeDef)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {@code true} if this instance is able to convert {@code attributeDef} into a {@link Field}. Implementers
     * should be as specific as possible in the attribute definitions they convert, so that there is minimal overlap in
     * the {@link VersionOneSchemaFieldConverter} implementations.
     * <p>
     * Minimally, this method should check the attribute type - the {@code attributeType} property of
     * {@code attributeDef} - to determine if the generated {@link Field} is of the correct type, but further checks on
     * field name or other properties may be necessary.
     * 
     * @param attributeDef
     *            the attribute
     * @return true if this converter can convert the attribute to a {@link Field}
     */
    protected abstract boolean canConvert(VersionOneAttributeDefinition attributeDef);

    /**
     * Creates a {@link Field} with all the properties of the VersionOneAttributeDefinition populated. This method
     * should assume {@link #canConvert(VersionOneAttributeDefinition)} has been called and returned {@code true}. The
     * caller will be responsible for setting the identity and label.
     * 
     * @param attributeDef
     *            the attribute
     * @param managedFields
     * @return the generated {@link Field}
     */
    protected abstract T createField(VersionOneAttributeDefinition attributeDef, ManagedFields managedFields);

    /**
     * Optionally associates the generated {@link Field} with a standard field in the application schema. The default
     * implementation performs no mapping and always returns {@code false}.
     * 
     * @param field
     *            the field to optionally associate with a standard field
     * @param attributeDef
     * @return {@code true} if the field's label must not be set from the display name localization, {@code false} if
     *         not
     */
    protected boolean mapToStandardField(T field, VersionOneAttributeDefinition attributeDef) {
        return false;
    }

    /**
     * Converts the VersionOneAttributeDefinition to a Field.
     * 
     * @param attributeDef
     * @param displayNameLocalizationMap
     * @param managedFields
     * @return the field that represents {@code attributeDef}.
     */
    private Field<?> convert(VersionOneAttributeDefinition attributeDef, Map<String, Object> displayNameLocalizationMap,
            ManagedFields managedFields) {
        // Order matters. Identity is set before mapping. The localized label is applied only when
        // mapToStandardField returns false, so a label set during mapping is not overwritten.
        // Read-only and required flags are added afterwards and never cleared here.
        T field = createField(attributeDef, managedFields);
        field.identity(attributeDef.getName());
        if (!mapToStandardField(field, attributeDef)) {
            field.label(getFieldLabel(attributeDef, displayNameLocalizationMap));
        }
        if (isReadOnly(attributeDef)) {
            field.readOnly();
        }
        if (attributeDef.isRequired()) {
            field.required();
        }
        return field.create();
    }

    /**
     * Hook for subclasses. WebLinksSchemaFieldConverter overrides it to ignore the attribute's
     * read-only flag.
     */
    protected boolean isReadOnly(VersionOneAttributeDefinition attributeDef) {
        return attributeDef.isReadOnly();
    }

    private String getFieldLabel(VersionOneAttributeDefinition attributeDef,
            Map<String, Object> displayNameLocalizationMap) {
        String displayNameLocalizationField = attributeDef.getDisplayNameLocalizationField();
        // A missing, null or empty localized name falls back to the attribute name. Any other
        // value is used through toString.
        Object label = displayNameLocalizationMap.get(displayNameLocalizationField);
        if (label != null && !Strings.isNullOrEmpty(label.toString())) {
            return label.toString();
        }
        return attributeDef.getName();
    }

    static Set<String> allSupportedLinkTypes() {
        // Builds a new set on each call, holding Workitem, PrimaryWorkitem and the name of every
        // supported asset type.
        Set<String> supportedTypes = new HashSet<String>();
        supportedTypes.add(VersionOneRelationTypes.Workitem.name());
        supportedTypes.add(VersionOneRelationTypes.PrimaryWorkitem.name());
        for (VersionOneSupportedAssetType type : VersionOneSupportedAssetType.values()) {
            supportedTypes.add(type.name());
        }
        return supportedTypes;
    }

    /**
     * Only subclasses create instances; the shared ones live in CONVERTERS.
     */
    protected VersionOneSchemaFieldConverter() {
        super();
    }
}

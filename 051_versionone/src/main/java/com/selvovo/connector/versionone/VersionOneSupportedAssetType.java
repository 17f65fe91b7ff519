/*
 * Enumerates the asset types the connector supports, each bound to its own set of type-derived
 * fields and to a label value built from its constant name. Static helpers turn incoming
 * identifiers into a constant. The from overloads match a label id or raw string against each
 * constant's label id, fromFormattedId reads the prefix before the first dash, and the is* checks
 * compare against the constant name. Callers also use the enum to pick the project field that
 * applies, the owner attribute for an "assigned to me" filter, and the names that count as work
 * items.
 */
package com.selvovo.connector.versionone;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneDefectFields;
import com.selvovo.connector.versionone.schema.VersionOneEpicFields;
import com.selvovo.connector.versionone.schema.VersionOneFields;
import com.selvovo.connector.versionone.schema.VersionOneIssueFields;
import com.selvovo.connector.versionone.schema.VersionOneRequestFields;
import com.selvovo.connector.versionone.schema.VersionOneStoryFields;
import com.selvovo.connector.versionone.schema.VersionOneTaskFields;
import com.selvovo.connector.versionone.schema.VersionOneTestFields;
import com.selvovo.connector.versionone.schema.VersionOneTypeDerivedFields;
import com.selvovo.connector.versionone.search.VersionOneSearchFields;

import java.text.MessageFormat;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public enum VersionOneSupportedAssetType {

    Story(new VersionOneStoryFields()),
    Defect(new VersionOneDefectFields()),
    Epic(new VersionOneEpicFields()),
    Task(new VersionOneTaskFields()),
    Test(new VersionOneTestFields()),
    Request(new VersionOneRequestFields()) {
        @Override
        public String getAssignedToMeFilter() {
            // Request does not have field "Owners", it has Owner
            return "Owner.Username";
        }
    },
    Issue(new VersionOneIssueFields()) {
        @Override
        public String getAssignedToMeFilter() {
            // Issue does not have field "Owners", it has Owner
            return "Owner.Username";
        }
    };

    /**
     * Label value that both from overloads match against; it is created once per constant in the
     * constructor.
     */
    private final ValueWithLabel type;
    /**
     * Per-type field set supplied by each constant and returned unchanged by
     * getFieldsDerivedFromType.
     */
    private final VersionOneTypeDerivedFields typeDerivedFields;

    private VersionOneSupportedAssetType(VersionOneTypeDerivedFields typeFields) {
        this.type = ValueWithLabel.create(name());
        this.typeDerivedFields = typeFields;
    }

    public VersionOneTypeDerivedFields getFieldsDerivedFromType() {
        return this.typeDerivedFields;
    }

    /**
     * Return the field name that can be used in "where" filters to search for assets assigned to the current user (via
     * "Assigned to me").
     */
    public String getAssignedToMeFilter() {
        // Default for types whose owner attribute is multi-valued; Request and Issue override this
        // with the single-valued form.
        return "Owners.Username";
    }

    public ValueWithLabel asValueWithLabel() {
        return type;
    }

    /**
     * Returns a field representing the project field for the given asset type. If the asset type does not support
     * setting directly, then an alternate read-only field is returned.
     * 
     * @param attributeDef
     * 
     * @return field representing the project.
     */
    public static Field<ContainerLink> getProjectFieldForAssetType(VersionOneAttributeDefinition attributeDef) {
        String assetType = VersionOneArtifactUtil.getAssetTypeFromToken(attributeDef.getToken());

        // Task and Test get the read-only project field; every other type name, including one this
        // enum has no constant for, gets the settable one.
        if (isTask(assetType) || isTest(assetType)) {
            return VersionOneFields.PROJECT_READ_ONLY;
        } else {
            return VersionOneFields.PROJECT;
        }
    }

    /**
     * Same rule as the overload above, applied to the label's id directly rather than to a type
     * parsed from an attribute token.
     */
    public static Field<ContainerLink> getProjectFieldForAssetType(ValueWithLabel type) {
        if (isTask(type.getId()) || isTest(type.getId())) {
            return VersionOneFields.PROJECT_READ_ONLY;
        } else {
            return VersionOneFields.PROJECT;
        }
    }

    public static VersionOneSupportedAssetType from(ValueWithLabel type) {
        // Linear scan over the seven constants; an unmatched id ends in ConnectorException, never
        // null.
        for (VersionOneSupportedAssetType assetType : values()) {
            if (assetType.type.getId().equals(type.getId())) {
                return assetType;
            }
        }
        throw new ConnectorException(MessageFormat.format("Type {0} is not a supported asset type.", type.getId()));
    }

    public static VersionOneSupportedAssetType from(@Nullable String type) {
        for (VersionOneSupportedAssetType assetType : values()) {
            // The argument is passed to equals rather than having equals called on it, so a null
            // argument does not throw here; it only fails to match and reaches the
            // ConnectorException.
            if (assetType.type.getId().equals(type)) {
                return assetType;
            }
        }
        throw new ConnectorException(MessageFormat.format("Type {0} is not a supported asset type.", type));
    }

    public static VersionOneSupportedAssetType fromFormattedId(String formattedId) {
        // Only the text before the first dash is used: "TK-123" yields "TK" and maps to Task,
        // while an ID with no dash is taken whole as the prefix.
        String typeIdentifier = formattedId.split("-")[0];
        VersionOneSupportedAssetType result = null;
        switch (typeIdentifier) {
        case "E":
            result = VersionOneSupportedAssetType.Epic;
            break;
        case "D":
            result = VersionOneSupportedAssetType.Defect;
            break;
        // Both the B and S prefixes resolve to Story.
        case "B":
        case "S":
            result = VersionOneSupportedAssetType.Story;
            break;
        case "R":
            result = VersionOneSupportedAssetType.Request;
            break;
        case "I":
            result = VersionOneSupportedAssetType.Issue;
            break;
        case "TK":
            result = VersionOneSupportedAssetType.Task;
            break;
        case "AT":
            result = VersionOneSupportedAssetType.Test;
            break;
        // Unknown prefixes raise a ValidationException tied to the formatted-ID search field, not
        // a ConnectorException as in from.
        default:
            ValidationStatus validationStatus = new ValidationStatus();
            validationStatus.addError(MessageFormat
                    .format("Formatted ID {0} does not specify a valid artifact type.", formattedId),
                    VersionOneSearchFields.FORMATTED_ID);
            throw new ValidationException(validationStatus);
        }
        return result;
    }

    public static Set<String> primaryWorkitemTypes() {
        // Returns constant names, not label ids, as a new immutable set containing only Story and
        // Defect.
        return ImmutableSet.of(Story.name(), Defect.name());
    }

    public static Set<String> workitemTypes() {
        // Request and Issue are the two constants left out of the work-item set.
        return ImmutableSet.of(Story.name(), Defect.name(), Epic.name(), Task.name(), Test.name());
    }

    public static boolean isStoryDefectEpic(String assetType) {
        return VersionOneSupportedAssetType.isStory(assetType) || VersionOneSupportedAssetType.isDefect(assetType)
                || VersionOneSupportedAssetType.isEpic(assetType);
    }

    public static boolean isStory(@Nullable String type) {
        return is(Story, type);
    }

    public static boolean isDefect(@Nullable String type) {
        return is(Defect, type);
    }

    public static boolean isTask(@Nullable String type) {
        return is(Task, type);
    }

    public static boolean isTest(@Nullable String type) {
        return is(Test, type);
    }

    public static boolean isEpic(@Nullable String type) {
        return is(Epic, type);
    }

    private static boolean is(VersionOneSupportedAssetType assetType, @Nullable String type) {
        // Case-sensitive match against the constant name; a null type yields false.
        return assetType.name().equals(type);
    }

}

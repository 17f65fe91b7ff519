/*
 * Builds value-with-label fields from single-value relations whose related asset is not in
 * NON_VALUEWITHLABEL_RELATION_TYPES. It also takes three attributes by name: a Parent whose
 * related asset is not a supported link type, AssetState and Status.RollupState. Relation fields
 * are tagged with the related asset name. addDependency then ties the field's values to one of
 * three fields: the project field, the team field (for defect and story Status when a system
 * property enables it), or TYPE. mapToStandardField links status, resolution, priority and several
 * others to standard fields.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;

import java.util.Collection;
import java.util.List;

/**
 * Converts VersionOneAttributeDefinitions into ValueWithLabelField instances. Also maps certain attributes to standard
 * fields.
 * 
 */
public class ValueWithLabelSchemaFieldConverter extends VersionOneSchemaFieldConverter<ValueWithLabelFieldBuilder> {

    private static final String FIELD_ID_RESOLUTION = "ResolutionReason";
    private static final String FIELD_ID_PRIORITY = "Priority";
    private static final String FIELD_ID_RISK = "Risk";
    private static final String FIELD_ID_SECURITY_SCOPE = "SecurityScope";

    public static final String FIELD_ID_STATUS = "Status";
    public static final String FIELD_ID_ASSET_STATE = "AssetState";
    public static final String FIELD_ID_ROLLUP_STATE = "Status.RollupState";

    /**
     * Attributes whose values depend on the project field for the attribute's asset type.
     */
    private static final Collection<String> FIELDS_DEPENDENT_ON_PROJECT = ImmutableList
            .of(VersionOneFieldTemplates.ITERATION.getIdentity());

    /**
     * Attributes that addDependency leaves with no dependency at all.
     */
    private static final Collection<String> FIELDS_NON_DEPENDENT = ImmutableList.of(
            VersionOneFields.PROJECT.getIdentity(), FIELD_ID_SECURITY_SCOPE, FIELD_ID_ASSET_STATE,
            FIELD_ID_ROLLUP_STATE);

    /**
     * Related asset types that keep a relation out of the general relation rule; Member relations,
     * for example, fall through to PersonSchemaFieldConverter.
     */
    static final List<String> NON_VALUEWITHLABEL_RELATION_TYPES = ImmutableList.of("Defect", "Story",
            "PrimaryWorkitem", "Epic", "Workitem", "Attachment", "Issue", "ChangeSet", "Message", "Member", "Task",
            "Test", "RegressionTest", "Request", "Expression", "BuildRun", "Goal", "VersionLabel", "StrategicTheme");

    @Override
    protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
        // && binds tighter than ||, so the first three checks form one group and each of the last
        // three claims an attribute on its own. For example, AssetState is taken even when it is
        // not a relation.
        return isNotProjectField(attributeDef) && isSingleValueRelation(attributeDef)
                && isValueWithLabelAppropriate(attributeDef) || isNonArtifactLinkParent(attributeDef)
                || isAssetState(attributeDef) || isRollupState(attributeDef);
    }

    private boolean isNotProjectField(VersionOneAttributeDefinition attributeDef) {
        return !VersionOneFields.PROJECT.getIdentity().equals(attributeDef.getName());
    }

    private boolean isAssetState(VersionOneAttributeDefinition attributeDef) {
        return FIELD_ID_ASSET_STATE.equals(attributeDef.getName());
    }

    private boolean isRollupState(VersionOneAttributeDefinition attributeDef) {
        return FIELD_ID_ROLLUP_STATE.equals(attributeDef.getName());
    }

    private boolean isNonArtifactLinkParent(VersionOneAttributeDefinition attributeDef) {
        // A Parent relation to Workitem, PrimaryWorkitem or any supported asset type is not
        // claimed by this test.
        return "Parent".equals(attributeDef.getName())
                && !allSupportedLinkTypes().contains(getRelatedAssetName(attributeDef));
    }

    private boolean isValueWithLabelAppropriate(VersionOneAttributeDefinition attributeDef) {
        return !NON_VALUEWITHLABEL_RELATION_TYPES.contains(getRelatedAssetName(attributeDef));
    }

    private boolean isSingleValueRelation(VersionOneAttributeDefinition attributeDef) {
        return VersionOneAttributeTypes.Relation.name().equals(attributeDef.getAttributeType())
                && !attributeDef.isMultiValue();
    }

    static String getRelatedAssetName(VersionOneAttributeDefinition attributeDef) {
        return attributeDef.getRelatedAsset().getRefName();
    }

    @Override
    protected ValueWithLabelFieldBuilder createField(VersionOneAttributeDefinition attributeDef,
            ManagedFields managedFields) {
        ValueWithLabelFieldBuilder builder;
        builder = managedFields.newValueWithLabelField();
        // Attributes claimed by name alone, such as AssetState, may not be relations and then get
        // no relation properties.
        if (VersionOneAttributeTypes.Relation.name().equals(attributeDef.getAttributeType())) {
            builder.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE, getRelatedAssetName(attributeDef))
                    .property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, "true");

        }
        addDependency(builder, attributeDef, managedFields);
        return builder;
    }

    private void addDependency(ValueWithLabelFieldBuilder builder, VersionOneAttributeDefinition attributeDef,
            ManagedFields managedFields) {
        // The rules are tried in order: project for the iteration field, then team, then TYPE for
        // anything not in FIELDS_NON_DEPENDENT. A defect Status with the team flag off therefore
        // depends on TYPE.
        if (FIELDS_DEPENDENT_ON_PROJECT.contains(attributeDef.getName())) {
            builder.dependsOn(VersionOneSupportedAssetType.getProjectFieldForAssetType(attributeDef));
        } else {
            if (isStatusAndDependsOnTeam(attributeDef) && statusDependsOnTeamEnabled()) {
                // The team dependency is registered through managedFields rather than on the
                // builder, which needs the raw FieldBuilder cast.
                managedFields.addDependency((FieldBuilder) builder, VersionOneFieldTemplates.TEAM);
            } else {
                if (!FIELDS_NON_DEPENDENT.contains(attributeDef.getName())) {
                    builder.dependsOn(VersionOneFields.TYPE);
                }
            }
        }
    }

    private boolean isStatusAndDependsOnTeam(VersionOneAttributeDefinition attributeDef) {
        // The asset type is read from the attribute token, and the name is compared with the
        // standard STATUS label rather than FIELD_ID_STATUS.
        String assetType = VersionOneArtifactUtil.getAssetTypeFromToken(attributeDef.getToken());

        return (ArtifactFields.STATUS.getLabel().equals(attributeDef.getName()))
                && (VersionOneSupportedAssetType.isDefect(assetType)
                        || VersionOneSupportedAssetType.isStory(assetType));
    }

    public static boolean statusDependsOnTeamEnabled() {
        // Boolean.valueOf yields false for an unset property or any value other than a
        // case-insensitive "true", so the team dependency is off by default.
        return Boolean.valueOf(System.getProperty("com.selvovo.connector.versionOne.statusDependsOnTeam.enabled"));
    }

    @Override
    protected boolean mapToStandardField(ValueWithLabelFieldBuilder field, VersionOneAttributeDefinition attributeDef) {
        String attributeName = attributeDef.getName();
        if (VersionOneFields.PROJECT.getIdentity().equals(attributeName)) {
            field.mapsTo(ArtifactFields.PROJECT);
            return true;
        } else {
            // Status, ResolutionReason and Priority return true and skip the localized label. The
            // later branches fall through to false and still get localized labels.
            if (FIELD_ID_STATUS.equals(attributeName)) {
                field.mapsTo(ArtifactFields.STATUS);
                return true;
            } else if (FIELD_ID_RESOLUTION.equals(attributeName)) {
                field.mapsTo(ArtifactFields.RESOLUTION);
                return true;
            } else if (FIELD_ID_PRIORITY.equals(attributeName)) {
                field.mapsTo(ArtifactFields.PRIORITY);
                return true;
            } else if ("Parent".equals(attributeName)) {
                // canConvert only takes a Parent whose related asset is not a supported link type,
                // so only such parents map to COMPONENT.
                field.mapsTo(ArtifactFields.COMPONENT);
            } else if (FIELD_ID_RISK.equals(attributeName)) {
                field.mapsTo(ArtifactFields.SEVERITY);
            } else if (VersionOneFieldTemplates.ITERATION.getIdentity().equals(attributeName)) {
                field.mapsTo(VersionOneFieldTemplates.ITERATION);
            } else if (VersionOneFieldTemplates.TEAM.getLabel().equals(attributeName)) {
                field.mapsTo(VersionOneFieldTemplates.TEAM);
            }
        }

        return false;
    }

}

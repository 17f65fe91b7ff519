package com.selvovo.connector.ibm.rrc.operation.migration;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.options.RrcListComponentOptions;
import com.selvovo.connector.ibm.rrc.options.RrcListConfigurationOptions;

import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common field migration logic for migrated {@link Entity}s. Used by the RRC migrate entity operations.
 */
/* package */final class RrcFieldMigrator {

    /**
     * Logger shared by the static helpers below; they never throw on a failed match but log it
     * instead.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RrcFieldMigrator.class);

    /**
     * Migrate the old {@link Entity}'s Project information to {@code newEntity} if the old Entity's Project option does
     * not have an 'isVersioned' property and it matches a valid {@link ArtifactFields#PROJECT Project field option}
     * referenced in {@code newEntity}'s schema.
     * 
     * @param oldEntity
     *            entity to pull Project value from
     * @param newEntity
     *            entity to put Project value into
     * @param artifactService
     *            this is used to get a list of Project Options for the {@code newEntity}
     */
    public static void migrateProject(Entity oldEntity, MutableEntity newEntity, ArtifactService artifactService) {
        // The schema test runs first so projectHasIsVersionedProperty only reads Project when the
        // old schema has it. Project options carrying the isVersioned property are not migrated at
        // all.
        if (hasFieldInSchema(oldEntity, ArtifactFields.PROJECT) && !projectHasIsVersionedProperty(oldEntity)) {
            setProjectIfMatchFound(oldEntity, newEntity, artifactService);
        }
    }

    /**
     * Migrate the old {@link Entity}'s Component and Configuration information to {@code newEntity}. If it is able to
     * find a component with the same name as the old entity's Project value, it is assumed that that Component is
     * correct, and the Configuration is set to the first configuration of that component. If no such component is
     * found, the Configuration and Component are set to the "Not Applicable" value if those fields have been added
     * since the old entity was created.
     * 
     * @param oldEntity
     *            entity to pull project and component information from
     * @param newEntity
     *            entity to add component and configuration into
     * @param artifactService
     *            this is used to get a list of Component Options for the {@code newEntity}
     */
    static void migrateConfigurationAndComponent(Entity oldEntity, MutableEntity newEntity,
            ArtifactService artifactService) {
        // Options are listed against the new entity, so the choices come from the migrated schema.
        // getFieldChecked requires the new schema to have a Component field.
        Options componentOptions = artifactService.listOptions(newEntity, //
                newEntity.getSchema().getFieldChecked(ArtifactFields.COMPONENT));
        // Matching is by label, not by id: the first component whose label equals the old Project
        // label wins.
        ValueWithLabel componentOption = getComponentWithSameNameAsProject(oldEntity, componentOptions);

        if (componentOption != null) {
            setComponentAndSetConfigurationToFirstOption(newEntity, componentOption, artifactService);
            LOGGER.info(
                    "Set Component to be the component with the same name as the project for entity {}. This is a guess and may be incorrect.",
                    newEntity);
        } else {
            // Both fields are only filled where they are new to the schema and still empty;
            // existing values are never overwritten.
            migrateConfigurationFieldToNotApplicableIfNecessary(oldEntity, newEntity);
            migrateComponentFieldToNotApplicableIfNecessary(oldEntity, newEntity);
            // A list holding only Not Applicable means there are no real components to pick from,
            // so that case is not logged as an error.
            if (!componentOptionsOnlyContainNotAvailableOption(componentOptions)) {
                LOGGER.error(
                        "Did not find an appropriate Component for migrated enitity {}. Setting an empty component. This entity may not have been migrated properly.",
                        oldEntity);
            }
        }

    }

    private static void setProjectIfMatchFound(Entity oldEntity, MutableEntity newEntity,
            ArtifactService artifactService) {
        // first find the matching project in the new entity's schema
        ValueWithLabel oldProjectValue = oldEntity.getAttributeChecked(ArtifactFields.PROJECT);
        // Matched by id only. The option stored is the one from the current list, so its label and
        // properties come from the new schema, not the old entity.
        Optional<ValueWithLabel> matchingProjectValue = artifactService
                .listOptions(newEntity, RrcFields.PROJECT).stream() //
                .filter(vwl -> oldProjectValue.getId().equals(vwl.getId())) //
                .findAny();
        // With no match, Project keeps whatever value the migrated entity already holds.
        if (!matchingProjectValue.isPresent()) {
            LOGGER.error("Did not find matching project for id '{}'", oldProjectValue.getId());
            return;
        }

        // no errors so far...set the project
        newEntity.setAttribute(ArtifactFields.PROJECT, matchingProjectValue.get());
    }

    /**
     * Callers check the schema first; getAttributeChecked expects a ValueWithLabel value.
     */
    private static boolean projectHasIsVersionedProperty(Entity entity) {
        ValueWithLabel projectValue = entity.getAttributeChecked(ArtifactFields.PROJECT);
        return projectValue.hasProperty("com.selvovo.connector.ibm.rrc.isVersioned");
    }

    /**
     * True only for exactly one option whose id is Not Applicable; an empty list gives false.
     */
    private static boolean componentOptionsOnlyContainNotAvailableOption(Options componentOptions) {
        return componentOptions.size() == 1
                && componentOptions.get(0).getId().equals(RrcListComponentOptions.NOT_APPLICABLE.getId());
    }

    /**
     * If the {@code oldEntity} does not contain a configuration field and {@code newEntity} does and {@code newEntity}'s
     * configuration value is empty/null, the field is set to the "Not Applicable" value in the RRC Connector.
     */
    static void migrateConfigurationFieldToNotApplicableIfNecessary(Entity oldEntity, MutableEntity newEntity) {
        // check if the entity had a configuration field
        if (!hasFieldInSchema(oldEntity, RrcFieldTemplates.CONFIGURATION)
                && hasFieldInSchema(newEntity, RrcFieldTemplates.CONFIGURATION)) {
            // Only an empty value is replaced, so a configuration already set on the new entity
            // survives.
            if (newEntity.isAttributeEmpty(RrcFieldTemplates.CONFIGURATION)) {
                newEntity.setAttribute(RrcFieldTemplates.CONFIGURATION, RrcListConfigurationOptions.NOT_APPLICABLE);
            }
        }
    }

    private static void migrateComponentFieldToNotApplicableIfNecessary(Entity oldEntity, MutableEntity newEntity) {
        if (!hasFieldInSchema(oldEntity, ArtifactFields.COMPONENT)
                && hasFieldInSchema(newEntity, ArtifactFields.COMPONENT)) {
            // Only an empty value is replaced, so a component already set on the new entity
            // survives.
            if (newEntity.isAttributeEmpty(ArtifactFields.COMPONENT)) {
                newEntity.setAttribute(ArtifactFields.COMPONENT, RrcListComponentOptions.NOT_APPLICABLE);
            }
        }
    }

    /**
     * We cannot be sure that the component by the same name is supposed to be the correct component.
     */
    private static void setComponentAndSetConfigurationToFirstOption(MutableEntity newEntity,
            ValueWithLabel componentOption, ArtifactService artifactService) {
        // Component is set before Configuration options are listed, so the listing sees the chosen
        // component on newEntity.
        newEntity.setAttribute(ArtifactFields.COMPONENT, componentOption);
        Options configurationOptions = artifactService.listOptions(newEntity, //
                newEntity.getSchema().getFieldChecked(RrcFieldTemplates.CONFIGURATION));

        // Falls back to Not Applicable when the list is empty or holds only that option.
        ValueWithLabel configurationOption = getFirstRealConfigurationValue(configurationOptions);
        newEntity.setAttribute(RrcFieldTemplates.CONFIGURATION, configurationOption);
    }

    /**
     * The first Real Configuration value is not the "Not Applicable" value.
     */
    private static ValueWithLabel getFirstRealConfigurationValue(Options configurationOptions) {
        // Takes the first option in list order, skipping only entries whose id is Not Applicable.
        for (ValueWithLabel configurationOption : configurationOptions) {
            if (!RrcListConfigurationOptions.NOT_APPLICABLE.getId().equals(configurationOption.getId())) {
                return configurationOption;
            }
        }
        return RrcListConfigurationOptions.NOT_APPLICABLE;
    }

    private static boolean hasFieldInSchema(Entity entity, FieldTemplate<?> template) {
        return entity.getSchema().hasField(template);
    }

    /**
     * Returns null when no component label matches; the caller then falls back to Not Applicable.
     */
    @Nullable
    private static ValueWithLabel getComponentWithSameNameAsProject(Entity oldEntity, Options componentOptions) {
        // getFieldChecked requires the old schema to have a Project field.
        ValueWithLabel oldProjectOption = oldEntity
                .getAttributeChecked(oldEntity.getSchema().getFieldChecked(ArtifactFields.PROJECT));

        for (ValueWithLabel componentOption : componentOptions) {
            // Label comparison is exact and case-sensitive.
            if (oldProjectOption.getLabel().equals(componentOption.getLabel())) {
                return componentOption;
            }
        }
        return null;
    }

    private RrcFieldMigrator() {
        // prevent instantiation
    }
}

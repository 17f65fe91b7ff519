/*
 * Builds date fields for five named date attributes whose metadata reports attribute type DATE
 * with specific type dateTime. Each field gets a fixed earliest value; the planned and plain start
 * and end pairs are mapped to templates and ordered against their partner field, then the shared
 * constraints are applied.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.planningitem.PlanningItemFields;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Date;
import java.util.Objects;

/**
 * Convert Date fields on Rally.
 */
public class RallyDateFieldConverter extends RallyAbstractFieldConverter {

    static final String ELEMENT_NAME_END_DATE = "EndDate";
    static final String ELEMENT_NAME_START_DATE = "StartDate";
    public static final String ELEMENT_NAME_PLANNED_END_DATE = "PlannedEndDate";
    public static final String ELEMENT_NAME_PLANNED_START_DATE = "PlannedStartDate";
    public static final String ELEMENT_NAME_TARGET_DATE = "TargetDate";

    public RallyDateFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
        super(optionsProvider, schemaScope);
    }

    @Override
    protected boolean canConvert(AttributeResult result) {
        // Both must hold: the attribute passes the DATE and dateTime check, and its element name
        // is one of the five listed names.
        return isDateOrDateTimeType(result) && isDateType(result);
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
            boolean forQuerySearch) {
        // earliest allowed date value
        Date minValue = DateTimeFieldBuilder.newIso8601DateTime("0001-01-01T00:00:00.000UTC");

        DateFieldBuilder dateFieldBuilder = managedFields.newDateField()
                .minValue(minValue);

        // Each end date must be after its matching start and each start before its matching end;
        // TargetDate matches none of these branches and keeps only the minimum value.
        if (Objects.equals(result.getElementName(), ELEMENT_NAME_PLANNED_END_DATE)) {
            dateFieldBuilder.mapsTo(RallyFieldTemplates.PLANNED_END_DATE).after(RallyFieldTemplates.PLANNED_START_DATE);
        } else if (Objects.equals(result.getElementName(), ELEMENT_NAME_PLANNED_START_DATE)) {
            dateFieldBuilder.mapsTo(RallyFieldTemplates.PLANNED_START_DATE).before(RallyFieldTemplates.PLANNED_END_DATE);
        } else if (Objects.equals(result.getElementName(), ELEMENT_NAME_START_DATE)) {
            dateFieldBuilder.mapsTo(PlanningItemFields.START_DATE).before(PlanningItemFields.END_DATE);
        } else if (Objects.equals(result.getElementName(), ELEMENT_NAME_END_DATE)) {
            dateFieldBuilder.mapsTo(PlanningItemFields.END_DATE).after(PlanningItemFields.START_DATE);
        }

        // Applied after the mappings and ordering, so read-only, required and volatility flags are
        // added to the already configured builder.
        applyGeneralFieldConstraints(dateFieldBuilder, result, forQuerySearch);
        return dateFieldBuilder;
    }

    private boolean isDateType(AttributeResult result) {
        // Exact, case-sensitive element-name matches; a null element name matches none and yields
        // false.
        return Objects.equals(result.getElementName(), ELEMENT_NAME_TARGET_DATE)
                || Objects.equals(result.getElementName(), ELEMENT_NAME_PLANNED_END_DATE)
                || Objects.equals(result.getElementName(), ELEMENT_NAME_PLANNED_START_DATE)
                || Objects.equals(result.getElementName(), ELEMENT_NAME_START_DATE)
                || Objects.equals(result.getElementName(), ELEMENT_NAME_END_DATE);
    }
}

/*
 * Turns Rally date-time attributes into date-time schema fields, claiming attributes that pass the
 * base date-or-date-time check unless their element name is one of a fixed excluded set. Each
 * field gets a minimum value in year 1. It is mapped to a standard artifact field when its element
 * name is a known creation, completion or last-update name, and then receives the shared
 * constraints from the base converter.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.options.RallyType;

import java.util.Date;
import java.util.Objects;

public class RallyDateTimeFieldConverter extends RallyAbstractFieldConverter {

	public static final String ELEMENT_NAME_LAST_UPDATE = "LastUpdateDate";

	public RallyDateTimeFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult attribute) {
		// Both checks must pass, so TargetDate, PlannedEndDate, PlannedStartDate, StartDate and
		// EndDate are rejected even when their type qualifies, leaving them to a converter later
		// in the dispatch list.
		return isDateOrDateTimeType(attribute) && isDateTimeType(attribute);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult attribute, ManagedFields managedFields,
			boolean forQuerySearch) {
		// Minimum value very far in the past
		Date minValue = DateTimeFieldBuilder.newIso8601DateTime("0001-01-01T00:00:00.000UTC");
		DateTimeFieldBuilder dateTimeFieldBuilder = managedFields.newDateTimeField().minValue(minValue);

		// Branches are tested in order and at most one mapping is applied; an element name
		// matching none of them gets no standard mapping.
		if (Objects.equals(attribute.getElementName(), "CreationDate")) {
			dateTimeFieldBuilder.mapsTo(ArtifactFields.CREATED);
		} else if (Objects.equals(attribute.getElementName(), "ClosedDate")
				|| Objects.equals(attribute.getElementName(), "ActualEndDate") ||
				/* The AcceptedDate field maps to completed only when the type is not a defect */
				(Objects.equals(attribute.getElementName(), "AcceptedDate") && RallyType.isDefect(getSchemaScope()) == false)) {
			// In a defect scope AcceptedDate fails the last condition and falls through unmapped,
			// so there only ClosedDate or ActualEndDate map to COMPLETED.
			dateTimeFieldBuilder.mapsTo(ArtifactFields.COMPLETED);
		} else if (Objects.equals(attribute.getElementName(), ELEMENT_NAME_LAST_UPDATE)) {
			dateTimeFieldBuilder.mapsTo(ArtifactFields.MODIFIED);
		}

		applyGeneralFieldConstraints(dateTimeFieldBuilder, attribute, forQuerySearch);

		return dateTimeFieldBuilder;
	}

	private boolean isDateTimeType(AttributeResult attribute) {
		return !Objects.equals(attribute.getElementName(), "TargetDate")
				&& !Objects.equals(attribute.getElementName(), "PlannedEndDate")
				&& !Objects.equals(attribute.getElementName(), "PlannedStartDate")
				&& !Objects.equals(attribute.getElementName(), "StartDate")
				&& !Objects.equals(attribute.getElementName(), "EndDate");
	}

}

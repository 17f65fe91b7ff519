/*
 * Fills a mutable entity from a REST test item, converting only schema fields that carry a REST id
 * property. Fields are converted in two passes: every field that is not an artifact link goes
 * first, then the artifact link fields.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;

import java.util.function.Predicate;

import org.eclipse.jdt.annotation.Nullable;

public class TfsTestItemToEntityConverter<T extends MutableEntity> extends TfsAbstractTestItemToEntityConverter<T> {

	private final TfsTestItem testItem;

	public TfsTestItemToEntityConverter(ToEntityValueConversion conversion, TfsTestItem testItem, T mutableEntity) {
		super(conversion, mutableEntity);
		this.testItem = testItem;
	}

	public T convertEntity() {
		// The two filters are exact complements, so each REST field is converted exactly once, and
		// all artifact link fields come after every other field.
		convertFields(FieldPredicates.not(FieldPredicates.ofType(ArtifactLink.class)));
		convertFields(FieldPredicates.ofType(ArtifactLink.class));
		return mutableEntity;
	}

	private void convertFields(Predicate<Field<?>> fieldFilter) {
		mutableEntity.getSchema().getFields().stream()
				.filter(TfsTestItemToEntityConverter::isRestField)
				.filter(fieldFilter)
				.forEach(field -> applyConversion(
						field,
						getValue(field)));
	}

	/**
	 * Fields without a REST id have no source in the test item and are skipped entirely.
	 */
	private static boolean isRestField(Field<?> field) {
		return field.hasProperty(TfsFieldPropertyKeys.REST_ID);
	}

	@Nullable
	private Object getValue(Field<?> field) {
		// The id field takes the test item's own id. Every other field reads the attribute named
		// by its REST id property, and may be null when the item lacks that attribute.
		if (isIdField(field)) {
			return testItem.getId();
		}
		return testItem.getAttribute(field.<String> getPropertyChecked(TfsFieldPropertyKeys.REST_ID));
	}
}

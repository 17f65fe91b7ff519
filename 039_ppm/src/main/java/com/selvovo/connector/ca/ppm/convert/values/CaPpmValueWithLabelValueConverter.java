/*
 * Maps NSQL lookup codes to ValueWithLabel options and maps options back to XOG codes. When
 * reading, it asks the injected options provider for the field's options for that entity. It looks
 * an option up by its "xog.value" property when one matches, and by option ID otherwise; null or
 * empty input gives null. When writing, it sends the option's "xog.value" property if set, or else
 * its ID. A null value becomes "" for custom non-numerical lookups and for the portfolio
 * department field, and null for every other field.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmValueWithLabelValueConverter extends CaPpmFieldValueConverter<ValueWithLabel> {

	/**
	 * Property key holding the code XOG uses for an option when that code differs from the option
	 * ID.
	 */
	public static final String PROP_XOG_VALUE = "xog.value";

	private final ArtifactOptionsProvider optionsProvider;

	public CaPpmValueWithLabelValueConverter(ArtifactOptionsProvider optionsProvider) {
		this.optionsProvider = optionsProvider;
	}

	@Override
	@Nullable
	public ValueWithLabel toArtifactValue(CaPpmGenericObjectRecord record, Field<ValueWithLabel> field, Entity entity) {
		final String nsqlValue = getNsqlValue(record, field);
		return toArtifactValue(nsqlValue, field, entity);
	}

	@Override
	@Nullable
	public ValueWithLabel toArtifactValue(@Nullable String nsqlValue, Field<ValueWithLabel> field, Entity entity) {
		if (Strings.isNullOrEmpty(nsqlValue)) {
			return null;
		}
		// Options are fetched for this entity and field on every call; nothing is cached here.
		final ArtifactOptions fieldOptions = optionsProvider.getOptions(entity, field);
		return getOrCreateValueWithLabelFromFieldOptions(fieldOptions,
				Preconditions.checkNotNull(nsqlValue));
	}

	private ValueWithLabel getOrCreateValueWithLabelFromFieldOptions(ArtifactOptions fieldOptions,
			String nsqlValue) {
		// The property lookup is tried only when an option already has that xog.value. Any other
		// code falls through to lookup by ID, so a code that matches neither ends up handled by
		// ID.
		if (fieldOptions.hasByProperty(PROP_XOG_VALUE, nsqlValue)) {
			return fieldOptions.getOrCreateByProperty(PROP_XOG_VALUE, nsqlValue);
		}
		return fieldOptions.getOrCreateById(nsqlValue);
	}

	@Override
	@Nullable
	public String toXogValue(@Nullable ValueWithLabel artifactValue, Field<?> field) {
		return convertToXog(artifactValue, field);
	}

	/**
	 * Static so that code holding no converter instance can produce the same XOG value.
	 */
	@Nullable
	public static String convertToXog(@Nullable ValueWithLabel artifactValue, Field<?> field) {
		String value = null;
		// Example: a null value on a custom lookup that is not on the numerical list returns "",
		// while a null on a standard lookup other than portfolio department returns null.
		if (artifactValue == null) {
			// These fields are sent as an empty string; all other
			// ValueWithLabel fields are sent as null.
			if (isCustomStringLookupField(field) || isPortfolioDepartmentField(field)) {
				value = "";
			}
		} else if (artifactValue.hasProperty(PROP_XOG_VALUE)) {
			value = artifactValue.getProperty(PROP_XOG_VALUE);
		} else {
			value = artifactValue.getId();
		}
		return value;
	}

	/**
	 * True for custom fields whose lookup is not on the numerical lookup list.
	 */
	private static boolean isCustomStringLookupField(Field<?> field) {
		return CaPpmArtifactFields.isCustomField(field)
				&& !CaPpmLookupProperties.isNumericalLookupList(field);
	}

	private static boolean isPortfolioDepartmentField(Field<?> field) {
		// Matches by field identity against the portfolio department field, not by label.
		return field.getIdentity().equals(CaPpmPortfolio.department().getIdentity());
	}
}

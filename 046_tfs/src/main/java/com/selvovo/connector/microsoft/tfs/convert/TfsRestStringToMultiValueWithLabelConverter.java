/*
 * Converts between a single tag string and a list of option values. Reading splits the string on
 * "; " and resolves each piece by label through the injected options provider. Writing joins the
 * option labels with a bare ";" and no space.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestStringToMultiValueWithLabelConverter implements
		ToEntityValueConverter<String, List<ValueWithLabel>>, ToModelValueConverter<List<ValueWithLabel>, String> {

	@Inject
	private ArtifactOptionsProvider provider;

	/**
	 * String.split takes this as a regular expression, but "; " has no special characters, so it
	 * matches literally. For example, "a; b" splits to ["a", "b"], while "a;b" stays a single
	 * piece.
	 */
	private static final String TFS_TAGS_DELIMITER = "; ";

	@Override
	public List<ValueWithLabel> toEntityValue(Entity entity, Field<List<ValueWithLabel>> field, String value) {
		// Both null and "" produce an immutable empty list, never a list holding one empty label.
		if (Strings.isNullOrEmpty(value)) {
			return ImmutableList.of();
		}
		return Arrays.asList(value.split(TFS_TAGS_DELIMITER)).stream()
				.map(option -> getOption(entity, field, option))
				.collect(Collectors.toList());
	}

	private ValueWithLabel getOption(Entity entity, Field<List<ValueWithLabel>> field, String value) {
		// The options are looked up again for every piece; an unknown label creates a new option
		// rather than failing.
		return provider.getOptions(entity, field).getOrCreateByLabel(value);
	}

	@Override
	@Nullable
	public String toModelValue(final Entity entity, final Field<List<ValueWithLabel>> field,
			final List<ValueWithLabel> value) {
		String result = "";
		for (ValueWithLabel v : value) {
			// The first label starts the string without a separator, so [A, B] gives "A;B". An
			// empty list gives "". An empty leading label leaves result empty, so the next label
			// also starts without a separator.
			if (Strings.isNullOrEmpty(result))
				result = v.getLabel();
			else
				result = result + ";" + v.getLabel();
		}
		return result;
	}

}

/*
 * Supplies the selectable values for the comment time zone field: each id from
 * TimeZone.getAvailableIDs() becomes an option whose value is the id and whose label adds the
 * zone's display name, and the options are ordered by label.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListCommentTimeZoneOperation extends ListFieldOptionsOperation {

	/**
	 * List all time zones available to the JVM, labelled with the id and the display name.
	 */
	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return Arrays.asList(TimeZone.getAvailableIDs()).stream().map(id -> buildValueWithLabel(id))
				.collect(Collectors.toList());
	}

	public static ValueWithLabel buildValueWithLabel(String id) {
		// getDisplayName() uses the default locale and long style, so "UTC" may be labelled "UTC
		// (Coordinated Universal Time)"; getTimeZone falls back to GMT for an unrecognised id.
		return ValueWithLabel.create(id, id + " (" + TimeZone.getTimeZone(id).getDisplayName() + ")");
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// sort labels alphabetically
		return OptionsOrdering.byLabel();
	}

}

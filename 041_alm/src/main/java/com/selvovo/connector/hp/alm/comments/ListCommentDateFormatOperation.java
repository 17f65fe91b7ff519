/*
 * Builds the date-format options for comment dates from a fixed set of SimpleDateFormat patterns
 * plus the default pattern, sorted by String order. Each option's id is the pattern itself. Its
 * label shows the pattern applied to a fixed example date. A "pattern" property holds a regular
 * expression derived from the format.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListCommentDateFormatOperation extends ListFieldOptionsOperation {

	/**
	 * Built once at class load through createOption; its id is the string that listOptions merges
	 * into the sorted list.
	 */
	public static final ValueWithLabel DEFAULT_FORMAT = createOption("M/d/yyyy");

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		List<String> formats = Lists
				.newArrayList("M/d/yy", "MM-dd-yy", "MM-dd-yyyy", "MM/dd/yy", "MM/dd/yyyy", "d-M-yy", "d.M.yy",
						"d.M.yy.", "d.M.yyyy", "d.MM.yy", "d.MM.yyyy", "d/M/yy", "d/M/yyyy", "d/MM/yy", "d/MM/yyyy",
						"dd-MM-yy", "dd-MM-yyyy", "dd.MM.yy", "dd.MM.yy.", "dd.MM.yyyy", "dd.MM.yyyy.", "dd/MM/yy",
						"dd/MM/yyyy", "yy-M-d", "yy-MM-dd", "yy.M.d", "yy.d.M", "yy/MM/dd", "yyyy-M-d", "yyyy-MM-dd",
						"yyyy.MM.dd", "yyyy.MM.dd.", "yyyy.d.M", "yyyy/M/d", "yyyy/MM/dd", "yyyy年M月d日", "yy年M月d日");
		// The default pattern is not among the literals, so adding it yields no duplicate; sorting
		// then places it by String order, not first.
		formats.add(DEFAULT_FORMAT.getId());
		Collections.sort(formats);
		List<ValueWithLabel> options = Lists.newArrayListWithCapacity(formats.size());
		for (String format : formats) {
			options.add(createOption(format));
		}
		return options;
	}

	/**
	 * Shared by DEFAULT_FORMAT and every listed pattern, so all options get the same id, label and
	 * regex construction.
	 */
	static ValueWithLabel createOption(String dateFormat) {
		return ValueWithLabel.create(dateFormat,
				MessageFormat.format("{0} (e.g. {1})", dateFormat, createExample(dateFormat)), ImmutableMap.of(
						"pattern",
						createRegularExpression(dateFormat)));
	}

	private static String createRegularExpression(String format) {
		// Digits are written as the placeholder \x and turned into \d only at the end, so the "d"
		// replacement cannot rewrite generated d's; longer tokens go before shorter ones. Trace
		// for M/d/yyyy: \x\x?/\x\x?/\x{4}, then \d\d?/\d\d?/\d{4}. Two-letter years accept two or
		// four digits.
		return format
				.replace("dd", "\\x\\x")
				.replace("d", "\\x\\x?")
				.replace("MM", "\\x\\x")
				.replace("M", "\\x\\x?")
				.replace("yyyy", "\\x{4}")
				.replace("yy", "(?:\\x\\x(?:\\x\\x)?)")
				.replace(".", "\\.")
				.replace('x', 'd');
	}

	private static String createExample(String format) {
		return new SimpleDateFormat(format, Locale.US).format(createExampleDate());
	}

	static Date createExampleDate() {
		// Parses a fixed literal with a fixed pattern; any ParseException is rethrown unchecked
		// through Throwables.propagate.
		try {
			return new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse("2014/01/23");
		} catch (ParseException e) {
			throw Throwables.propagate(e);
		}
	}
}

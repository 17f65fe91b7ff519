/*
 * Offers the date formats a user can pick for ALM comment dates as field options. createOption
 * turns each SimpleDateFormat pattern into an option: its id is the pattern, its label shows the
 * pattern with the fixed example date formatted in it, and its "pattern" property holds a regular
 * expression matching dates of that shape.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HpALmListCommentDateFormatOperation extends ListFieldOptionsOperation {

	public static final ValueWithLabel DEFAULT_FORMAT = createOption("M/d/yyyy");

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		List<String> formats = Lists.newArrayList("M/d/yy", "MM-dd-yy", "MM-dd-yyyy", "MM/dd/yy", "MM/dd/yyyy", "d-M-yy",
				"d.M.yy", "d.M.yy.", "d.M.yyyy", "d.MM.yy", "d.MM.yyyy", "d/M/yy", "d/M/yyyy", "d/MM/yy", "d/MM/yyyy",
				"dd-MM-yy", "dd-MM-yyyy", "dd.MM.yy", "dd.MM.yy.", "dd.MM.yyyy", "dd.MM.yyyy.", "dd/MM/yy", "dd/MM/yyyy",
				"yy-M-d", "yy-MM-dd", "yy.M.d", "yy.d.M", "yy/MM/dd", "yyyy-M-d", "yyyy-MM-dd", "yyyy.MM.dd",
				"yyyy.MM.dd.", "yyyy.d.M", "yyyy/M/d", "yyyy/MM/dd", "yyyy\u5E74M\u6708d\u65E5", "yy\u5E74M\u6708d\u65E5");
		// M/d/yyyy is not in the literal list, so adding it here creates no duplicate.
		formats.add(DEFAULT_FORMAT.getId());
		// A plain string sort puts uppercase M patterns before the d and y ones;
		// getOptionsOrdering asks for no further ordering.
		Collections.sort(formats);
		List<ValueWithLabel> options = Lists.newArrayListWithCapacity(formats.size());
		for (String format : formats) {
			options.add(createOption(format));
		}
		return options;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}

	static ValueWithLabel createOption(String dateFormat) {
		return ValueWithLabel.create(dateFormat,
				MessageFormat.format("{0} (e.g. {1})", dateFormat, createExample(dateFormat)),
				ImmutableMap.of("pattern", createRegularExpression(dateFormat)));
	}

	private static String createRegularExpression(String format) {
		// Digits are written as x until the last step, so the d replacements never hit the d of an
		// earlier \d escape. For example, d.M.yy becomes \d\d?\.\d\d?\.(?:\d\d(?:\d\d)?), and yy
		// accepts two or four digits.
		return format.replace("dd", "\\x\\x").replace("d", "\\x\\x?").replace("MM", "\\x\\x")
				.replace("M", "\\x\\x?")
				.replace("yyyy", "\\x{4}")
				.replace("yy", "(?:\\x\\x(?:\\x\\x)?)").replace(".", "\\.")
				.replace('x', 'd');
	}

	private static String createExample(String format) {
		// With the example date, d.M.yy gives 23.1.14.
		return new SimpleDateFormat(format, Locale.US).format(createExampleDate());
	}

	static Date createExampleDate() {
		try {
			// The input is fixed and well formed, so the ConnectorException branch is not expected
			// to run.
			return new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse("2014/01/23");
		} catch (ParseException e) {
			throw new ConnectorException("Unable to generate example date", e);
		}
	}
}

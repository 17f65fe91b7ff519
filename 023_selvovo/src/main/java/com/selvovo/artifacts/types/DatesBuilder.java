/*
 * Configures and creates Dates instances from a list of parse patterns, a format pattern, a locale
 * (default Locale.US) and a time zone (default UTC). The pattern list is an insertion-ordered set
 * that always ends with the nine ISO 8601 defaults, so caller patterns are tried first and
 * duplicates keep their first position. create snapshots the list into an immutable copy, so later
 * builder changes do not affect a Dates that was already created.
 */
package com.selvovo.artifacts.types;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

public class DatesBuilder {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private Set<String> patterns;
	private Locale locale = Locale.US;
	@Nullable
	private String formatPattern;
	private TimeZone timeZone = UTC;

	DatesBuilder() {
		patterns = new LinkedHashSet<>();
		addDefaultPatterns();
	}

	/**
	 * Replaces any earlier caller patterns rather than extending them; for example ["dd/MM/yyyy"]
	 * yields that pattern followed by the nine defaults.
	 */
	public DatesBuilder withPatterns(List<String> patterns) {
		checkPatterns(patterns);
		this.patterns = Sets.newLinkedHashSet(patterns);
		addDefaultPatterns();
		return this;
	}

	private void addDefaultPatterns() {
		patterns.add(Dates.ISO_8601_DATETIME_PATTERN);
		patterns.add(Dates.ISO_8601_DATETIME_PATTERN_NO_MS);
		patterns.add(Dates.ISO_8601_DATETIME_PATTERN_LENIENT);
		patterns.add(Dates.ISO_8601_DATETIME_PATTERN_LENIENT_NO_MS);
		patterns.add(Dates.ISO_8601_DATETIME_PATTERN_LITERAL_Z);
		patterns.add(Dates.ISO_8601_DATETIME_PATTERN_LITERAL_Z_NO_MS);
		patterns.add(Dates.ISO_8601_DATETIME_PATTERN_NO_LITERAL_T_NO_MS);
		patterns.add(Dates.ISO_8601_DATETIME_PATTERN_NO_MS_NO_Z);
		patterns.add(Dates.ISO_8601_DATE_PATTERN);
	}

	public DatesBuilder withPatterns(String... patterns) {
		checkPatterns(patterns);
		withPatterns(Arrays.asList(patterns));
		return this;
	}

	public DatesBuilder withLocale(Locale locale) {
		checkNotNull(locale, "Must provide a locale");
		this.locale = locale;
		return this;
	}

	public DatesBuilder withFormatPattern(String pattern) {
		checkPatternNotNull(pattern);
		this.formatPattern = pattern;
		return this;
	}

	public DatesBuilder withTimeZone(TimeZone timeZone) {
		checkNotNull(timeZone, "Must provide a timeZone");
		this.timeZone = timeZone;
		return this;
	}

	public Dates create() {
		// The set is never empty because the defaults are always added, so next() cannot fail;
		// without withFormatPattern, the first caller pattern, or ISO_8601_DATETIME_PATTERN when
		// there is none, becomes the format pattern.
		String pattern = patterns.iterator().next();
		if (formatPattern != null) {
			pattern = formatPattern;
		}
		return new Dates(ImmutableList.copyOf(patterns), pattern, timeZone, locale);
	}

	private void checkPatterns(List<String> patterns) {
		checkPatternsNotNull(patterns);
		for (String pattern : patterns) {
			checkPatternsNotNull(pattern);
		}
	}

	private void checkPatterns(String... patterns) {
		checkPatternsNotNull(patterns);
		checkPatterns(Arrays.asList(patterns));
	}

	private void checkPatternNotNull(String pattern) {
		checkNotNull(pattern, "Must provide a pattern");
	}

	private void checkPatternsNotNull(Object patterns) {
		checkNotNull(patterns, "Must provide patterns");
	}
}

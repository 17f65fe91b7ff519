package com.selvovo.internal.artifacts.sorting;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Compares {@link String}s while comparing in a natural fashion. It is intended for handling cases like the following:<br/>
 * 
 * <pre>
 * entry1
 * entry2
 * entry10
 * entry20
 * entry152
 * entry99
 * entry1552
 * </pre>
 * 
 * The strings are sorted according to their numeric value so the order becomes: entry1, entry2, entry10, entry20,
 * entry99, entry152, entry1552.
 */
public class NaturalLanguageComparator implements Comparator<String> {

	/**
	 * Matches an integer or decimal. A sign is included only when it does not follow a word
	 * character, so "a-5" yields 5 while "-5" and "x -5" yield -5.
	 */
	private static final Pattern NUMBER_REGEX = Pattern.compile("(?:(?<!\\w)[+-])?\\d+(?:\\.\\d+)?");

	private final Collator collator;

	/**
	 * Full decomposition with IDENTICAL strength makes the collator see every difference, so only
	 * identical normalized strings compare as 0.
	 */
	public NaturalLanguageComparator(Locale locale) {
		collator = Collator.getInstance(locale);
		collator.setDecomposition(Collator.FULL_DECOMPOSITION);
		collator.setStrength(Collator.IDENTICAL);
	}

	@Override
	public int compare(@Nullable String valueA, @Nullable String valueB) {
		// A null input is compared as if it were the empty string.
		Matcher matcherA = NUMBER_REGEX.matcher(Strings.nullToEmpty(valueA));
		Matcher matcherB = NUMBER_REGEX.matcher(Strings.nullToEmpty(valueB));

		StringBuffer normalizedA = new StringBuffer();
		StringBuffer normalizedB = new StringBuffer();
		// Numbers are paired by position. Once either string runs out of numbers, the rest of both
		// strings, including any unpaired numbers, is compared as plain text.
		while (matcherA.find() && matcherB.find()) {
			// replace the numeric values in equivalent locations with
			// non-negative values that compare using the string comparator in the
			// same way as the numeric values compare while comparing
			// the constants before the numbers and the alphanumeric parts after
			replaceNumericValues(normalizedA, matcherA, normalizedB, matcherB);
		}
		// append everything left over, i.e. after the last numeric value if there were any found
		matcherA.appendTail(normalizedA);
		matcherB.appendTail(normalizedB);

		// compare the modified strings
		return collator.compare(normalizedA.toString(), normalizedB.toString());
	}

	private void replaceNumericValues(StringBuffer normalizedBufferA, Matcher matcherA, StringBuffer normalizedBufferB,
			Matcher matcherB) {
		// BigDecimal compares by value regardless of digit count or scale, so 99 < 152 and 1.50
		// equals 1.5.
		BigDecimal numberA = new BigDecimal(matcherA.group(0));
		BigDecimal numberB = new BigDecimal(matcherB.group(0));
		// compare the numeric values and add 1 to the result to make it non-negative
		String replacementA = String.valueOf(makeNonNegative((numberA.compareTo(numberB))));
		// The replacement is a single digit, so it needs no escaping for appendReplacement.
		matcherA.appendReplacement(normalizedBufferA, replacementA);
		String replacementB = String.valueOf(makeNonNegative((numberB.compareTo(numberA))));
		matcherB.appendReplacement(normalizedBufferB, replacementB);
	}

	/**
	 * Maps the compareTo results -1, 0 and 1 to the digits 0, 1 and 2. For example, entry99 vs
	 * entry152 becomes entry0 vs entry2.
	 */
	private int makeNonNegative(int compareResult) {
		return compareResult + 1;
	}

}

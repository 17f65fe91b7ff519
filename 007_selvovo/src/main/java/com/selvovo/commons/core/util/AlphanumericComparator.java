package com.selvovo.commons.core.util;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses a regular expression to split string into prefix, number and rest, then does an alphabetic comparison of the
 * prefixes and then a numeric comparison of the numbers.
 */
public class AlphanumericComparator implements Comparator<String> {

    /**
     * One shared instance; the comparator keeps no state between calls.
     */
    private static AlphanumericComparator INSTANCE = new AlphanumericComparator();

    /**
     * The 3 parts of a string, as broken into by the regular expression: prefix number suffix. ie (.*?) matched the
     * prefix, (\d+) matches the number, (.*) matches the suffix.
     */
    private static final Pattern pattern = Pattern.compile("(.*?)(\\d+)(.*)");

    private static final int PREFIX = 1;

    private static final int NUMBER = 2;

    private static final int REST = 3;

    private AlphanumericComparator() {
    }

    public static AlphanumericComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(String s1, String s2) {
        // Case is ignored by lower-casing both sides first. A null argument throws here.
        s1 = s1.toLowerCase();
        s2 = s2.toLowerCase();

        while (s1.length() > 0 && s2.length() > 0) {
            if (s1.equals(s2)) {
                return 0;
            }

            // A side with no digit fails to match, so the rest is compared as plain text.
            Matcher m1 = pattern.matcher(s1);
            if (!m1.matches()) {
                break;
            }

            Matcher m2 = pattern.matcher(s2);
            if (!m2.matches()) {
                break;
            }

            String prefix1 = m1.group(PREFIX);
            String prefix2 = m2.group(PREFIX);
            if (!prefix1.equals(prefix2)) {
                break;
            }

            String num1Str = m1.group(NUMBER);
            String num2Str = m2.group(NUMBER);
            if (!num1Str.equals(num2Str)) {
                // A digit run too long for a long makes parseLong throw NumberFormatException.
                long num1 = Long.parseLong(num1Str);
                long num2 = Long.parseLong(num2Str);
                // signum keeps only the sign of the long difference, so the int cast cannot cut it
                // down to a wrong value.
                return (int) Math.signum(num1 - num2);
            }

            // Prefix and number are equal, so compare what follows. For "a10b2" against "a10b10"
            // the next pass compares 2 with 10 and returns a negative.
            s1 = m1.group(REST);
            s2 = m2.group(REST);
        }
        return s1.compareTo(s2);
    }
}

/*
 * Holds a key and an optional change date, and orders instances newest first. Null fields read
 * back as empty strings, and compareTo takes the other object's values first, so both the date and
 * the key sort in descending string order.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Strings;
import com.google.common.collect.ComparisonChain;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneRevisionSubobject implements Comparable<VersionOneRevisionSubobject> {

    private final String key;
    @Nullable
    private final String changeDateUtc;

    VersionOneRevisionSubobject(String key) {
        this(key, null);
    }

    VersionOneRevisionSubobject(String key, @Nullable String changeDateUtc) {
        this.key = key;
        this.changeDateUtc = changeDateUtc;
    }

    String getKey() {
        return Strings.nullToEmpty(key);
    }

    String getChangeDateUtc() {
        return Strings.nullToEmpty(changeDateUtc);
    }

    @Override
    public int compareTo(@Nullable VersionOneRevisionSubobject o) {
        if (o == null) {
            return 1;
        }

        // Other-before-this reverses the natural order. For example, this date "1" against other
        // date "2" compares "2" to "1", gives a positive result, and puts this object after the
        // other; equal dates then fall back to the keys, also descending.
        return ComparisonChain.start().compare(o.getChangeDateUtc(), getChangeDateUtc()).compare(o.getKey(), getKey())
                .result();
    }
}

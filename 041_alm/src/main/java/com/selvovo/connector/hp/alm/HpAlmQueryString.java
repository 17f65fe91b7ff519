/*
 * Builds an ALM query filter string from key/value conditions. Each key holds one condition, and
 * repeated calls either combine with it or replace it. toString renders the whole map, and an
 * empty map renders as an empty string.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HpAlmQueryString {

    /**
     * A HashMap, so the order of filters in the output follows hash iteration, not insertion.
     */
    private final Map<String, String> filters = new HashMap<>();

    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        // Example: status "Open" and owner "bob" give {status[Open];owner[bob]}, in either order.
        if (filters.size() > 0) {
            query.append("{");

            Set<String> filterStrings = Sets.newLinkedHashSet();
            for (Map.Entry<String, String> entry : filters.entrySet()) {
                filterStrings.add(entry.getKey() + "[" + entry.getValue() + "]");
            }

            query.append(Joiner.on(";").join(filterStrings));

            query.append("}");
        }
        return query.toString();
    }

    /**
     * Example: addFilter("status", "Open") then addFilter("status", "New") gives status[Open And
     * New]. A null key or value throws NullPointerException.
     */
    public HpAlmQueryString addFilter(String key, Object value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        String stringValue = String.valueOf(value);
        if (filters.containsKey(key)) {
            // if such filter was already set, add to it in an "And" statement
            String compoundValue = Joiner.on(" And ").join(filters.get(key), stringValue);
            filters.replace(key, compoundValue);
        } else {
            filters.put(key, stringValue);
        }
        return this;
    }

    /**
     * Replaces any existing filter for the key instead of combining with it; ["a", "b"] gives
     * key[a Or b]. Empty values throw IllegalArgumentException.
     */
    public HpAlmQueryString addMultivalueFilter(String key, Collection<String> values) {
        Preconditions.checkNotNull(key);
        Preconditions.checkArgument(!values.isEmpty());
        String compoundValue = Joiner.on(" Or ").join(values);
        filters.put(key, compoundValue);
        return this;
    }

}

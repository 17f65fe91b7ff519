/*
 * Builds ALM query filter text from key/value pairs kept in insertion order. toString renders them
 * as {key[value];key2[value2]} and returns an empty string when no filter was added.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AlmQueryString {
    private final Map<String, String> filters = Maps.newLinkedHashMap();

    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        if (filters.size() > 0) {
            query.append("{");

            Set<String> filterStrings = Sets.newLinkedHashSet();
            for (Entry<String, String> entry : filters.entrySet()) {
                // Each entry renders as key[value]. Map keys are unique, so each entry yields one
                // element in the set.
                filterStrings.add(new StringBuilder(entry.getKey()).append("[").append(entry.getValue()).append("]")
                        .toString());
            }
            query.append(Joiner.on(";").join(filterStrings));

            query.append("}");
        }
        return query.toString();
    }

    /**
     * Converts the value with String.valueOf and returns this for chaining. A repeated key
     * replaces the earlier value but keeps its original position.
     */
    public AlmQueryString addFilter(String key, Object value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);

        // Values are stored unencoded
        filters.put(key, String.valueOf(value));
        return this;
    }

    public AlmQueryString addMultivalueFilter(String key, Collection<String> values) {
        Preconditions.checkNotNull(key);
        Preconditions.checkArgument(!values.isEmpty());

        // Values are joined with " Or ", so status with Open and New renders as status[Open Or
        // New]. An empty collection fails the argument check.
        String compoundValue = Joiner.on(" Or ").join(values);
        filters.put(key, compoundValue);
        return this;
    }
}

/*
 * Holds match clauses as a map from a clause name to a set of values and decides whether two
 * modules are compatible. addClause accumulates values per name, and a repeated value collapses
 * into one entry.
 */
package com.selvovo.sync.core.matcher;

import com.selvovo.server.core.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SyncMatchModule {

    private static final Logger logger = Logger.getLogger(SyncMatchModule.class);

    private final Map<String, Set<String>> matchScope;

    public SyncMatchModule() {
        matchScope = new HashMap<String, Set<String>>();
    }

    public void addClause(String name, String value) {
        Set<String> values;
        if (matchScope.containsKey(name)) {
            values = matchScope.get(name);
        } else {
            values = new HashSet<String>();
        }
        values.add(value);
        matchScope.put(name, values);
    }

    /**
     * Returns a read-only view, or an empty set for an unknown name, so callers never receive
     * null.
     */
    public Set<String> getScopeFields(String name) {
        if (matchScope.containsKey(name)) {
            return Collections.unmodifiableSet(matchScope.get(name));
        }
        return Collections.emptySet();
    }

    public Set<String> getKeys() {
        // This is the map's live key set, so later addClause calls show up in it.
        return matchScope.keySet();
    }

    /**
     * Only keys of the other module with values on both sides are compared. For example, this
     * {type:[bug]} against other {type:[bug, task]} intersects in {bug} and passes, while other
     * {type:[task]} fails. A key present on only one side is ignored.
     */
    public boolean matches(SyncMatchModule other) {
        for (String key : other.getKeys()) {
            Set<String> otherVal = other.getScopeFields(key);
            Set<String> thisVal = this.getScopeFields(key);
            if (!otherVal.isEmpty() && !thisVal.isEmpty()) {
                Set<String> intersection = new HashSet<String>(thisVal);
                intersection.retainAll(otherVal);
                if (intersection.isEmpty()) {
                    // the intersection is empty, so the scopes of this item share no value
                    // with the scopes of the other item
                    logger.trace("Match failed on: " + key + "['" + thisVal + "' does not intersect '" + otherVal
                            + "']. (failing fast)");
                    return false;
                }
            }
        }

        return true;

    }
}

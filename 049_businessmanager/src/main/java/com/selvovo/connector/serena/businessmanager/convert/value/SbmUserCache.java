/*
 * Remembers users by their id so repeated lookups can be answered from memory; a later put with
 * the same id replaces the earlier entry.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.connector.serena.businessmanager.model.UserIdentifier;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class SbmUserCache {
    private final Map<String, UserIdentifier> userCache = new HashMap<>();

    /**
     * Returns null for an id never stored.
     */
    public @Nullable UserIdentifier getUser(String id) {
        return userCache.get(id);
    }

    public void putUser(@Nullable UserIdentifier user) {
        // Null users are ignored rather than stored.
        if (user != null) {
            userCache.put(user.getId(), user);
        }
    }
}

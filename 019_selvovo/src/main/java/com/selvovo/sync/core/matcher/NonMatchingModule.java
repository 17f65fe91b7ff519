/*
 * A module that accepts no other module, so any check that involves it fails.
 */
package com.selvovo.sync.core.matcher;

public class NonMatchingModule extends SyncMatchModule {

    public NonMatchingModule() {
    }

    @Override
    public boolean matches(SyncMatchModule other) {
        return false;
    }

}

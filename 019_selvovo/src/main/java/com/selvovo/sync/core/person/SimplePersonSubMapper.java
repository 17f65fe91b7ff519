/*
 * Contract for one strategy turning a source person identity into a target identity.
 */
package com.selvovo.sync.core.person;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.sync.core.caster.CasterContext;

public interface SimplePersonSubMapper {
    String map(CasterContext casterContext, String personIdentity) throws SyncException;
}

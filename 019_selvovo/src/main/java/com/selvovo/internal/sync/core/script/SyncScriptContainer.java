/*
 * Supplies the script engines a holder uses; the call may fail with SyncException.
 */
package com.selvovo.internal.sync.core.script;

import com.selvovo.internal.sync.core.SyncException;

import java.util.Set;

public interface SyncScriptContainer {

	Set<SyncScriptEngine> getScripts() throws SyncException;
}

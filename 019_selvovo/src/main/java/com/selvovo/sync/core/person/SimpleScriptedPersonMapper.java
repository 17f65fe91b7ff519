/*
 * Maps person identities by running the SimplePersonScript registered for the context's exact
 * (source URL, target URL) pair. Scripts are registered per direction, so adding A to B does not
 * cover B to A. map returns the script's result, or null when no script is registered or the
 * script itself returns null.
 */
package com.selvovo.sync.core.person;

import com.google.common.collect.ImmutableSet;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.script.SyncScriptEngine;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.caster.CasterContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SimpleScriptedPersonMapper implements SimplePersonSubMapper {
    private final Map<RepositoryPair, SimplePersonScript> scriptMapByUrl = new HashMap<RepositoryPair, SimplePersonScript>();
    private static final Logger logger = Logger.getLogger(SimpleScriptedPersonMapper.class);

    void addScript(String sourceRepositoryUrl, String targetRepositoryUrl, SimplePersonScript script) {
        // A later call for the same URL pair replaces the earlier script.
        scriptMapByUrl.put(new RepositoryPair(sourceRepositoryUrl, targetRepositoryUrl), script);
    }

    SimplePersonScript getScript(String sourceUrl, String targetUrl) {
        return scriptMapByUrl.get(new RepositoryPair(sourceUrl, targetUrl));
    }

    /**
     * Collects the engine of every registered script into an immutable set. An engine shared by
     * several scripts appears once, and the first-added order is kept.
     */
    Set<SyncScriptEngine> getScripts() throws SyncException {
        ImmutableSet.Builder<SyncScriptEngine> scripts = ImmutableSet.builder();
        for (SimplePersonScript simplePersonScript : scriptMapByUrl.values()) {
            scripts.add(simplePersonScript.getScript());
        }
        return scripts.build();
    }

    @Override
    public String map(CasterContext casterContext, String personIdentity) throws SyncException {
        String sourceRepositoryUrl = casterContext.getSourceRepositoryUrl();
        String targetRepositoryUrl = casterContext.getTargetRepositoryUrl();

        SimplePersonScript script = getScript(sourceRepositoryUrl, targetRepositoryUrl);
        // Without a script for this direction, the method falls through to null.
        if (script != null) {
            if (logger.isTraceEnabled()) {
                logger.trace("Person mapping not found for person '" + personIdentity + "'.  Running person script '"
                        + script.getName() + "'.");
            }

            String mapped = script.map(sourceRepositoryUrl, targetRepositoryUrl, personIdentity);

            if (logger.isTraceEnabled()) {
                logger.trace("Person script returned '" + mapped + "'");
            }

            if (mapped != null) {
                return mapped;
            }
        }
        return null;
    }
}

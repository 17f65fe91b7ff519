/*
 * Derives a revision for a Zephyr cycle from a hash of its property map, so that retrievals with
 * equal properties give equal revisions. Summary, count and bookkeeping keys are removed from a
 * copy first, so changes in those keys do not produce a new revision.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycle;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZephyrHashGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ZephyrHashGenerator.class);

    /**
     * The hash text is wrapped as a string-based revision.
     */
    public Revision generateRevision(final ZephyrCycle cycle) {
        return Revision.stringBased(createHashOfZephyrCycle(cycle));
    }

    public String createHashOfZephyrCycle(ZephyrCycle cycle) {
        // The properties are copied into a new HashMap so the removals below never touch the
        // cycle's own map.
        final Map<String, Object> zephyrPropertiesMap = new HashMap<>(cycle.getProperties());
        // computed and bookkeeping properties are left out so they don't affect the revision
        excludeUnretrievableCyclePropertiesFromRevision(zephyrPropertiesMap);
        LOGGER.debug("Generating hash on map: {}", zephyrPropertiesMap);
        // Objects.hash of a single map equals 31 plus the map's hashCode, which sums entry hashes
        // and so ignores key order; the result is the decimal text of an int and may be negative,
        // e.g. a map hash of 100 yields "131".
        return String.valueOf(Objects.hash(zephyrPropertiesMap));
    }

    /**
     * Removing an absent key does nothing, so a cycle that lacks some of these keys is hashed the
     * same way.
     */
    private void excludeUnretrievableCyclePropertiesFromRevision(Map<String, Object> properties) {
        properties.remove("action");
        properties.remove("offset");
        properties.remove("folders");
        properties.remove("createdBy");
        properties.remove("createdByDisplayName");
        properties.remove("class");
        properties.remove("executionSummaries");
        properties.remove("executionsAwaitingLog");
        properties.remove("tenantKey");
        properties.remove("totalExecutionTime");
        properties.remove("totalExecutions");
        properties.remove("totalDefects");
        properties.remove("totalFolders");
        properties.remove("totalLoggedTimeFormatted");
        properties.remove("totalLoggedTime");
        properties.remove("totalExecuted");
        properties.remove("totalCycleExecuted");
        properties.remove("totalCycleExecutions");
        properties.remove("totalExecutionTimeFormatted");
    }
}

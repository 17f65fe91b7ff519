/*
 * Records query activity for one repository: when each query handle last ran, and separate run
 * counts and latest times for changes checks and full checks. ranQuery is the only method that
 * advances these, and clear resets them. toString renders the counts with singular or plural
 * wording.
 */
package com.selvovo.internal.sync.core;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SyncRepositoryInfo {

    private final String repositoryId;
    private final Map<String, Date> queryRuns = new HashMap<>();

    private Date lastCheckForChanges;
    private Date lastCheckAll;
    private int numCheckForChanges;
    private int numCheckAll;

    public SyncRepositoryInfo(String repositoryId) {
        super();
        this.repositoryId = repositoryId;
    }

    public String getRepositoryId() {
        return repositoryId;
    }

    public void ranQuery(String queryHandle, Date runTime, boolean isChanges) {
        // Each run overwrites the handle's entry, so only the latest time is kept; isChanges picks
        // which counter and timestamp move.
        queryRuns.put(queryHandle, runTime);
        if (isChanges) {
            lastCheckForChanges = runTime;
            numCheckForChanges++;
        } else {
            lastCheckAll = runTime;
            numCheckAll++;
        }
    }

    public Date getLastQueryRunTime(String queryHandle) {
        return queryRuns.get(queryHandle);
    }

    public Date getLastCheckForChanges() {
        return lastCheckForChanges;
    }

    public int getNumCheckForChanges() {
        return numCheckForChanges;
    }

    public Date getLastCheckAll(String queryHandle) {
        return lastCheckAll;
    }

    public int getNumCheckAll() {
        return numCheckAll;
    }

    public void clear() {
        queryRuns.clear();
        // Dates reset to the epoch rather than null, so after clear toString still prints the
        // "Last check" lines, which before any run are omitted.
        lastCheckAll = new Date(0);
        lastCheckForChanges = new Date(0);
        numCheckAll = 0;
        numCheckForChanges = 0;
    }

    @Override
    public String toString() {
        String timesChangesQuery = " time";
        String timesInitializationQuery = " time";
        // Only a count of exactly 1 stays singular: 0 prints "0 times", 1 prints "1 time".
        if (numCheckForChanges != 1) {
            timesChangesQuery += "s";
        }
        if (numCheckAll != 1) {
            timesInitializationQuery += "s";
        }

        String stats = "Repository: " + repositoryId + "\n Checked for changes " + numCheckForChanges
                + timesChangesQuery + ".";
        if (lastCheckForChanges != null) {

            stats += "\n Last check: " + lastCheckForChanges;
        }
        stats += "\n Checked all " + numCheckAll + timesInitializationQuery + ".";
        if (lastCheckAll != null) {

            stats += "\n Last check: " + lastCheckAll;
        }
        return stats;
    }
}

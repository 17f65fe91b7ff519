/*
 * Serializable value holder for a project's name, external project ID and internal ID, built from
 * a XOG Project, a project query record or three plain strings. Only the query-record constructor
 * sets the resource-pool assignment flag; the other two leave it false.
 */
package com.selvovo.internal.ca.clarity.ppm.core.config;

import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects.TTSyncQuery_GetProjectsRecord;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Project;

import java.io.Serializable;

/**
 * A serializable Project bean.
 */
public class ClarityProject implements Serializable {

    private static final long serialVersionUID = -2988342831814725232L;

    private final String name;

    private final String projectID;

    private final String internalID;

    /**
     * Compared with the record's assignment-pool column, so a value of 1 there marks the project
     * as in resource-pool assignment mode.
     */
    public static final long RESOURCE_POOL_ID = 1l;

    private boolean isResourcePoolAssignmentMode;

    public ClarityProject(Project p) {
        this.name = p.getName();
        this.projectID = p.getProjectID();
        // A XOG Project supplies no internal ID here, so the string "-1" is stored in its place.
        this.internalID = String.valueOf(-1);
    }

    public ClarityProject(TTSyncQuery_GetProjectsRecord r) {
        this.name = r.getTt_projectname();
        this.projectID = r.getTt_projectexternalid();
        this.internalID = String.valueOf(r.getTt_projectinternalid());
        // Example: a pool column of 1 gives true, and 0 or 2 gives false.
        this.isResourcePoolAssignmentMode = r.getTt_projectassgn_pool() == RESOURCE_POOL_ID;
    }

    /**
     * The pool flag keeps its default of false.
     */
    public ClarityProject(String name, String projectId, String internalId) {
        this.name = name;
        this.projectID = projectId;
        this.internalID = internalId;
    }

    public String getName() {
        return name;
    }

    public String getProjectID() {
        return projectID;
    }

    public String getInternalID() {
        return this.internalID;
    }

    public boolean isResourcePoolAssignmentMode() {
        return isResourcePoolAssignmentMode;
    }
}

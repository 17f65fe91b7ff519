/*
 * Caches repository metadata in memory: solutions, reports, projects, artifact types and users.
 * updateConfiguration replaces all of it at once, and resetConfiguration empties it. Every getter
 * returns a fresh copy taken under the object's lock, so callers can iterate or modify the result
 * without holding the lock or touching the cache. Lookups by map key are direct, while lookups by
 * report id, login id or task kind scan such a copy and return the first match.
 */
package com.selvovo.internal.serena.sbm.core.client.configuration;

import com.selvovo.internal.serena.sbm.core.model.SbmArtifactType;
import com.selvovo.internal.serena.sbm.core.model.SbmProject;
import com.selvovo.internal.serena.sbm.core.model.SbmReport;
import com.selvovo.internal.serena.sbm.core.model.SbmSolution;
import com.selvovo.internal.serena.sbm.core.model.SbmUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class SbmRepositoryConfiguration implements Serializable {
    private static final long serialVersionUID = -5615031108632151399L;
    /**
     * The map keys are whatever ids the caller of updateConfiguration supplied; nothing here
     * checks them against the values' own ids.
     */
    private final Map<String, SbmSolution> solutions = new HashMap<String, SbmSolution>();
    private final List<SbmReport> reports = new ArrayList<SbmReport>();
    private final Map<String, SbmProject> projects = new HashMap<String, SbmProject>();
    private final Map<String, SbmArtifactType> types = new HashMap<String, SbmArtifactType>();
    private final Map<String, SbmUser> users = new HashMap<String, SbmUser>();

    /**
     * Indicates whether repository configuration has been loaded from the repository.
     */
    public synchronized boolean hasRepositoryConfiguration() {
        // True only when all five collections are non-empty, so a repository that has, say, no
        // reports counts as not loaded.
        return !(solutions.isEmpty() || reports.isEmpty() || types.isEmpty() || projects.isEmpty() || users.isEmpty());
    }

    /**
     * Returns the available options for the given task attribute
     * 
     * @param attribute
     *            the attribute
     * @return the available selection values for the attribute
     */
    public Map<String, String> getOptions(TaskAttribute attribute) {
        // Returns null rather than an empty map when nothing is loaded or the attribute's type is
        // not "person"; the attribute must have metadata, because getType is called on it
        // directly.
        if (!hasRepositoryConfiguration() || !"person".equals(attribute.getMetaData().getType())) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        // Maps login id to display name; if two users share a login id, whichever the unordered
        // copy yields last wins.
        for (SbmUser user : getUsers()) {
            result.put(user.getLoginId(), user.getDisplayName());
        }
        return result;
    }

    public synchronized List<SbmSolution> getSolutions() {
        // Copying under the lock lets callers iterate after the lock is released without
        // concurrent modification errors.
        return new ArrayList<SbmSolution>(solutions.values());
    }

    public synchronized List<SbmReport> getReports() {
        return new ArrayList<SbmReport>(reports);
    }

    public synchronized List<SbmProject> getProjects() {
        return new ArrayList<SbmProject>(projects.values());
    }

    public synchronized List<SbmArtifactType> getTypes() {
        return new ArrayList<SbmArtifactType>(types.values());
    }

    public synchronized List<SbmUser> getUsers() {
        return new ArrayList<SbmUser>(users.values());
    }

    public synchronized void resetConfiguration() {
        solutions.clear();
        reports.clear();
        projects.clear();
        types.clear();
        users.clear();
    }

    /**
     * Updates the repository configuration. This has the effect of resetting existing configuration data.
     */
    public synchronized void updateConfiguration(List<SbmReport> reports, Map<String, SbmArtifactType> types,
            Map<String, SbmProject> projects, Map<String, SbmSolution> solutions, Map<String, SbmUser> users) {
        // Clearing first means entries missing from the new data do not survive; because the
        // method is synchronized, readers never see a mix of old and new data.
        resetConfiguration();
        this.reports.addAll(reports);
        this.types.putAll(types);
        this.projects.putAll(projects);
        this.solutions.putAll(solutions);
        this.users.putAll(users);
    }

    public synchronized SbmSolution getSolutionById(String solutionId) {
        return solutions.get(solutionId);
    }

    /**
     * Not synchronized itself, because getReports copies under the lock; StringUtils.equals makes
     * a null reportId match a report whose id is null.
     */
    public SbmReport getReportById(String reportId) {
        for (SbmReport report : getReports()) {
            if (StringUtils.equals(reportId, report.getReportId())) {
                return report;
            }
        }
        return null;
    }

    public synchronized SbmArtifactType getTypeById(String typeId) {
        return types.get(typeId);
    }

    public synchronized SbmProject getProjectById(String projectId) {
        return projects.get(projectId);
    }

    public SbmArtifactType getTypeFromProjectId(String projectId) {
        SbmProject project = getProjectById(projectId);

        if (project != null) {
            // Takes the text before the first dot of the project's internal name, so "ISSUES.MAIN"
            // gives "ISSUES"; a name without a dot is used whole, and a null or empty result
            // returns null.
            String typeDBName = StringUtils.substringBefore(project.getInternalName(), ".");
            if (!StringUtils.isEmpty(typeDBName)) {
                return getTypeByTaskKind(typeDBName);
            }
        }

        return null;
    }

    public SbmArtifactType getTypeByTaskKind(String taskKind) {
        for (SbmArtifactType sbmArtifactType : getTypes()) {
            // A null taskKind throws NullPointerException; the comparison ignores case, and with
            // duplicate db names the first one in the map's unspecified order wins.
            if (taskKind.equalsIgnoreCase(sbmArtifactType.getDbName())) {
                return sbmArtifactType;
            }
        }

        return null;
    }

    public synchronized SbmUser getUserByUserId(String userId) {
        return users.get(userId);
    }

    public SbmUser getUserByLoginId(String loginId) {
        for (SbmUser sbmUser : getUsers()) {
            // Users are keyed by user id, not login id, so this scans them and compares
            // case-insensitively; a null loginId throws NullPointerException.
            if (loginId.equalsIgnoreCase(sbmUser.getLoginId())) {
                return sbmUser;
            }
        }

        return null;
    }

}

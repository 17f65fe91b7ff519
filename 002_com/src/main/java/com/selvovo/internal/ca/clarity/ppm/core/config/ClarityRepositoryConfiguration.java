/*
 * Caches the known projects and the selectable options of task attributes, both in concurrent maps
 * keyed by ID. setProjects replaces the projects, keyed by internal ID, and also publishes them as
 * options under the schema's PROJECT attribute key, so both stay in step. Other attributes get
 * their options through setAttributeOptions. Writers are synchronized, while readers go straight
 * to the concurrent maps.
 */
package com.selvovo.internal.ca.clarity.ppm.core.config;

import com.selvovo.internal.ca.clarity.ppm.core.ClarityTaskSchema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClarityRepositoryConfiguration implements Serializable {
    private static final long serialVersionUID = 2166716518522047509L;

    /**
     * Keyed by internal ID, so two projects with the same internal ID leave only the later one.
     */
    private final Map<String, ClarityProject> projects = new ConcurrentHashMap<String, ClarityProject>();
    private final Map<String, List<Option>> attributeOptionsMap = new ConcurrentHashMap<String, List<Option>>();

    /**
     * The old map is cleared first, so projects missing from the new list are dropped. Each
     * project becomes an option whose key is its internal ID and whose label is its external
     * project ID.
     */
    public synchronized void setProjects(List<ClarityProject> projects) {
        this.projects.clear();
        List<Option> projectOptions = new ArrayList<Option>();
        for (ClarityProject clarityProject : projects) {
            this.projects.put(clarityProject.getInternalID(), clarityProject);
            projectOptions.add(new Option(clarityProject.getInternalID(), clarityProject.getProjectID()));
        }
        attributeOptionsMap.put(ClarityTaskSchema.getInstance().PROJECT.getKey(), projectOptions);
    }

    public ClarityProject getProject(String projectId) {
        return projects.get(projectId);
    }

    public Collection<ClarityProject> getAllProjects() {
        return Collections.unmodifiableCollection(projects.values());
    }

    public boolean hasConfiguration() {
        return projects.size() > 0;
    }

    public boolean hasConfiguration(String projectInternalId) {
        return projects.containsKey(projectInternalId);
    }

    public synchronized void setAttributeOptions(String attributeId, List<Option> attributeOptions) {
        attributeOptionsMap.put(attributeId, attributeOptions);
    }

    /**
     * Returns null when no options were ever set for the attribute, but an empty map for an empty
     * list. The LinkedHashMap keeps list order, and a repeated key keeps its first position with
     * the last label.
     */
    public Map<String, String> getAttributeOptions(String attributeId) {
        LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
        List<Option> attributeOptions = attributeOptionsMap.get(attributeId);
        if (attributeOptions == null) {
            return null;
        }
        for (Option option : attributeOptions) {
            options.put(option.key, option.label);
        }
        return options;
    }
}

package com.selvovo.connector.rally.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.ProjectResult;
import com.selvovo.connector.rally.model.Reference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts Rally Project scope options into a project hierarchy display that will show the full parent hierarchy.
 * Display appears in the form of: parent name's parent name/parent name/current project name
 */
public class RallyProjectConverter {
    /**
     * Holds entries only for projects that have a parent. A label's prefix stops at the first
     * ancestor that is not itself in the project list.
     */
    private final Map<String, Reference> projectUrisToParents = new HashMap<>();
    private final List<ProjectResult> projects;

    public RallyProjectConverter(List<ProjectResult> projects) {
        this.projects = projects;
    }

    public List<ValueWithLabel> convertProjects() {
        // Must run before any label is built, so that ancestors listed after their children are
        // still found.
        captureParents(projects);
        List<ValueWithLabel> convertedProjects = new ArrayList<ValueWithLabel>();

        for (ProjectResult project : projects) {
            // Throws NullPointerException if a project has no name. Example: C under B under A,
            // all listed, gives "A/B/C".
            String label = addParentsToLabel(project, Preconditions.checkNotNull(project.getReferenceObjectName()));
            ValueWithLabel resultValue = project.toValueWithLabel();
            convertedProjects.add(ValueWithLabel.create(resultValue.getId(), label));
        }
        return convertedProjects;
    }

    /**
     * Find the parent of the given projects and store them for prefix addition.
     */
    private void captureParents(List<ProjectResult> projectResults) {
        for (ProjectResult project : projectResults) {
            Reference parent = project.getParent();
            if (parent != null) {
                projectUrisToParents.put(project.getReferenceUri(), parent);
            }
        }
    }

    /**
     * Recursively determine the full prefix of the label to show in the hierarchy relative to the parent.
     */
    private String addParentsToLabel(Reference project, String label) {
        Reference parent = projectUrisToParents.get(project.getReferenceUri());
        if (parent != null) {
            // Each step prepends the parent name: "C", then "B/C", then "A/B/C".
            return addParentsToLabel(parent, parent.getReferenceObjectName() + "/" + label);
        }
        return label;
    }
}

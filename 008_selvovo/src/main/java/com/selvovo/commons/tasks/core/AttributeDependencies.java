/*
 * Dependency graph between task attributes that writes itself into Mylyn TaskData: applyTo records
 * on each dependant attribute the ids of the attributes it depends on, under the metadata key
 * task.meta.depends.attributes. Elements become attribute ids through getTaskAttributeId, and both
 * subGraph overrides return AttributeDependencies so a subgraph keeps applyTo.
 */
package com.selvovo.commons.tasks.core;

import java.util.List;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class AttributeDependencies<T> extends DependencyGraph<T> implements IAttributeDependencies<T> {

    private static final long serialVersionUID = 7838414161872630706L;

    /**
     * Extension point to override what the task attribute id is for this item.
     * 
     * @param item must exist in the graph
     */
    protected String getTaskAttributeId(T item) {
        return item.toString();
    }

    @Override
    public void applyTo(TaskData taskData) {
        // Only parents whose attribute exists with KIND_DEFAULT are written, and elements without
        // an attribute in the task data are skipped. Ids are appended comma-separated: an existing
        // value priority and parent id status give priority,status, while a blank value is
        // replaced outright. Each call appends again, so applying twice lists a parent twice.
        for (T parent : getAllParents()) {
            TaskAttribute parentAttribute = taskData.getRoot().getAttribute(getTaskAttributeId(parent));
            if (parentAttribute != null && TaskAttribute.KIND_DEFAULT.equals(parentAttribute.getMetaData().getKind())) {
                for (T dependant : getDirectDependants(parent)) {
                    TaskAttribute dependantAttribute = taskData.getRoot().getAttribute(getTaskAttributeId(dependant));
                    if (dependantAttribute != null) {
                        String value = dependantAttribute.getMetaData().getValue("task.meta.depends.attributes");
                        if (value != null && value.trim().length() != 0) {
                            value += "," + parentAttribute.getId();
                        } else {
                            value = parentAttribute.getId();
                        }
                        dependantAttribute.getMetaData().putValue("task.meta.depends.attributes", value);
                    }
                }
            }
        }
    }

    @Override
    public AttributeDependencies<T> subGraph(List<T> elements) {
        AttributeDependencies<T> emptyGraph = new AttributeDependencies<T>();
        return createSubGraph(emptyGraph, elements);
    }

    @Override
    public AttributeDependencies<T> subGraph(Set<T> elementSet) {
        AttributeDependencies<T> emptyGraph = new AttributeDependencies<T>();
        return createSubGraph(emptyGraph, elementSet);
    }
}

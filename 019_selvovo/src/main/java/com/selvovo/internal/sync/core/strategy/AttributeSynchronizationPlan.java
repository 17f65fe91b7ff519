package com.selvovo.internal.sync.core.strategy;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.delta.Change;
import com.selvovo.internal.sync.core.delta.ChangeSet;
import com.selvovo.internal.sync.core.delta.TaskMappingApplicationResult;
import com.selvovo.sync.core.strategy.TaskAttributeMapping;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * The synchronization plan for a set of attribute
 * 
 */
public class AttributeSynchronizationPlan {

    private class SkippedMapping {

        private final TaskAttributeMapping mapping;
        private final Optional<TaskAttribute> sourceTaskAttribute;
        private final TaskMappingApplicationResult result;

        private SkippedMapping(TaskAttributeMapping mapping, Optional<TaskAttribute> sourceTaskAttribute,
                TaskMappingApplicationResult result) {
            super();
            this.mapping = Preconditions.checkNotNull(mapping);
            this.sourceTaskAttribute = Preconditions.checkNotNull(sourceTaskAttribute);
            this.result = Preconditions.checkNotNull(result);
            Preconditions.checkArgument(result.wasSkipped());
        }

    }

    private final ChangeSet changes = new ChangeSet();
    private final Collection<SkippedMapping> skippedMappings = new LinkedList<SkippedMapping>();

    /**
     * Add a change to this plan
     * 
     * @param attributeChange
     *            Change for an attribute
     */
    public void addChange(Change attributeChange) {
        changes.addChange(attributeChange);
    }

    /**
     * Whether this plan has changes.
     * 
     * @return true if there are changes
     */
    public boolean hasChanges() {
        return changes.hasChanges();
    }

    /**
     * Retrieve all the attribute changes
     * 
     * @return all the changes
     */
    public Collection<Change> getChanges() {
        return changes.getChanges();
    }

    /**
     * Apply the changes for this plan
     * 
     * @throws SyncException
     */
    public void apply() throws SyncException {
        changes.apply();
    }

    /**
     * Create a SkippedMapping entry for the given attributeMapping.
     * 
     * @param mapping
     *            TaskAttributeMapping whose source value could not be used
     * @param sourceTaskAttribute
     *            the task attribute in the source data that was skipped
     * @param result
     *            TaskMappingApplicationResult explaining why the mapping was skipped
     */
    public void addSkipped(TaskAttributeMapping mapping, Optional<TaskAttribute> sourceTaskAttribute,
            TaskMappingApplicationResult result) {
        skippedMappings.add(new SkippedMapping(mapping, sourceTaskAttribute, result));
    }

    /**
     * Get the SkippedMapping entries associated with the given TaskMappingApplicationResult code.
     * 
     * @param applicationResult
     *            TaskMappingApplicationResult to gather skipped mappings for.
     * @return {@link Collection} of {@link TaskAttributeMapping}
     */
    public Collection<TaskAttributeMapping> getSkippedMappings(TaskMappingApplicationResult applicationResult) {
        Preconditions.checkArgument(applicationResult.wasSkipped());
        LinkedList<TaskAttributeMapping> mappings = new LinkedList<TaskAttributeMapping>();
        for (SkippedMapping skippedMapping : skippedMappings) {
            if (skippedMapping.result.equals(applicationResult)) {
                mappings.add(skippedMapping.mapping);
            }
        }
        return mappings;
    }

    /**
     * Get the TaskAttributes from the source data skipped for the given TaskMappingApplicationResult code.
     * 
     * @param applicationResult
     *            TaskMappingApplicationResult to gather skipped attributes for.
     */
    public Collection<TaskAttribute> getSkippedSourceAttributes(TaskMappingApplicationResult applicationResult) {
        Preconditions.checkArgument(applicationResult.wasSkipped());
        LinkedList<TaskAttribute> attributes = new LinkedList<TaskAttribute>();
        for (SkippedMapping skippedMapping : skippedMappings) {
            if (skippedMapping.result.equals(applicationResult)) {
                if (skippedMapping.sourceTaskAttribute.isPresent()) {
                    attributes.add(skippedMapping.sourceTaskAttribute.get());
                }
            }
        }
        return attributes;
    }

}

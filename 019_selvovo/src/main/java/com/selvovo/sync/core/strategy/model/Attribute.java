/*
 * Wraps a Mylyn TaskAttribute so that changes made through the wrapper are reported to the owning
 * TaskModel, which records the top-level attribute holding the change and takes a snapshot of it
 * the first time it is marked. Child wrappers are built lazily into a cache keyed by attribute id,
 * and each child carries the same model and this wrapper as its parent. The cache is dropped
 * whenever children are cleared or removed, or the raw TaskAttribute is handed out, so the next
 * getSubAttributes call rebuilds it from the underlying attribute. Equality and hashing depend
 * only on the wrapped TaskAttribute, so a rebuilt wrapper equals the one it replaces.
 */
package com.selvovo.sync.core.strategy.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Wrapper for a {@link TaskAttribute} object.
 * 
 */
public class Attribute {

    /**
     * TaskModel builds the root wrapper with a null parent; wrappers created inside this class
     * always pass themselves as the parent.
     */
    protected Attribute(TaskModel model, Attribute parent, TaskAttribute attribute) {
        this.model = model;
        this.parent = parent;
        this.taskAttribute = attribute;
    }

    private final TaskModel model;
    private final TaskAttribute taskAttribute;

    /**
     * Lazily built cache of child wrappers; null means it has not been built yet or was dropped
     * because the children may have changed.
     */
    private Map<String, Attribute> attributeMap;
    private final Attribute parent;

    public TaskAttribute getTaskAttribute() {
        // The caller now has the opportunity to mutate the taskAttribute.
        // This will have the effect that this attributeMap could get out of sync.
        // We need to set to null so that it gets reinitialized, later.
        attributeMap = null;

        // Caster calls this on both source and target, so every cast also drops those attributes'
        // child caches.
        return taskAttribute;
    }

    public TaskModel getModel() {
        return model;
    }

    public Attribute getParent() {
        return parent;
    }

    public String getId() {
        return taskAttribute.getId();
    }

    public String getValue() {
        return taskAttribute.getValue();
    }

    public List<String> getValues() {
        return taskAttribute.getValues();
    }

    public TaskAttributeMetaData getMetaData() {
        return taskAttribute.getMetaData();
    }

    public String getType() {
        return taskAttribute.getMetaData().getType();
    }

    public void setType(String taskType) {
        TaskAttributeMetaData metadata = taskAttribute.getMetaData();
        // ObjectUtils.equals tolerates null types, and an unchanged type records no modification.
        if (!ObjectUtils.equals(metadata.getType(), taskType)) {
            markForModification();
            metadata.setType(taskType);
        }
    }

    public void addValue(String value) {
        markForModification();
        taskAttribute.addValue(value);
    }

    public void clearAttributes() {
        attributeMap = null;
        markForModification();
        taskAttribute.clearAttributes();
    }

    public void clearValues() {
        List<String> originalValues = taskAttribute.getValues();
        // Clearing an attribute that already has no values records nothing in the model.
        if (!originalValues.isEmpty()) {
            markForModification();
        }
        taskAttribute.clearValues();
    }

    public void setValue(String value) {
        markForModification();
        taskAttribute.setValue(value);
    }

    public void setValues(List<String> values) {
        markForModification();
        taskAttribute.setValues(values);
    }

    public void markForModification() {
        model.markForModification(taskAttribute);
    }

    public Attribute createSubAttribute(String attributeKey) {
        // The child is created on the TaskAttribute before addChild marks it, so a first snapshot
        // of the top-level attribute already includes the new child.
        return addChild(taskAttribute.createAttribute(attributeKey));
    }

    public Attribute createMappedSubAttribute(String attributeId) {
        return addChild(taskAttribute.createMappedAttribute(attributeId));
    }

    private Attribute addChild(TaskAttribute childAttribute) {
        markForModification();

        // Wrap
        Attribute newAttribute = new Attribute(model, this, childAttribute);
        // When the cache is not built yet, nothing is added here; the next getSubAttributes call
        // finds the child on the TaskAttribute instead.
        if (attributeMap != null) {
            attributeMap.put(newAttribute.getId(), newAttribute);
        }
        return newAttribute;

    }

    public Attribute getMappedSubAttribute(String attributeId) {
        TaskAttribute mappedAttribute = taskAttribute.getMappedAttribute(attributeId);
        // Mylyn resolves the mapping, then the wrapper is looked up by the mapped attribute's real
        // id so the cached instance is returned; null when nothing is mapped to attributeId.
        return mappedAttribute == null ? null : getSubAttributes().get(mappedAttribute.getId());
    }

    public Map<String, Attribute> getSubAttributes() {
        if (attributeMap == null) {
            attributeMap = new HashMap<String, Attribute>();
            for (Map.Entry<String, TaskAttribute> attribute : taskAttribute.getAttributes().entrySet()) {
                attributeMap.put(attribute.getKey(), new Attribute(model, this, attribute.getValue()));
            }
        }
        return attributeMap;
    }

    public Map<String, List<Attribute>> getSubAttributesByType() {
        // Groups the direct sub-attributes by their metadata type
        Map<String, List<Attribute>> attributesByType = new HashMap<String, List<Attribute>>();
        // A new map is built on every call; for children typed "date", "date" and null the result
        // is {"date": [two wrappers], null: [one wrapper]}, with list order following HashMap
        // iteration.
        for (Attribute attribute : getSubAttributes().values()) {
            String type = attribute.taskAttribute.getMetaData().getType();
            List<Attribute> attributes = attributesByType.get(type);
            if (attributes == null) {
                attributes = new ArrayList<Attribute>();
                attributesByType.put(type, attributes);
            }
            attributes.add(attribute);
        }
        return attributesByType;
    }

    public void removeSubAttribute(Attribute attribute) {
        // The removed child must not stay in the cached wrappers.
        attributeMap = null;
        markForModification();
        // The child is removed by its own id, so the argument should be a direct child of this
        // attribute.
        taskAttribute.removeAttribute(attribute.taskAttribute.getId());
    }

    public void removeAllSubAttributes(Collection<Attribute> attributes) {
        // Passing getSubAttributes().values() is fine here: each removal only discards the
        // reference to the cache, so the map being iterated is never modified.
        for (Attribute attribute : attributes) {
            removeSubAttribute(attribute);
        }
    }

    public Map<String, String> getOptions() {
        TaskData taskData = taskAttribute.getTaskData();
        // Returns an empty map when the attribute has no TaskData or the TaskData has no attribute
        // mapper.
        if (taskData != null) {
            TaskAttributeMapper mapper = taskData.getAttributeMapper();
            if (mapper != null) {
                return mapper.getOptions(taskAttribute);
            }
        }
        return Collections.emptyMap();
    }

    @Override
    public int hashCode() {
        // Uses only taskAttribute, matching equals, so model and parent play no part in identity.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((taskAttribute == null) ? 0 : taskAttribute.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Attribute other = (Attribute) obj;
        if (taskAttribute == null) {
            if (other.taskAttribute != null) {
                return false;
            }
        } else if (!taskAttribute.equals(other.taskAttribute)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return taskAttribute.toString();
    }

    /**
     * @deprecated see {@link #createSubAttribute(String)}
     */
    @Deprecated
    public Attribute createAttribute(String attributeKey) {
        // Each deprecated method from here on only delegates to its SubAttribute-named
        // replacement.
        return createSubAttribute(attributeKey);
    }

    /**
     * @deprecated see {@link #createMappedSubAttribute(String)}
     */
    @Deprecated
    public Attribute createMappedAttribute(String attributeId) {
        return createMappedSubAttribute(attributeId);
    }

    /**
     * @deprecated see {@link #getMappedSubAttribute(String)}
     */
    @Deprecated
    public Attribute getMappedAttribute(String attributeId) {
        return getMappedSubAttribute(attributeId);
    }

    /**
     * @deprecated see {@link #getSubAttributes()}
     */
    @Deprecated
    public Map<String, Attribute> getAttributes() {
        return getSubAttributes();
    }

    /**
     * @deprecated see {@link #getSubAttributesByType()}
     */
    @Deprecated
    public Map<String, List<Attribute>> getAttributesByType() {
        return getSubAttributesByType();
    }

    /**
     * @deprecated see {@link #removeSubAttribute(Attribute)}
     */
    @Deprecated
    public void remove(Attribute attribute) {
        removeSubAttribute(attribute);
    }

    /**
     * @deprecated see {@link #removeAllSubAttributes(Collection)}
     */
    @Deprecated
    public void removeAll(Collection<Attribute> attributes) {
        removeAllSubAttributes(attributes);
    }

}

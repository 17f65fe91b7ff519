/*
 * Builds one Task element in one of three shapes: a write of an artifact's fields, the same write
 * with one labour assignment, or a delete identified by external id. The setters fill a shared
 * stock-field map, and the finish methods hand that map to a new task, which copies it. Order
 * matters: fields replaces the map, so it must run before ganttChartContext or ganttOutlineLevel,
 * which add entries to it.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.Artifact;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteTaskNikuDataBusTaskBuilder {

    /**
     * Starts empty so that ganttOutlineLevel alone, as used for deletes, has a map to write into.
     */
    private Map<QName, String> stockFields = new HashMap<QName, String>();

    @Nullable
    private List<CaPpmWriteCustomInfoColumnValue> customFields;

    @Nullable
    private CaPpmWriteTaskNikuDataBusTaskLabour assignment;

    @Nullable
    private String externalTaskId;

    /**
     * These names are the attributes written on the Task element to place it in the Gantt outline.
     */
    static final private QName GANTT_OUTLINE_LEVEL_FIELD_KEY = new QName("outlineLevel");
    static final private String GANTT_FIRST_CHILD_OF = "firstChildOf";
    static final private String GANTT_NEXT_SIBLING_OF = "nextSiblingOf";
    static final private String GANTT_PARENT = "parent";
    static final private String HAS_CHILDREN = "summary";

    public CaPpmWriteTaskNikuDataBusTaskBuilder fields(Artifact artifact, CaPpmArtifactConverter converter) {
        this.stockFields = converter.toXogStockSingleValueFields(artifact);
        this.customFields = converter.toXogCustomFields(artifact);
        return this;
    }

    public CaPpmWriteTaskNikuDataBusTaskBuilder assignment(CaPpmWriteTaskNikuDataBusTaskLabour assignment) {
        this.assignment = assignment;
        return this;
    }

    public CaPpmWriteTaskNikuDataBusTaskBuilder externalTaskId(String externalTaskId) {
        this.externalTaskId = externalTaskId;
        return this;
    }

    public CaPpmWriteTaskNikuDataBusTaskBuilder ganttChartContext(GanttChartContext ganttContext) {
        // The outline level is always put into the map, while parent, next sibling, first child
        // and summary are put only when the context supplies them.
        stockFields.put(GANTT_OUTLINE_LEVEL_FIELD_KEY, ganttContext.getGanttOutlineLevel());
        if (ganttContext.getParentExternalId() != null) {
            stockFields.put(new QName(GANTT_PARENT), ganttContext.getParentExternalId());
        }
        if (ganttContext.getNextSiblingOfExternalId() != null) {
            stockFields.put(new QName(GANTT_NEXT_SIBLING_OF), ganttContext.getNextSiblingOfExternalId());
        }
        if (ganttContext.getFirstChildOfExternalId() != null) {
            stockFields.put(new QName(GANTT_FIRST_CHILD_OF), ganttContext.getFirstChildOfExternalId());
        }
        if (ganttContext.hasChildren() != null) {
            // Example: if hasChildren returns true, this writes summary="true".
            stockFields.put(new QName(HAS_CHILDREN), String.valueOf(ganttContext.hasChildren()));
        }
        return this;
    }

    public CaPpmWriteTaskNikuDataBusTaskBuilder ganttOutlineLevel(String ganttOutlineLevel) {
        stockFields.put(GANTT_OUTLINE_LEVEL_FIELD_KEY, ganttOutlineLevel);
        return this;
    }

    /**
     * fields must have run first; otherwise customFields is null and checkNotNull throws.
     */
    public CaPpmWriteTaskNikuDataBusTask forWriteFields() {
        return new CaPpmWriteTaskNikuDataBusTask(stockFields, Preconditions.checkNotNull(customFields),
                ImmutableList.<CaPpmWriteTaskNikuDataBusTaskLabour> of(), false);
    }

    public CaPpmWriteTaskNikuDataBusTask forWriteWithAssignment() {
        // An assignment must have been set, and it becomes the only TaskLabor entry.
        return new CaPpmWriteTaskNikuDataBusTask(stockFields, Preconditions.checkNotNull(customFields),
                ImmutableList.<CaPpmWriteTaskNikuDataBusTaskLabour> of(Preconditions.checkNotNull(assignment)), false);
    }

    public CaPpmWriteTaskNikuDataBusTask forDelete() {
        // Any artifact fields are ignored here. Only taskID and the outline level are sent, with
        // no custom columns or assignments, and delete="true".
        return new CaPpmWriteTaskNikuDataBusTask(
        		stockFieldsRequiredForDelete(Preconditions.checkNotNull(externalTaskId)), ImmutableList.<CaPpmWriteCustomInfoColumnValue> of(),
                ImmutableList.<CaPpmWriteTaskNikuDataBusTaskLabour> of(), true);
    }

    /**
     * ImmutableMap.of rejects null values, so a missing outline level throws here. Example:
     * externalTaskId "T7" with level "2" gives taskID="T7" and outlineLevel="2".
     */
    private Map<QName, String> stockFieldsRequiredForDelete(String externalTaskId) {
        return ImmutableMap.of(new QName("taskID"), externalTaskId, GANTT_OUTLINE_LEVEL_FIELD_KEY, stockFields
                .get(GANTT_OUTLINE_LEVEL_FIELD_KEY));
    }

}

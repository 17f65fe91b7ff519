/*
 * Assembles one task for a project write in one of three shapes: a plain field write, a write with
 * one labour assignment, or a delete. Stock fields live in one QName-keyed map: fields() replaces
 * it with the converter's output and the gantt methods add to it. So fields() must run before
 * ganttChartContext or ganttOutlineLevel, or the gantt keys are lost. Each terminal method
 * null-checks only what its shape needs.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.Artifact;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class PpmWriteTaskNikuDataBusTaskBuilder {

    /**
     * Attribute names for gantt placement on the Task element; summary carries the hasChildren
     * flag.
     */
    private static final QName GANTT_OUTLINE_LEVEL_FIELD_KEY = new QName("outlineLevel");
    private static final String GANTT_FIRST_CHILD_OF = "firstChildOf";
    private static final String GANTT_NEXT_SIBLING_OF = "nextSiblingOf";
    private static final String GANTT_PARENT = "parent";
    private static final String HAS_CHILDREN = "summary";

    private Map<QName, String> stockFields;
    private List<PpmWriteCustomInfoColumnValue> customFields;
    private PpmWriteTaskNikuDataBusTaskLabour assignment;
    private String externalTaskId;

    /**
     * Replaces any map the gantt methods built earlier; later gantt calls then write into the very
     * map the converter returned.
     */
    public PpmWriteTaskNikuDataBusTaskBuilder fields(Artifact artifact, PpmArtifactConverter converter) {
        stockFields = converter.toXogStockFields(artifact);
        customFields = converter.toXogCustomFields(artifact);
        return this;
    }

    public PpmWriteTaskNikuDataBusTaskBuilder assignment(PpmWriteTaskNikuDataBusTaskLabour assignment) {
        this.assignment = assignment;
        return this;
    }

    public PpmWriteTaskNikuDataBusTaskBuilder externalTaskId(String externalTaskId) {
        this.externalTaskId = externalTaskId;
        return this;
    }

    public PpmWriteTaskNikuDataBusTaskBuilder ganttChartContext(GanttChartContext ganttContext) {
        if (stockFields == null) {
            stockFields = Maps.newHashMap();
        }
        // Put even when null, and HashMap accepts it, but copying the map into the task then
        // throws.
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
        // A null result leaves out the summary attribute; otherwise its String.valueOf text is
        // written.
        if (ganttContext.hasChildren() != null) {
            stockFields.put(new QName(HAS_CHILDREN), String.valueOf(ganttContext.hasChildren()));
        }
        return this;
    }

    /**
     * Sets only the outline level and leaves the other gantt attributes unset.
     */
    public PpmWriteTaskNikuDataBusTaskBuilder ganttOutlineLevel(String ganttOutlineLevel) {
        if (stockFields == null) {
            stockFields = Maps.newHashMap();
        }
        stockFields.put(GANTT_OUTLINE_LEVEL_FIELD_KEY, ganttOutlineLevel);
        return this;
    }

    /**
     * Needs fields() to have run; the task gets no assignments and delete=false.
     */
    public PpmWriteTaskNikuDataBusTask forWriteFields() {
        checkRequiredArguments(stockFields, customFields);
        return new PpmWriteTaskNikuDataBusTask(stockFields, customFields, ImmutableList
                .<PpmWriteTaskNikuDataBusTaskLabour> of(), false);
    }

    /**
     * Wraps the single assignment in a one-element list; that assignment may be either an add or a
     * remove.
     */
    public PpmWriteTaskNikuDataBusTask forWriteWithAssignment() {
        checkRequiredArguments(stockFields, customFields, assignment);
        return new PpmWriteTaskNikuDataBusTask(stockFields, customFields, ImmutableList.of(assignment), false);
    }

    /**
     * stockFields is required only so that the outline level can be read from it. Example:
     * externalTaskId "T1" with level "2" gives taskID=T1, outlineLevel=2 and delete=true, with no
     * custom columns.
     */
    public PpmWriteTaskNikuDataBusTask forDelete() {
        checkRequiredArguments(stockFields, externalTaskId);
        return new PpmWriteTaskNikuDataBusTask(stockFieldsRequiredForDelete(externalTaskId),
                ImmutableList.<PpmWriteCustomInfoColumnValue> of(), ImmutableList
                        .<PpmWriteTaskNikuDataBusTaskLabour> of(), true);

    }

    private Map<QName, String> stockFieldsRequiredForDelete(String externalTaskId) {
        // ImmutableMap.of throws NullPointerException if no outline level was set or it was set to
        // null.
        return ImmutableMap.of(new QName("taskID"), externalTaskId, GANTT_OUTLINE_LEVEL_FIELD_KEY,
                stockFields.get(GANTT_OUTLINE_LEVEL_FIELD_KEY));
    }

    private void checkRequiredArguments(Object... arguments) {
        for (Object argument : arguments) {
            Preconditions.checkNotNull(argument);
        }
    }

}

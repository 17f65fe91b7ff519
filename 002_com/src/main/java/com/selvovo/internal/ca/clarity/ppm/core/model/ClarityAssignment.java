/*
 * Serializable value object for one task assignment: the estimate to complete in seconds, the
 * actual, the assignee, the owning task's internal ID and the assignment ID. fromRecord fills all
 * five from an assignments query record. fromAssignment takes only the estimate and the assignee
 * from a mapper, leaving actual and assignment ID null and the task ID 0. ClarityTask later turns
 * these objects into XOG task labor.
 */
package com.selvovo.internal.ca.clarity.ppm.core.model;

import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments.TTSyncQuery_GetAssignmentsRecord;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityAssignmentMapper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class ClarityAssignment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held in seconds; ClarityTask divides it by 3600 to get the hours it writes.
     */
    private BigDecimal estimatedTimeToCompleteInSeconds;

    private BigDecimal actual;

    private String assignee;

    private long internalTaskId;

    /**
     * Null when the source ID is not positive, and always null for objects built by
     * fromAssignment.
     */
    private BigInteger assignmentId;

    private ClarityAssignment() {
    }

    public ClarityAssignment(BigDecimal estimatedTimeToCompleteInSeconds, BigDecimal actual, String assignee,
            long internalTaskId, BigInteger assignmentId) {
        this.estimatedTimeToCompleteInSeconds = estimatedTimeToCompleteInSeconds;
        this.actual = actual;
        this.assignee = assignee;
        this.internalTaskId = internalTaskId;
        this.assignmentId = assignmentId;
    }

    public static ClarityAssignment fromRecord(TTSyncQuery_GetAssignmentsRecord record) {
        ClarityAssignment assignment = new ClarityAssignment();
        assignment.estimatedTimeToCompleteInSeconds = record.getTt_assignmentestsum();
        assignment.actual = record.getTt_assignmentactsum();
        assignment.assignee = record.getTt_assignmentresourcename();
        assignment.internalTaskId = record.getTt_assignmenttaskid();
        long assignmentId = record.getTt_assignmentid();
        // IDs of zero or below are treated as absent, so assignmentId stays null.
        if (assignmentId > 0) {
            assignment.assignmentId = BigInteger.valueOf(assignmentId);
        }
        return assignment;
    }

    public static ClarityAssignment fromAssignment(ClarityAssignmentMapper assignmentMapper) {
        ClarityAssignment assignment = new ClarityAssignment();
        // Milliseconds are divided by 1000.0, e.g. 5400000 ms gives 5400.0 s. new
        // BigDecimal(double) keeps the double's exact binary value, so a fraction such as 0.001
        // comes out with a long scale.
        assignment.estimatedTimeToCompleteInSeconds = new BigDecimal(assignmentMapper.getEstimateMilliseconds() / 1000.0);
        assignment.assignee = assignmentMapper.getAuthor().getPersonId();
        return assignment;
    }

    public BigDecimal getEstimatedTimeToCompleteInSeconds() {
        return this.estimatedTimeToCompleteInSeconds;
    }

    public BigDecimal getActual() {
        return this.actual;
    }

    public String getAssignee() {
        return this.assignee;
    }

    public long getInternalTaskId() {
        return this.internalTaskId;
    }

    public BigInteger getAssignmentId() {
        return this.assignmentId;
    }
}

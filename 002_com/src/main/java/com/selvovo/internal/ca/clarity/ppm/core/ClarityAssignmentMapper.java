/*
 * Converts one assignment between a plain Java holder and a Mylyn task attribute with child
 * attributes. The assignment has an assignee, an estimate in milliseconds and an assignment id.
 * applyTo writes the set fields into a given attribute and marks it with the assignment type.
 * createFrom reads them back using the same ClarityTaskAttribute ids, so the two directions match.
 * Equality and hashing look only at assignee and estimate.
 */
package com.selvovo.internal.ca.clarity.ppm.core;

import java.math.BigInteger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Wrapper for Assignment information
 */
public class ClarityAssignmentMapper {

	private IRepositoryPerson author;
	/**
	 * Defaults to 0, so a mapper never given an estimate still writes an estimate child of 0 in
	 * applyTo; only a negative value suppresses it.
	 */
	private long estimateMilliseconds;
	private BigInteger assignmentId;

	public long getEstimateMilliseconds() {
		return estimateMilliseconds;
	}

	public IRepositoryPerson getAuthor() {
		return author;
	}

	public BigInteger getAssignmentId() {
		return assignmentId;
	}

	public void setEstimateMilliseconds(long estimateMilliseconds) {
		this.estimateMilliseconds = estimateMilliseconds;
	}

	public void setAuthor(IRepositoryPerson author) {
		this.author = author;
	}

	public void setAssignmentId(BigInteger assignmentId) {
		this.assignmentId = assignmentId;
	}

	/**
	 * Fill the given attribute with child attributes describing this assignment.
	 */
	public void applyTo(TaskAttribute attribute) {
		Assert.isNotNull(attribute);

		// The attribute must belong to a TaskData, because that TaskData's attribute mapper does
		// the type-specific encoding of each child value.
		TaskData taskData = attribute.getTaskData();
		TaskAttributeMapper mapper = taskData.getAttributeMapper();

		// Set the type to distinguish assignments
		attribute.getMetaData().defaults().setType(ClarityTaskAttribute.TYPE_ASSIGNMENT);

		// Assignee
		if (getAuthor() != null) {
			TaskAttribute child = ClarityTaskSchema.getField(ClarityTaskAttribute.ASSIGNMENT_ASSIGNEE)
					.createAttribute(attribute);
			mapper.setRepositoryPerson(child, getAuthor());
		}

		// A negative estimate is skipped, so setting -1 leaves no estimate child, while 0 is
		// written.
		if (getEstimateMilliseconds() >= 0) {
			TaskAttribute child = ClarityTaskSchema.getField(ClarityTaskAttribute.ASSIGNMENT_ESTIMATE).createAttribute(
					attribute);
			mapper.setLongValue(child, getEstimateMilliseconds());
		}
		if (getAssignmentId() != null) {
			TaskAttribute child = ClarityTaskSchema.getField(ClarityTaskAttribute.ASSIGNMENT_ID).createAttribute(
					attribute);
			// Stored as an int via intValue(), matching the getIntegerValue read in createFrom.
			mapper.setIntegerValue(child, getAssignmentId().intValue());
		}
	}

	/**
	 * Create a new assignment from the given attribute data.
	 */
	public static ClarityAssignmentMapper createFrom(TaskAttribute attribute) {
		Assert.isNotNull(attribute);

		TaskData taskData = attribute.getTaskData();
		TaskAttributeMapper mapper = taskData.getAttributeMapper();

		ClarityAssignmentMapper assignment = new ClarityAssignmentMapper();

		// ASSIGNEE
		TaskAttribute child = attribute.getMappedAttribute(ClarityTaskAttribute.ASSIGNMENT_ASSIGNEE);
		// Each child is optional and a missing one leaves its field at the default. An attribute
		// with no children yields a mapper with null assignee, estimate 0 and null id.
		if (child != null) {
			IRepositoryPerson author = mapper.getRepositoryPerson(child);
			assignment.setAuthor(author);
		}
		// ESTIMATE
		child = attribute.getMappedAttribute(ClarityTaskAttribute.ASSIGNMENT_ESTIMATE);
		if (child != null) {
			assignment.setEstimateMilliseconds(mapper.getLongValue(child));
		}
		// ASSIGNMENTID
		child = attribute.getMappedAttribute(ClarityTaskAttribute.ASSIGNMENT_ID);
		if (child != null) {
			assignment.setAssignmentId(BigInteger.valueOf(mapper.getIntegerValue(child)));
		}

		return assignment;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// assignmentId takes no part in hashCode or equals, so two mappers with the same assignee
		// and estimate but different ids compare equal.
		result = prime * result + ((author == null) ? 0 : author.hashCode());
		// Folds the 64-bit estimate into 32 bits by XOR of its high and low halves, the same mix
		// Long.hashCode uses.
		result = prime * result + (int) (estimateMilliseconds ^ (estimateMilliseconds >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ClarityAssignmentMapper))
			return false;
		ClarityAssignmentMapper other = (ClarityAssignmentMapper) obj;
		if (author == null) {
			if (other.author != null)
				return false;
		} else if (!author.equals(other.author))
			return false;
		if (estimateMilliseconds != other.estimateMilliseconds)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ClarityAssignmentMapper [author=" + author + ", estimateMilliseconds=" + estimateMilliseconds + "]";
	}
}

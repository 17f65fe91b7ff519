/*
 * Holds the actuals one resource has booked against one assignment within one time sheet period.
 * They are loaded at construction from the time sheet that ClarityTimeWorkedUtil.getTimeSheet
 * returns for the period and user. The period bounds can be replaced later through setters, and
 * they then limit which dates setActuals accepts. setActuals validates the incoming actuals and,
 * when the repository sets a positive rounding step, keeps the stored entry for any date whose
 * amount rounds to the same value. Equality and hashing compare only the actuals that
 * ClarityTimeWorkedUtil.getNonEmptyActuals keeps, and equalsIgnoreVersion also skips the time
 * sheet version.
 */
package com.selvovo.internal.ca.clarity.ppm.core.model;

import com.google.common.base.Preconditions;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriod;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheet;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityCoreConstants;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class ClarityTimeWorkedOnTask {

	/**
	 * Unlike the time sheet fields, the period bounds can be replaced through setters; they feed
	 * equals, hashCode and the date range checks in validateActuals.
	 */
	private XMLGregorianCalendar timePeriodStart;
	private XMLGregorianCalendar timePeriodFinish;
	private final BigInteger timeSheetId;
	private final BigInteger timeSheetVersion;
	private final ClarityCoreConstants.TimeSheetStatus timeSheetStatus;
	private final String resourceId;
	private final BigInteger assignmentId;
	/**
	 * Replaced wholesale by setActuals; getActuals returns this same set object, not a copy.
	 */
	private Set<ClarityActual> timeWorked;

	public ClarityTimeWorkedOnTask(TimePeriod timePeriod, BigInteger assignmentId, String userId)
			throws CoreException {
		// Each Assert.isNotNull throws Eclipse's AssertionFailedException on null before any time
		// sheet lookup is made.
		Assert.isNotNull(timePeriod);
		Assert.isNotNull(assignmentId);
		Assert.isNotNull(userId);

		timePeriodStart = timePeriod.getStart();
		timePeriodFinish = timePeriod.getFinish();

		this.assignmentId = assignmentId;

		// The time sheet for the given time period and user
		TimeSheet timeSheet = ClarityTimeWorkedUtil.getTimeSheet(timePeriod, userId);
		// The loaded sheet must belong to the requested user, otherwise Assert.isTrue fails and
		// construction stops.
		Assert.isTrue(timeSheet.getResourceID().equals(userId));

		// Only the actuals for this assignment are taken from the sheet.
		timeWorked = ClarityTimeWorkedUtil.getActuals(timeSheet, assignmentId);
		this.timeSheetId = timeSheet.getID();
		this.timeSheetVersion = timeSheet.getVersion();
		// The sheet's raw status is mapped to the TimeSheetStatus enum, which equals then compares
		// by reference.
		this.timeSheetStatus = ClarityCoreConstants.TimeSheetStatus.from(timeSheet.getStatus());
		this.resourceId = userId;
	}

	public XMLGregorianCalendar getTimePeriodStart() {
		return timePeriodStart;
	}

	public XMLGregorianCalendar getTimePeriodFinish() {
		return timePeriodFinish;
	}

	public BigInteger getTimeSheetId() {
		return timeSheetId;
	}

	public BigInteger getTimeSheetVersion() {
		return timeSheetVersion;
	}

	public ClarityCoreConstants.TimeSheetStatus getTimeSheetStatus() {
		return timeSheetStatus;
	}

	public String getResourceId() {
		return resourceId;
	}

	public BigInteger getAssignmentId() {
		return assignmentId;
	}

	public Set<ClarityActual> getActuals() {
		return timeWorked;
	}

	public void setTimePeriodStart(XMLGregorianCalendar timePeriodStart) {
		this.timePeriodStart = timePeriodStart;
	}

	public void setTimePeriodFinish(XMLGregorianCalendar timePeriodFinish) {
		this.timePeriodFinish = timePeriodFinish;
	}

	public void setActuals(Set<ClarityActual> actuals, TaskRepository repository) throws CoreException {
		Assert.isNotNull(actuals);

		// Validation runs before the assignment, so invalid input throws a CoreException and
		// leaves the current actuals untouched.
		validateActuals(actuals);
		// With no positive rounding step configured, the validated set itself becomes the new
		// actuals.
		timeWorked = updateActualsBasedOnRounding(timeWorked, actuals, repository);
	}

	/**
	 * Return actuals, but replace any actual with the existing entry for the same date if both amounts are equal
	 * after being rounded per the repository's rounding property.
	 */
	private Set<ClarityActual> updateActualsBasedOnRounding(Set<ClarityActual> currentTimeWorked,
			Set<ClarityActual> actuals, TaskRepository repository) {
		// NumberUtils.toLong yields 0 for a missing or non-numeric property, so rounding is
		// applied only for a positive configured value; a null repository also skips it.
		if (repository != null && getRoundingToProperty(repository) > 0) {
			Set<ClarityActual> actualsWithChanges = new HashSet<ClarityActual>();
			long roundingTo = getRoundingToProperty(repository);
			// Dates that are in the current actuals but absent from the new set are not carried
			// over, so the result holds entries only for dates in the new set.
			for (ClarityActual newActual : actuals) {
				ClarityActual existingActual = getActualFor(newActual.getDate());
				if ((existingActual == null) || isDifferentAmount(newActual, existingActual, roundingTo)) {
					actualsWithChanges.add(newActual);
				} else { // not different
					// Keeping the existing object means an amount that differs only below the
					// rounding step does not count as a change when the whole object is later
					// compared.
					actualsWithChanges.add(existingActual);
				}
			}
			return actualsWithChanges;
		} else {
			return actuals;
		}
	}

	/**
	 * Both amounts are converted from hours to milliseconds and rounded by
	 * ClarityTimeWorkedUtil.roundToNearestMultiple with the same step, so the result depends only
	 * on whether the rounded values differ.
	 */
	private boolean isDifferentAmount(ClarityActual newActual, ClarityActual existingActual, long roundingTo) {
		Preconditions.checkNotNull(newActual);
		Preconditions.checkNotNull(existingActual);

		long newActualRounded = ClarityTimeWorkedUtil.roundToNearestMultiple(getMillisFromHours(newActual.getAmount()),
				roundingTo);
		long existingActualRounded = ClarityTimeWorkedUtil.roundToNearestMultiple(
				getMillisFromHours(existingActual.getAmount()), roundingTo);

		if (newActualRounded != existingActualRounded) {
			return true;
		}
		return false;
	}

	/**
	 * Converts hours to whole milliseconds, e.g. 1.5 h × 3,600,000 ms gives 5,400,000; Math.round
	 * on a float returns an int, so values beyond about 596.5 h clamp to Integer.MAX_VALUE before
	 * widening to long.
	 */
	private long getMillisFromHours(float amount) {
		return Math.round((amount * TimeUnit.HOURS.toMillis(1)));
	}

	/**
	 * Scans the current actuals linearly by XMLGregorianCalendar.equals and returns the first
	 * match, or null when that date has no entry.
	 */
	private ClarityActual getActualFor(XMLGregorianCalendar date) {
		for (ClarityActual a : timeWorked) {
			if (a.getDate().equals(date)) {
				return a;
			}
		}
		return null;
	}

	private long getRoundingToProperty(TaskRepository repository) {
		Preconditions.checkNotNull(repository);
		return NumberUtils.toLong(repository.getProperty("com.selvovo.ca.clarity.ppm.timeworked-rounding-to"));
	}

	/**
	 * Throws a CoreException if the actuals provided are not valid; the values may be out of bounds, not aligned to
	 * the right timezone, hour, etc.
	 */
	protected void validateActuals(Set<ClarityActual> actuals) throws CoreException {

		// Dates already seen, used to reject a second actual on the same day.
		Set<XMLGregorianCalendar> dates = new HashSet<XMLGregorianCalendar>();
		// Checks run in this order and the first failure throws, so an empty set always passes,
		// and a date with both a timezone and a time reports the timezone.
		for (ClarityActual actual : actuals) {
			// Actual dates must be plain calendar dates, so any timezone that is set is rejected.
			if (actual.getDate().getTimezone() != DatatypeConstants.FIELD_UNDEFINED) {
				throw ClarityTimeWorkedUtil.createInternalException(NLS.bind(
						Messages.ClarityTimeWorkedOnTask_invalid_actual_date_timezone_set, actual.getDate().toString()));
			}

			// A null bound disables that side of the range check.
			if (timePeriodStart != null && ClarityTimeWorkedUtil.isDateBefore(actual.getDate(), timePeriodStart)) {
				throw ClarityTimeWorkedUtil.createInternalException(NLS.bind(
						Messages.ClarityTimeWorkedOnTask_invalid_actual_date_0_before_start_1, actual.getDate()
								.toString(), timePeriodStart.toString()));
			}

			if (timePeriodFinish != null && ClarityTimeWorkedUtil.isDateAfter(actual.getDate(), timePeriodFinish)) {
				throw ClarityTimeWorkedUtil.createInternalException(NLS.bind(
						Messages.ClarityTimeWorkedOnTask_invalid_actial_date_0_before_finish_1, actual.getDate()
								.toString(), timePeriodFinish.toString()));
			}

			// Hour, minute or second being set counts as a time of day and is rejected.
			if (actual.getDate().getHour() != DatatypeConstants.FIELD_UNDEFINED
					|| actual.getDate().getMinute() != DatatypeConstants.FIELD_UNDEFINED
					|| actual.getDate().getSecond() != DatatypeConstants.FIELD_UNDEFINED) {
				throw ClarityTimeWorkedUtil.createInternalException(NLS.bind(
						Messages.ClarityTimeWorkedOnTask_invalid_actual_date_time_set, actual.getDate().toString()));
			}

			if (dates.contains(actual.getDate())) {
				throw ClarityTimeWorkedUtil.createInternalException(NLS.bind(
						Messages.ClarityTimeWorkedOnTask_invalid_actual_duplicate_date_0, actual.getDate().toString()));
			}

			dates.add(actual.getDate());
		}
	}

	/**
	 * Hashes the fields equals compares, including the version, with the actuals filtered by
	 * getNonEmptyActuals, so objects whose actuals differ only in entries it drops hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((assignmentId == null) ? 0 : assignmentId.hashCode());
		result = prime * result + ((resourceId == null) ? 0 : resourceId.hashCode());
		result = prime * result + ((timePeriodFinish == null) ? 0 : timePeriodFinish.hashCode());
		result = prime * result + ((timePeriodStart == null) ? 0 : timePeriodStart.hashCode());
		result = prime * result + ((timeSheetId == null) ? 0 : timeSheetId.hashCode());
		result = prime * result + ((timeSheetStatus == null) ? 0 : timeSheetStatus.hashCode());
		result = prime * result + ((timeSheetVersion == null) ? 0 : timeSheetVersion.hashCode());
		result = prime * result
				+ ((timeWorked == null) ? 0 : ClarityTimeWorkedUtil.getNonEmptyActuals(timeWorked).hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return equals(obj, false);
	}

	public boolean equalsIgnoreVersion(Object obj) {
		return equals(obj, true);
	}

	/**
	 * Shared comparison in which ignoreVersion drops only the time sheet version; every other
	 * field and the filtered actuals must still match.
	 */
	private boolean equals(Object obj, boolean ignoreVersion) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ClarityTimeWorkedOnTask))
			return false;
		ClarityTimeWorkedOnTask other = (ClarityTimeWorkedOnTask) obj;
		if (assignmentId == null) {
			if (other.assignmentId != null)
				return false;
		} else if (!assignmentId.equals(other.assignmentId))
			return false;
		if (resourceId == null) {
			if (other.resourceId != null)
				return false;
		} else if (!resourceId.equals(other.resourceId))
			return false;
		if (timePeriodFinish == null) {
			if (other.timePeriodFinish != null)
				return false;
		} else if (!timePeriodFinish.equals(other.timePeriodFinish))
			return false;
		if (timePeriodStart == null) {
			if (other.timePeriodStart != null)
				return false;
		} else if (!timePeriodStart.equals(other.timePeriodStart))
			return false;
		if (timeSheetId == null) {
			if (other.timeSheetId != null)
				return false;
		} else if (!timeSheetId.equals(other.timeSheetId))
			return false;
		// Enum constants are singletons, so a reference comparison is enough here.
		if (timeSheetStatus != other.timeSheetStatus)
			return false;
		if (!ignoreVersion) {
			if (timeSheetVersion == null) {
				if (other.timeSheetVersion != null)
					return false;
			} else if (!timeSheetVersion.equals(other.timeSheetVersion))
				return false;
		}
		if (!equalTimeWorked(this.timeWorked, other.timeWorked)) {
			return false;
		}
		return true;
	}

	/**
	 * Compares only the non-empty actuals of both sets.
	 */
	private boolean equalTimeWorked(Set<ClarityActual> thisTimeWorked, Set<ClarityActual> otherTimeWorked) {
		Set<ClarityActual> thisCleared = ClarityTimeWorkedUtil.getNonEmptyActuals(thisTimeWorked);
		Set<ClarityActual> otherCleared = ClarityTimeWorkedUtil.getNonEmptyActuals(otherTimeWorked);
		return thisCleared.equals(otherCleared);
	}

	@Override
	public String toString() {
		// Lists only some fields: the period finish and the sheet version are left out.
		return "ClarityTimeWorkedOnTask [timePeriodStart=" + timePeriodStart + ", resourceId=" + resourceId
				+ ", timeSheetId=" + timeSheetId + ", timeSheetStatus=" + timeSheetStatus + ", assignmentId="
				+ assignmentId + ", timeWorked=" + timeWorked + "]";
	}
}

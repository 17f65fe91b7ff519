/*
 * Turns worklog removals and additions for one artifact into CA PPM time periods, timesheets,
 * entries and actuals to write, and records problems in a ValidationStatus instead of throwing.
 * The four setters must be called before buildTimePeriodsForWriting. That method first zeroes the
 * actuals for removals and then sets hours for additions. For each worklog it finds or creates a
 * period, a timesheet for the worker's resource, an entry for the artifact and an actual for the
 * worklog's date. Subclasses decide how an entry is checked, matched, created and named. Most
 * errors for a removal whose day and user also appear among the additions are suppressed.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.Actual;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForWrite;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetEntryForWrite;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetForWrite;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public abstract class CaPpmTimePeriodsBuilder {

	/**
	 * Maps each worker to a resource id; a worker missing from this map produces an error, and
	 * none of that worker's time is written.
	 */
	@Nullable
	private Map<PersonHandle, String> resourceIdsByPerson;

	/**
	 * Searched only when no period already collected in this build covers a worklog's date; a
	 * match is converted with copyFrom rather than used directly.
	 */
	@Nullable
	private List<TimePeriodForRead> existingTimePeriods;

	@Nullable
	private List<Worklog> worklogsForRemoval;

	@Nullable
	private List<Worklog> worklogsForAddition;

	/**
	 * Replaced on every build; holds each period that received at least one actual, with no
	 * duplicates.
	 */
	private List<TimePeriodForWrite> timePeriodsToWrite = new ArrayList<>();

	/**
	 * Also replaced on every build, so getValidationStatus reports only the latest build.
	 */
	private ValidationStatus validationStatus = new ValidationStatus();

	/**
	 * Unlike the two fields above, this list is never reset, so it keeps growing across builds; it
	 * holds each timesheet that received an actual, in order of first use.
	 */
	private final List<TimeSheetForWrite> timeSheetsForWrite = new ArrayList<>();

	/**
	 * Returns this so the four setters can be chained; leaving any one of them unset makes
	 * buildTimePeriodsForWriting throw a NullPointerException.
	 */
	CaPpmTimePeriodsBuilder resourceIdsByPerson(Map<PersonHandle, String> resourceIdsByPerson) {
		this.resourceIdsByPerson = resourceIdsByPerson;
		return this;
	}

	CaPpmTimePeriodsBuilder existingTimePeriods(List<TimePeriodForRead> existingTimePeriods) {
		this.existingTimePeriods = existingTimePeriods;
		return this;
	}

	CaPpmTimePeriodsBuilder worklogsForRemoval(List<Worklog> worklogsForRemoval) {
		this.worklogsForRemoval = worklogsForRemoval;
		return this;
	}

	CaPpmTimePeriodsBuilder worklogsForAddition(List<Worklog> worklogsForAddition) {
		this.worklogsForAddition = worklogsForAddition;
		return this;
	}

	/**
	 * Removals run before additions, so an edit that keeps the same day and worker reuses one
	 * Actual. For example, removing 2h and adding 3h on the same date first sets it to 0 and then
	 * to 3.0. The returned list is the builder's own timePeriodsToWrite.
	 */
	List<TimePeriodForWrite> buildTimePeriodsForWriting() {
		Preconditions.checkNotNull(resourceIdsByPerson, "Must provide resourceIdsByPerson");
		Preconditions.checkNotNull(existingTimePeriods, "Must provide existingTimePeriods");
		Preconditions.checkNotNull(worklogsForRemoval, "Must provide worklogs for removal");
		Preconditions.checkNotNull(worklogsForAddition, "Must provide worklogs to be added.");
		// Runs before the state is reset, so a failing subclass check leaves the previous build's
		// results in place.
		checkArtifactIdentifiers();

		timePeriodsToWrite = new ArrayList<>();
		validationStatus = new ValidationStatus();

		accumulateTimeWorked(Preconditions.checkNotNull(worklogsForRemoval), true);
		accumulateTimeWorked(Preconditions.checkNotNull(worklogsForAddition), false);
		// Runs last over every collected period; a period stays in the result even when all of its
		// timesheets are dropped.
		removeNonOpenTimeSheets();

		return timePeriodsToWrite;
	}

	/**
	 * Called at the start of each build; both subclasses throw NullPointerException here when an
	 * identifier is missing.
	 */
	protected abstract void checkArtifactIdentifiers();

	public ValidationStatus getValidationStatus() {
		return validationStatus;
	}

	/**
	 * Returns only the first timesheet that received an actual, or null when none did.
	 */
	@Nullable
	public TimeSheetForWrite getTimeSheetsForWrite() {
		if (timeSheetsForWrite.isEmpty()) {
			return null;
		}
		return timeSheetsForWrite.get(0);
	}

	/**
	 * Swaps each period's timesheet list for a new list holding only the open ones;
	 * timeSheetsForWrite itself is not filtered.
	 */
	private void removeNonOpenTimeSheets() {
		for (TimePeriodForWrite timePeriodToWrite : timePeriodsToWrite) {
			List<TimeSheetForWrite> timeSheets = timePeriodToWrite.getTimeSheets();
			List<TimeSheetForWrite> writableTimeSheets = new ArrayList<>();
			for (TimeSheetForWrite timeSheet : timeSheets) {
				if (timeSheet.getStatus().isOpenForTimeEntry()) {
					writableTimeSheets.add(timeSheet);
				}
			}
			timePeriodToWrite.setTimeSheets(writableTimeSheets);
		}
	}

	/**
	 * With toRemove true, the worklog's actual is set to zero rather than to its duration.
	 */
	private void accumulateTimeWorked(List<Worklog> worklogs, boolean toRemove) {
		for (Worklog worklog : worklogs) {
			TimePeriodForWrite timePeriodToWrite = getTimePeriodContainingDate(
					worklog.getAttributeChecked(WorklogFields.START));
			addTimeWorkedToTimePeriod(timePeriodToWrite, worklog, toRemove);
		}
	}

	/**
	 * Lookup order matters: a period already collected in this build is reused, so worklogs in one
	 * period share one object. A copy of an existing period, or a new period built from the date,
	 * is registered only when a worklog succeeds. If that worklog fails, the next worklog gets a
	 * fresh object.
	 */
	private TimePeriodForWrite getTimePeriodContainingDate(Date worklogDate) {
		// check the timePeriodsToWrite for an existing period that contains the worklogDate
		for (TimePeriodForWrite timePeriodToWrite : timePeriodsToWrite) {
			if (dateInTimePeriod(worklogDate, timePeriodToWrite.getStartDate(), timePeriodToWrite.getFinishDate())) {
				return timePeriodToWrite;
			}
		}

		// check the existingTimePeriods for an existing period that contains the worklogDate
		for (TimePeriodForRead existingTimePeriod : Preconditions.checkNotNull(existingTimePeriods)) {
			if (dateInTimePeriod(worklogDate, existingTimePeriod.getStartDate(),
					existingTimePeriod.getFinishDate())) {
				return TimePeriodForWrite.copyFrom(existingTimePeriod);
			}
		}

		// create and return a new TimePeriodForWrite for the supplied worklogDate
		return new TimePeriodForWrite(worklogDate);
	}

	/**
	 * Start is inclusive and finish is exclusive. For example, with a period running from 1 Mar
	 * 00:00 to 8 Mar 00:00, a worklog at 8 Mar 00:00 falls outside it.
	 */
	private boolean dateInTimePeriod(Date date, Date timePeriodStart, Date timePeriodFinish) {
		boolean onOrAfterStart = date.equals(timePeriodStart) || date.after(timePeriodStart);
		boolean beforeFinish = date.before(timePeriodFinish);
		return onOrAfterStart && beforeFinish;
	}

	/**
	 * The period and timesheet are registered only after an actual was written. A failed worklog
	 * may still leave a new timesheet or entry attached to the period object.
	 */
	private void addTimeWorkedToTimePeriod(TimePeriodForWrite timePeriodToWrite, Worklog worklog, boolean toRemove) {
		boolean isUpdateAndRemove = isUpdateAndRemove(toRemove, worklog);
		TimeSheetForWrite timeSheetToWrite = getTimeSheetContainingResource(timePeriodToWrite,
				worklog.getAttributeChecked(WorklogFields.WORKER), isUpdateAndRemove);
		TimeSheetEntryForWrite timeSheetEntryToWrite = getTimeSheetEntryForArtifact(timeSheetToWrite, isUpdateAndRemove);
		String resourceId = Preconditions.checkNotNull(resourceIdsByPerson).get(worklog.getAttributeChecked(WorklogFields.WORKER));

		// True when the period is closed or when either lookup returned null, in which case the
		// lookup has usually recorded its own error already.
		if (hasError(timePeriodToWrite, timeSheetToWrite, timeSheetEntryToWrite)) {
			createErrorMessages(timePeriodToWrite, worklog, resourceId, toRemove, isUpdateAndRemove);
			return;
		}

		// Fails only for a removal that has no actual on the worklog's date.
		if (!addTimeWorkedToTimeSheetEntry(Preconditions.checkNotNull(timeSheetEntryToWrite), worklog, toRemove)) {
			createErrorMessages(timePeriodToWrite, worklog, resourceId, toRemove, isUpdateAndRemove);
			return;
		}

		// These contains checks stop duplicates when several worklogs land in the same period or
		// timesheet.
		if (!timePeriodsToWrite.contains(timePeriodToWrite)) {
			timePeriodsToWrite.add(timePeriodToWrite);
		}
		if (!timeSheetsForWrite.contains(timeSheetToWrite)) {
			timeSheetsForWrite.add(timeSheetToWrite);
		}
	}

	private boolean hasError(TimePeriodForWrite timePeriodToWrite, @Nullable TimeSheetForWrite timeSheetToWrite,
			@Nullable TimeSheetEntryForWrite timeSheetEntryToWrite) {
		return !timePeriodToWrite.isOpenForTimeEntry() || timeSheetToWrite == null || timeSheetEntryToWrite == null;
	}

	private void createErrorMessages(TimePeriodForWrite timePeriodToWrite, Worklog worklog, String resourceId,
			boolean toRemove, boolean isUpdateAndRemove) {
		// A closed period gets its own message in addition to the generic message that follows.
		if (!timePeriodToWrite.isOpenForTimeEntry()) {
			addErrorMessage(MessageFormat.format("Time Period {0} to {1} is not open for time entry.",
					CaPpmWorklogUtil.dateToTimePeriodDateString(timePeriodToWrite.getStartDate()),
					CaPpmWorklogUtil.dateToTimePeriodDateString(timePeriodToWrite.getFinishDate())), isUpdateAndRemove);
		}
		addErrorMessage(
				createGenericFailedWorklogMessage(worklog, timePeriodToWrite, resourceId, toRemove), isUpdateAndRemove);
	}

	/**
	 * Errors for the removal half of an update are dropped; the matching addition is processed
	 * separately and reports its own errors.
	 */
	private void addErrorMessage(String errorMessage, boolean isUpdateAndRemove) {
		if (!isUpdateAndRemove) {
			validationStatus.addError(errorMessage);
		}
	}

	/**
	 * Is the {@code worklog} part of a update and is the {@code worklog} being removed.
	 *
	 * @param toRemove
	 *            Is the worklog being removed for an update operation.
	 * @param worklog
	 *            The worklog that is being validated.
	 * @return {@code true} if the worklog is part of an update and it is being removed.
	 */
	private boolean isUpdateAndRemove(boolean toRemove, Worklog worklog) {
		if (!toRemove) {
			return false;
		}

		// Compares against every addition by day and user only; the artifact is not compared.
		for (Worklog worklogForAdd : Preconditions.checkNotNull(worklogsForAddition)) {
			if (CaPpmWorklogUtil.worklogHasSameDayAndUser(worklogForAdd, worklog)) {
				return true;
			}
		}

		return false;
	}

	String createGenericFailedWorklogMessage(Worklog failedWorklog, TimePeriodForWrite failedTimePeriod,
			String resourceId, boolean toRemove) {
		// Minutes are divided by 60, so 90 minutes reports 1.5; a removal reports 0 because it
		// sets the actual to zero.
		Double hours = failedWorklog.getAttributeChecked(WorklogFields.DURATION).getAsMinutes() / 60d;
		if (toRemove) {
			hours = 0d;
		}
		String startDate = CaPpmWorklogUtil.dateToTimePeriodDateString(failedTimePeriod.getStartDate());
		String finishDate = CaPpmWorklogUtil.dateToTimePeriodDateString(failedTimePeriod.getFinishDate());
		return MessageFormat.format("Attempted to set actuals to {0} hours for user {1} between {2} and {3} to task {4}.", hours, resourceId, startDate, finishDate, getArtifactLogIdentity());
	}

	protected abstract String getArtifactLogIdentity();

	@Nullable
	private TimeSheetForWrite getTimeSheetContainingResource(TimePeriodForWrite timePeriod, PersonHandle worklogWorker, boolean isUpdateAndRemove) {
		// A missing resource id is recorded directly, so this error is kept even for the removal
		// half of an update.
		String resourceId = Preconditions.checkNotNull(resourceIdsByPerson).get(worklogWorker);
		if (resourceId == null) {
			validationStatus.addError(getNoWorkerFoundError(worklogWorker));
			return null;
		}
		List<TimeSheetForWrite> timeSheets = new ArrayList<>();

		for (TimeSheetForWrite timeSheet : timePeriod.getTimeSheets()) {
			if (resourceId.equals(timeSheet.getResourceId())) {
				timeSheets.add(timeSheet);
			}
		}

		// A new timesheet is attached to the period, so later worklogs for the same resource find
		// it here.
		if (timeSheets.isEmpty()) {
			return newTimeSheet(timePeriod, resourceId);
		} else {
			return findOpenTimeSheet(timeSheets, timePeriod, worklogWorker, isUpdateAndRemove);
		}
	}

	private String getNoWorkerFoundError(PersonHandle worklogWorker) {
		return MessageFormat.format("No assignment on task for the worklog worker {0}",
				worklogWorker.getAttributeChecked(PersonFields.DISPLAY_NAME));
	}

	private TimeSheetForWrite newTimeSheet(TimePeriodForWrite timePeriod, String resourceId) {
		TimeSheetForWrite newTimeSheet = new TimeSheetForWrite(resourceId);
		timePeriod.addTimeSheet(newTimeSheet);
		return newTimeSheet;
	}

	@Nullable
	private TimeSheetForWrite findOpenTimeSheet(List<TimeSheetForWrite> timeSheets, TimePeriodForWrite timePeriod,
			PersonHandle worklogWorker, boolean isUpdateAndRemove) {
		// Exactly one open timesheet is required: none gives a "not open" error, more than one
		// gives an "unadjusted" error, and both return null.
		List<TimeSheetForWrite> openTimesheets = new ArrayList<>();

		for (TimeSheetForWrite timeSheet : timeSheets) {
			if (timeSheet.getStatus().isOpenForTimeEntry()) {
				openTimesheets.add(timeSheet);
			}
		}

		return getSingleOpenTimeSheetChecked(openTimesheets, timePeriod, worklogWorker, isUpdateAndRemove);
	}

	@Nullable
	private TimeSheetForWrite getSingleOpenTimeSheetChecked(List<TimeSheetForWrite> openTimesheets,
			TimePeriodForWrite timePeriod, PersonHandle worklogWorker, boolean isUpdateAndRemove) {
		if (openTimesheets.isEmpty()) {
			addErrorMessage(getTimeSheetNotOpenError(timePeriod, worklogWorker), isUpdateAndRemove);
			return null;
		}
		if (openTimesheets.size() > 1) {
			addErrorMessage(getMultipleUnadjustedTimeSheetsError(worklogWorker), isUpdateAndRemove);
			return null;
		}
		return openTimesheets.get(0);
	}

	private String getTimeSheetNotOpenError(TimePeriodForWrite timePeriod, PersonHandle worklogWorker) {
		return MessageFormat.format("TimeSheet on {0} is not open for user {1}.",
				CaPpmWorklogUtil.dateToTimePeriodDateString(timePeriod.getStartDate()),
				Preconditions.checkNotNull(resourceIdsByPerson).get(worklogWorker));
	}

	private String getMultipleUnadjustedTimeSheetsError(PersonHandle worklogWorker) {
		return MessageFormat.format("More than 1 unadjusted timesheet found for user {0}.",
				Preconditions.checkNotNull(resourceIdsByPerson).get(worklogWorker));
	}

	@Nullable
	private TimeSheetEntryForWrite getTimeSheetEntryForArtifact(@Nullable TimeSheetForWrite timeSheet, boolean isUpdateAndRemove) {
		// No message is added here, because the timesheet lookup has already recorded why it
		// returned null.
		if (timeSheet == null) {
			return null;
		}
		List<TimeSheetEntryForWrite> timeSheetEntriesForArtifact = findTimeSheetEntriesForArtifact(timeSheet);

		// More than one matching entry means a split assignment, which is rejected; exactly one is
		// reused; none leads to a subclass-created entry attached to the timesheet.
		if (timeSheetEntriesForArtifact.size() > 1) {
			addErrorMessage(getTimeSheetHasSplitAssignmentError(timeSheet, timeSheetEntriesForArtifact), isUpdateAndRemove);
			return null;
		}

		if (timeSheetEntriesForArtifact.size() == 1) {
			return timeSheetEntriesForArtifact.get(0);
		}

		TimeSheetEntryForWrite newEntry = createTimeSheetEntryForWrite();
		timeSheet.addTimeSheetEntry(newEntry);
		return newEntry;
	}

	private String getTimeSheetHasSplitAssignmentError(TimeSheetForWrite timeSheet,
			List<TimeSheetEntryForWrite> timeSheetEntriesForArtifact) {
		return MessageFormat
				.format("The timesheet ''{0}'' has a split assignment ''{1}'', which is not supported.",
						timeSheet.getTimeSheetId(),
						timeSheetEntriesForArtifact.get(0).getAssignmentId());
	}

	protected abstract TimeSheetEntryForWrite createTimeSheetEntryForWrite();

	private List<TimeSheetEntryForWrite> findTimeSheetEntriesForArtifact(TimeSheetForWrite timeSheet) {
		List<TimeSheetEntryForWrite> timeSheetEntriesForArtifact = new ArrayList<TimeSheetEntryForWrite>();
		for (TimeSheetEntryForWrite timeSheetEntry : timeSheet.getTaskTimeSheetEntries()) {
			if (matchesArtifact(timeSheetEntry)) {
				timeSheetEntriesForArtifact.add(timeSheetEntry);
			}
		}

		return timeSheetEntriesForArtifact;
	}

	protected abstract boolean matchesArtifact(TimeSheetEntryForWrite timeSheetEntry);

	private boolean addTimeWorkedToTimeSheetEntry(TimeSheetEntryForWrite timeSheetEntryToWrite, Worklog worklog, boolean toRemove) {
		Actual actualToWrite = getActual(timeSheetEntryToWrite, worklog, toRemove);
		if (actualToWrite == null) {
			return false;
		}
		updateActual(actualToWrite, worklog, toRemove);
		return true;
	}

	@Nullable
	private Actual getActual(TimeSheetEntryForWrite timeSheetEntry, Worklog worklog, boolean toRemove) {
		Date worklogDate = worklog.getAttributeChecked(WorklogFields.START);
		// Matching uses exact Date equality with the worklog start, so the time of day must match
		// too.
		for (Actual actual : timeSheetEntry.getActuals()) {
			if (worklogDate.equals(actual.getDate())) {
				return actual;
			}
		}

		// a removal without a matching actual is reported as an error
		if (toRemove) {
			validationStatus.addError(getNoActualFoundError(timeSheetEntry, worklog));
			return null;
		}
		Actual actual = new Actual(worklogDate);
		timeSheetEntry.addActual(actual);
		return actual;
	}

	private String getNoActualFoundError(TimeSheetEntryForWrite timeSheetEntry, Worklog worklog) {
		return MessageFormat.format("No Actual found on task: {0}, for user: {1}", timeSheetEntry.getInternalTaskId(),
				worklog.getAttributeChecked(WorklogFields.WORKER).getAttributeChecked(PersonFields.DISPLAY_NAME));
	}

	private void updateActual(Actual actualToWrite, Worklog worklog, boolean toRemove) {
		if (toRemove) {
			// A removal keeps the Actual and writes zero hours rather than deleting it.
			actualToWrite.setAmount(0d);
		} else {
			Double amount = worklogDurationToActualAmount(worklog.getAttributeChecked(WorklogFields.DURATION));
			actualToWrite.setAmount(amount);
		}
	}

	private Double worklogDurationToActualAmount(Duration amount) {
		// Milliseconds divided by 3,600,000 gives hours, so 5,400,000 ms becomes 1.5.
		return amount.getAsMilliseconds() / 3600000d;
	}
}

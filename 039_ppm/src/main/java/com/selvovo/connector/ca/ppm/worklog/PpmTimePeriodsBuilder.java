/*
 * Turns a delta of removed and new worklogs into time periods, time sheets, task entries and daily
 * actuals to write back to PPM. Callers set all five inputs through the chained setters and then
 * call buildTimePeriodsForWriting. It replays removed worklogs first, zeroing their actuals, and
 * then new ones, which set hours. Each worklog is routed by start date to a period, by worker to a
 * time sheet, by task id to an entry and by date to an actual, reusing anything already gathered
 * in timePeriodsToWrite. Time sheets not open for entry are dropped at the end.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.WorklogsDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.Actual;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForWrite;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetEntryForWrite;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetForWrite;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class PpmTimePeriodsBuilder {
	/**
	 * Maps each worklog worker to the PPM resource id that keys that worker's time sheets; a
	 * worker missing from it fails the build with IllegalStateException.
	 */
	private @Nullable
	Map<PersonHandle, String> resourceIdsByPerson;
	/**
	 * Periods PPM already has; a worklog date inside one of them gets a write copy of that period
	 * instead of a new period.
	 */
	private @Nullable
	List<TimePeriodForRead> existingTimePeriods;
	private @Nullable
	WorklogsDelta worklogsDelta;
	/**
	 * Matched against each entry's internal task id to find this task's entry, and used with
	 * externalProjectId to create an entry when none matches.
	 */
	private @Nullable
	Long internalTaskId;
	private @Nullable
	String externalProjectId;

	/**
	 * Output shared by every private step: each period is added once and then found again by date,
	 * so later worklogs in that period land in the same object. Nothing clears it, so one instance
	 * serves one build.
	 */
	private final List<TimePeriodForWrite> timePeriodsToWrite = Lists.newArrayList();

	public PpmTimePeriodsBuilder resourceIdsByPerson(Map<PersonHandle, String> resourceIdsByPerson) {
		this.resourceIdsByPerson = resourceIdsByPerson;
		return this;
	}

	public PpmTimePeriodsBuilder existingTimePeriods(List<TimePeriodForRead> existingTimePeriods) {
		this.existingTimePeriods = existingTimePeriods;
		return this;
	}

	public PpmTimePeriodsBuilder worklogsDelta(WorklogsDelta worklogsDelta) {
		this.worklogsDelta = worklogsDelta;
		return this;
	}

	public PpmTimePeriodsBuilder internalTaskId(Long internalTaskId) {
		this.internalTaskId = internalTaskId;
		return this;
	}

	public PpmTimePeriodsBuilder externalProjectId(String externalProjectId) {
		this.externalProjectId = externalProjectId;
		return this;
	}

	/**
	 * Throws NullPointerException naming the first input not set. Other failures:
	 * ConnectorException for a closed period or no open sheet, UnsupportedOperationException for a
	 * split timesheet, StaleArtifactException for a removed worklog with no actual.
	 */
	public List<TimePeriodForWrite> buildTimePeriodsForWriting() {
		Preconditions.checkNotNull(resourceIdsByPerson, "Must provide resourceIdsByPerson");
		Preconditions.checkNotNull(existingTimePeriods, "Must provide existingTimePeriods");
		Preconditions.checkNotNull(worklogsDelta, "Must provide worklogsDelta");
		Preconditions.checkNotNull(internalTaskId, "Must provide internalTaskId");
		Preconditions.checkNotNull(externalProjectId, "Must provide externalProjectId");
		// Removals go first because they set the day's actual to 0, and a new worklog for the same
		// worker, task and day then overwrites it with its hours; the reverse order would wipe the
		// new hours.
		accumulateTimeWorked(Preconditions.checkNotNull(worklogsDelta).getRemovedValues(), true);
		accumulateTimeWorked(Preconditions.checkNotNull(worklogsDelta).getNewValues(), false);
		// Runs last because the earlier open check covers only the single sheet chosen for a
		// worklog; other sheets carried over from existing periods may be closed.
		removeNonOpenTimeSheets();
		return timePeriodsToWrite;
	}

	/**
	 * Keeps only sheets whose status is open for time entry; a period left with no sheets is still
	 * returned.
	 */
	private void removeNonOpenTimeSheets() {
		for (TimePeriodForWrite timePeriodToWrite : timePeriodsToWrite) {
			List<TimeSheetForWrite> timeSheets = timePeriodToWrite.getTimeSheets();
			List<TimeSheetForWrite> writableTimeSheets = Lists.newArrayList();
			for (TimeSheetForWrite timeSheet : timeSheets) {
				if (timeSheet.getStatus().isOpenForTimeEntry()) {
					writableTimeSheets.add(timeSheet);
				}
			}
			timePeriodToWrite.setTimeSheets(writableTimeSheets);
		}
	}

	private void accumulateTimeWorked(List<Worklog> worklogs, boolean toRemove) {
		for (Worklog worklog : worklogs) {
			Date worklogDate = (Date) worklog.getAttributeChecked(WorklogFields.START);
			TimePeriodForWrite timePeriodToWrite = getTimePeriodContainingDate(worklogDate);
			addTimeWorkedToTimePeriod(timePeriodToWrite, worklog, toRemove);
		}
	}

	/**
	 * Looks in the output first so there is one object per period and worklogs in it accumulate
	 * together, then copies a matching existing period, and only then creates a new one.
	 */
	private TimePeriodForWrite getTimePeriodContainingDate(Date worklogDate) {
		// TimePeriodForWrite already registered?
		for (TimePeriodForWrite timePeriodToWrite : timePeriodsToWrite) {
			if (dateInTimePeriod(worklogDate, timePeriodToWrite.getStartDate(), timePeriodToWrite.getFinishDate())) {
				return timePeriodToWrite;
			}
		}

		// Need to resuse an existing TimePeriodForRead
		for (TimePeriodForRead existingTimePeriod : Preconditions.checkNotNull(existingTimePeriods)) {
			if (dateInTimePeriod(worklogDate, existingTimePeriod.getStartDate(), existingTimePeriod.getFinishDate())) {
				TimePeriodForWrite copiedTimePeriod = TimePeriodForWrite.copyFrom(existingTimePeriod);
				timePeriodsToWrite.add(copiedTimePeriod);
				return copiedTimePeriod;
			}
		}

		// PPM doesn't know about this timePeriod yet. Need to create it.
		TimePeriodForWrite newTimePeriod = new TimePeriodForWrite(worklogDate);
		timePeriodsToWrite.add(newTimePeriod);
		return newTimePeriod;
	}

	/**
	 * Half-open range: start is included and finish is excluded. With start Monday 00:00 and
	 * finish the next Monday 00:00, a worklog at that next Monday 00:00 falls outside this period.
	 */
	private boolean dateInTimePeriod(Date date, Date timePeriodStart, Date timePeriodFinish) {
		boolean onOrAfterStart = date.equals(timePeriodStart) || date.after(timePeriodStart);
		boolean beforeFinish = date.before(timePeriodFinish);
		if (onOrAfterStart && beforeFinish) {
			return true;
		}
		return false;
	}

	/**
	 * A closed period fails the whole build instead of skipping the worklog; the message gives the
	 * bounds as M/d/yyyy.
	 */
	private void addTimeWorkedToTimePeriod(TimePeriodForWrite timePeriodToWrite, Worklog worklog, boolean toRemove) {
		if (!timePeriodToWrite.isOpenForTimeEntry()) {
			throw new ConnectorException(MessageFormat.format("Time Period {0} to {1} is not open for time entry.",
					PpmWorklogUtil.dateToTimePeriodUiDateString(timePeriodToWrite.getStartDate()),
					PpmWorklogUtil.dateToTimePeriodUiDateString(timePeriodToWrite.getFinishDate())));
		}
		TimeSheetForWrite timeSheetToWrite = getTimeSheetContainingResource(timePeriodToWrite,
				(PersonHandle) worklog.getAttributeChecked(WorklogFields.WORKER));
		addTimeWorkedToTimeSheet(timeSheetToWrite, worklog, toRemove);
	}

	/**
	 * Sheets are filtered by the worker's resource id: no match gives a fresh sheet, one or more
	 * go through findOpenTimeSheet.
	 */
	private TimeSheetForWrite getTimeSheetContainingResource(TimePeriodForWrite timePeriod, PersonHandle worklogWorker) {
		// ensure resource has a task assignment
		Preconditions.checkState(Preconditions.checkNotNull(resourceIdsByPerson).containsKey(worklogWorker),
				MessageFormat.format("No assignment on task for the worklog worker {0}",
						worklogWorker.getAttributeChecked(PersonFields.DISPLAY_NAME)));

		String resourceId = Preconditions.checkNotNull(resourceIdsByPerson).get(worklogWorker);
		List<TimeSheetForWrite> timeSheets = Lists.newArrayList();
		for (TimeSheetForWrite timeSheet : timePeriod.getTimeSheets()) {
			if (timeSheet.getResourceId().equals(resourceId)) {
				timeSheets.add(timeSheet);
			}
		}
		if (timeSheets.isEmpty()) {
			return newTimeSheet(timePeriod, resourceId);

		} else {
			return findOpenTimeSheet(timeSheets, timePeriod, worklogWorker);
		}
	}

	/**
	 * Attaching the new sheet to the period lets later worklogs for the same resource in this
	 * period find it.
	 */
	private TimeSheetForWrite newTimeSheet(TimePeriodForWrite timePeriod, String resourceId) {
		TimeSheetForWrite newTimeSheet = new TimeSheetForWrite(resourceId);
		timePeriod.addTimeSheet(newTimeSheet);
		return newTimeSheet;
	}

	/**
	 * Exactly one open sheet is allowed: none throws ConnectorException naming the worker and the
	 * period, two or more throw IllegalStateException with the worker's id.
	 */
	private TimeSheetForWrite findOpenTimeSheet(List<TimeSheetForWrite> timeSheets, TimePeriodForWrite timePeriod,
			PersonHandle worklogWorker) {
		List<TimeSheetForWrite> openTimesheets = Lists.newArrayList();

		for (TimeSheetForWrite timeSheet : timeSheets) {
			if (timeSheet.getStatus().isOpenForTimeEntry()) {
				openTimesheets.add(timeSheet);
			}
		}
		if (openTimesheets.isEmpty()) {
			throw new ConnectorException(MessageFormat.format(
					"Resource {0} has no open time sheets for time period {1} to {2}",
					worklogWorker.getAttributeChecked(PersonFields.DISPLAY_NAME),
					PpmWorklogUtil.dateToTimePeriodUiDateString(timePeriod.getStartDate()),
					PpmWorklogUtil.dateToTimePeriodUiDateString(timePeriod.getFinishDate())));
		} else if (openTimesheets.size() > 1) {
			throw new IllegalStateException(MessageFormat.format(
					"More than 1 unadjusted time sheet found for resource id {0}", worklogWorker.getId()));
		}

		return openTimesheets.get(0);
	}

	private void addTimeWorkedToTimeSheet(TimeSheetForWrite timeSheetToWrite, Worklog worklog, boolean toRemove) {
		TimeSheetEntryForWrite timeSheetEntryToWrite = getTimeSheetEntryForTask(timeSheetToWrite, worklog);
		addTimeWorkedToTimeSheetEntry(timeSheetEntryToWrite, worklog, toRemove);
	}

	/**
	 * Picks the entry for internalTaskId: more than one match means a split timesheet and is
	 * rejected, one match is reused, and no match creates an entry for the task and project on
	 * this sheet.
	 */
	private TimeSheetEntryForWrite getTimeSheetEntryForTask(TimeSheetForWrite timeSheet, Worklog worklog) {
		List<TimeSheetEntryForWrite> timeSheetEntriesForTask = findTimeSheetEntriesForTask(timeSheet);

		if (timeSheetEntriesForTask.size() > 1) {
			// internal task id match but external task id doesn't mean they have a split timesheet
			// we don't support writing to split timesheets, and there's no way to modify the timesheet in PPM.
			throw new UnsupportedOperationException(splitTimeSheetErrorMessage(timeSheetEntriesForTask.get(0), worklog));

		} else if (timeSheetEntriesForTask.size() == 1) {
			return timeSheetEntriesForTask.get(0);

		} else {
			TimeSheetEntryForWrite newEntry = new TimeSheetEntryForWrite(internalTaskId, externalProjectId);
			timeSheet.addTimeSheetEntry(newEntry);
			return newEntry;
		}
	}

	private List<TimeSheetEntryForWrite> findTimeSheetEntriesForTask(TimeSheetForWrite timeSheet) {
		List<TimeSheetEntryForWrite> timeSheetEntriesForTask = Lists.newArrayList();
		for (TimeSheetEntryForWrite timeSheetEntry : timeSheet.getTaskTimeSheetEntries()) {
			// Calling equals on internalTaskId, which is known to be non-null, means an entry with
			// a null task id simply doesn't match.
			if (Preconditions.checkNotNull(internalTaskId).equals(timeSheetEntry.getInternalTaskId())) {
				timeSheetEntriesForTask.add(timeSheetEntry);

			}
		}
		return timeSheetEntriesForTask;
	}

	/**
	 * The doubled quotes in the pattern are MessageFormat escapes that print single quotes around
	 * the name and task id.
	 */
	private String splitTimeSheetErrorMessage(TimeSheetEntryForWrite timeSheetEntry, Worklog worklog) {
		String resourceName = ((PersonHandle) worklog.getAttributeChecked((WorklogFields.WORKER)))
				.getAttributeChecked(PersonFields.DISPLAY_NAME);
		String externalTaskId = timeSheetEntry.getExternalTaskId();
		String dateString = PpmWorklogUtil.dateToTimePeriodUiDateString((Date) worklog
				.getAttributeChecked(WorklogFields.START));

		return MessageFormat
				.format("Detected split timesheet for resource ''{0}'' on task ''{1}'', on {2}. "
						+ "The PPM connector does not support split timesheets. Please delete all split timesheets "
						+ "and try again.", resourceName, externalTaskId, dateString);
	}

	private void addTimeWorkedToTimeSheetEntry(TimeSheetEntryForWrite timeSheetEntryToWrite, Worklog worklog,
			boolean toRemove) {
		Actual actualToWrite = getActual(timeSheetEntryToWrite, worklog, toRemove);
		updateActual(actualToWrite, worklog, toRemove);
	}

	/**
	 * Actuals match only on exact Date equality with the worklog start. A removal with no matching
	 * actual throws StaleArtifactException, and an addition creates and attaches a new actual.
	 */
	private Actual getActual(TimeSheetEntryForWrite timeSheetEntry, Worklog worklog, boolean toRemove) {
		Date worklogDate = (Date) worklog.getAttributeChecked(WorklogFields.START);
		for (Actual actual : timeSheetEntry.getActuals()) {
			if (worklogDate.equals(actual.getDate())) {
				return actual;
			}
		}

		// no match found
		// no actual == no hours
		if (toRemove) {
			throw new StaleArtifactException(MessageFormat.format("No Actual found for worklog: {0}", worklog));
		}

		Actual newActual = new Actual(worklogDate);
		timeSheetEntry.addActual(newActual);
		return newActual;
	}

	/**
	 * A removal writes 0 hours and keeps the actual; an addition replaces any earlier amount for
	 * that day with the worklog's hours.
	 */
	private void updateActual(Actual actualToWrite, Worklog worklog, boolean toRemove) {
		if (toRemove) {
			actualToWrite.setAmount(0.0d);
		} else {
			Duration amount = (Duration) worklog.getAttributeChecked(WorklogFields.DURATION);
			actualToWrite.setAmount(worklogDurationToActualAmount(amount));
		}
	}

	/**
	 * Milliseconds to fractional hours, e.g. 5,400,000 / 3,600,000 = 1.5.
	 */
	private Double worklogDurationToActualAmount(Duration amount) {
		return amount.getAsMilliseconds() / PpmWorklogUtil.MILLIS_PER_HOUR;
	}

}

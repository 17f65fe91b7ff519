/*
 * Turns time-worked task attributes into per-time-sheet sets of daily Clarity actuals, and decides
 * which of them must be written back. The entry point,
 * getTimeWorkedOnTaskFromTimeWorkedAttributes, runs a fixed pipeline. It builds one
 * ClarityTimeWorkedOnTask per attribute that the cutoff keeps, merges those that share time sheet,
 * period start and resource, and fills in period dates where the entry has none. It then adds
 * zero-actual entries for server actuals that are no longer submitted, drops entries whose
 * positive actuals match the server, and drops those whose time sheet is not writeable. Failures
 * for single items go into the caller's MultiStatus instead of stopping the run. All date
 * comparisons work on whole GMT days through toGregorianGmt.
 */
package com.selvovo.internal.ca.clarity.ppm.core.model;

import com.google.common.base.Preconditions;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.Actual;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriod;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriods;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheet;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheetEntries;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheetEntry;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheets;
import com.selvovo.epl.commons.core.DefaultTasktopTaskSchema;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityCoreConstants;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityTimeWorkedCutoff;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class ClarityTimeWorkedUtil {

	/**
	 * Actuals are day values, so every conversion here uses GMT; a date then compares the same
	 * whatever the local time zone is.
	 */
	public static final TimeZone ACTUALS_TIMEZONE = TimeZone.getTimeZone("GMT");

	/**
	 * Used by addOneDay to turn the last actual day into the exclusive finish of a period.
	 */
	private static final Duration ONE_DAY = ClarityUtil.getDatatypeFactory().newDurationDayTime(true, BigInteger.ONE,
			BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO);

	/**
	 * Returns the first period whose half-open range contains the start. If no period matches, a
	 * new period with an empty TimeSheets and no start or finish is returned;
	 * ensureUnknownTimePeriodsHaveDates later fills in dates for time worked whose period start or
	 * finish is null.
	 */
	private static TimePeriod getTimePeriod(TimePeriods timePeriods, TimeWorkedMapper timeWorked) throws CoreException {
		for (TimePeriod timePeriod : timePeriods.getTimePeriod()) {
			if (isInTimePeriod(timeWorked.getStart(), timePeriod)) {
				return timePeriod;
			}
		}
		// no matching time period: return an empty time period without start/finish that holds the time sheets
		TimePeriod newTimePeriod = new TimePeriod();
		newTimePeriod.setTimeSheets(new TimeSheets());
		return newTimePeriod;
	}

	/**
	 * Produces text such as the GMT date-time followed by the hours, for example a duration of
	 * 5400000 ms gives "1.5h".
	 */
	private static String getTimeWorkedString(TimeWorkedMapper timeWorked) {
		XMLGregorianCalendar xmlCal = getXmlGregorianCalendar(timeWorked.getStart());
		return NLS.bind("{0} / {1}h", xmlCal.toString(), getDurationInHours(timeWorked));
	}

	/**
	 * Interprets the instant in GMT, then drops the time zone and fractional seconds, so the XML
	 * form shows GMT fields with no offset or milliseconds.
	 */
	private static XMLGregorianCalendar getXmlGregorianCalendar(long timeInMs) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeZone(ClarityTimeWorkedUtil.ACTUALS_TIMEZONE);
		cal.setTimeInMillis(timeInMs);
		XMLGregorianCalendar xmlCal = ClarityUtil.getDatatypeFactory().newXMLGregorianCalendar(cal);
		xmlCal.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
		xmlCal.setFractionalSecond(null);
		return xmlCal;
	}

	private static float getDurationInHours(TimeWorkedMapper timeWorked) {
		// Converts milliseconds to hours as a float, for example 9000000 / 3600000 = 2.5.
		return timeWorked.getDuration() / (60.0f * 60.0f * 1000.0f);
	}

	/**
	 * Uses only the first entry whose assignment id matches. If no entry matches, the result is an
	 * empty set rather than an error. A repeated date among that entry's actuals makes
	 * getTimeWorked throw.
	 */
	public static Set<ClarityActual> getActuals(TimeSheet timeSheet, BigInteger assignmentId) throws CoreException {
		Assert.isNotNull(timeSheet);
		Assert.isNotNull(assignmentId);
		Assert.isNotNull(timeSheet.getTimeSheetEntries());
		for (TimeSheetEntry entry : timeSheet.getTimeSheetEntries().getTimeSheetEntry()) {
			if (assignmentId.equals(entry.getAssignmentID())) {
				Assert.isNotNull(entry.getDailyActuals());
				return getTimeWorked(entry);
			}
		}
		return new HashSet<ClarityActual>();
	}

	// collects the daily actuals of the given time sheet entry
	private static Set<ClarityActual> getTimeWorked(TimeSheetEntry entry) throws CoreException {
		Set<ClarityActual> timeWorked = new HashSet<ClarityActual>();
		for (Actual actual : entry.getDailyActuals().getActual()) {
			ClarityActual worked = new ClarityActual(actual.getActualDate(), actual.getAmount());
			// The check runs before the add because the add alone would silently collapse the
			// second value for the same actual.
			checkForDuplicate(timeWorked, worked);
			timeWorked.add(worked);
		}
		return timeWorked;
	}

	/**
	 * Matching relies on ClarityActual's equality as used by the set; a match is reported with the
	 * actual's date in the message.
	 */
	private static void checkForDuplicate(Set<ClarityActual> timeWorked, ClarityActual worked) throws CoreException {
		if (timeWorked.contains(worked)) {
			throw createInternalException(NLS.bind(
					Messages.ClarityTimeWorkedOnTask_invalid_actual_duplicate_date_0, worked.getDate().toString()));
		}
	}

	/**
	 * Every internal error in this class uses the same plugin id and ERROR_INTERNAL. Several
	 * callers unwrap getStatus() into a MultiStatus instead of rethrowing.
	 */
	public static CoreException createInternalException(String message) {
		return new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
				RepositoryStatus.ERROR_INTERNAL, message));
	}

	/**
	 * Both bounds are truncated to GMT midnight by xmlCalToTimestamp, and the range is half-open.
	 * With period start day S and finish day F, a start at S is inside and a start at F is
	 * outside.
	 */
	public static boolean isInTimePeriod(long start, TimePeriod timePeriod) {
		long timePeriodStart = xmlCalToTimestamp(timePeriod.getStart());
		long timePeriodFinish = xmlCalToTimestamp(timePeriod.getFinish());

		if (start >= timePeriodStart && start < timePeriodFinish) {
			return true;
		}
		return false;
	}

	public static TimeSheet getExistingOpenTimeSheet(TimePeriod timePeriod, String userId) throws CoreException {
		// getTimeSheet never returns null and falls back to a new placeholder, so the pending
		// check below is how a missing sheet is detected.
		TimeSheet timeSheet = getTimeSheet(timePeriod, userId);
		if (ClarityTimeWorkedUtil.isCreationPending(timeSheet)) {
			throw ClarityTimeWorkedUtil.createInternalException(NLS.bind(
					Messages.ClarityTimeWorkedUtil_could_not_find_timesheet_open_on_0_for_user_1, timePeriod.getStart()
							.toString(), userId));
		} else {
			return timeSheet;
		}
	}

	/**
	 * Checks whether the time sheet can be written to. Throws an exception if the user only has time sheets in the
	 * period that are not open for time entry, or if an open time sheet has split assignments.
	 * 
	 * @param timePeriod
	 * @throws CoreException
	 */
	public static void checkTimeSheetWriteable(TimePeriod timePeriod, String userId) throws CoreException {
		Assert.isNotNull(timePeriod);
		Assert.isNotNull(timePeriod.getTimeSheets());
		Assert.isNotNull(userId);
		// Sheets of other users are ignored. If the user has no sheet at all, nothing is thrown,
		// because a new sheet can still be created for them.
		boolean foundOpenTimeSheet = false;
		boolean foundUnopenTimeSheet = false;
		for (TimeSheet timeSheet : timePeriod.getTimeSheets().getTimeSheet()) {
			Assert.isNotNull(timeSheet.getTimeSheetEntries());
			if (!timeSheet.getResourceID().equals(userId)) {
				continue;
			}
			if (!ClarityCoreConstants.TimeSheetStatus.isOpenForTimeEntry(timeSheet.getStatus())) {
				foundUnopenTimeSheet = true;
			} else {
				// The first open sheet with a split assignment throws at once, even if other open
				// sheets are fine.
				ensureNoSplitTimeSheetEntries(timeSheet);
				foundOpenTimeSheet = true;
			}
		}
		// Throws only when every sheet of this user in the period is closed for time entry.
		if (foundUnopenTimeSheet && !foundOpenTimeSheet) {
			throw createInternalException(NLS.bind(Messages.ClarityTimeWorkedUtil_TimeSheetNotOpen,
					timePeriod.getStart(), userId));
		}
	}

	public static TimeSheet getTimeSheet(TimePeriod timePeriod, String userId) {
		Assert.isNotNull(timePeriod);
		Assert.isNotNull(timePeriod.getTimeSheets());
		Assert.isNotNull(userId);
		// Sheets superseded by an adjustment are skipped, so the adjusting sheet is the one found.
		// If the user has no sheet left, a placeholder is created.
		for (TimeSheet timeSheet : filterAdjustedTimeSheets(timePeriod.getTimeSheets().getTimeSheet())) {
			Assert.isNotNull(timeSheet.getTimeSheetEntries());
			if (timeSheetBelongsToUser(timeSheet, userId)) {
				return timeSheet;
			}
		}
		return createNewTimesheet(userId);
	}

	private static boolean timeSheetBelongsToUser(TimeSheet timeSheet, String userId) {
		return timeSheet.getResourceID().equals(userId);
	}

	private static void ensureNoSplitTimeSheetEntries(TimeSheet timeSheet) throws CoreException {
		// each assignment may appear in only one entry of a time sheet; split assignments are not supported
		Set<BigInteger> assignmentsFound = new HashSet<BigInteger>();
		for (TimeSheetEntry entry : timeSheet.getTimeSheetEntries().getTimeSheetEntry()) {
			// Null assignment ids are never reported as duplicates, although a null is still added
			// to the set.
			if (entry.getAssignmentID() != null && assignmentsFound.contains(entry.getAssignmentID())) {
				throw ClarityTimeWorkedUtil.createInternalException(NLS.bind(
						Messages.ClarityTimeWorkedUtil_The_time_sheet_0_has_split_assignment_1_which_is_not_supported,
						timeSheet.getID(), entry.getAssignmentID()));
			}
			assignmentsFound.add(entry.getAssignmentID());
		}
	}

	/**
	 * The placeholder is marked by NEW_TIMESHEET_ID, which isCreationPending recognises. Its
	 * action is "add", its version is 1 and its status is OPEN, so the writeability checks treat
	 * it as open.
	 */
	private static TimeSheet createNewTimesheet(String resourceId) {
		TimeSheet newTimeSheet = new TimeSheet();
		newTimeSheet.setID(ClarityCoreConstants.NEW_TIMESHEET_ID);
		newTimeSheet.setAction("add"); //$NON-NLS-1$
		newTimeSheet.setResourceID(resourceId);
		newTimeSheet.setTimeSheetEntries(new TimeSheetEntries());
		newTimeSheet.setVersion(BigInteger.ONE);
		newTimeSheet.setStatus(ClarityCoreConstants.TimeSheetStatus.OPEN.getStatusCode());
		return newTimeSheet;
	}

	public static boolean isCreationPending(TimeSheet timeSheet) {
		Assert.isNotNull(timeSheet);
		return isCreationPending(timeSheet.getID());
	}

	/**
	 * The id must not be null; a placeholder is detected purely by equality with NEW_TIMESHEET_ID.
	 */
	public static boolean isCreationPending(BigInteger timeSheetId) {
		Assert.isNotNull(timeSheetId);
		return timeSheetId.equals(ClarityCoreConstants.NEW_TIMESHEET_ID);
	}

	public static Set<ClarityTimeWorkedOnTask> getTimeWorkedOnTaskFromTimeWorkedAttributes(
			TimePeriods timePeriods, Map<BigInteger, List<TaskAttribute>> attributesByAssignmentId,
			ClarityTimeWorkedCutoff cutoff, MultiStatus errors, TaskRepository repository) throws CoreException {
		Assert.isNotNull(timePeriods);
		Assert.isNotNull(attributesByAssignmentId);

		// Merging comes before the date filling so that the dates span every actual of a merged
		// entry.
		Set<ClarityTimeWorkedOnTask> timesWorked = createTimeWorked(attributesByAssignmentId, timePeriods, cutoff,
				errors, repository);
		timesWorked = mergeTimeWorked(timesWorked, repository);
		ensureUnknownTimePeriodsHaveDates(timesWorked);

		// Removals are computed after merging, so containsTimeSheet sees every time sheet that is
		// still being submitted and does not clear it.
		timesWorked.addAll(getTimesWorkedToRemove(timesWorked, timePeriods, attributesByAssignmentId.keySet(), cutoff,
				errors));
		// Unchanged entries are dropped before the writeability check, so a closed sheet is only
		// reported when something would actually be written to it.
		Set<ClarityTimeWorkedOnTask> changedTimeWorked = filterUnchangedTimeWorked(timePeriods, timesWorked);
		return ensureChangedTimeWorkedAreWriteable(timePeriods, changedTimeWorked,
				getTaskId(attributesByAssignmentId), errors);
	}

	/**
	 * Returns the task id of the first attribute in the map's iteration order, or "<unknown>" when
	 * there are no attributes. The value is only used in error messages.
	 */
	private static String getTaskId(Map<BigInteger, List<TaskAttribute>> attributesByAssignmentId) {
		for (List<TaskAttribute> attributes : attributesByAssignmentId.values()) {
			for (TaskAttribute attribute : attributes) {
				return attribute.getTaskData().getTaskId();
			}
		}
		return "<unknown>"; //$NON-NLS-1$
	}

	private static Set<ClarityTimeWorkedOnTask> ensureChangedTimeWorkedAreWriteable(TimePeriods timePeriods,
			Set<ClarityTimeWorkedOnTask> changedTimeWorked, String taskId, MultiStatus errors) {
		// The explicit iterator allows entries to be removed while looping. A removed entry is not
		// returned, and its error message is the original status message followed by the failure
		// description.
		for (Iterator<ClarityTimeWorkedOnTask> iterator = changedTimeWorked.iterator(); iterator.hasNext();) {
			ClarityTimeWorkedOnTask timeWorked = iterator.next();
			for (TimePeriod period : timePeriods.getTimePeriod()) {
				// Time worked whose period start equals no fetched period, such as one whose dates
				// came from its actuals, is never checked and stays in the result.
				if (period.getStart().equals(timeWorked.getTimePeriodStart())) {
					try {
						checkTimeSheetWriteable(period, timeWorked.getResourceId());
					} catch (CoreException e) {
						iterator.remove();
						errors.add(createInternalException(
								e.getStatus().getMessage() + getFailedTimeWorkedMessage(timeWorked, taskId)).getStatus());
					}
				}
			}
		}
		return changedTimeWorked;
	}

	/**
	 * For each entry missing a period start or finish, this widens the start to the earliest
	 * actual day and the finish to the day after the latest. For example, actuals on days D and
	 * D+2 give start D and finish D+3.
	 */
	private static void ensureUnknownTimePeriodsHaveDates(Set<ClarityTimeWorkedOnTask> timesWorked) {
		for (ClarityTimeWorkedOnTask timeWorked : timesWorked) {
			if (timeWorked.getTimePeriodStart() == null || timeWorked.getTimePeriodFinish() == null) {
				for (ClarityActual actual : timeWorked.getActuals()) {
					setPeriodStartIfNeeded(timeWorked, actual);
					setPeriodFinishIfNeeded(timeWorked, actual);
				}
			}
		}
	}

	private static void setPeriodFinishIfNeeded(ClarityTimeWorkedOnTask timeWorked, ClarityActual actual) {
		XMLGregorianCalendar currentFinish = timeWorked.getTimePeriodFinish();
		// The finish is exclusive, so it is replaced whenever it is not after the actual's day. A
		// finish of D+1 with an actual on D+1 becomes D+2.
		if (currentFinish == null || !isDateAfter(currentFinish, actual.getDate())) {
			XMLGregorianCalendar newFinishDate = ClarityUtil.getDatatypeFactory().newXMLGregorianCalendar(
					toGregorianGmt(actual.getDate()));
			addOneDay(newFinishDate);
			timeWorked.setTimePeriodFinish(newFinishDate);
		}
	}

	/**
	 * Changes the given calendar in place; it returns nothing.
	 */
	public static void addOneDay(XMLGregorianCalendar inDate) {
		inDate.add(ONE_DAY);
	}

	private static void setPeriodStartIfNeeded(ClarityTimeWorkedOnTask timeWorked, ClarityActual actual) {
		XMLGregorianCalendar currentStart = timeWorked.getTimePeriodStart();
		GregorianCalendar actualDate = actual.getDate().toGregorianCalendar();
		// The start is replaced when it is missing or later than the actual's day. The new start
		// is that day at GMT midnight.
		if (currentStart == null || currentStart.toGregorianCalendar().after(actualDate)) {
			XMLGregorianCalendar newStartDate = ClarityUtil.getDatatypeFactory().newXMLGregorianCalendar(
					toGregorianGmt(actual.getDate()));
			timeWorked.setTimePeriodStart(newStartDate);
		}
	}

	private static Set<ClarityTimeWorkedOnTask> createTimeWorked(
			Map<BigInteger, List<TaskAttribute>> attributesByAssignmentId, TimePeriods timePeriods,
			ClarityTimeWorkedCutoff cutoff, MultiStatus errors, TaskRepository repository) {
		Set<ClarityTimeWorkedOnTask> timesWorkedOnTask = new HashSet<ClarityTimeWorkedOnTask>();
		// Each assignment's attributes are converted separately and the results are pooled into
		// one set.
		for (Map.Entry<BigInteger, List<TaskAttribute>> attributeByAssignment : attributesByAssignmentId.entrySet()) {
			Assert.isNotNull(attributeByAssignment.getValue());
			timesWorkedOnTask.addAll(attributesToTimeWorked(attributeByAssignment.getValue(), timePeriods,
					attributeByAssignment.getKey(), cutoff, errors, repository));
		}
		return timesWorkedOnTask;
	}

	private static Set<ClarityTimeWorkedOnTask> attributesToTimeWorked(List<TaskAttribute> attributes,
			TimePeriods timePeriods, BigInteger assignmentId, ClarityTimeWorkedCutoff cutoff, MultiStatus errors,
			TaskRepository repository) {
		Set<ClarityTimeWorkedOnTask> clarityTimesWorkedOnTask = new HashSet<ClarityTimeWorkedOnTask>();
		for (TaskAttribute attribute : attributes) {
			try {
				TimeWorkedMapper timeWorked = attributeToTimeWorkedMapper(attribute);
				// Attributes excluded by the cutoff are skipped silently. Unreadable or invalid
				// attributes are recorded in errors and skipped, and the rest are still processed.
				if (!cutoff.cutoffTimeWorkedAttribute(timeWorked)) {
					clarityTimesWorkedOnTask.add(getTimeWorkedFromMapper(timePeriods, assignmentId, timeWorked,
							attribute.getTaskData().getTaskId(), repository));
				}
			} catch (CoreException e) {
				errors.add(e.getStatus());
			}
		}
		return clarityTimesWorkedOnTask;
	}

	private static TimeWorkedMapper attributeToTimeWorkedMapper(TaskAttribute attribute) throws CoreException {
		TimeWorkedMapper timeWorked = TimeWorkedMapper.createFrom(attribute);
		// A null from createFrom means the attribute could not be read as time worked.
		if (timeWorked == null) {
			throw ClarityTimeWorkedUtil.createInternalException(NLS.bind(
					Messages.ClarityTimeWorkedUtil_invalid_time_worked_attribute_0, attribute.toString()));
		}
		return timeWorked;
	}

	private static Set<ClarityTimeWorkedOnTask> filterUnchangedTimeWorked(TimePeriods timePeriods,
			Set<ClarityTimeWorkedOnTask> timesWorkedToSubmit) throws CoreException {
		Set<ClarityTimeWorkedOnTask> filteredTimesWorked = new HashSet<ClarityTimeWorkedOnTask>();
		for (ClarityTimeWorkedOnTask timeWorked : timesWorkedToSubmit) {
			if (hasClarityTimeWorkedChanged(timeWorked, timePeriods)) {
				filteredTimesWorked.add(timeWorked);
			}
		}
		return filteredTimesWorked;
	}

	/**
	 * Attempts to find the timesheet identified by timeSheetId in the TimePeriods instance.
	 * The timeSheetId must not be null.
	 * The TimePeriods instance should be retrieved with that timesheet already included in its timesheet list.
	 * 
	 * @param timePeriods the list of timeperiods to search in
	 * @param timeSheetId non-null id of a known timesheet
	 * @return a timesheet with ID timeSheetId
	 * @throws CoreException if a timesheet with timesheet id timeSheetId is not found in any of the timeperiods
	 */
	public static TimeSheet getTimeSheet(TimePeriods timePeriods, BigInteger timeSheetId) throws CoreException {
		for (TimePeriod timePeriod : timePeriods.getTimePeriod()) {
			for (TimeSheet timeSheet : timePeriod.getTimeSheets().getTimeSheet()) {
				if (timeSheet.getID().equals(timeSheetId)) {
					return timeSheet;
				}
			}
		}
		throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
				RepositoryStatus.ERROR_INTERNAL, NLS.bind(
						Messages.ClarityTimeWorkedUtil_could_not_find_timesheet_0_in_periods_retrieved, timeSheetId)));
	}

	/**
	 * Groups entries by time sheet id, period start and resource. One entry of each group, picked
	 * by HashSet order, receives the union of the group's actuals and represents the group; the
	 * other entries are dropped. The result holds one entry per group.
	 */
	public static Set<ClarityTimeWorkedOnTask> mergeTimeWorked(Set<ClarityTimeWorkedOnTask> timesWorkedOnTask,
			TaskRepository repository) throws CoreException {
		Set<ClarityTimeWorkedOnTask> mergedTimesWorked = new HashSet<ClarityTimeWorkedOnTask>();
		Map<String, Set<ClarityTimeWorkedOnTask>> timesWorkedByTimeSheetId = groupByTimeSheet(timesWorkedOnTask);
		for (Set<ClarityTimeWorkedOnTask> timesWorked : timesWorkedByTimeSheetId.values()) {
			ClarityTimeWorkedOnTask mergedTimeWorked = mergeAllTimeEntries(timesWorked, repository);
			mergedTimesWorked.add(mergedTimeWorked);
		}
		return mergedTimesWorked;
	}

	private static ClarityTimeWorkedOnTask mergeAllTimeEntries(Set<ClarityTimeWorkedOnTask> timesWorked,
			TaskRepository repository) throws CoreException {
		ClarityTimeWorkedOnTask mergedTimeWorked = timesWorked.iterator().next();
		// This changes the chosen entry in place, which is also an element of the caller's input
		// set.
		mergedTimeWorked.setActuals(collectActuals(timesWorked), repository);
		return mergedTimeWorked;
	}

	/**
	 * Actuals that are equal to each other collapse into one in the union.
	 */
	private static Set<ClarityActual> collectActuals(Set<ClarityTimeWorkedOnTask> timesWorked) {
		Set<ClarityActual> allActuals = new HashSet<ClarityActual>();
		for (ClarityTimeWorkedOnTask timeWorked : timesWorked) {
			for (ClarityActual actual : timeWorked.getActuals()) {
				allActuals.add(actual);
			}
		}
		return allActuals;
	}

	private static boolean hasClarityTimeWorkedChanged(ClarityTimeWorkedOnTask timeWorked, TimePeriods timePeriods)
			throws CoreException {
		// Only actuals with a positive amount take part, so zero amounts count as absent. For
		// example, a server value of 2.0 on D compared with a post of 2.0 on D and 0 on D+1 gives
		// size 1 against size 1 with equal amounts, which means unchanged.
		Set<ClarityActual> actualsOnServer = getNonEmptyActuals(getActualsOnServer(timeWorked, timePeriods));
		Set<ClarityActual> actualsToPost = getNonEmptyActuals(timeWorked.getActuals());
		if (actualsToPost.size() != actualsOnServer.size()) {
			return true;
		}

		for (ClarityActual actualToPost : actualsToPost) {
			if (actualChanged(actualToPost, actualsOnServer)) {
				return true;
			}
		}

		return false;
	}

	private static Set<ClarityActual> getActualsOnServer(ClarityTimeWorkedOnTask timeWorked, TimePeriods timePeriods)
			throws CoreException {
		// A placeholder sheet has nothing on the server, so any positive actual to post counts as
		// a change.
		if (!isCreationPending(timeWorked.getTimeSheetId())) {
			TimeSheet timeSheet = getTimeSheet(timePeriods, timeWorked.getTimeSheetId());
			return ClarityTimeWorkedUtil.getActuals(timeSheet, timeWorked.getAssignmentId());
		}
		return Collections.emptySet();
	}

	private static boolean actualChanged(ClarityActual actual, Set<ClarityActual> actualsOnServer) {
		for (ClarityActual actualOnServer : actualsOnServer) {
			// Actuals are matched by GMT day and their amounts are compared approximately. If the
			// server has no actual on the same day, the actual counts as changed.
			if (xmlCalToTimestamp(actualOnServer.getDate()) == xmlCalToTimestamp(actual.getDate())) {
				return !(actualAmountsApproxEqual(actual.getAmount(), actualOnServer.getAmount()));
			}
		}
		return true;
	}

	private static Map<String, Set<ClarityTimeWorkedOnTask>> groupByTimeSheet(
			Set<ClarityTimeWorkedOnTask> timesWorkedOnTask) {
		Map<String, Set<ClarityTimeWorkedOnTask>> timesWorkedByTimeSheetId = new HashMap<String, Set<ClarityTimeWorkedOnTask>>();
		for (ClarityTimeWorkedOnTask timeWorked : timesWorkedOnTask) {
			// The key is plain string concatenation; a missing period start appears as "null" in
			// the key.
			String key = timeWorked.getTimeSheetId() + String.valueOf(timeWorked.getTimePeriodStart())
					+ timeWorked.getResourceId();
			if (timesWorkedByTimeSheetId.get(key) == null) {
				timesWorkedByTimeSheetId.put(key, new HashSet<ClarityTimeWorkedOnTask>());
			}
			timesWorkedByTimeSheetId.get(key).add(timeWorked);
		}
		return timesWorkedByTimeSheetId;
	}

	private static ClarityTimeWorkedOnTask getTimeWorkedFromMapper(TimePeriods timePeriods, BigInteger assignmentId,
			TimeWorkedMapper timeWorked, String taskId, TaskRepository repository) throws CoreException {
		try {
			TimePeriod timePeriod = getTimePeriod(timePeriods, timeWorked);
			ClarityTimeWorkedOnTask clarityTimeWorkedOnTask = new ClarityTimeWorkedOnTask(timePeriod, assignmentId,
					timeWorked.getUserId());
			clarityTimeWorkedOnTask.setActuals(Collections.singleton(createNewActual(timeWorked)), repository);
			return clarityTimeWorkedOnTask;
		} catch (CoreException e) {
			// The message of the wrapped error is the original message followed by a description
			// giving the hours, the user, and the start date used as both the from and the to
			// date.
			throw createInternalException(e.getMessage()
					+ " "
					+ getFailedTimeWorkedMessage(String.valueOf(getDurationInHours(timeWorked)),
							timeWorked.getUserId(), timeWorked.getStart(), null, taskId));
		}
	}

	private static ClarityActual createNewActual(TimeWorkedMapper timeWorked) throws CoreException {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(timeWorked.getStart());
		// The time is set first, then the zone, so the instant stays the same and the fields are
		// read in GMT.
		calendar.setTimeZone(ACTUALS_TIMEZONE);
		XMLGregorianCalendar start = ClarityUtil.getDatatypeFactory().newXMLGregorianCalendar(calendar);
		start.setTimezone(DatatypeConstants.FIELD_UNDEFINED);

		// Only starts that fall exactly on a GMT day boundary are accepted; any other start is
		// rejected before the time fields are cleared.
		if (hasTimeSet(timeWorked)) {
			throw createInternalException(NLS.bind(
					Messages.ClarityTimeWorkedOnTask_invalid_actual_date_time_set, getTimeWorkedString(timeWorked)));
		}
		// Clearing these fields leaves a date-only XML value, which is how the actuals are matched
		// by day.
		start.setHour(DatatypeConstants.FIELD_UNDEFINED);
		start.setMinute(DatatypeConstants.FIELD_UNDEFINED);
		start.setSecond(DatatypeConstants.FIELD_UNDEFINED);

		// A duration that is not a multiple of the precision throws before any amount is created.
		checkDuration(timeWorked.getDuration());

		float durationInHours = 0;
		// For example, 2700000 ms becomes 2700 s and then 0.75 h.
		float durationInSeconds = timeWorked.getDuration() / 1000f;
		durationInHours = durationInSeconds / 3600f;
		return new ClarityActual(start, durationInHours);
	}

	/**
	 * Ensures that the given duration (in ms) is a multiple of ClarityCoreConstants.TIME_ENTRY_PRECISION.
	 */
	private static void checkDuration(long duration) throws CoreException {
		// A positive remainder means the duration is not a multiple and is rejected; zero and
		// exact multiples pass.
		if (duration % ClarityCoreConstants.TIME_ENTRY_PRECISION > 0) {
			throw createInternalException(NLS.bind(
					Messages.ClarityTimeWorkedUtil_invalid_actual_duration_0_allowed_precision_is_1_h,
					String.valueOf(duration), String.valueOf(1.0 / 100000.0)));
		}
	}

	/**
	 * Check to see if the date contains a time
	 * 
	 * @param timeWorked
	 * @return true if the time-worked has a time (expressed in ms) and false if the time is for a whole day
	 */
	private static boolean hasTimeSet(TimeWorkedMapper timeWorked) {
		int msInDay = 24 * 60 * 60 * 1000;
		// Epoch milliseconds that are multiples of 86400000 are GMT midnights. For example, a
		// start one hour past midnight leaves a remainder of 3600000 and counts as having a time.
		long remainder = timeWorked.getStart() % msInDay;
		if (remainder > 0L) {
			return true;
		}
		return false;
	}

	/**
	 * Returns only the actuals with an amount greater than 0; a null set yields an empty set.
	 */
	public static Set<ClarityActual> getNonEmptyActuals(Set<ClarityActual> timeWorked) {
		Set<ClarityActual> timeWorkedCleared = new HashSet<ClarityActual>();
		if (timeWorked != null) {
			for (ClarityActual worked : timeWorked) {
				if (worked.getAmount() > 0f) {
					timeWorkedCleared.add(worked);
				}
			}
		}
		return timeWorkedCleared;
	}

	/**
	 * Only the calendar day matters, because toGregorianGmt drops the time fields.
	 */
	public static boolean isDateBefore(XMLGregorianCalendar dateToCheck, XMLGregorianCalendar dateToCheckAgainst) {
		Assert.isNotNull(dateToCheck);
		Assert.isNotNull(dateToCheckAgainst);
		return toGregorianGmt(dateToCheck).before(toGregorianGmt(dateToCheckAgainst));
	}

	public static boolean isDateAfter(XMLGregorianCalendar dateToCheck, XMLGregorianCalendar dateToCheckAgainst) {
		Assert.isNotNull(dateToCheck);
		Assert.isNotNull(dateToCheckAgainst);
		return toGregorianGmt(dateToCheck).after(toGregorianGmt(dateToCheckAgainst));
	}

	/**
	 * The result has day granularity: two values on the same GMT day give the same timestamp
	 * whatever their time fields are.
	 */
	public static long xmlCalToTimestamp(XMLGregorianCalendar xmlCal) {
		return toGregorianGmt(xmlCal).getTimeInMillis();
	}

	public static GregorianCalendar toGregorianGmt(XMLGregorianCalendar calendar) {
		// Converts the XMLGregorianCalendar into a Gregorian Calendar stripping any timezone information and just
		// evaluates the date in terms of the Clarity Server's time zone (GMT)
		// XMLGregorianCalendar.toGregorianCalendar() does a conversion to the local time zone.
		GregorianCalendar calendarGmt = new GregorianCalendar(ACTUALS_TIMEZONE);
		// XML months run from 1 to 12 while Calendar months are zero-based, hence the minus 1.
		// Hour, minute and second are forced to zero.
		calendarGmt.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay(), 0, 0, 0);
		calendarGmt.set(GregorianCalendar.MILLISECOND, 0);
		return calendarGmt;
	}

	public static boolean needsTimeWorkedSubmission(TaskData taskData) {
		// Returns true as soon as the task has at least one attribute of type
		// "tasktop.type.timeworked".
		if (taskData.getAttributeMapper().getAttributesByType(taskData, "tasktop.type.timeworked").size() > 0) {
			return true;
		}
		return false;
	}

	public static void copyTimeWorkedAttributes(TaskData sourceTaskData, TaskData targetTaskData) {
		int counter = 0;
		// Each entry becomes a worklog attribute on the target's root, numbered by a counter that
		// starts at 0.
		for (TimeWorkedMapper timeWorked : DefaultTasktopTaskSchema.getTimeWorkedEntries(sourceTaskData)) {
			DefaultTasktopTaskSchema.createWorklogAttribute(counter++, timeWorked.getId(), timeWorked.getUserId(),
					timeWorked.getStart(), timeWorked.getDuration(), targetTaskData.getRoot());
		}
	}

	private static Set<ClarityTimeWorkedOnTask> getTimesWorkedToRemove(
			Set<ClarityTimeWorkedOnTask> timesWorkedToSubmit, TimePeriods timePeriods, Set<BigInteger> assignmentIds,
			ClarityTimeWorkedCutoff cutoff, MultiStatus errors) {
		Set<ClarityTimeWorkedOnTask> timesWorkedToRemove = new HashSet<ClarityTimeWorkedOnTask>();
		for (TimePeriod timePeriod : timePeriods.getTimePeriod()) {
			// Periods excluded by the cutoff are not scanned, so their server actuals are never
			// cleared.
			if (!cutoff.cutoffTimePeriod(timePeriod)) {
				timesWorkedToRemove.addAll(getTimesWorkedToRemoveFromTimePeriod(timePeriod, timesWorkedToSubmit,
						assignmentIds, errors));
			}
		}
		return timesWorkedToRemove;
	}

	private static Set<ClarityTimeWorkedOnTask> getTimesWorkedToRemoveFromTimePeriod(TimePeriod timePeriod,
			Set<ClarityTimeWorkedOnTask> timesWorkedToSubmit, Set<BigInteger> assignmentIds, MultiStatus errors) {
		Set<ClarityTimeWorkedOnTask> timesWorkedToRemove = new HashSet<ClarityTimeWorkedOnTask>();
		// Sheets superseded by an adjustment are skipped, and errors are collected per sheet so
		// that one bad sheet does not stop the others.
		for (TimeSheet timeSheet : filterAdjustedTimeSheets(timePeriod.getTimeSheets().getTimeSheet())) {
			if (needsTimeWorkedRemoved(timeSheet, timesWorkedToSubmit, assignmentIds)) {
				try {
					timesWorkedToRemove.add(getTimeWorkedWithActualsRemoved(timeSheet, timePeriod, assignmentIds));
				} catch (CoreException e) {
					errors.add(e.getStatus());
				}
			}
		}
		return timesWorkedToRemove;
	}

	/**
	 * Drops every sheet whose id is named as adjustedTimeSheetID by another sheet. For example, if
	 * sheet B adjusts sheet 10, then sheet 10 is dropped and B is kept.
	 */
	private static List<TimeSheet> filterAdjustedTimeSheets(List<TimeSheet> timeSheets) {
		List<BigInteger> adjustedTimeSheetIds = new ArrayList<BigInteger>();
		for (TimeSheet timeSheet : timeSheets) {
			if (timeSheet.getAdjustedTimeSheetID() != null) {
				adjustedTimeSheetIds.add(timeSheet.getAdjustedTimeSheetID());
			}
		}
		List<TimeSheet> filteredTimeSheets = new ArrayList<TimeSheet>();
		for (TimeSheet timeSheet : timeSheets) {
			if (!adjustedTimeSheetIds.contains(timeSheet.getID())) {
				filteredTimeSheets.add(timeSheet);
			}
		}
		return filteredTimeSheets;
	}

	private static ClarityTimeWorkedOnTask getTimeWorkedWithActualsRemoved(TimeSheet timeSheet, TimePeriod timePeriod,
			Set<BigInteger> assignmentIds) throws CoreException {
		// The first entry for any of the assignments is used. The empty actuals set makes the
		// submission clear that entry's values, and the repository is passed as null.
		TimeSheetEntry entry = getTimeSheetEntry(timeSheet, assignmentIds);
		ClarityTimeWorkedOnTask clarityTimeWorked = new ClarityTimeWorkedOnTask(timePeriod, entry.getAssignmentID(),
				timeSheet.getResourceID());
		clarityTimeWorked.setActuals(new HashSet<ClarityActual>(), null);
		return clarityTimeWorked;
	}

	private static boolean needsTimeWorkedRemoved(TimeSheet timeSheet,
			Set<ClarityTimeWorkedOnTask> timesWorkedToSubmit, Set<BigInteger> assignmentIds) {
		TimeSheetEntry timeSheetEntry = getTimeSheetEntry(timeSheet, assignmentIds);
		// Removal is needed only when the sheet has an entry for one of the assignments, no
		// submitted entry targets this sheet, and that entry holds a positive amount.
		if (timeSheetEntry != null && !containsTimeSheet(timesWorkedToSubmit, timeSheet.getID())
				&& hasNonEmptyActual(timeSheetEntry)) {
			return true;
		} else {
			return false;
		}
	}

	private static TimeSheetEntry getTimeSheetEntry(TimeSheet timeSheet, Set<BigInteger> assignmentIds) {
		// Returns the first entry whose assignment id is in the set, or null if none is.
		for (TimeSheetEntry entry : timeSheet.getTimeSheetEntries().getTimeSheetEntry()) {
			if (assignmentIds.contains(entry.getAssignmentID())) {
				return entry;
			}
		}
		return null;
	}

	private static boolean hasNonEmptyActual(TimeSheetEntry entry) {
		for (Actual actual : entry.getDailyActuals().getActual()) {
			if (actual.getAmount() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Entries are compared by time sheet id only, not by assignment or resource.
	 */
	private static boolean containsTimeSheet(Set<ClarityTimeWorkedOnTask> timesWorked, BigInteger timeSheetId) {
		for (ClarityTimeWorkedOnTask timeWorked : timesWorked) {
			if (timeWorked.getTimeSheetId().equals(timeSheetId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if two floats are approx. equal
	 * 
	 * @param actualAmount1
	 * @param actualAmount2
	 * @return true if actualAmount1 and actualAmount2 are "equal" i.e., they differ by less than 1e-05
	 */
	public static boolean actualAmountsApproxEqual(float actualAmount1, float actualAmount2) {
		// For example, 2.0 and 2.000001 differ by 0.000001, which is below the threshold, so they
		// count as equal.
		if (Math.abs(actualAmount1 - actualAmount2) < 1e-05) {
			return true;
		}
		return false;
	}

	/**
	 * Create an error message for failure to add/update/delete the specified worklog
	 * 
	 * @param hours
	 * @param userId
	 * @param dateFromInMillis
	 * @param dateToInMillis
	 * @param taskId
	 * @return an error message for failure to add/update/delete the specified worklog
	 */
	public static String getFailedTimeWorkedMessage(String hours, String userId, Long dateFromInMillis,
			Long dateToInMillis, String taskId) {
		String message = "Attempted to set actuals to {0} hours for user {1} between {2} and {3} to task {4}."; //$NON-NLS-1$ 
		// With no end date, the message shows the start date twice.
		dateToInMillis = (dateToInMillis == null) ? dateFromInMillis : dateToInMillis;
		return NLS.bind(message, new String[] { hours, userId, getDateString(dateFromInMillis),
				getDateString(dateToInMillis), taskId });
	}

	public static String getFailedTimeWorkedMessage(ClarityTimeWorkedOnTask timeWorkedOnTask, String taskId) {
		String hours = "<unknown>"; //$NON-NLS-1$
		Long dateFromInMillis = null;
		Long dateToInMillis = null;
		// With exactly one actual, its amount and date are reported; otherwise "multiple" is
		// reported with the period bounds. If the actuals are null, the hours and both dates stay
		// unknown.
		if (timeWorkedOnTask.getActuals() != null) {
			if (timeWorkedOnTask.getActuals().size() == 1) {
				ClarityActual actual = timeWorkedOnTask.getActuals().iterator().next();
				hours = String.valueOf(actual.getAmount());
				dateFromInMillis = xmlCalToTimestamp(actual.getDate());
			} else {
				hours = "multiple"; //$NON-NLS-1$
				dateFromInMillis = xmlCalToTimestamp(timeWorkedOnTask.getTimePeriodStart());
				dateToInMillis = xmlCalToTimestamp(timeWorkedOnTask.getTimePeriodFinish());
			}
		}
		return getFailedTimeWorkedMessage(hours, timeWorkedOnTask.getResourceId(), dateFromInMillis, dateToInMillis,
				taskId);
	}

	private static String getDateString(Long dateInMillis) {
		if (dateInMillis != null) {
			// Formats the date in GMT without a time zone or fractional seconds, through
			// getXmlGregorianCalendar.
			return getXmlGregorianCalendar(dateInMillis).toXMLFormat();
		} else {
			return "<unknown date>"; //$NON-NLS-1$
		}
	}

	/**
	 * Both checks throw IllegalStateException when they fail. The division is rounded half up; for
	 * example, 7 with 5 gives 1.4, which rounds to 1, so the result is 5, while 8 gives 1.6, which
	 * rounds to 2, so the result is 10.
	 */
	public static long roundToNearestMultiple(long toRound, long roundToMultipleOf) {
		Preconditions.checkState(roundToMultipleOf > 0);
		Preconditions.checkState(toRound >= 0);
		return Math.round((double) toRound / (double) roundToMultipleOf) * roundToMultipleOf;
	}

}

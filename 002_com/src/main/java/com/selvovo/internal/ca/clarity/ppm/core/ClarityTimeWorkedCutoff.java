package com.selvovo.internal.ca.clarity.ppm.core;

import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriod;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.ca.clarity.ppm.core.client.Messages;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedUtil;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

/**
 * Encapsulates cutting off time worked by an explicit timestamp cutoff date
 */
public class ClarityTimeWorkedCutoff {

	/**
	 * Build a cutoff time based on a time period. All timeworked entries prior to the primary (start) date of this
	 * period will be cut off
	 */
	public static ClarityTimeWorkedCutoff cutoffFor(TimePeriod timeperiod) {
		// The cutoff is the period start as epoch milliseconds.
		return new ClarityTimeWorkedCutoff(timeperiod.getStart().toGregorianCalendar().getTimeInMillis());
	}

	/**
	 * Build a cutoff time based on a task repository. If the repository has a
	 * com.selvovo.ca.clarity.ppm.timeworked-cutoff-date property, it must hold an epoch timestamp
	 * @throws CoreException
	 */
	public static ClarityTimeWorkedCutoff cutoffFor(TaskRepository repository) throws CoreException {
		return new ClarityTimeWorkedCutoff(getTimeWorkedCutoff(repository));
	}

	/**
	 * Returns null when the property is absent. A null cutoff makes both cutoff checks return
	 * false, so nothing is cut off.
	 */
	private static Long getTimeWorkedCutoff(TaskRepository repository) throws CoreException {
		if (repository.hasProperty("com.selvovo.ca.clarity.ppm.timeworked-cutoff-date")) {
			return timeWorkedCutoffPropToLong(repository
					.getProperty("com.selvovo.ca.clarity.ppm.timeworked-cutoff-date"));
		}
		return null;
	}

	/**
	 * The value must parse as a decimal long holding epoch milliseconds. Any other text becomes a
	 * CoreException that carries the bad value in its message.
	 */
	private static Long timeWorkedCutoffPropToLong(String timeWorkedCutoffProp) throws CoreException {
		try {
			return Long.parseLong(timeWorkedCutoffProp);
		} catch (NumberFormatException e) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
					1, NLS.bind(
							Messages.ClarityClient_TimeWorkedCutoffXNotValidTimestamp, timeWorkedCutoffProp)));
		}
	}

	private final Long cutoffTime;

	private ClarityTimeWorkedCutoff(Long cutoffTime) {
		this.cutoffTime = cutoffTime;
	}

	public Long getCutoffTime() {
		return cutoffTime;
	}

	/**
	 * Returns true if this {@link TimeWorkedMapper} falls prior to the current cutoff
	 */
	public boolean cutoffTimeWorkedAttribute(TimeWorkedMapper timeWorked) {
		if (cutoffTime == null) {
			return false;
		}
		return beforeCutoffTime(timeWorked.getStart());
	}

	/**
	 * Return true if the primary (start) date of the timeperiod falls prior to the current cutoff
	 */
	public boolean cutoffTimePeriod(TimePeriod timePeriod) {
		if (cutoffTime == null) {
			return false;
		}
		XMLGregorianCalendar timePeriodStart = timePeriod.getStart();
		return beforeCutoffTime(ClarityTimeWorkedUtil.xmlCalToTimestamp(timePeriodStart));
	}

	/**
	 * The comparison is strict, so an entry starting exactly at the cutoff instant is kept.
	 */
	private boolean beforeCutoffTime(long time) {
		if (time < cutoffTime) {
			return true;
		}
		return false;
	}
}

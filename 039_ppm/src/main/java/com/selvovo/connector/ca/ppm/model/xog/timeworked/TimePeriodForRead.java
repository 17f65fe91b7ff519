/*
 * One TimePeriod element from a read response, holding the start and finish dates as raw strings,
 * an optional openForTimeEntry flag and the nested time sheets. The public getters parse the dates
 * through CaPpmWorklogUtil. The package-private getters return the raw strings and flag so
 * TimePeriodForWrite.copyFrom can copy a period without reformatting its dates.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogUtil;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.eclipse.jdt.annotation.Nullable;

public class TimePeriodForRead {

	@XmlAttribute(name = "start", required = true)
	private @Nullable String startDate;

	@XmlAttribute(name = "finish", required = true)
	private @Nullable String finishDate;

	@XmlAttribute(name = "openForTimeEntry")
	private @Nullable Boolean openForTimeEntry;

	@XmlElementWrapper(name = "TimeSheets", namespace = "http://www.niku.com/xog/Object")
	@XmlElement(name = "TimeSheet", namespace = "http://www.niku.com/xog/Object")
	private @Nullable List<TimeSheetForRead> timeSheets;

	public Date getStartDate() {
		// Throws NullPointerException if the start attribute was absent from the XML.
		return CaPpmWorklogUtil.timePeriodDateStringToDate(Preconditions.checkNotNull(startDate));
	}

	public Date getFinishDate() {
		return CaPpmWorklogUtil.timePeriodDateStringToDate(Preconditions.checkNotNull(finishDate));
	}

	@Nullable
	Boolean isOpenForTimeEntry() {
		return openForTimeEntry;
	}

	public List<TimeSheetForRead> getTimeSheets() {
		// An absent TimeSheets element yields an empty immutable list instead of null.
		return MoreObjects.firstNonNull(timeSheets, ImmutableList.<TimeSheetForRead> of());
	}

	@Nullable
	String getStartDateAsString() {
		return startDate;
	}

	@Nullable
	String getFinishDateAsString() {
		return finishDate;
	}

	@Override
	public String toString() {
		return String.format("TimePeriodForRead [startDate=%s, finishDate=%s, openForTimeEntry=%s]", startDate,
				finishDate, openForTimeEntry);
	}
}

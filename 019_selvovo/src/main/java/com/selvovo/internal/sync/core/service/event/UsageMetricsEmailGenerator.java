/*
 * Builds the subject and HTML body of a monthly usage report from sync event counts. The body
 * comes from a classpath Velocity template merged with a context that createContext fills from
 * SyncEventService: totals for the last full calendar month and the month before it, daily trend
 * series over one and three months, and percentage changes. Each series is turned into a compact
 * "chds=…&chd=t:…" argument string for the template to embed. Per-month figures live in Period
 * objects, and the pair plus all derived strings is bundled in TwoPeriods under the context key
 * "all". The object keeps no state between calls except the injected service and the shared date
 * format.
 */
package com.selvovo.internal.sync.core.service.event;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.selvovo.internal.sync.core.SyncException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.InternalContextAdapterImpl;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.RuntimeInstance;
import org.apache.velocity.runtime.parser.node.SimpleNode;

/**
 * Generates usage metric reports based on past usage.
 * 
 */
public class UsageMetricsEmailGenerator {
	/**
	 * Classpath-relative location of the template; getTemplate prefixes "/" so it resolves from
	 * the classpath root rather than this class's package.
	 */
	private final String templateName = "velocitytemplates/usage-metrics-email.vm.html";
	private final SyncEventService eventService;
	/**
	 * Shared by the subject line and every Period's month label, so both render the same
	 * month/year text.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("MMM yyyy");

	@Inject
	@VisibleForTesting
	public UsageMetricsEmailGenerator(SyncEventService eventService) {
		this.eventService = eventService;
	}

	/**
	 * Resets to day 1, then steps back one month, so the subject names the previous calendar
	 * month; run at any point in March, it names February.
	 */
	public String createMetricsEmailSubject() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, -1);
		Date firstOfLastMonth = cal.getTime();

		return "Tasktop Sync Usage Metrics for " + dateFormat.format(firstOfLastMonth);
	}

	/**
	 * Steps run in order: parse the template, query the service to build the context, then merge.
	 * A SyncException from the service queries propagates unchanged, while Velocity's merge
	 * failures are wrapped as unchecked exceptions.
	 */
	public String createMetricsEmailBody() throws SyncException {
		// First, get the template
		Template template = getTemplate();

		// Next, create the context
		VelocityContext context = createContext();

		// Now merge the template
		StringWriter writer = new StringWriter();

		try {
			template.merge(context, writer);
		} catch (ResourceNotFoundException e) {
			throw new RuntimeException(e);
		} catch (ParseErrorException e) {
			throw new RuntimeException(e);
		} catch (MethodInvocationException e) {
			throw new RuntimeException(e);
		}
		return writer.toString();
	}

	/**
	 * A DTO class representing the info for one month
	 * 
	 */
	public class Period {
		/**
		 * Inner (non-static) class because the constructor formats the label with the enclosing
		 * generator's dateFormat.
		 */
		private final Date startDate;
		private final Date endDate;
		private final String monthString;
		/**
		 * Filled in afterwards by addTotals rather than the constructor; until then these are
		 * null.
		 */
		private Long total;
		private Long created;
		private Long updated;

		public Period(Date startDate, Date endDate) {
			this.startDate = startDate;
			this.endDate = endDate;
			// The label comes from the start date, so a period starting on the first of February
			// is labelled February.
			this.monthString = dateFormat.format(startDate);
		}

		public String getMonthString() {
			return monthString;
		}

		public Long getTotal() {
			return total;
		}

		public void setTotal(Long total) {
			this.total = total;
		}

		public Long getCreated() {
			return created;
		}

		public void setCreated(Long created) {
			this.created = created;
		}

		public Long getUpdated() {
			return updated;
		}

		public void setUpdated(Long updated) {
			this.updated = updated;
		}

		public Date getStartDate() {
			return startDate;
		}

		public Date getEndDate() {
			return endDate;
		}
	}

	/**
	 * A DTO class representing info for two months
	 * 
	 */
	public static class TwoPeriods {
		/**
		 * Fields are package-visible so createContext assigns them directly; the template reads
		 * them through the getters.
		 */
		Period thisPeriod;
		Period lastPeriod;
		String totalChange;
		/**
		 * The MonthData fields hold daily series over one month, and the 3MonthData fields hold
		 * daily series over three months. Both are ending at the first of the current month.
		 */
		String totalMonthData;
		String total3MonthData;

		/**
		 * Change fields hold percentage strings such as "25.00%", or "N/A" when the earlier month
		 * was zero.
		 */
		String createdChange;
		String createdMonthData;
		String created3MonthData;

		String updatedChange;
		String updatedMonthData;
		String updated3MonthData;

		public Period getThisPeriod() {
			return thisPeriod;
		}

		public void setThisPeriod(Period thisPeriod) {
			this.thisPeriod = thisPeriod;
		}

		public Period getLastPeriod() {
			return lastPeriod;
		}

		public void setLastPeriod(Period lastPeriod) {
			this.lastPeriod = lastPeriod;
		}

		public String getTotalChange() {
			return totalChange;
		}

		public void setTotalChange(String totalChange) {
			this.totalChange = totalChange;
		}

		public String getCreatedChange() {
			return createdChange;
		}

		public void setCreatedChange(String createdChange) {
			this.createdChange = createdChange;
		}

		public String getUpdatedChange() {
			return updatedChange;
		}

		public void setUpdatedChange(String updatedChange) {
			this.updatedChange = updatedChange;
		}

		public String getTotalMonthData() {
			return totalMonthData;
		}

		public void setTotalMonthData(String totalMonthData) {
			this.totalMonthData = totalMonthData;
		}

		public String getTotal3MonthData() {
			return total3MonthData;
		}

		public void setTotal3MonthData(String total3MonthData) {
			this.total3MonthData = total3MonthData;
		}

		public String getCreatedMonthData() {
			return createdMonthData;
		}

		public void setCreatedMonthData(String createdMonthData) {
			this.createdMonthData = createdMonthData;
		}

		public String getCreated3MonthData() {
			return created3MonthData;
		}

		public void setCreated3MonthData(String created3MonthData) {
			this.created3MonthData = created3MonthData;
		}

		public String getUpdatedMonthData() {
			return updatedMonthData;
		}

		public void setUpdatedMonthData(String updatedMonthData) {
			this.updatedMonthData = updatedMonthData;
		}

		public String getUpdated3MonthData() {
			return updated3MonthData;
		}

		public void setUpdated3MonthData(String updated3MonthData) {
			this.updated3MonthData = updated3MonthData;
		}
	}

	/**
	 * Create the velocity context to be used for this report.
	 * 
	 * @return velocity context
	 * @throws SyncException
	 */
	private VelocityContext createContext() throws SyncException {
		// The calendar is truncated to midnight on the first of the current month so that every
		// period boundary falls exactly on a month start.
		VelocityContext context = new VelocityContext();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date firstOfThisMonth = cal.getTime();
		cal.add(Calendar.MONTH, -1);
		Date firstOfLastMonth = cal.getTime();
		// "This period" is the last complete month, from the first of last month to the first of
		// this month; the month in progress is never reported.
		Period thisPeriod = new Period(firstOfLastMonth, firstOfThisMonth);
		addTotals(thisPeriod);

		// Reuses the same calendar, already moved back one month, so one more step gives the start
		// of the month before.
		cal.add(Calendar.MONTH, -1);
		Date firstOf2MonthAgo = cal.getTime();

		Period lastPeriod = new Period(firstOf2MonthAgo, firstOfLastMonth);
		addTotals(lastPeriod);

		TwoPeriods periods = new TwoPeriods();
		periods.thisPeriod = thisPeriod;
		periods.lastPeriod = lastPeriod;

		// Both trend series end at the same instant as the reported month, so the one-month series
		// covers exactly the period totalled above.
		List<Long> totalTrend = calcMonthTrend(SyncEventType.SYNC_COMPLETED, thisPeriod.endDate);
		List<Long> createdTrend = calcMonthTrend(SyncEventType.SYNC_CREATED, thisPeriod.endDate);
		// "Updated" is never queried; it is derived as completed minus created, both per day here
		// and per month in addTotals.
		List<Long> updatedTrend = calcUpdated(totalTrend, createdTrend);
		periods.totalMonthData = formatGoogleVisArgs(totalTrend);
		periods.createdMonthData = formatGoogleVisArgs(createdTrend);
		periods.updatedMonthData = formatGoogleVisArgs(updatedTrend);

		totalTrend = calc3MonthTrend(SyncEventType.SYNC_COMPLETED, thisPeriod.endDate);
		createdTrend = calc3MonthTrend(SyncEventType.SYNC_CREATED, thisPeriod.endDate);
		updatedTrend = calcUpdated(totalTrend, createdTrend);
		periods.total3MonthData = formatGoogleVisArgs(totalTrend);
		periods.created3MonthData = formatGoogleVisArgs(createdTrend);
		periods.updated3MonthData = formatGoogleVisArgs(updatedTrend);

		// Compares the last month with the month before; the Long totals are unboxed into
		// calcChange's long parameters.
		periods.totalChange = calcChange(thisPeriod.total, lastPeriod.total);
		periods.createdChange = calcChange(thisPeriod.created, lastPeriod.created);
		periods.updatedChange = calcChange(thisPeriod.updated, lastPeriod.updated);

		// The template reaches everything through this single "all" entry.
		context.put("all", periods);
		return context;
	}

	/**
	 * Produces "chds=0,<max>&chd=t:<values>": the scale runs from zero to the largest value. For
	 * [3, 7, 5] the result is "chds=0,7&chd=t:3,7,5". Guava's max throws NoSuchElementException
	 * for an empty list.
	 */
	private String formatGoogleVisArgs(List<Long> data) {
		Long max = Ordering.natural().max(data);
		return "chds=0," + max + "&chd=t:" + Joiner.on(",").join(data);
	}

	/**
	 * Pairs the two series by index, so entry i in both must refer to the same day and
	 * createdTrend must have at least as many entries as totalTrend.
	 */
	private List<Long> calcUpdated(List<Long> totalTrend, List<Long> createdTrend) {
		List<Long> result = Lists.newArrayListWithExpectedSize(totalTrend.size());
		for (int i = 0; i < totalTrend.size(); i++) {
			result.add(totalTrend.get(i) - createdTrend.get(i));
		}
		return result;
	}

	/**
	 * The same query as calcMonthTrend but starting three months before endDate, bucketed by day.
	 */
	private List<Long> calc3MonthTrend(SyncEventType eventType, Date endDate) throws SyncException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(endDate);
		cal.add(Calendar.MONTH, -3);

		EventsQuery query = new EventsQuery();
		query.setStartDate(cal.getTime().getTime());
		query.setEndDate(endDate.getTime());
		query.setEventType(eventType);
		query.setTimeGranularity(TimeGranularity.DAY);
		List<TimeAndCount> timeAndCount = eventService.getSyncHistory(query);

		// Lists.transform returns a lazy view, so getCount runs each time an element is read, not
		// once here.
		return Lists.transform(timeAndCount, new Function<TimeAndCount, Long>() {

			@Override
			public Long apply(TimeAndCount tac) {
				return tac.getCount();
			}
		});
	}

	/**
	 * Queries daily counts of one event type for the month ending at endDate.
	 */
	private List<Long> calcMonthTrend(SyncEventType eventType, Date endDate) throws SyncException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(endDate);
		cal.add(Calendar.MONTH, -1);

		EventsQuery query = new EventsQuery();
		query.setStartDate(cal.getTime().getTime());
		query.setEndDate(endDate.getTime());
		query.setEventType(eventType);
		query.setTimeGranularity(TimeGranularity.DAY);
		List<TimeAndCount> timeAndCount = eventService.getSyncHistory(query);

		return Lists.transform(timeAndCount, new Function<TimeAndCount, Long>() {

			@Override
			public Long apply(TimeAndCount tac) {
				return tac.getCount();
			}
		});
	}

	/**
	 * Returns the relative change as a percentage with two decimals. For 150 this month and 120
	 * last month, the calculation is 30/120 = 0.25, giving "25.00%", and 90 against 120 gives
	 * "-25.00%". A zero previous value returns "N/A" because BigDecimal division by zero would
	 * throw.
	 */
	private String calcChange(long thisPeriod, long lastPeriod) {
		if (lastPeriod == 0)
			return "N/A";

		// The division is rounded to seven significant digits (DECIMAL32) before scaling by 100
		// and rounding half-up to two places.
		return new BigDecimal(thisPeriod - lastPeriod).divide(new BigDecimal(lastPeriod), MathContext.DECIMAL32)
				.multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "%";
	}

	/**
	 * Two count queries per period; the third figure is derived by subtraction so it needs no
	 * query of its own.
	 */
	private void addTotals(Period p) throws SyncException {
		p.total = eventService.getTotalCount(totalQuery(SyncEventType.SYNC_COMPLETED, p));
		p.created = eventService.getTotalCount(totalQuery(SyncEventType.SYNC_CREATED, p));
		p.updated = p.total - p.created;
	}

	/**
	 * Unlike the trend queries, sets no time granularity, since only a single total over the
	 * period is wanted.
	 */
	private EventsQuery totalQuery(SyncEventType eventType, Period period) {
		EventsQuery query = new EventsQuery();
		query.setStartDate(period.startDate.getTime());
		query.setEndDate(period.endDate.getTime());
		query.setEventType(eventType);
		return query;
	}

	/**
	 * Load the template from the classpath.
	 * 
	 * @return template
	 */
	private Template getTemplate() {
		// Builds a fresh Velocity runtime on every call, with logging sent to a no-op log, then
		// parses the classpath stream into a node tree and attaches it to a Template by hand. If
		// the resource is absent, getResourceAsStream returns null. The InputStreamReader
		// constructor then fails, and that failure is wrapped like every other exception here.
		try {
			InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(
					"/" + this.templateName));
			RuntimeInstance runtimeInstance = new RuntimeInstance();
			runtimeInstance.addProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
			runtimeInstance.init();
			SimpleNode simpleNode = runtimeInstance.parse(reader, this.templateName);
			Template template = new Template();
			// The node tree must be initialised against the runtime before merge can render it; an
			// empty context is enough for that step.
			simpleNode.init(new InternalContextAdapterImpl(new VelocityContext()), runtimeInstance);
			template.setData(simpleNode);
			return template;
		} catch (ResourceNotFoundException e) {
			throw new RuntimeException(e);
		} catch (ParseErrorException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

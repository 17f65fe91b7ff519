/*
 * Builds the ChangeSet that makes the proxy item's time-worked entries match those computed from
 * the source item. First, source entries are grouped by mapped proxy user and then by start
 * trimmed to the proxy write time window. Each group is summed into one entry and approximated to
 * the proxy precision. These desired entries are then compared with the proxy's existing entries.
 * Existing entries without an equivalent are deleted, and desired entries left unmatched are
 * added.
 */
package com.selvovo.internal.sync.core.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.epl.commons.core.DefaultTasktopTaskSchema;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.delta.ChangeSet;
import com.selvovo.internal.sync.core.delta.TimeWorkedAdditionChange;
import com.selvovo.internal.sync.core.delta.TimeWorkedDeletionChange;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.caster.CasterContextFactory;
import com.selvovo.sync.core.person.PersonMapping;
import com.selvovo.sync.core.strategy.TimeWorkedMapping;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class TimeWorkedSynchronizer {

	private static final Logger logger = Logger.getLogger(TimeWorkedSynchronizer.class);

	/**
	 * Only its paired strategy is read here, for the time-worked mapping that supplies the person
	 * mapping and approximation policy.
	 */
	private final TaskSyncStrategy strategy;

	private final TimeWorkedSupport sourceTimeWorkedSupport;
	private final TimeWorkedSupport proxyTimeWorkedSupport;

	/**
	 * Null arguments fail with NullPointerException, and unsupported capability combinations fail
	 * with IllegalArgumentException. Both happen before any sync work starts.
	 */
	public TimeWorkedSynchronizer(TaskSyncStrategy strategy, TimeWorkedSupport sourceTimeWorkedSupport,
			TimeWorkedSupport proxyTimeWorkedSupport) {
		this.strategy = Preconditions.checkNotNull(strategy);
		this.sourceTimeWorkedSupport = Preconditions.checkNotNull(sourceTimeWorkedSupport);
		this.proxyTimeWorkedSupport = Preconditions.checkNotNull(proxyTimeWorkedSupport);

		Preconditions
				.checkArgument(sourceTimeWorkedSupport.supportsRead(),
						"Source connector does not support reading entries of time worked on an artifact.");
		Preconditions
				.checkArgument(proxyTimeWorkedSupport.supportsWrite(),
						"Proxy connector not support writing entries of time worked on an artifact.");
		// Only write-only proxies are accepted, so the existing proxy entries are always read from
		// the proxy task data and never through proxyTimeWorkedSupport.
		Preconditions
				.checkArgument(
						!proxyTimeWorkedSupport.supportsRead(),
						"Time worked synchronization algorithm for proxy connectors with reading support is not implemented.");
	}

	/**
	 * Throws IllegalArgumentException unless the source read window is no wider than the proxy
	 * write window. For example, a source window of 86400000 ms passes against a proxy window of
	 * 604800000 ms, but the reverse fails.
	 */
	public ChangeSet computeTimeWorkedChanges(ISyncContext syncContext) throws SyncException {
		Preconditions
				.checkArgument(
						sourceTimeWorkedSupport.getReadTimeWindow(syncContext.getSourceItem().getTaskData())
								.toMillis() <= proxyTimeWorkedSupport.getWriteTimeWindow().toMillis(),
						"Time worked synchronization algorithm for source with a larger time window than proxy is not implemented.");

		List<TimeWorkedMapper> targetTimeWorkedEntries = calculateTargetTimeWorkedEntries(syncContext);
		return calculateChangeSet(syncContext, targetTimeWorkedEntries);
	}

	private List<TimeWorkedMapper> calculateTargetTimeWorkedEntries(ISyncContext syncContext) throws SyncException {
		TimeWorkedMapping proxyTimeWorkedMapping = strategy.getPairedStrategy().getTimeWorkedMapping();
		List<TimeWorkedMapper> sourceTimeWorkedEntries = DefaultTasktopTaskSchema
				.getTimeWorkedEntries(syncContext.getSourceItem().getTaskData());
		// A single source user without a mapping makes this throw, so the whole computation fails
		// with no partial ChangeSet.
		Multimap<String, TimeWorkedMapper> proxyUserToEntries = groupEntriesPerProxyUsers(sourceTimeWorkedEntries,
				proxyTimeWorkedMapping.getPersonMapping(), new CasterContextFactory().from(syncContext));

		List<TimeWorkedMapper> targetTimeWorkedEntries = new ArrayList<TimeWorkedMapper>();
		// LinkedListMultimap keySet keeps first-insertion order, so the output follows the order
		// in which each user, then each trimmed start, first appears among the source entries.
		for (String proxyUserId : proxyUserToEntries.keySet()) {
			Multimap<Long, TimeWorkedMapper> adjustedStartToEntries = groupEntriesPerProxyTimeWindow(
					proxyUserToEntries.get(proxyUserId), proxyTimeWorkedSupport.getWriteTimeWindow());

			for (Long adjustedStart : adjustedStartToEntries.keySet()) {
				targetTimeWorkedEntries.add(computeTargetTimeWorked(syncContext,
						proxyUserId,
						adjustedStart,
						adjustedStartToEntries.get(adjustedStart),
						proxyTimeWorkedMapping.getApproximationPolicy()));
			}
		}

		return targetTimeWorkedEntries;
	}

	/**
	 * Mutates the given list: matched entries are removed, so afterwards it holds only the
	 * additions. With two identical existing entries and one equal desired entry, the first
	 * existing entry consumes the match and the second is deleted.
	 */
	private ChangeSet calculateChangeSet(ISyncContext syncContext, List<TimeWorkedMapper> newProxyTimeWorkedEntries) {
		ChangeSet changeSet = new ChangeSet();

		// Removal
		for (Map.Entry<TaskAttribute, TimeWorkedMapper> existingProxyTimeWorked : getExistingTimeWorkedEntries(
				syncContext.getProxyItem().getTaskData()).entrySet()) {
			TimeWorkedMapper equivalent = null;
			for (TimeWorkedMapper newProxyTimeWorked : newProxyTimeWorkedEntries) {
				if (timesWorkedEquivalent(existingProxyTimeWorked.getValue(), newProxyTimeWorked)) {
					// Remove the match so it cannot be matched to a second existing entry
					newProxyTimeWorkedEntries.remove(newProxyTimeWorked);
					equivalent = newProxyTimeWorked;
					break;
				}
			}
			if (equivalent == null) {
				changeSet.addChange(new TimeWorkedDeletionChange(syncContext, existingProxyTimeWorked.getKey(),
						existingProxyTimeWorked.getValue()));
			}
		}

		// Addition
		for (TimeWorkedMapper targetTimeWorked : newProxyTimeWorkedEntries) {
			// Entries still here matched no existing proxy entry, so each one becomes an addition.
			changeSet.addChange(new TimeWorkedAdditionChange(syncContext, targetTimeWorked));
		}

		return changeSet;
	}

	/**
	 * Attributes for which createFrom returns null are skipped, so they are never deleted or
	 * matched. The LinkedHashMap keeps attribute order, so deletions come out in that order.
	 */
	private Map<TaskAttribute, TimeWorkedMapper> getExistingTimeWorkedEntries(TaskData taskData) {
		Map<TaskAttribute, TimeWorkedMapper> entries = new LinkedHashMap<TaskAttribute, TimeWorkedMapper>();
		List<TaskAttribute> timeWorkedAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
				"tasktop.type.timeworked");
		for (TaskAttribute timeWorkedAttribute : timeWorkedAttributes) {
			TimeWorkedMapper timeWorked = TimeWorkedMapper.createFrom(timeWorkedAttribute);
			if (timeWorked != null) {
				entries.put(timeWorkedAttribute, timeWorked);
			}
		}
		return entries;
	}

	/**
	 * Compares only duration, start and user id, and Objects.equals treats two nulls as equal.
	 */
	private boolean timesWorkedEquivalent(TimeWorkedMapper timeWorked1, TimeWorkedMapper timeWorked2) {
		if (Objects.equals(timeWorked1.getDuration(), timeWorked2.getDuration())
				&& Objects.equals(timeWorked1.getStart(), timeWorked2.getStart())
				&& Objects.equals(timeWorked1.getUserId(), timeWorked2.getUserId())) {
			return true;
		}
		return false;
	}

	private Multimap<String, TimeWorkedMapper> groupEntriesPerProxyUsers(List<TimeWorkedMapper> sourceTimeWorkedEntries,
			PersonMapping personMapping, CasterContext context) throws SyncException {
		Multimap<String, TimeWorkedMapper> multimap = LinkedListMultimap.create();
		for (TimeWorkedMapper entry : sourceTimeWorkedEntries) {
			multimap.put(getMappedPerson(personMapping, context, entry), entry);
		}
		return multimap;
	}

	private String getMappedPerson(PersonMapping personMapping, CasterContext context, TimeWorkedMapper entry)
			throws SyncException {
		// A null or empty mapping result counts as unmapped and raises ERR_CONFIGURATION, naming
		// the source user id and the source repository URL.
		String mappedPerson = personMapping.mapPerson(context, entry.getUserId());

		if (StringUtils.isNotEmpty(mappedPerson)) {
			return mappedPerson;
		} else {
			// The user can't be mapped from the source repository
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
					Messages.TimeWorkedSynchronizer_UserNotMapped, entry.getUserId(), context.getSourceRepositoryUrl())));
		}
	}

	private Multimap<Long, TimeWorkedMapper> groupEntriesPerProxyTimeWindow(Collection<TimeWorkedMapper> sourceEntries,
			TimeWorkedSupport.TimeWindow proxyTimeWindow) {
		Multimap<Long, TimeWorkedMapper> multimap = LinkedListMultimap.create();
		for (TimeWorkedMapper entry : sourceEntries) {
			// Entries whose starts trim to the same value share a group and later become a single
			// proxy entry.
			Long proxyStart = proxyTimeWindow.trimTo(entry.getStart());
			multimap.put(proxyStart, entry);
		}
		return multimap;
	}

	private TimeWorkedMapper computeTargetTimeWorked(ISyncContext syncContext, String proxyUserId, Long proxyStart,
			Collection<TimeWorkedMapper> sourceEntries, TimeWorkedMapping.ApproximationPolicy approximationPolicy) {
		long proxyDuration = 0;

		StringUtil.AppendableJoiner<String> sourceEntriesString = new StringUtil.AppendableJoiner<String>(", ",
				StringUtil.notNullOrEmpty);
		for (TimeWorkedMapper sourceEntry : sourceEntries) {
			// Sums raw durations before any approximation, so rounding happens once per group. For
			// example, 30 and 45 give 75, which is then approximated.
			proxyDuration += sourceEntry.getDuration();
			sourceEntriesString.append(SyncLogUtil.logIdentity(sourceEntry));
		}
		proxyDuration = approximationPolicy.approximate(proxyDuration, proxyTimeWorkedSupport.getPrecision());

		// The start is the trimmed start. It equals an existing proxy entry only if the user,
		// trimmed start and approximated duration all match.
		TimeWorkedMapper proxyEntry = new TimeWorkedMapper(null, proxyUserId, proxyStart, proxyDuration);

		logger.debug("[Add time worked entry]: " + SyncLogUtil.logIdentity(proxyEntry) + " from source entries ["
				+ sourceEntriesString + "]");
		return proxyEntry;
	}
}

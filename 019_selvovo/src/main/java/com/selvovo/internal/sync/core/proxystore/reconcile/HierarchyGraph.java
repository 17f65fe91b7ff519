/*
 * Builds an in-memory forest of one repository's tasks, linking each task to its parent through a
 * single-valued parent attribute and ordering nodes by a title attribute. It then pairs tasks of
 * two such forests whose titles match at the same place in the tree. addNodes must run before
 * getRootNodes or reconcileEntries, since both read the graph map it fills. Reconciliation walks
 * both forests level by level as a merge of two title-sorted sets, descending into the children of
 * every matched pair.
 */
package com.selvovo.internal.sync.core.proxystore.reconcile;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.PeekingIterator;
import com.google.common.collect.Sets;
import com.selvovo.commons.tasks.core.TaskLink;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.delta.TaskAttributeModel;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Object model of a tree (graph) of specific type of items in a SyncAdapter, as identified by a parent attribute and
 * title attribute. A node in the tree (graph) is a task in a SyncAdapter that has tasks as elements of it's parent
 * attribute. A tree (graph) may consist of multiple roots, which are tasks that have no parent within the graph.
 */
public class HierarchyGraph {

	private static final Logger logger = Logger.getLogger(HierarchyGraph.class);
	private final SyncAdapter syncAdapter;
	private final String parentAttributeId;
	private final String titleAttributeId;
	/**
	 * Keyed by task id; package-visible so the static recursive reconciliation can resolve child
	 * ids in either graph.
	 */
	final Map<String, HierarchytGraphEntry> graph;

	public HierarchyGraph(SyncAdapter syncAdapter, String parentAttributeId, String titleAttributeId) {
		this.syncAdapter = Preconditions.checkNotNull(syncAdapter);
		this.parentAttributeId = Preconditions.checkNotNull(parentAttributeId);
		this.titleAttributeId = Preconditions.checkNotNull(titleAttributeId);
		this.graph = Maps.newHashMap();
	}

	public void addNodes(List<Pair<ITask, TaskData>> tasks) {
		logger.debug("Constructing Graph...");
		// Index of the given tasks by id; Maps.uniqueIndex rejects duplicate task ids with
		// IllegalArgumentException, and only tasks in this list can become parents.
		final Map<String, Pair<ITask, TaskData>> taskDataMap = Maps.uniqueIndex(tasks,
				new Function<Pair<ITask, TaskData>, String>() {
					@Override
					public String apply(Pair<ITask, TaskData> pair) {
						return pair.getFirst().getTaskId();
					}
				});

		for (Pair<ITask, TaskData> task : tasks) {
			// The ITask and its TaskData must describe the same task, or IllegalStateException is
			// thrown.
			Preconditions.checkState(task.getFirst().getTaskId().equals(task.getSecond().getTaskId()));
			logger.debug(new StringBuilder("Building entry for ").append(task.getFirst()).toString());
			HierarchytGraphEntry linkageEntry = getOrCreate(task);

			TaskAttribute parent = task.getSecond().getRoot().getAttribute(parentAttributeId);
			if (parent != null) {
				TaskLinkMapper parentMapper = syncAdapter.createTaskLinkMapper(parent);
				// Only one parent per task is supported; a multi-valued parent attribute aborts
				// the whole build.
				if (parentMapper.isMultiValueAttribute()) {
					throw new IllegalArgumentException(NLS.bind("Parent attribute {0} is a multivalued attribute.",
							parentAttributeId));
				}
				List<TaskLink> parentMapperLinks = parentMapper.getTaskLinks();
				if (!parentMapperLinks.isEmpty()) {
					// Only the first link is used. A parent id not in this batch leaves the entry
					// without a parent, so it is treated as a root.
					String parentId = parentMapperLinks.get(0).getTarget();
					Pair<ITask, TaskData> parentTask = taskDataMap.get(parentId);
					if (parentTask != null) {
						logger.debug(new StringBuilder("Parent task: ").append(parentTask.getFirst()).toString());
						linkageEntry.setParentArtifactId(parentId);
						// Create the parent link set if it is not already
						// created. IE parents considered that haven't been
						// visited yet.
						getOrCreate(parentTask).addChildArtifactId(task.getFirst().getTaskId());
					} else {
						logger.debug(new StringBuilder("Parent task not found: ").append(parentId).toString());
					}
				} else {
					logger.debug("No Parent Links Found.");
				}
			} else {
				logger.debug("No Parent Attribute Found.");
			}
		}
	}

	/**
	 * The title model is fixed by the first call for a task id, whether the task is reached as a
	 * node or as another task's parent; later calls return the stored entry.
	 */
	private HierarchytGraphEntry getOrCreate(Pair<ITask, TaskData> task) {
		HierarchytGraphEntry linkageEntry = graph.get(task.getFirst().getTaskId());
		if (linkageEntry == null) {
			linkageEntry = new HierarchytGraphEntry(task.getFirst(), TaskAttributeModel.createFrom(task.getSecond()
					.getRoot().getAttribute(titleAttributeId)));
			graph.put(task.getFirst().getTaskId(), linkageEntry);
		}
		return linkageEntry;
	}

	public SortedSet<HierarchytGraphEntry> getRootNodes() {
		// Roots are entries without a parent id, collected in a TreeSet ordered by title, so
		// entries whose titles compare equal appear only once.
		SortedSet<HierarchytGraphEntry> rootIds = Sets.newTreeSet();
		for (Map.Entry<String, HierarchytGraphEntry> entry : graph.entrySet()) {
			if (!entry.getValue().getParentArtifactId().isPresent()) {
				rootIds.add(entry.getValue());
			}
		}

		return rootIds;
	}

	/**
	 * Returns matched pairs of (first repository task, second repository task), each parent pair
	 * listed before the pairs of its matched children.
	 */
	public static List<Pair<ITask, ITask>> reconcileEntries(HierarchyGraph repo1LinksGraph,
			HierarchyGraph repo2LinksGraph) {

		List<Pair<ITask, ITask>> idPairs = Lists.newArrayList();
		logger.debug(new StringBuilder("Starting reconciliation with parents ")
				.append(repo1LinksGraph.parentAttributeId).append(" and ").append(repo2LinksGraph.parentAttributeId)
				.toString());
		reconcileEntries(repo1LinksGraph, repo1LinksGraph.getRootNodes(), repo2LinksGraph,
				repo2LinksGraph.getRootNodes(), idPairs, 1);

		return idPairs;
	}

	private static void reconcileEntries(HierarchyGraph repo1LinksGraph, SortedSet<HierarchytGraphEntry> entriesToCompare1,
			HierarchyGraph repo2LinksGraph, SortedSet<HierarchytGraphEntry> entriesToCompare2,
			List<Pair<ITask, ITask>> idPairs, int recursiveCount) {
		// Depth starts at 1 for the roots, so at most 30 levels are compared; deeper levels are
		// left unmatched.
		if (recursiveCount > 30) {
			logger.debug("Hit recursive count limit of 30.  Assuming there is a recursive set of folder links, and stopping this call stack.");
			return;
		}

		PeekingIterator<HierarchytGraphEntry> iterator1 = Iterators.peekingIterator(entriesToCompare1.iterator());
		PeekingIterator<HierarchytGraphEntry> iterator2 = Iterators.peekingIterator(entriesToCompare2.iterator());
		while (iterator1.hasNext() && iterator2.hasNext()) {
			HierarchytGraphEntry entry1 = iterator1.peek();
			HierarchytGraphEntry entry2 = iterator2.peek();

			// Example: titles A, B, D against B, C, D: A before B advances the first side, B
			// equals B is paired and its children compared, D after C advances the second side,
			// then D equals D is paired. Titles without a partner produce no pair.
			int result = entry1.compareTo(entry2);
			logger.debug(new StringBuilder("Compared:").append(entry1.getTitleAttributeValue()).append(" to ")
					.append(entry2.getTitleAttributeValue()).append(" With result: ").append(result).toString());
			if (result < 0) {
				iterator1.next();
			} else if (result > 0) {
				iterator2.next();
			} else {
				idPairs.add(new Pair<ITask, ITask>(entry1.getTask(), entry2.getTask()));
				// Children are resolved in each entry's own graph and compared only against the
				// children of the matched partner, so matches never cross levels or branches.
				reconcileEntries(repo1LinksGraph, entry1.getChildrenEntries(repo1LinksGraph.graph), repo2LinksGraph,
						entry2.getChildrenEntries(repo2LinksGraph.graph), idPairs, recursiveCount + 1);
				iterator1.next();
				iterator2.next();
			}

		}
	}
}

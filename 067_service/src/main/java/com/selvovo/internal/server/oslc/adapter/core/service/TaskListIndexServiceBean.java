package com.selvovo.internal.server.oslc.adapter.core.service;

import com.selvovo.internal.server.oslc.adapter.core.service.context.TaskListContextProvider;
import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.ServerStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.server.oslc.adapter.core.service.TaskListIndexService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.index.core.TaskListIndex;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.ITask;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Manages an Oslc query selecting search index over the task list and queries it. Search operations are based on
 * words, therefore results might slightly differ from the results of the pure query.
 */
@Service("taskListIndexService")
@Qualifier("main")
public class TaskListIndexServiceBean implements TaskListIndexService {

	/**
	 * Boost suffixes appended to index query terms; toString returns the literal so string
	 * concatenation inserts it directly, e.g. "^100".
	 */
	private static enum TermBoost {
		HIGHEST("^100"), HIGH("^50"), LOW("^2");

		private final String value;

		private TermBoost(String literal) {
			this.value = literal;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * Whitespace, a double quote, an opening parenthesis or an asterisk anywhere in the text rules
	 * out a task key.
	 */
	private static final Pattern PATTERN_NON_KEY_CHARACTERS = Pattern.compile("\\s|\"|\\(|\\*"); //$NON-NLS-1$
	/**
	 * Any character other than a letter, digit or underscore marks a phrase and also separates
	 * words.
	 */
	private static final Pattern PATTERN_NON_WORD_CHARACTERS = Pattern.compile("\\W"); //$NON-NLS-1$
	private static final Logger logger = Logger.getLogger(TaskListIndexServiceBean.class);

	/**
	 * Maximum number of hits requested from the index per search.
	 */
	private static final Integer TASKS_INDEX_SEARCH_LIMIT = 200;

	private OslcQuerySelectingTaskListIndex oslcTaskIndex;

	private TaskListContextProvider taskListContextProvider;

	/**
	 * Must run before findTasks, getTask, setReindexDelay or waitUntilIdle, which all dereference
	 * the index. A full reindex is started right away.
	 */
	public void initTaskListIndex(long startupDelay) {
		final TaskDataManager taskDataManager = getTaskListContextProvider().getTaskListContext().getTaskDataManager();
		final IRepositoryManager repositoryManager = getTaskListContextProvider().getTaskListContext()
				.getRepositoryManager();
		final TaskList taskList = getTaskListContextProvider().getTaskListContext().getTaskList();

		oslcTaskIndex = new OslcQuerySelectingTaskListIndex(taskList, taskDataManager, repositoryManager,
				getTaskListContextProvider().getTaskListContext().getTaskListIndexFile(), startupDelay);
		logger.logStatus(new ServerStatus(ServerStatusCode.INFO_INTERNAL, new String[] { Messages.TaskListIndexServiceBean_Reindexing_Oslc_Task_List_On_Startup }));
		oslcTaskIndex.reindex();
	}

	/**
	 * Sets the delay for the next reindex of the index.
	 * 
	 * @param reindexDelay
	 *            the reindex delay
	 */
	public void setReindexDelay(long reindexDelay) {
		oslcTaskIndex.setReindexDelay(reindexDelay);
	}

	/**
	 * Initializes a Oslc query selecting search index with the default startup delay of 10000.
	 */
	public void initTaskListIndex() {
		// Default startup delay handed to the index.
		initTaskListIndex(10000l);
	}

	/**
	 * Disposes the Oslc query selecting search index.
	 */
	public void destroyTaskListIndex() {
		// A call before init, or a second call, does nothing. Pending index work is awaited before
		// closing; if interrupted, the index is still closed.
		if (oslcTaskIndex != null) {
			try {
				oslcTaskIndex.waitUntilIdle();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			oslcTaskIndex.close();
			oslcTaskIndex = null;
		}
	}

	/**
	 * Checks whether a query text could be a task key.
	 * 
	 * @param text
	 *            the query text
	 * @return {@code true} if the text could be a task key, {@code false} otherwise
	 */
	private boolean isPossibleTaskKey(final String text) {
		// Null or empty text is never treated as a key.
		if (!StringUtils.isEmpty(text)) {
			final Matcher matcher = PATTERN_NON_KEY_CHARACTERS.matcher(text);
			if (matcher.find()) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether a query text could be a phrase, i.e. contains a non-word character.
	 * 
	 * @param text
	 *            the query text
	 * @return {@code true} if the text contains a non-word character, {@code false} otherwise
	 */
	private boolean isPossiblePhrase(final String text) {
		if (!StringUtils.isEmpty(text)) {
			final Matcher matcher = PATTERN_NON_WORD_CHARACTERS.matcher(text);
			if (matcher.find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses a query text into words.
	 * 
	 * @param text
	 *            the query text
	 * @return the set of words of the query text
	 */
	private Set<String> computeWords(final String text) {
		final Set<String> words = new HashSet<String>();
		// Splitting can yield empty strings, e.g. "-abc" gives "" and "abc", so those are dropped;
		// the set also removes repeated words.
		for (final String element : PATTERN_NON_WORD_CHARACTERS.split(text)) {
			if (element.length() > 0) {
				words.add(element);
			}
		}
		return words;
	}

	@Override
	public List<ITask> findTasks(String repositoryUrl, String query) {
		final OslcTaskCollector collector = new OslcTaskCollector();
		final String normalizedRepositoryUrl = repositoryUrl;

		// Every query is limited to the repository URL, so a null or empty query returns that
		// repository's tasks up to the search limit.
		String indexQuery = TaskListIndex.FIELD_REPOSITORY_URL.getIndexKey() + ":\""
				+ oslcTaskIndex.escapeFieldValue(normalizedRepositoryUrl) + "\"";
		if (!StringUtils.isEmpty(query)) {
			final boolean possiblePhrase = isPossiblePhrase(query);
			final String escapedQuery = oslcTaskIndex.escapeFieldValue(query);
			indexQuery += " AND (";
			// The whole text is matched as a summary phrase with boost 50. Only with two or more
			// distinct words is each word added as a prefix match, e.g. "login-page" adds
			// summary:login* and summary:page*.
			if (possiblePhrase) {
				indexQuery += TaskListIndex.FIELD_SUMMARY.getIndexKey() + ":\"" + escapedQuery + "\"" + TermBoost.HIGH;
				final Set<String> words = computeWords(query);
				if (words.size() > 1) {
					for (final String word : words) {
						indexQuery += " OR " + TaskListIndex.FIELD_SUMMARY.getIndexKey() + ":"
								+ oslcTaskIndex.escapeFieldValue(word) + "*";
					}
				}
			} else {
				// A single word is matched as a summary prefix.
				indexQuery += TaskListIndex.FIELD_SUMMARY.getIndexKey() + ":" + escapedQuery + "*";
			}

			// Key clauses get the highest boost so a matching key ranks above summary matches. The
			// second clause is a quoted phrase of the upper-cased text repeated twice.
			final boolean searchTaskKey = isPossibleTaskKey(query);
			if (searchTaskKey) {
				indexQuery += " OR " + TaskListIndex.FIELD_TASK_KEY.getIndexKey() + ":" + escapedQuery
						+ TermBoost.HIGHEST;
				indexQuery += " OR " + TaskListIndex.FIELD_TASK_KEY.getIndexKey() + ":\""
						+ escapedQuery.toUpperCase() + " " + escapedQuery.toUpperCase() + "\"" + TermBoost.HIGHEST;
			}
			indexQuery += ")";
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Query: " + indexQuery + " (original: " + query + ")");
		}
		oslcTaskIndex.find(indexQuery, collector, TASKS_INDEX_SEARCH_LIMIT);
		return collector.getTasks();
	}

	@Override
	public ITask getTask(String repositoryUrl, String taskId) {
		// delegate to the task list directly rather than searching the index
		ITask task = getTaskListContextProvider().getTaskListContext().getTaskList().getTask(repositoryUrl, taskId);
		// Tasks the index would not include are hidden here too, so a lookup never returns a task
		// a search could not find.
		if (task != null && !oslcTaskIndex.taskIsIndexable(task, null)) {
			task = null;
		}
		return task;
	}

	public TaskListContextProvider getTaskListContextProvider() {
		return taskListContextProvider;
	}

	public void setTaskListContextProvider(TaskListContextProvider taskListContextProvider) {
		this.taskListContextProvider = taskListContextProvider;
	}

	/**
	 * Collects the found tasks.
	 */
	private static class OslcTaskCollector extends TaskListIndex.TaskCollector {
		private final List<ITask> tasks = new ArrayList<ITask>();

		public void collect(ITask task) {
			tasks.add(task);
		}

		/**
		 * Returns list of the found tasks.
		 * 
		 * @return a list of tasks
		 */
		public List<ITask> getTasks() {
			return tasks;
		}
	}

	public void waitUntilIdle() throws InterruptedException {
		oslcTaskIndex.waitUntilIdle();
	}

}

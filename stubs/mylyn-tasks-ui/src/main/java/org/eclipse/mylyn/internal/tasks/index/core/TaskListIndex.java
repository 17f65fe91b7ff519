/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.index.core.TaskListIndex (tasks index bundle, not served):
 * a Lucene 3.6 index of the task list's tasks (handle, repository URL, key, summary), kept up to date from task-list
 * changes on one background worker and searched with Lucene's query syntax.
 */
package org.eclipse.mylyn.internal.tasks.index.core;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.internal.tasks.core.ITaskListChangeListener;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class TaskListIndex implements ITaskListChangeListener {

	/** A field of the index. */
	public static final class IndexField {
		private final String indexKey;

		IndexField(String indexKey) {
			this.indexKey = indexKey;
		}

		public String getIndexKey() {
			return indexKey;
		}
	}

	private static final IndexField FIELD_IDENTIFIER = new IndexField("identifier"); //$NON-NLS-1$

	public static final IndexField FIELD_REPOSITORY_URL = new IndexField("repository_url"); //$NON-NLS-1$

	public static final IndexField FIELD_TASK_KEY = new IndexField("task_key"); //$NON-NLS-1$

	public static final IndexField FIELD_SUMMARY = new IndexField("summary"); //$NON-NLS-1$

	/** Receives the tasks a search finds. */
	public static abstract class TaskCollector {
		public abstract void collect(ITask task);
	}

	private final TaskList taskList;

	private final TaskDataManager dataManager;

	private final Directory directory;

	private final StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_36);

	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

	private final Object lock = new Object();

	private IndexWriter writer;

	private int pending;

	private long reindexDelay;

	public TaskListIndex(TaskList taskList, TaskDataManager dataManager, IRepositoryManager repositoryManager,
			File indexLocation, long startupDelay) {
		this.taskList = taskList;
		this.dataManager = dataManager;
		this.reindexDelay = startupDelay;
		try {
			directory = FSDirectory.open(indexLocation);
			writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_36, analyzer));
			writer.commit();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		taskList.addChangeListener(this);
	}

	public void setReindexDelay(long reindexDelay) {
		this.reindexDelay = reindexDelay;
	}

	/** Whether a task goes into the index; all tasks do unless a subclass says otherwise. */
	public boolean taskIsIndexable(ITask task, TaskData taskData) {
		return true;
	}

	/** Rebuilds the whole index after the reindex delay. */
	public void reindex() {
		schedule(() -> {
			writer.deleteAll();
			for (ITask task : taskList.getAllTasks()) {
				TaskData data = taskDataOf(task);
				if (taskIsIndexable(task, data)) {
					writer.addDocument(document(task));
				}
			}
		}, reindexDelay);
	}

	/** Updates one task in the index: it is dropped, and added back while it is in the task list and indexable. */
	public void reindex(ITask task, TaskData taskData) {
		schedule(() -> {
			writer.deleteDocuments(new Term(FIELD_IDENTIFIER.getIndexKey(), task.getHandleIdentifier()));
			if (taskList.getTask(task.getHandleIdentifier()) != null && taskIsIndexable(task, taskData)) {
				writer.addDocument(document(task));
			}
		}, 0);
	}

	@Override
	public void containersChanged(Set<TaskContainerDelta> containers) {
		// per-task updates are left to the listener that knows which tasks to index (see reindex(ITask, TaskData))
	}

	public String escapeFieldValue(String value) {
		return QueryParser.escape(value);
	}

	/** Runs a search in Lucene's query syntax and hands up to resultsLimit found tasks to the collector. */
	public void find(String patternString, TaskCollector collector, int resultsLimit) {
		try {
			IndexReader reader = IndexReader.open(directory);
			try {
				IndexSearcher searcher = new IndexSearcher(reader);
				QueryParser parser = new QueryParser(Version.LUCENE_36, FIELD_SUMMARY.getIndexKey(), analyzer);
				for (ScoreDoc hit : searcher.search(parser.parse(patternString), resultsLimit).scoreDocs) {
					ITask task = taskList.getTask(searcher.doc(hit.doc).get(FIELD_IDENTIFIER.getIndexKey()));
					if (task != null) {
						collector.collect(task);
					}
				}
				searcher.close();
			} finally {
				reader.close();
			}
		} catch (IOException | ParseException e) {
			throw new IllegalArgumentException(patternString, e);
		}
	}

	/** Waits until every scheduled index update has run. */
	public void waitUntilIdle() throws InterruptedException {
		synchronized (lock) {
			while (pending > 0) {
				lock.wait();
			}
		}
	}

	public void close() {
		taskList.removeChangeListener(this);
		worker.shutdownNow();
		try {
			writer.close();
			directory.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private interface IndexUpdate {
		void run() throws IOException;
	}

	private void schedule(IndexUpdate update, long delay) {
		synchronized (lock) {
			pending++;
		}
		worker.schedule(() -> {
			try {
				update.run();
				writer.commit();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				synchronized (lock) {
					pending--;
					lock.notifyAll();
				}
			}
		}, Math.max(0, delay), TimeUnit.MILLISECONDS);
	}

	private TaskData taskDataOf(ITask task) {
		try {
			return dataManager.getTaskData(task);
		} catch (CoreException e) {
			return null;
		}
	}

	private static Document document(ITask task) {
		Document document = new Document();
		document.add(new Field(FIELD_IDENTIFIER.getIndexKey(), task.getHandleIdentifier(), Field.Store.YES,
				Field.Index.NOT_ANALYZED));
		add(document, FIELD_REPOSITORY_URL, task.getRepositoryUrl());
		add(document, FIELD_TASK_KEY, task.getTaskKey());
		add(document, FIELD_SUMMARY, task.getSummary());
		return document;
	}

	private static void add(Document document, IndexField field, String value) {
		if (value != null) {
			document.add(new Field(field.getIndexKey(), value, Field.Store.NO, Field.Index.ANALYZED));
		}
	}
}

/*
 * Collects links to other tasks that are cited in a task's summary, description and comment text,
 * and turns each one into a LINK comment reference. fetchDeferredChildren looks up the connector
 * UI and repository from the TaskData and stores them in fields that getAssociations then reads,
 * so getAssociations only works after a fetch has set them. Relations from all texts are merged in
 * a HashSet, passed to the collector and then kept in the inherited cache, so later fetches replay
 * them without scanning again. Each hyperlink is resolved inside SafeRunner, so an exception from
 * one link does not stop the rest.
 */
package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.CommentReference;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TaskHyperlink;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.ui.progress.IElementCollector;

/**
 * Gets relations that are cited in the summary, description and comments of provided TaskData
 */
@SuppressWarnings("restriction")
public class CitedTasksRelationProvider extends AbstractTaskRelationProvider {

	/**
	 * The task whose text is scanned. It is also used to drop links that point back at this same
	 * task.
	 */
	private final TaskData data;
	/**
	 * Set on each uncached fetch and read by getAssociations; it stays null until the first fetch.
	 */
	private TaskRepository repository;
	private AbstractRepositoryConnectorUi connectorUi;

	public CitedTasksRelationProvider(TaskData data) {
		this.data = data;
	}

	@Override
	public void open() {
		// Don't need access to the underlying part
	}

	@Override
	public long getRank() {
		return 2;
	}

	@Override
	public void fetchDeferredChildren(Object object, final IElementCollector collector, IProgressMonitor monitor) {
		// Only an empty cache triggers a scan. If a scan finds nothing, the cache stays empty, so
		// the next call scans again.
		if (cachedChildren.isEmpty()) {
			try {

				// The amount of work is not known in advance, so the task is started with UNKNOWN.
				monitor.beginTask("Loading...", IProgressMonitor.UNKNOWN);

				connectorUi = getConnectorUi();
				repository = getRepository();
				// No hyperlinks can be detected without both the connector UI and the repository.
				// Nothing is added to the collector, and the finally block still calls done.
				if (connectorUi == null || repository == null) {
					return;
				}

				// A set, so a task cited in both the description and a comment yields one element
				// when the two relations are equal.
				Set<TaskRelation> associations = new HashSet<TaskRelation>();
				//check first the summary and description for cited task links:
				TaskAttribute summaryAttribute = data.getRoot().getMappedAttribute(TaskAttribute.SUMMARY);
				if (summaryAttribute != null) {
					associations.addAll(getAssociations(summaryAttribute.getValue()));
				}

				TaskAttribute descAttribute = data.getRoot().getMappedAttribute(TaskAttribute.DESCRIPTION);
				if (descAttribute != null) {
					associations.addAll(getAssociations(descAttribute.getValue()));
				}

				// look for links in comments
				List<TaskAttribute> attribtues = data.getAttributeMapper().getAttributesByType(data,
						TaskAttribute.TYPE_COMMENT);
				// Each comment attribute is wrapped by TaskCommentMapper so its text can be
				// scanned the same way as the summary.
				for (TaskAttribute taskAttribute : attribtues) {
					TaskCommentMapper mapper = TaskCommentMapper.createFrom(taskAttribute);
					associations.addAll(getAssociations(mapper.getText()));
				}

				// Results go to the collector first and are cached afterwards. If collector.add
				// throws, nothing is cached and the next fetch rescans.
				collector.add(associations.toArray(), monitor);
				cachedChildren.addAll(associations);

			} finally {
				monitor.done();
			}
		} else {
			collector.add(cachedChildren.toArray(), monitor);
		}

	}

	/**
	 * Extracts relations appearing in the text
	 * 
	 * @param text
	 * @return the relations
	 */
	public Collection<TaskRelation> getAssociations(String text) {
		final Collection<TaskRelation> result = new ArrayList<TaskRelation>();

		// Passing -1 as the index asks for every hyperlink in the whole text rather than the one
		// at a cursor position. No task is passed.
		final IHyperlink[] results = connectorUi.findHyperlinks(repository, null, text, -1, 0);
		if (results != null) {

			for (final IHyperlink taskHyperlink : results) {
				// Only task hyperlinks are kept; other hyperlink types in the text are ignored.
				if (taskHyperlink instanceof TaskHyperlink) {
					final TaskHyperlink link = ((TaskHyperlink) taskHyperlink);
					final AbstractRepositoryConnector connector = TasksUi.getRepositoryConnector(link.getRepository()
							.getConnectorKind());
					// Skips links whose repository's connector kind has no registered connector,
					// since no task URL could be built for them.
					if (connector == null) {
						continue;
					}

					// The result list is final so the anonymous runnable can add to it. Any
					// exception inside is handled by SafeRunner, and that link is simply not
					// added.
					SafeRunner.run(new SafeRunnable() {
						@Override
						public void run() throws Exception {
							// A link is a self-reference when both the repository URL and the task
							// id match the scanned task. For example, task 42 mentioning "task 42"
							// adds nothing.
							if (data != null && data.getRepositoryUrl().equals(link.getRepository().getRepositoryUrl())
									&& data.getTaskId().equals(link.getTaskId())) {
								// don't add a hyperlink if it's aimed at the current data
								return;
							}

							// Hyperlinks don't give enough information to
							// construct task
							// references reliably, so we map them
							String taskUrl = connector.getTaskUrl(link.getRepository().getRepositoryUrl(),
									link.getTaskId());
							// A connector that cannot build a URL for the link yields no relation.
							if (taskUrl != null) {
								result.add(new CommentReference(TaskRelationKind.LINK, connector.getConnectorKind(),
										taskUrl));
							}
						}

					});

				}
			}
			// Both branches return the same list, which is empty when the text has no hyperlinks.
			return result;
		} else {
			return result;
		}

	}

	@Override
	public ImageDescriptor getImageDescriptor(Object object) {
		return TasksUiImages.REPOSITORY;
	}

	@Override
	public String getLabel(Object o) {
		// The label is the repository label of the scanned task's repository, looked up fresh on
		// each call.
		return getRepository().getRepositoryLabel();
	}

	/**
	 * Resolved by connector kind plus repository URL on every call; nothing is cached here.
	 */
	private TaskRepository getRepository() {
		return TasksUi.getRepositoryManager().getRepository(data.getConnectorKind(), data.getRepositoryUrl());
	}

	protected AbstractRepositoryConnectorUi getConnectorUi() {
		return TasksUi.getRepositoryConnectorUi(data.getConnectorKind());
	}

}

/*
 * Finds URLs in a task's text and turns each one into a LINK CommentReference, which the relations
 * tree shows as deferred children. When built from TaskData it scans the summary, the description
 * and every comment; when built from an AbstractTask it scans the task's local notes. The first
 * fetch that finds links fills the inherited cachedChildren, and later fetches hand that cache
 * straight to the collector. Each URL is offered to the registered repository connectors: the
 * first one that recognises it as a task URL claims it under its connector kind, unless the URL
 * points back at this same task. A URL that no connector claims gets the "web" kind.
 */
package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.CommentReference;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.ui.progress.IElementCollector;

/**
 * Knows how to find web-based links embedded within the summary, description, comments or notes of a task. Will reuse
 * existing TaskRelation classes to make the description of the links consistent.
 * 
 */
@SuppressWarnings("restriction")
public class WebRelationProvider extends AbstractTaskRelationProvider {

	/** Represents web relations, not tied to a specific Mylyn connector. */
	public static final String CONNECTOR_KIND_WEB = "web";

	private static final Pattern URL_PATTERN = Pattern
			.compile("([a-zA-Z][a-zA-Z+.-]{0,10}://[a-zA-Z0-9%._~!$&?#'()*+,;:@/=-]*[a-zA-Z0-9%_~!$&?#'(*+;:@/=-])");

	/**
	 * Exactly one of data and task is non-null, set by whichever constructor was used, and the
	 * fetch code branches on which one is present.
	 */
	private final TaskData data;

	private final AbstractTask task;

	public WebRelationProvider(TaskData data) {
		this.data = data;
		task = null;
	}

	public WebRelationProvider(AbstractTask task) {
		this.task = task;
		data = null;
	}

	@Override
	public void open() {
		// nothing to do
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void fetchDeferredChildren(Object object, IElementCollector collector, IProgressMonitor monitor) {
		// An empty cache means either that nothing has been fetched yet or that the last fetch
		// found no links, so a task without links is scanned again on every expansion.
		if (cachedChildren.isEmpty()) { // Fetch the web links from each comment
			try {
				monitor.beginTask("Loading...", IProgressMonitor.UNKNOWN);

				// The set removes repeats, so the same link found in both the description and a
				// comment is only shown once, as far as TaskRelation equality treats the two as
				// equal.
				Set<TaskRelation> associations = new HashSet<TaskRelation>();
				if (data != null) {
					AbstractRepositoryConnectorUi connectorUi = getConnectorUi();
					TaskRepository repository = getRepository();
					// Without a connector UI or a repository, nothing is sent to the collector and
					// nothing is cached, although the finally block still ends the monitor.
					if (connectorUi == null || repository == null) {
						return;
					}

					// Summary
					TaskAttribute summaryAttribute = data.getRoot().getMappedAttribute(TaskAttribute.SUMMARY);
					if (summaryAttribute != null) {
						associations.addAll(getWebAssociations(summaryAttribute.getValue()));
					}

					// Description
					TaskAttribute descAttribute = data.getRoot().getMappedAttribute(TaskAttribute.DESCRIPTION);
					if (descAttribute != null) {
						associations.addAll(getWebAssociations(descAttribute.getValue()));
					}

					// Comments
					List<TaskAttribute> attributes = data.getAttributeMapper().getAttributesByType(data,
							TaskAttribute.TYPE_COMMENT);
					// Each comment attribute is mapped to get at its text, so links are gathered
					// from every comment on the task.
					for (TaskAttribute taskAttribute : attributes) {
						TaskCommentMapper mapper = TaskCommentMapper.createFrom(taskAttribute);
						associations.addAll(getWebAssociations(mapper.getText()));
					}
				}
				if (task != null) {
					String notes = task.getNotes();
					associations.addAll(getWebAssociations(notes));

				}

				// The children are delivered before they are cached, and the cached copy is what
				// any later call replays.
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
	 * Returns an empty list for null or empty text, or when detectUrls finds nothing it can parse.
	 */
	private Collection<TaskRelation> getWebAssociations(String text) {
		Collection<TaskRelation> result = new ArrayList<TaskRelation>();
		if (text != null && text.length() > 0) {
			String[] links = detectUrls(text);
			if (links != null) {
				for (String link : links) {
					boolean added = false;
					// The loop stops at the first connector that returns a repository URL for the
					// link, so connector order decides which kind a link gets.
					for (AbstractRepositoryConnector connector : TasksUi.getRepositoryManager()
							.getRepositoryConnectors()) {
						String repoUrl = connector.getRepositoryUrlFromTaskUrl(link);
						if (repoUrl == null) {
							continue;
						}
						// If this is a link to the task itself ignore it,
						// otherwise add it in as a link.
						String url = null;
						String connectorKind = null;
						if (data != null) {
							url = connector.getTaskUrl(data.getRepositoryUrl(), data.getTaskId());
							connectorKind = data.getConnectorKind();
						} else if (task != null)

						{
							url = task.getUrl();
							connectorKind = task.getConnectorKind();
						}

						// A link is skipped only when it equals this task's own URL and the
						// claiming connector has the same kind as this task. For example, the
						// task's own URL pasted into one of its comments is dropped, while added
						// still becomes true so that it is not re-added as a web link.
						if (url == null || !url.equals(link) || connectorKind == null
								|| !connector.getConnectorKind().equals(connectorKind)) {
							result.add(new CommentReference(TaskRelationKind.LINK, connector.getConnectorKind(), link));
							added = true;
						} else {
							added = true;
						}
						break;
					}

					// No connector claimed this link, so it is stored under the generic "web"
					// kind.
					if (!added) {
						result.add(new CommentReference(TaskRelationKind.LINK, CONNECTOR_KIND_WEB, link));
					}

				}
			}
		}

		return result;
	}

	@Override
	public ImageDescriptor getImageDescriptor(Object object) {
		return CommonImages.WEB;
	}

	/**
	 * Always yields "Web", the capitalised form of CONNECTOR_KIND_WEB.
	 */
	public String getLabel(Object object) {
		return StringUtils.capitalize(CONNECTOR_KIND_WEB);
	}

	/**
	 * Reads data, so this is only called from the TaskData branch of the fetch.
	 */
	private TaskRepository getRepository() {
		return TasksUi.getRepositoryManager().getRepository(data.getConnectorKind(), data.getRepositoryUrl());
	}

	protected AbstractRepositoryConnectorUi getConnectorUi() {
		return TasksUi.getRepositoryConnectorUi(data.getConnectorKind());
	}

	private String[] detectUrls(String text) {
		List<String> hyperlinks = null;
		Matcher m = URL_PATTERN.matcher(text);
		while (m.find()) {
			try {
				String urlString = m.group(1);
				new URL(urlString);
				if (hyperlinks == null) {
					hyperlinks = new ArrayList<String>(5);
				}
				hyperlinks.add(urlString);
			} catch (MalformedURLException e) {
			}
		}
		return (hyperlinks == null) ? null : hyperlinks.toArray(new String[hyperlinks.size()]);
	}

}

/*
 * Lists a task attribute's external links as hyperlinks and opens them in a browser. getItems
 * loads the connector's adapter and asks the mapper it builds for the attribute for the links;
 * each link shows its URI as text and its label as tooltip.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.selvovo.commons.tasks.core.ExternalLink;
import com.selvovo.commons.tasks.core.ExternalLinkMapper;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryUtils;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.commons.workbench.browser.BrowserUtil;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/**
 * An attribute editor for {@link ExternalLink}s.
 * 
 */
public class ExternalLinkAttributeEditor extends AbstractLinkAttributeEditor<ExternalLink> {

	public ExternalLinkAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	@Override
	protected List<ExternalLink> getItems() {
		// A new adapter and mapper are made on each call, so the list reflects the attribute's
		// current values.
		RepositoryConnectorAdapter adapter = RepositoryUtils.loadAdapter(getConnector(),
				RepositoryConnectorAdapter.class);
		ExternalLinkMapper mapper = adapter.createExternalLinkMapper(getTaskAttribute());
		return mapper.getExternalLinks();
	}

	@Override
	protected String getLabel(ExternalLink item) {
		return item.getUri().toString();
	}

	@Override
	@Nullable
	protected String getToolTip(ExternalLink item) {
		return item.getLabel();
	}

	@Override
	protected void openLink(ExternalLink link) {
		// The ASCII form percent-encodes non-ASCII characters before the URL is handed to the
		// browser.
		BrowserUtil.openUrl(link.getUri().toASCIIString());
	}
}

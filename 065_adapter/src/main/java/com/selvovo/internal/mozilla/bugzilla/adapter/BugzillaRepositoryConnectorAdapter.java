/*
 * Describes Bugzilla's capabilities to the shared task layer. It reports that projects exist,
 * lists them from the repository configuration's products, and returns fixed comment and
 * attachment settings. getProjects casts the wrapped connector, so it only works when that
 * connector is a BugzillaRepositoryConnector, as the factory provides.
 */
package com.selvovo.internal.mozilla.bugzilla.adapter;

import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.AttachmentSupportAttribute;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.util.MediaType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.internal.bugzilla.core.BugzillaRepositoryConnector;
import org.eclipse.mylyn.internal.bugzilla.core.RepositoryConfiguration;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class BugzillaRepositoryConnectorAdapter extends RepositoryConnectorAdapter {

	/**
	 * Comments are enabled as plain text. One shared instance serves every task, because the task
	 * data is ignored.
	 */
	private static final CommentSupport COMMENT_SUPPORT = new CommentSupport(true, MediaType.TEXT_PLAIN);

	/**
	 * Attachments are enabled with the file name and size as identifiers, a required description,
	 * and the title disabled.
	 */
	private static final AttachmentSupport ATTACHMENT_SUPPORT = new AttachmentSupport.Builder().setEnabled()
			.setFileName(AttachmentSupportAttribute.ENABLED_IDENTIFIER)
			.setDescription(AttachmentSupportAttribute.ENABLED_REQUIRED)
			.setFileSize(AttachmentSupportAttribute.ENABLED_IDENTIFIER).setTitle(AttachmentSupportAttribute.DISABLED)
			.build();

	public BugzillaRepositoryConnectorAdapter(AbstractRepositoryConnector connector) {
		super(connector);
	}

	@Override
	public boolean hasProjects() {
		return true;
	}

	@Override
	public Map<String, String> getProjects(TaskRepository repository, IProgressMonitor monitor) throws CoreException {
		BugzillaRepositoryConnector connector = (BugzillaRepositoryConnector) getConnector();
		RepositoryConfiguration repositoryConfiguration = connector.getRepositoryConfiguration(repository, false,
				monitor);

		List<String> products = repositoryConfiguration.getProducts();
		Map<String, String> productMap = new HashMap<String, String>();

		// A null product list produces an empty map rather than an error.
		if (products != null) {
			for (String product : products) {
				// Each product name is both key and value, so a product listed twice ends up as a
				// single entry.
				productMap.put(product, product);
			}
		}

		// The monitor is only marked done when the configuration lookup succeeds. An exception
		// from it skips this line.
		monitor.done();

		return productMap;
	}

	@Override
	public CommentSupport getCommentSupport(TaskData taskData) {
		return COMMENT_SUPPORT;
	}

	@Override
	public AttachmentSupport getAttachmentSupport(TaskData taskData) {
		return ATTACHMENT_SUPPORT;
	}

}

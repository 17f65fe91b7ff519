package com.selvovo.internal.artifacts.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.commons.tasks.core.PersonSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryPerson;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskDataHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.Test;

public class BridgeAttachmentsAndPersonsTest {

	private final NullProgressMonitor monitor = new NullProgressMonitor();

	private static final byte[] CONTENT = "attached text".getBytes(StandardCharsets.UTF_8);

	private static class Source extends AbstractTaskAttachmentSource {
		@Override
		public InputStream createInputStream(IProgressMonitor monitor) {
			return new ByteArrayInputStream(CONTENT);
		}

		@Override
		public String getContentType() {
			return "text/plain";
		}

		@Override
		public String getDescription() {
			return "notes";
		}

		@Override
		public long getLength() {
			return CONTENT.length;
		}

		@Override
		public String getName() {
			return "notes.txt";
		}

		@Override
		public boolean isLocal() {
			return true;
		}
	}

	private TaskData newTask(BridgeRepositoryConnector connector, TaskRepository repository) throws Exception {
		BridgeTaskDataHandler handler = connector.getTaskDataHandler();
		TaskData data = new TaskData(handler.getAttributeMapper(repository), MemoryConnector.KIND,
				repository.getRepositoryUrl(), "");
		handler.initializeTaskData(repository, data, null, monitor);
		data.getRoot().getAttribute("summary").setValue("with attachment");
		String taskId = handler.postTaskData(repository, data, null, monitor).getTaskId();
		return connector.getTaskData(repository, taskId, monitor);
	}

	/** Job: get and post attachments. */
	@Test
	public void postAndGetAttachment() throws Exception {
		BridgeRepositoryConnector connector = BridgeFixture.connector();
		TaskRepository repository = BridgeFixture.repository("tester");
		TaskData data = newTask(connector, repository);
		ITask task = new TaskTask(MemoryConnector.KIND, repository.getRepositoryUrl(), data.getTaskId());
		AbstractTaskAttachmentHandler attachments = connector.getTaskAttachmentHandler();
		assertTrue(attachments.canPostContent(repository, task) && attachments.canGetContent(repository, task));

		attachments.postContent(repository, task, new Source(), "see the notes",
				data.getRoot().createAttribute("task.common.new.attachment"), monitor);

		TaskData read = connector.getTaskData(repository, data.getTaskId(), monitor);
		List<TaskAttribute> found = read.getAttributeMapper().getAttributesByType(read, TaskAttribute.TYPE_ATTACHMENT);
		assertEquals(1, found.size());
		try (InputStream in = attachments.getContent(repository, task, found.get(0), monitor)) {
			assertArrayEquals(CONTENT, in.readAllBytes());
		}
		// the attachment schema has no comment field: the comment went on the task
		assertEquals("see the notes", read.getRoot().getAttribute("task.common.comment-1")
				.getMappedAttribute(TaskAttribute.COMMENT_TEXT).getValue());
	}

	/** Job: search and retrieve persons. */
	@Test
	public void searchAndRetrievePersons() throws Exception {
		BridgeRepositoryConnector connector = BridgeFixture.connector();
		TaskRepository repository = BridgeFixture.repository("tester");
		RepositoryConnectorAdapter adapter = (RepositoryConnectorAdapter) connector
				.getAdapter(RepositoryConnectorAdapter.class);
		PersonSupport support = adapter.getPersonSupport(repository);
		assertTrue(support.supportsSearchForPersons() && support.supportsRetrievePersons());
		String field = support.getSearchableFieldIds().iterator().next();

		TaskSchemaScope scope = adapter.getTaskSchemaScope(repository, newTask(connector, repository));
		RepositoryPerson ann = adapter.retrievePerson(repository, scope, field, "Ann Lee");
		assertEquals("ann", ann.getId());
		assertNull(adapter.retrievePerson(repository, scope, field, "Nobody"));
	}
}

/*
 * Tests the bridge connector's attachment and person support as Mylyn callers use it. Tasks are
 * created through the bridge's task data handler on the in-memory connector from BridgeFixture and
 * then read back. One test posts an attachment and reads it back, one checks against a stub GitHub
 * server that scoped issues refuse attachments, and one looks up persons by name.
 */
package com.selvovo.internal.artifacts.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.commons.tasks.core.PersonSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryPerson;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.connector.github.issues.GithubFieldTemplates;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskDataHandler;
import com.selvovo.stubs.github.GithubServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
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

	/**
	 * Fixed bytes that the upload sends and the download must return unchanged; UTF-8 keeps them
	 * independent of the platform's default charset.
	 */
	private static final byte[] CONTENT = "attached text".getBytes(StandardCharsets.UTF_8);

	/**
	 * Attachment source for CONTENT that opens a fresh stream on each call, so the content can be
	 * read more than once, and reports a length that matches that stream.
	 */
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

	/**
	 * Creates a task and returns its data as read back from the repository: it builds empty task
	 * data with an empty task id, lets the handler fill in defaults, sets the summary, posts the
	 * data and reads the task by the id that the post returns.
	 */
	private TaskData newTask(BridgeRepositoryConnector connector, TaskRepository repository) throws Exception {
		BridgeTaskDataHandler handler = connector.getTaskDataHandler();
		TaskData data = new TaskData(handler.getAttributeMapper(repository), MemoryConnector.KIND,
				repository.getRepositoryUrl(), "");
		// Must run before the summary is set, because the new TaskData root has no attributes
		// until this call creates them, and the next line looks one up.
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
		// A bare TaskTask with the same connector kind, URL and id stands in for the task, because
		// the attachment handler takes an ITask, not TaskData.
		ITask task = new TaskTask(MemoryConnector.KIND, repository.getRepositoryUrl(), data.getTaskId());
		AbstractTaskAttachmentHandler attachments = connector.getTaskAttachmentHandler();
		assertTrue(attachments.canPostContent(repository, task) && attachments.canGetContent(repository, task));

		attachments.postContent(repository, task, new Source(), "see the notes",
				data.getRoot().createAttribute("task.common.new.attachment"), monitor);

		// The task is read again so the checks see what the repository stored, not the local data
		// that was passed to postContent.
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

	/**
	 * Job: whether a task of a connector that scopes its schemas (a GitHub issue: by repository and type) takes
	 * attachments, as the OSLC preview of its page asks; GitHub's issues take none.
	 */
	@Test
	public void attachmentsOfScopedTask() throws Exception {
		// The stub GitHub server is closed by try-with-resources when the block ends, whether the
		// test passes or fails.
		try (GithubServer github = new GithubServer(100, "3.4.1")) {
			github.addUser("octocat", "Mona Lisa", "mona@example.org", "secret");
			github.addRepository("octo/widgets", "octocat");
			BridgeRepositoryConnector connector = BridgeFixture.connector("com.selvovo.connector.github.issues");
			TaskRepository repository = new TaskRepository(connector.getConnectorKind(), github.uri().toString());
			// Repository settings are stored as properties named by the bridge prefix plus the
			// field's identity, the same form BridgeFixture uses for the user name.
			repository.setProperty("com.selvovo.artifacts.bridge.repository."
					+ RepositoryFields.IS_INSECURE_CONNECTION_ALLOWED.getIdentity(), "true");
			repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("octocat", "secret"),
					false);
			// The issue is created through the artifact service, not through Mylyn task data: the
			// schema scope is first set to the repository and the issue type, and the working copy
			// is made from that scope.
			ArtifactRepository artifactRepository = connector.toArtifactRepository(repository);
			ArtifactService service = connector.getArtifactConnector().getArtifactService(artifactRepository);
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(GithubFieldTemplates.REPOSITORY, ValueWithLabel.create("octo/widgets"));
			scope.setAttribute(ArtifactFields.TYPE, GithubListTypesOperation.ISSUE);
			ArtifactWorkingCopy issue = service.newArtifactWorkingCopy(scope);
			issue.setAttribute(ArtifactFields.SUMMARY, "Crash on save");
			// The artifact handle is serialized into the task id that Mylyn uses, so the TaskTask
			// below points at the new issue.
			String taskId = connector.getArtifactHandleSerializer(artifactRepository).serialize(
					service.createArtifact(issue.toDelta()));

			ITask task = new TaskTask(connector.getConnectorKind(), repository.getRepositoryUrl(), taskId);
			AbstractTaskAttachmentHandler attachments = connector.getTaskAttachmentHandler();
			// Neither reading nor posting content may be allowed, and the || fails the test if
			// either one is.
			assertFalse(attachments.canGetContent(repository, task) || attachments.canPostContent(repository, task));
			RepositoryConnectorAdapter adapter = (RepositoryConnectorAdapter) connector
					.getAdapter(RepositoryConnectorAdapter.class);
			// The adapter's attachment support, asked with the task's own data, must also report
			// disabled, so both paths agree.
			assertFalse(adapter.getAttachmentSupport(connector.getTaskData(repository, taskId, monitor)).isEnabled());
		}
	}

	/** Job: search and retrieve persons. */
	@Test
	public void searchAndRetrievePersons() throws Exception {
		BridgeRepositoryConnector connector = BridgeFixture.connector();
		TaskRepository repository = BridgeFixture.repository("tester");
		RepositoryConnectorAdapter adapter = (RepositoryConnectorAdapter) connector
				.getAdapter(RepositoryConnectorAdapter.class);
		PersonSupport support = adapter.getPersonSupport(repository);
		// Both search and retrieval must be supported for the lookups below to mean anything.
		assertTrue(support.supportsSearchForPersons() && support.supportsRetrievePersons());
		String field = support.getSearchableFieldIds().iterator().next();

		TaskSchemaScope scope = adapter.getTaskSchemaScope(repository, newTask(connector, repository));
		// A known display name must resolve to the person with the id checked here, and an unknown
		// name to null rather than an exception.
		RepositoryPerson ann = adapter.retrievePerson(repository, scope, field, "Ann Lee");
		assertEquals("ann", ann.getId());
		assertNull(adapter.retrievePerson(repository, scope, field, "Nobody"));
	}
}

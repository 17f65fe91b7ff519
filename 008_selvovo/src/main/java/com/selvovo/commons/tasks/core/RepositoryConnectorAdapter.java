package com.selvovo.commons.tasks.core;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * API extension to repository connectors that exposes various 'value added' features that are not necessarily part of
 * core Tasktop functionality.
 * <p>
 * Clients wishing to expose additional functionality should implement the appropriate methods on this class.
 * <p>
 * Implementors SHOULD provide a handwritten unit test of their API extension implementation.
 * <p>
 * Repository connectors are retrieved as adapters on the {@link AbstractRepositoryConnector} class.
 * 
 */
public class RepositoryConnectorAdapter {
	/**
	 * Features for different portions of the schema that can be defined. Subclasses should override as appropriate.
	 */
	private static final AttachmentSupport DEFAULT_ATTACHMENT_SUPPORT = new AttachmentSupport.Builder().setEnabled().setFileName(
			AttachmentSupportAttribute.ENABLED_IDENTIFIER).setDescription(AttachmentSupportAttribute.ENABLED).setFileSize(
			AttachmentSupportAttribute.ENABLED_IDENTIFIER).setTitle(AttachmentSupportAttribute.DISABLED).build();
	/**
	 * Static defaults are shared by every adapter that does not override the matching getter.
	 */
	private static final CommentSupport DEFAULT_COMMENT_SUPPORT = new CommentSupport(false, null);
	/**
	 * Reports neither search nor retrieve, has no searchable fields and no id field.
	 */
	private static final PersonSupport DEFAULT_PERSON_SUPPORT = new PersonSupport(false, false);

	/**
	 * This field and ITEM_TYPE_FIELD_ID are used both by the scope definition and by each task's
	 * scope, so the two stay aligned.
	 */
	public static final TaskSchemaFieldId PROJECT_FIELD_ID = new TaskSchemaFieldId("project", "project");
	public static final TaskSchemaFieldId ITEM_TYPE_FIELD_ID = new TaskSchemaFieldId("itemType", "itemType");

	private final AbstractRepositoryConnector connector;

	public RepositoryConnectorAdapter(@NonNull AbstractRepositoryConnector connector) {
		Assert.isNotNull(connector);
		this.connector = connector;
	}

	/**
	 * Returns a support definition for the attachments for the given task data
	 * 
	 * @param taskData
	 * @return attachment support, never null
	 */
	@NonNull
	public AttachmentSupport getAttachmentSupport(@NonNull TaskData taskData) throws CoreException {
		// Ignores taskData; subclasses override this to give per-task support.
		return DEFAULT_ATTACHMENT_SUPPORT;
	}

	/**
	 * Returns a support definition for the time worked
	 * 
	 * @return time worked support, never null
	 */
	@NonNull
	public TimeWorkedSupport getTimeWorkedSupport() {
		return TimeWorkedSupport.UNSUPPORTED;
	}

	/**
	 * Returns a support definition for the comments for the given task data
	 * 
	 * @param taskData
	 * @return comment support, never null
	 */
	@NonNull
	public CommentSupport getCommentSupport(@NonNull TaskData taskData) throws CoreException {
		return DEFAULT_COMMENT_SUPPORT;
	}

	/**
	 * Returns a support definition for the repository persons for the given repositor
	 * 
	 * @param repository
	 *            The repository for which to return support
	 * @return person support, never null
	 */
	@NonNull
	public PersonSupport getPersonSupport(@NonNull TaskRepository repository) throws CoreException {
		return DEFAULT_PERSON_SUPPORT;
	}

	/**
	 * Retrieves a repository person for the given value
	 * 
	 * @param repository
	 *            might not be scoped when called. this method can block while retrieving remote information
	 * @param fieldId
	 *            The field for which the person value was retrieved
	 */
	@Nullable
	public RepositoryPerson retrievePerson(@NonNull TaskRepository repository, @NonNull TaskSchemaScope scope,
			@NonNull String fieldId, @NonNull String value) throws CoreException {
		// The default PersonSupport reports retrieval as unsupported, which matches this throwing.
		throw new UnsupportedOperationException();
	}

	/**
	 * @return the underlying {@link AbstractRepositoryConnector}
	 */
	@NonNull
	public AbstractRepositoryConnector getConnector() {
		return connector;
	}

	/**
	 * The kinds of branding image that can be requested from getBrandingImageData.
	 */
	public enum RepositoryIconType {
		ICON_16, ICON_32, ICON_64, OVERLAY
	}

	/**
	 * For the given attribute, return the standard attribute key (from {@link TaskAttribute} for it, or null if none.
	 */
	@Nullable
	public String getStandardAttributeKey(@NonNull TaskAttribute attribute) {
		// Throws unless a subclass overrides it, despite the @Nullable result.
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the item type of the given task data.
	 * 
	 * @param taskData
	 * @return item type
	 * @throws CoreException
	 */
	@NonNull
	public String getItemType(TaskData taskData) throws CoreException {
		// Falls back to "task" when taskData is null, has no mapped TASK_KIND attribute, or its value
		// is blank. A TASK_KIND value of "  " therefore yields "task".
		return taskData != null
				&& taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KIND) != null
				&& StringUtils.isNotBlank(taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KIND).getValue()) ? taskData.getRoot().getMappedAttribute(
				TaskAttribute.TASK_KIND).getValue() : "task";
	}

	/**
	 * Returns the project of the given task data.
	 * 
	 * @param taskData
	 * @return project
	 * @throws CoreException
	 */
	@NonNull
	public String getProject(TaskData taskData) throws CoreException {
		// When hasProjects() is true, taskData must not be null. Returns "" if no PRODUCT
		// attribute is mapped.
		if (hasProjects()) {
			TaskAttribute productAttr = taskData.getRoot().getMappedAttribute(TaskAttribute.PRODUCT);
			return productAttr == null ? "" : productAttr.getValue();
		}
		return "";
	}

	/**
	 * get all projects available on the repository
	 */
	@NonNull
	public Map<String, String> getProjects(TaskRepository repository, IProgressMonitor monitor) throws CoreException {
		// The monitor is completed even though no work is done, so it must not be null.
		monitor.done();
		return Collections.emptyMap();
	}

	/**
	 * get task data for a given repository and project
	 */
	@NonNull
	public TaskData getTaskData(TaskRepository repository, String project, String taskId, IProgressMonitor monitor)
			throws CoreException {
		// The project is ignored by default; the lookup uses only the task id.
		return connector.getTaskData(repository, taskId, monitor);
	}

	/**
	 * return the URL for the specified task. The default implementation calls
	 * {@link AbstractRepositoryConnector#getTaskUrl(String, String)}.
	 */
	@Nullable
	public String getTaskUrl(String repositoryUrl, String taskId) {
		return getConnector().getTaskUrl(repositoryUrl, taskId);
	}

	/**
	 * @return A URL that could be used in some context to open the given task in a browser.
	 */
	@Nullable
	public String getBrowsableTaskUrl(@NonNull TaskRepository repository, @NonNull String taskId,
			IProgressMonitor monitor) throws CoreException {
		// The monitor is unused by default; the URL comes from the connector alone.
		return getTaskUrl(repository.getUrl(), taskId);
	}

	/**
	 * @return A URL that could be used in some context to open the given task in a browser.
	 */
	@Nullable
	public String getBrowsableTaskUrl(@NonNull TaskData taskData) throws CoreException {
		return getTaskUrl(taskData.getRepositoryUrl(), taskData.getTaskId());
	}

	/**
	 * return the task id from the specified URL. The default implementation calls
	 * {@link AbstractRepositoryConnector#getTaskIdFromTaskUrl(String)}.
	 */
	@Nullable
	public String getTaskIdFromTaskUrl(String taskUrl) {
		return getConnector().getTaskIdFromTaskUrl(taskUrl);
	}

	/**
	 * return the repository URL from the specified task URL. The default implementation calls
	 * {@link AbstractRepositoryConnector#getRepositoryUrlFromTaskUrl(String)}.
	 */
	@Nullable
	public String getRepositoryUrlFromTaskUrl(String taskUrl) {
		return getConnector().getRepositoryUrlFromTaskUrl(taskUrl);
	}

	/**
	 * returns a sample key that this repository expects or null if none,
	 */
	@Nullable
	public String getTaskKeyHint() {
		return null;
	}

	/**
	 * Returns true if the repository has products, false if it doesn't.
	 * 
	 * @return has products
	 */
	public boolean hasProjects() {
		// This flag controls getProject, getTaskSchemaScopeDefinition and getTaskSchemaScope.
		// Overriding it changes all three together.
		return false;
	}

	/**
	 * @return the task schema definition for this repository
	 */
	public TaskSchemaScopeDefinition getTaskSchemaScopeDefinition(@NonNull final TaskRepository repository)
			throws CoreException {
		TaskSchemaScopeDefinition.Builder schemaDefinitionBuilder = new TaskSchemaScopeDefinition.Builder();
		// The project field is added before the item type. getTaskSchemaScope adds fields in the
		// same order and under the same condition.
		if (hasProjects()) {
			schemaDefinitionBuilder.addField(PROJECT_FIELD_ID);
		}
		schemaDefinitionBuilder.addField(ITEM_TYPE_FIELD_ID);
		return schemaDefinitionBuilder.build();
	}

	/**
	 * @return the task schema scope for a task belonging to this repository
	 */
	@NonNull
	public TaskSchemaScope getTaskSchemaScope(@NonNull final TaskRepository taskRepository,
			@NonNull final TaskData taskData) throws CoreException {
		TaskSchemaScope.Builder builder = new TaskSchemaScope.Builder();
		// Must add the same fields as getTaskSchemaScopeDefinition, so the scope matches its
		// definition.
		if (hasProjects()) {
			builder.addField(PROJECT_FIELD_ID, getProject(taskData));
		}
		builder.addField(ITEM_TYPE_FIELD_ID, getItemType(taskData));
		return builder.build();
	}

	/**
	 * @return true if this connector supports adding comments to a task during task creation
	 */
	public boolean supportsCommentsOnTaskCreation() {
		return false;
	}

	/**
	 * @return true if this connector supports "associations"
	 */
	public boolean supportsAssociations() {
		// Unlike the other feature flags here, associations default to supported.
		return true;
	}

	/**
	 * @return true if this connector supports renaming a task on the server in response to a summary change
	 */
	public boolean supportsServerRename() {
		return false;
	}

	/**
	 * @return whether this connector supports deleting multiple tasks at once.
	 */
	public boolean supportsDeleteMultipleTasks() {
		return false;
	}

	/**
	 * Delete the given tasks by id and return set of task ids successfully deleted.
	 */
	public Set<String> deleteMultipleTasks(Collection<String> taskIds, TaskRepository repository,
			IProgressMonitor monitor) throws CoreException {
		// Callers should check supportsDeleteMultipleTasks() first, because the default always
		// throws.
		throw new UnsupportedOperationException(getClass().getSimpleName()
				+ " does not support deleteMultipleTasks().");
	}

	/**
	 * Returns the branding image input stream for the given repository kind.
	 * 
	 * @param iconType
	 *            The type of branding image to return
	 * @throws IOException
	 */
	@Deprecated
	@Nullable
	public InputStream getBrandingImageData(@NonNull RepositoryIconType iconType) throws IOException {
		return null;
	}

	/**
	 * Returns the branding image input stream for the given context.
	 * 
	 * @param brandingId
	 *            A branding identifier name or null for the default branding
	 * @param iconType
	 *            The type of branding image to return
	 * @throws IOException
	 */
	@Nullable
	public InputStream getBrandingImageData(String brandingId, @NonNull RepositoryIconType iconType) throws IOException {
		return null;
	}

	/**
	 * Get the label for the connector.
	 * 
	 * @param brandingId
	 *            The branding id for which to return the label. Null for default.
	 */
	public String getConnectorLabel(String brandingId) {
		// brandingId is ignored; every branding gets the connector's own label.
		return connector.getLabel();
	}

	/**
	 * Get a list of branding identifiers for the connector. Or an empty list if none.
	 */
	public List<String> getConnectorBrandings() {
		// An immutable empty list, so callers cannot add brandings to it.
		return ImmutableList.<String> of();
	}

	/**
	 * @return true if the connector provides a {@link TaskLinkMapper}
	 */
	public boolean supportsTaskLinkMapper() {
		return false;
	}

	/**
	 * @return the {@link TaskLinkMapper} for the given TaskAttribute.
	 * @throws UnsupportedOperationException
	 *             If {@link #supportsTaskLinkMapper()} returns false.
	 */
	@NonNull
	public TaskLinkMapper createTaskLinkMapper(@NonNull TaskAttribute attribute) {
		// Always throws by default, in line with supportsTaskLinkMapper() returning false.
		throw new UnsupportedOperationException();
	}

	/**
	 * @return true if the connector provides a {@link ExternalLinkMapper}
	 */
	public boolean supportsExternalLinkMapper() {
		return false;
	}

	/**
	 * @return the {@link ExternalLinkMapper} for the given TaskAttribute.
	 * @throws UnsupportedOperationException
	 *             If {@link #supportsExternalLinkMapper()} returns false.
	 * @throws IllegalArgumentException
	 *             if the TaskAttribute does not contain {@link TaskAttributes#TYPE_EXTERNAL_LINK}.
	 */
	@NonNull
	public ExternalLinkMapper createExternalLinkMapper(@NonNull TaskAttribute attribute) {
		// Always throws by default, in line with supportsExternalLinkMapper() returning false.
		throw new UnsupportedOperationException();
	}

	/**
	 * @return true if this is an artifact connector.
	 */
	public boolean isArtifactConnector() {
		return false;
	}

	/**
	 * Preares the {@link TaskData} for submission to the server.
	 */
	public void prepareForSubmission(@NonNull TaskData taskData) {
	}

	public boolean hasUnsatisfiedRequirements() {
		return false;
	}

}

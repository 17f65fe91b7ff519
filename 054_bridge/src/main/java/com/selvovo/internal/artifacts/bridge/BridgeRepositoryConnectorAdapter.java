/*
 * Adapts a BridgeRepositoryConnector, which wraps an artifact connector, to the task framework's
 * RepositoryConnectorAdapter hooks: branding icons and labels, schema scopes, link mappers,
 * attachment, comment, person and time-worked support, and person lookup. Several hooks reach the
 * backend through getArtifactService. It converts the task repository into an artifact repository
 * and validates it before asking the artifact connector for a service. Validation errors become
 * login errors and ConnectorException becomes a repository error. Task data is turned into an
 * Artifact through the connector, so the artifact's schema fields can be matched against task
 * attributes. Before submission, person attributes may be rewritten from usernames to identifiers.
 */
package com.selvovo.internal.artifacts.bridge;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactConnectorCapabilities;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.ExternalLinkMapper;
import com.selvovo.commons.tasks.core.PersonSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryPerson;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.commons.tasks.core.TaskSchemaFieldId;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.commons.tasks.core.TaskSchemaScopeDefinition;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.internal.artifacts.bridge.connector.BridgeExternalLinkMapper;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskLinkMapper;
import com.selvovo.internal.artifacts.bridge.serialization.EntityValueSerializerRegistry;
import com.selvovo.internal.artifacts.bridge.serialization.PersonSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class BridgeRepositoryConnectorAdapter extends RepositoryConnectorAdapter {

    /**
     * The superclass stores the connector, and getConnector casts it back to the bridge type. The
     * cast holds because this constructor accepts only a BridgeRepositoryConnector.
     */
    public BridgeRepositoryConnectorAdapter(BridgeRepositoryConnector connector) {
        super(connector);
    }

    @Override
    public BridgeRepositoryConnector getConnector() {
        return (BridgeRepositoryConnector) super.getConnector();
    }

    @Override
    public boolean supportsAssociations() {
        return false;
    }

    @Override
    @Deprecated
    public @Nullable InputStream getBrandingImageData(RepositoryIconType icon) throws IOException {
        // Uses the artifact connector's default branding directly and ignores any brand id. The
        // overload below resolves a branding by id instead.
        ArtifactConnectorBranding branding = getConnector().getArtifactConnector().getDefaultBranding();
        return getBrandingIcon(icon, branding);
    }

    @Override
    public @Nullable InputStream getBrandingImageData(@Nullable String brandingId, RepositoryIconType icon) throws IOException {
        // brandingFor falls back to the default branding when the id is null or matches no listed
        // branding, so an unknown id still yields icons.
        ArtifactConnectorBranding branding = getConnector().getBranding().brandingFor(brandingId);
        return getBrandingIcon(icon, branding);
    }

    private @Nullable InputStream getBrandingIcon(RepositoryIconType icon, ArtifactConnectorBranding branding) throws IOException {
        // Each framework icon type maps one-to-one onto the artifact branding's icon enum.
        // checkNotNull throws NullPointerException for a null icon before the switch runs.
        switch (Preconditions.checkNotNull(icon)) {
        case ICON_16:
            return getConnector().getBranding().getInputStreamChecked(branding, ArtifactConnectorBranding.BrandingIcon.ICON_16);
        case ICON_32:
            return getConnector().getBranding().getInputStreamChecked(branding, ArtifactConnectorBranding.BrandingIcon.ICON_32);
        case ICON_64:
            return getConnector().getBranding().getInputStreamChecked(branding, ArtifactConnectorBranding.BrandingIcon.ICON_64);
        case OVERLAY:
            return getConnector().getBranding().getInputStreamChecked(branding, ArtifactConnectorBranding.BrandingIcon.OVERLAY);
      
        }
        // Reached only for a RepositoryIconType constant that none of the four cases names, and
        // the caller then gets no image.
        return null;
    }

    @Override
    public String getConnectorLabel(@Nullable String brandingId) {
        return getConnector().getBranding().brandingFor(brandingId).getConnectorLabel();
    }

    @Override
    public List<String> getConnectorBrandings() {
        return getConnector().getBranding().getBrands();
    }

    @Override
    public @Nullable String getStandardAttributeKey(TaskAttribute attribute) {
        Preconditions.checkNotNull(attribute);
        // The common key is stored in the attribute's metadata under a bridge-specific name. An
        // attribute without that entry yields null.
        return attribute.getMetaData().getValue("com.selvovo.artifacts.bridge.commonKey");
    }

    @Override
    public String getItemType(@Nullable TaskData taskData) throws CoreException {
        if (taskData != null) {
            // Uses the display label of the mapped kind attribute, not its raw value. Missing task
            // data, a missing attribute or an empty value defers to the superclass default.
            TaskAttribute kindAttribute = taskData.getRoot().getMappedAttribute("task.common.kind");
            if (kindAttribute != null && !Strings.isNullOrEmpty(kindAttribute.getValue())) {
                return taskData.getAttributeMapper().getValueLabel(kindAttribute);
            }
        }
        return super.getItemType(taskData);
    }

    @Override
    public TaskSchemaScopeDefinition getTaskSchemaScopeDefinition(TaskRepository repository) throws CoreException {
        // The repository is validated inside getArtifactService, so an invalid repository fails
        // here with a login error before any schema is fetched.
        ArtifactService artifactService = getArtifactService(repository);
        ArtifactSchemaScope artifactSchemaScope;

        try {
            artifactSchemaScope = artifactService.getArtifactSchemaScope();
        } catch (ConnectorException e) {
            throw CoreExceptions.newRepositoryError(repository, e.getMessage(), e);
        }

        TaskSchemaScopeDefinition.Builder schemaScopeDefinitionBuilder = new TaskSchemaScopeDefinition.Builder();
        // Each field of the backend's schema scope becomes one definition entry, keyed by its
        // identity and carrying its label, in schema order.
        for (Field<?> field : artifactSchemaScope.getSchema().getFields()) {
            schemaScopeDefinitionBuilder
                    .addField(new TaskSchemaFieldId(field.getIdentity(), field.getLabel()));
        }

        return schemaScopeDefinitionBuilder.build();
    }

    @Override
    public TaskSchemaScope getTaskSchemaScope(TaskRepository taskRepository, TaskData taskData) throws CoreException {
        TaskSchemaScope.Builder builder = new TaskSchemaScope.Builder();

        ArtifactService artifactService = getArtifactService(taskRepository);

        try {
            // The task data is converted to an artifact so that its schema can be searched. Scope
            // fields are linked to the artifact's fields through their field template, not through
            // their identity.
            Artifact artifact = getConnector().toArtifact(taskData);
            ArtifactSchemaScope scope = artifactService.getArtifactSchemaScope();

            for (Field<?> field : scope.getSchema().getFields()) {
                // Every scope field must carry a template and be single-valued. Otherwise
                // checkNotNull or checkState throws NullPointerException or IllegalStateException,
                // and the ConnectorException handler below does not catch either.
                FieldTemplate<?> scopeTemplate = Preconditions.checkNotNull(field.getFieldTemplate());
                Preconditions.checkState(!field.isMultiValue());
                // look up the artifact's own field for the scope field's template
                String artifactFieldId = artifact.getSchema().getFieldChecked(scopeTemplate).getIdentity();
                // Example: a scope field "project" whose template matches the artifact field
                // "proj_id" takes the value of task attribute "proj_id". That value is stored in
                // the scope under "project".
                builder.addField(field.getIdentity(), taskData.getRoot().getAttribute(artifactFieldId).getValue());
            }
        } catch (ConnectorException e) {
            throw CoreExceptions.newRepositoryError(taskRepository, e.getMessage(), e);
        }

        return builder.build();
    }

    private ArtifactService getArtifactService(TaskRepository repository) throws CoreException {
        try {
            // Every call converts and validates afresh. A validation error throws a login error
            // carrying the status message, so callers never get a service for a repository that
            // failed validation.
            ArtifactRepository artifactRepository = getConnector().toArtifactRepository(repository);
            ValidationStatus status = new ValidationStatus();
            artifactRepository.validate(status);
            if (status.isError()) {
                throw CoreExceptions.newRepositoryLoginError(repository, status.getMessage());
            }
            return getConnector().getArtifactConnector().getArtifactService(
                    artifactRepository);
        } catch (ConnectorException e) {
            throw CoreExceptions.newRepositoryError(repository, e.getMessage(), e);
        }
    }

    private ArtifactConnectorCapabilities getArtifactConnectorCapabilities() {
        // Capabilities come from the artifact connector as a whole, not from a repository, so no
        // validation step is needed here.
        return (getConnector().getArtifactConnector().getArtifactConnectorCapabilities());
    }

    @Override
    public boolean supportsTaskLinkMapper() {
        return true;
    }

    @Override
    public TaskLinkMapper createTaskLinkMapper(TaskAttribute attribute) {
        Preconditions.checkNotNull(attribute);
        // Only task-dependency attributes are accepted. Any other type throws
        // IllegalArgumentException naming that type.
        Preconditions.checkArgument(TaskAttribute.TYPE_TASK_DEPENDENCY.equals(attribute.getMetaData().getType()),
                "The attribute type %s is not supported", attribute.getMetaData().getType());
        return new BridgeTaskLinkMapper(attribute, getConnector());
    }

    @Override
    public AttachmentSupport getAttachmentSupport(TaskData taskData) throws CoreException {
        BridgeRepositoryConnector connector = getConnector();
        // The repository comes from the task data's attribute mapper. Service capabilities are
        // computed for the artifact converted from this task data, so the attachment support
        // matches this particular task.
        ArtifactService artifactService = getArtifactService(taskData.getAttributeMapper().getTaskRepository());
        return		
        		new BridgeAttachmentSupportFactory(connector, artifactService,
                connector.getArtifactServiceCapabilities(artifactService, connector.toArtifact(taskData)), taskData)
                .create();
    }

    @Override
    public CommentSupport getCommentSupport(TaskData taskData) throws CoreException {
        // Like attachment support, this validates the repository through getArtifactService on
        // every call.
        return new BridgeCommentSupportFactory(getConnector(),
                getArtifactService(taskData.getAttributeMapper().getTaskRepository()), taskData).create();
    }

    @Override
    public PersonSupport getPersonSupport(TaskRepository repository) throws CoreException {
        // Combines capabilities that hold for the whole connector with a service validated for the
        // given repository.
        ArtifactConnectorCapabilities capabilities = getArtifactConnectorCapabilities();
        ArtifactService service = getArtifactService(repository);
        return new BridgePersonSupportFactory(service, capabilities).create();
    }

    @Override
    public @Nullable String getBrowsableTaskUrl(TaskRepository repository, String taskId, @Nullable IProgressMonitor monitor)
            throws CoreException {
        // Loads the full task data through the connector only to read its location attribute.
        TaskData taskData = getConnector().getTaskData(repository, taskId, monitor);
        return getBrowsableTaskUrl(taskData);

    }

    @Override
    public @Nullable String getBrowsableTaskUrl(TaskData taskData) throws CoreException {
        // The browsable URL is whatever the mapped location attribute holds; nothing is built from
        // the repository or the task id. The result is null when no location attribute is mapped.
        TaskAttribute location = taskData.getRoot().getMappedAttribute("com.selvovo.task.location");
        return location != null ? location.getValue() : null;
    }

    @Override
    public boolean supportsExternalLinkMapper() {
        return true;
    }

    @Override
    public ExternalLinkMapper createExternalLinkMapper(TaskAttribute attribute) {
        Preconditions.checkNotNull(attribute);
        // Only attributes whose metadata type is "externalLink" are accepted. Any other type
        // throws IllegalArgumentException naming that type.
        Preconditions.checkArgument("externalLink".equals(attribute.getMetaData().getType()),
                "The attribute type %s is not supported", attribute.getMetaData().getType());
        return new BridgeExternalLinkMapper(attribute, getConnector());
    }

    @Override
    public boolean isArtifactConnector() {
        return true;
    };

    @Override
    public boolean supportsServerRename() {
        return true;
    }

    @Override
    public TimeWorkedSupport getTimeWorkedSupport() {
        // For this connector kind, the second constructor argument works out to 3,600,000 /
        // 100,000 = 36 milliseconds. Every other connector kind gets BridgeTimeWorkedSupport.
        if ("com.selvovo.connector.ca.ppm".equals(getConnector().getConnectorKind())) {
            // special case for the PPM connector: write-only, per day
            return new TimeWorkedSupport(TimeWorkedSupport.Level.WRITE_ONLY, TimeUnit.HOURS.toMillis(1) / 100000,
                    TimeWorkedSupport.TimeWindow.DAY);
        }
        return new BridgeTimeWorkedSupport(getConnector());
    }

    @Override
    public void prepareForSubmission(TaskData taskData) {

        // This path converts the repository and obtains the service directly, without the
        // validation step that getArtifactService applies.
        ArtifactRepository artifactRepository = getConnector().toArtifactRepository(
                taskData.getAttributeMapper().getTaskRepository());

        ArtifactService artifactService = getConnector().getArtifactConnector().getArtifactService(
                artifactRepository);
        // Usernames are rewritten to identifiers only when the serializer reports that this
        // service accepts usernames as identifiers. Otherwise the task data is submitted
        // unchanged.
        if (PersonSerializer.isUsernameSupportedAsIdentifier(artifactService)) {
            convertUsernamesToIds(taskData, artifactService);
        }

    }

    @Override
    public @Nullable
    RepositoryPerson retrievePerson(TaskRepository repository, TaskSchemaScope scope, String fieldId, String serializedValue)
            throws CoreException {
        //
        // validate arguments
        //
        Preconditions.checkNotNull(repository);
        Preconditions.checkNotNull(scope);

        //
        // validate connector
        //
        PersonSupport support = getPersonSupport(repository);
        if (!support.supportsRetrievePersons() || !support.supportsSearchForPersons()) {
            throw new UnsupportedOperationException("This connector does not support search and retrieval of persons.");
        }

        //
        // validate arguments
        //
        if (Strings.isNullOrEmpty(fieldId)) {
            throw CoreExceptions.newError("A non-empty field ID must be provided for person search.");
        }

        // Both the field id and the serialized value must be non-empty. A null or empty value ends
        // in a plain CoreException rather than a repository error.
        if (Strings.isNullOrEmpty(serializedValue)) {
            throw CoreExceptions.newError("A non-empty value must be provided for person search.");
        }

        //
        // validate field is supported
        //
        ArtifactService artifactService = getArtifactService(repository);
        // The field is looked up by identity in the service's person schema, not the artifact
        // schema. It must also pass the connector's person-search capability check.
        Field<?> field = FieldIterable.from(artifactService.getPersonSchema()).filter(FieldPredicates.identity(fieldId)).toFieldChecked();
        if (!getArtifactConnectorCapabilities().isPersonFieldSupportedBySearch(field)) {
            throw CoreExceptions.newRepositoryError(repository, MessageFormat.format("The field ''{0}'' is not supported for person search.", fieldId));
        }

        // The task schema scope is translated into a person search scope. That search scope also
        // serves as the entity for the value serializer in deserialize.
        PersonSearchScope personSearchScope = new BridgePersonSearchScopeFactory(artifactService).from(scope);
        try {
            //
            // Get backing person
            //
            PersonHandle handle = retrievePersonHandle(field, serializedValue, artifactService, personSearchScope);
            // A missing person surfaces as PersonNotFoundException and becomes a null result.
            // Other connector failures become repository errors.
            Person person = artifactService.retrievePerson(handle);

            //
            // convert to RepositoryPerson
            //
            return new BridgeRepositoryPersonFactory(artifactService).from(person);
        } catch (PersonNotFoundException e) {
            return null;
        } catch (ConnectorException e) {
            throw CoreExceptions.newRepositoryError(repository, e.getMessage(), e);
        }
    }

    @Override
    public boolean hasUnsatisfiedRequirements() {
        if (getConnector().getArtifactConnector().getUnsatisfiedRequirements().size() > 0) {
            return true;
        }
        return false;
    }

    private <T> PersonHandle retrievePersonHandle(Field<T> field, String serializedValue, ArtifactService artifactService, PersonSearchScope scope) {
        // The type parameter ties the deserialized value to the field's type, so the service
        // receives a matching Field<T> and T. A null deserialized value throws
        // NullPointerException through checkNotNull before it reaches the service.
        T value = deserialize(field, serializedValue, artifactService, scope);
        return artifactService.retrievePersonHandle(scope, field, Preconditions.checkNotNull(value));
    }

    private <T> @Nullable
    T deserialize(Field<T> field, String serializedValue, ArtifactService artifactService, Entity entity) {
        // A new serializer registry is built on each call for the given service and entity, and
        // the field's serializer parses the string. The parsed result may be null.
        return new EntityValueSerializerRegistry(artifactService, entity).getSerializer(field).deserialize(serializedValue, field);

    }

    private void convertUsernamesToIds(TaskData taskData, ArtifactService artifactService) {
        Artifact artifact = getConnector().toArtifact(taskData);
        // Only direct children of the root attribute are visited, so nested attributes are not
        // converted.
        Collection<TaskAttribute> attributes = taskData.getRoot().getAttributes().values();
        for (TaskAttribute taskAttribute : attributes) {
            if (TaskAttribute.TYPE_PERSON.equals(taskAttribute.getMetaData().getType())) {
                // The attribute id is used as the field identity in the artifact schema. Person
                // attributes with no matching field are skipped, and the rest are handed to
                // PersonConverter.
                Field<?> field = artifact.getSchema().getFieldByIdentity(taskAttribute.getId());
                if (field != null) {
                    new PersonConverter(field, artifactService).apply(taskAttribute);
                }
            }
        }
    }

}

package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ArtifactValidationException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ContainerNotFoundException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.exceptions.TooManyPersonsFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.partial.ArtifactProfile;
import com.selvovo.artifacts.partial.ArtifactProfileBuilder;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinitionBuilder;
import com.selvovo.artifacts.types.ArtifactWorkflow;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.AttachmentHandle;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.artifacts.types.testmanagement.TestParameterBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;

import java.util.List;

/**
 * ArtifactService is the main entry point for communicating with an artifact
 * repository.
 * <p>
 * This class is not designed to be extended by clients.
 */
@NoExtend
public abstract class ArtifactService implements OptionsProvider {

    /**
     * Retrieve the repository implementation.
     */
    public abstract ArtifactRepository getRepository();

    /**
     * Retrieve the connector implementation.
     */
    public abstract ArtifactConnector getConnector();

    /**
     * Retrieve the artifact connector capabilities.
     */
    public abstract ArtifactServiceCapabilities getArtifactServiceCapabilities(ArtifactSchemaScope context);

    /**
     * Retrieve the scope of the schema for the connector.
     * 
     * @return The scope of the schema.
     */
    public abstract ArtifactSchemaScope getArtifactSchemaScope();

    /**
     * Retrieve the schema for creating an artifact.
     */
    @Blocking
    public abstract Schema getArtifactCreationSchema(ArtifactSchemaScope scope) throws ValidationException;

    /**
     * Retrieve the schema for reading or updating an artifact.
     */
    @Blocking
    public abstract Schema getArtifactSchema(ArtifactSchemaScope scope) throws ValidationException;

    /**
     * Retrieve the schema for an artifact-link field, for retrieving or
     * updating links.
     * 
     * @param field
     *            an artifact-link field, typically from an artifact's schema.
     */
    @Blocking
    public abstract Schema getArtifactLinkSchema(ArtifactSchemaScope scope, Field<?> field);

    /**
     * Create a new artifact.
     * 
     * @param delta
     *            artifact definition
     * @return an artifact handle
     */
    @Blocking
    public abstract ArtifactHandle createArtifact(ArtifactDelta delta) throws ArtifactValidationException;

    /**
     * Update an existing artifact.
     * <p>
     * Before using this method, first check the capability
     * {@link ArtifactServiceCapabilities#supportsUpdateArtifact()}.
     * 
     * @param delta
     *            artifact definition/update.
     * @throws ArtifactNotFoundException
     *             if the artifact does not exist.
     * @throws StaleArtifactException
     *             if the existing artifact has a newer revision than the
     *             delta's artifact revision.
     * @throws ArtifactValidationException
     *             if the artifact requested is not valid within the scope of
     *             schema.
     */
    @Blocking
    public abstract void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException,
            StaleArtifactException, ArtifactValidationException;

    /**
     * Delete an existing artifact.
     * 
     * @param handle
     *            artifact handle.
     */
    @Blocking
    public abstract void deleteArtifact(ArtifactHandle handle) throws ArtifactNotFoundException,
            ArtifactValidationException;

    /**
     * Retrieve all available data for an existing artifact.
     */
    @Blocking
    public abstract Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException,
            ArtifactValidationException;

    /**
     * Retrieve the fields on an artifact described by the indicated profile.
     * 
     * @see ArtifactService#newArtifactProfileBuilder()
     */
    @Blocking
    public abstract Artifact retrieveArtifact(ArtifactHandle handle, ArtifactProfile artifactProfile)
            throws ArtifactNotFoundException, ArtifactValidationException;

    /**
     * Retrieve a builder for a profile on an artifact.
     * 
     * @see ArtifactService#retrieveArtifact(ArtifactHandle, ArtifactProfile)
     */
    public abstract ArtifactProfileBuilder newArtifactProfileBuilder();

    /**
     * Provides a new artifact in working-copy form, to allow convenient
     * modification by clients.
     */
    @Blocking
    public abstract ArtifactWorkingCopy newArtifactWorkingCopy(ArtifactSchemaScope scope) throws ValidationException;

    /**
     * Retrieve the schema describing the fields of Comment values held in the given comments
     * field. It takes the field because a working copy may have comments outside
     * StandardFields.COMMENTS; compare the two newCommentBuilder overloads. Like the other schema
     * calls here, it may throw ValidationException.
     */
    @Blocking
    public abstract Schema getCommentSchema(ArtifactSchemaScope scope, Field<List<Comment>> commentsField)
            throws ValidationException;

    /**
     * Retrieve the schema for creating a comment in the given scope. Unlike getCommentSchema, it
     * takes no comments field and declares no checked exception.
     */
    @Blocking
    public abstract Schema getCommentCreationSchema(ArtifactSchemaScope scope);

    /**
     * Retrieve a builder for creating comments on an artifact.
     */
    @Blocking
    public abstract CommentBuilder newCommentBuilder(ArtifactWorkingCopy workingCopy);

    /**
     * Retrieve a builder for comments stored in the indicated comments field of the working copy,
     * rather than in the field the single-argument overload works with.
     */
    @Blocking
    public abstract CommentBuilder newCommentBuilder(ArtifactWorkingCopy workingCopy,
            Field<List<Comment>> commentsField);

    /**
     * Retrieve a builder for creating web links on an artifact.
     */
    @Blocking
    public abstract WebLinkBuilder newWebLinkBuilder(ArtifactWorkingCopy workingCopy, Field<List<WebLink>> webLinksField);

    /**
     * Retrieve the schema describing the fields of {@link WebLink} values.
     */
    @Blocking
    public abstract Schema getWebLinkSchema(ArtifactSchemaScope scope, Field<List<WebLink>> webLinksField);

    /**
     * Create a new Person Search Scope Builder
     */
    @Blocking
    public abstract PersonSearchScopeBuilder newPersonSearchScopeBuilder();

    /**
     * Retrieve a builder for creating people.
     */
    @Blocking
    public abstract PersonHandleBuilder newPersonHandleBuilder();

    /**
     * Retrieve the schema describing the fields of {@link PersonHandle} values.
     * This defines the fields used to describe a {@link PersonHandle} within an
     * artifact schema.
     */
    @Blocking
    public abstract Schema getPersonSchema();

    /**
     * Retrieve all of the attributes for a person.
     * 
     * @see PersonHandle
     */
    @Blocking
    public abstract Person retrievePerson(PersonHandle person);

    /**
     * Executes a search using the indicated filter and visit all PersonHandles
     * matching the search parameters.
     * 
     * @param personSearchScope
     *            filters on person information
     * @param field
     *            field to search on, e.g. StandardFields.EMAIL
     * @param wildcardString
     *            search string which may include a wildcard
     * @param visitor
     *            visits the persons matching the search.
     */
    @Blocking
    public abstract <V> void searchPerson(PersonSearchScope personSearchScope, Field<V> field, V wildcardString,
            final PersonHandleVisitor visitor);

    /**
     * Executes a search using the indicated filter and return the
     * PersonHandle matching the search parameters.
     * 
     * @param personSearchScope
     *            filters on person information
     * @param field
     *            field to search on, e.g. StandardFields.EMAIL
     * @param wildcardString
     *            search string which may include a wildcard
     */
    @Blocking
    public abstract <V> PersonHandle retrievePersonHandle(PersonSearchScope personSearchScope, Field<V> field,
            V wildcardString) throws PersonNotFoundException, TooManyPersonsFoundException;

    /**
     * List the available search types.
     */
    @Blocking
    public abstract List<SearchType> listSearchTypes();

    /**
     * Retrieve the definition of the indicated search type, describing the
     * search parameters that can be used for this search type.
     */
    @Blocking
    public abstract SearchDefinition getSearchDefinition(SearchType searchType);

    /**
     * Retrieve the definition of the indicated standard search type, describing
     * the search parameters that can be used for this search type.
     */
    @Blocking
    public abstract SearchDefinition getSearchDefinition(StandardSearchType searchType);

    /**
     * Executes a search and visit all artifacts matching the search parameters.
     * 
     * @param searchDefinition
     *            the definition containing the search parameters.
     * @param visitor
     *            visits the artifacts matching the search.
     */
    @Blocking
    public abstract void search(SearchDefinition searchDefinition, PartialArtifactVisitor visitor)
            throws ValidationException;

    /**
     * Retrieve the schema describing the fields of {@link Attachment} values.
     * This defines the fields used to describe an attachment within an artifact
     * schema.
     */
    @Blocking
    public abstract Schema getAttachmentSchema(ArtifactSchemaScope scope) throws ValidationException;

    /**
     * Retrieve the schema for creating an attachment. It pairs with getAttachmentSchema the way
     * getArtifactCreationSchema pairs with getArtifactSchema, but declares no checked exception.
     */
    @Blocking
    public abstract Schema getAttachmentCreationSchema(ArtifactSchemaScope scope);

    /**
     * Retrieve a builder for attachment metadata on the given working copy. The metadata is stored
     * by createAttachment together with a ContentSource for the content, so check
     * supportsCreateAttachment first.
     */
    @Blocking
    public abstract AttachmentBuilder newAttachmentBuilder(ArtifactWorkingCopy workingCopy);

    /**
     * Create an attachment on the indicated artifact, with the given metadata
     * and content.
     * <p>
     * Before using this method, first check the capability
     * {@link ArtifactServiceCapabilities#supportsCreateAttachment()}.
     * 
     * @param handle
     *            artifact-handle to store the attachment on.
     * @param attachment
     *            metadata.
     * @param contentSource
     *            the content to be stored.
     */
    @Blocking
    public abstract void createAttachment(ArtifactHandle handle, Attachment attachment, ContentSource contentSource);

    /**
     * Write an attachment's content to the indicated content sink.
     */
    @Blocking
    public abstract void retrieveAttachment(AttachmentHandle handle, ContentSink contentSink)
            throws ArtifactNotFoundException, AttachmentNotFoundException;

    /**
     * Delete an attachment
     */
    @Blocking
    public abstract void deleteAttachment(AttachmentHandle handle) throws ArtifactNotFoundException,
            AttachmentNotFoundException;

    /**
     * Retrieve the schema describing the fields of {@link Worklog} values. This
     * defines the fields used to describe a worklog within an artifact schema.
     */
    @Blocking
    public abstract Schema getWorklogSchema(ArtifactSchemaScope scope) throws ValidationException;

    /**
     * Retrieve the schema for creating a worklog. Unlike the comment and attachment creation
     * schemas, it may throw ValidationException.
     */
    @Blocking
    public abstract Schema getWorklogCreationSchema(ArtifactSchemaScope scope) throws ValidationException;

    /**
     * Retrieve a builder for worklogs on the given working copy. ArtifactWorkingCopy#addWorklog
     * appends the result, and the worklogs field must be present in the working copy's schema.
     */
    @Blocking
    public abstract WorklogBuilder newWorklogBuilder(ArtifactWorkingCopy workingCopy);

    /**
     * Retrieve the schema describing the fields of {@link TestStep} values.
     * This defines the fields used to describe a test step within an artifact
     * schema.
     */
    @Blocking
    public abstract Schema getTestStepSchema(ArtifactSchemaScope scope) throws ValidationException;

    /**
     * Retrieve the schema describing test parameter values. It is the counterpart of
     * getTestStepSchema; builders come from newTestParameterBuilder.
     */
    @Blocking
    public abstract Schema getTestParameterSchema(ArtifactSchemaScope scope) throws ValidationException;

    /**
     * List the transitions available for the indicated artifact.
     * 
     * @param artifact
     *            the artifact for which transitions are to be returned.
     */
    @Blocking
    public abstract List<Transition> listTransitions(Artifact artifact) throws ArtifactNotFoundException;

    /**
     * Retrieve the artifact workflow for the indicated schema scope, which is a
     * static definition of the available transitions.
     * 
     * @param scope
     *            the schema scope for which the artifact workflow is retrieved.
     */
    @Blocking
    public abstract ArtifactWorkflow retrieveArtifactWorkflow(ArtifactSchemaScope scope);

    /**
     * Performs the indicated transition.
     * <p>
     * Before using this method, first check the capability
     * {@link ArtifactServiceCapabilities#supportsTransitions()}.
     * 
     * @param handle
     *            the artifact whose workflow is to be advanced.
     * @param transitionDelta
     *            the transition to perform.
     */
    @Blocking
    public abstract void performTransition(ArtifactHandle handle, TransitionDelta transitionDelta);

    /**
     * Define a query language search.
     * <p>
     * Before using this method, first determine whether the search type is
     * supported using
     * {@link ArtifactServiceCapabilities#supportsQueryLanguageSearch()}.
     * 
     * @param scope
     *            the query language schema scope.
     * @see QueryLanguageSearchDefinitionBuilder
     */
    @Blocking
    public abstract QueryLanguageSearchDefinitionBuilder newQueryLanguageBuilder(ArtifactSchemaScope scope);

    /**
     * Define a containment relationship.
     * 
     * @see Containment
     */
    @Blocking
    public abstract Containment newContainment(ArtifactSchemaScope scope);

    /**
     * Retrieve the list of containers that contain the given artifact handle or
     * working copy.
     * 
     * @param containment
     *            the artifact handle or working copy.
     * @param field
     *            the field whose containers are to be listed.
     */
    @Blocking
    public abstract List<ContainerLink> listContainers(Entity containment, Field<?> field);

    /**
     * Retrieve the list of containers that include the indicated container as a
     * link. If the container does not exists within this repository, then a
     * {@link ContainerNotFoundException} is raised.
     * 
     * @param containment
     *            the artifact handle or working copy.
     * @param field
     *            the field whose container is to be checked.
     * @param checkedContainer
     *            the container to check.
     */
    @Blocking
    public abstract List<ContainerLink> listContainers(Entity containment, Field<?> field,
            ContainerLink checkedContainer) throws ContainerNotFoundException;

    /**
     * Retrieve a builder for test steps.
     */
    public abstract TestStepBuilder newTestStepBuilder(ArtifactSchemaScope scope);

    /**
     * Retrieve a builder for test parameters.
     */
    public abstract TestParameterBuilder newTestParameterBuilder(ArtifactSchemaScope scope);
}

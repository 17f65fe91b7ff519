/*
 * Loads a single Rally artifact and fills a working copy from it. fetchArtifact builds a
 * workspace-scoped URL from the handle and hands the request to the common retriever.
 * populateArtifact then has the common populator copy the shared attributes and derives location
 * and project from the artifact's project reference. It fills a missing parent from the portfolio
 * item and issues extra requests for comments, attachments and work logs only when the field
 * profile asks for them. For comments and attachments, it also requires that the artifact reports
 * a non-empty collection. The second constructor accepts a ready-made retriever and populator.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.RallyArtifactReferenceCreator;
import com.selvovo.connector.rally.convert.RallyUriConverter;
import com.selvovo.connector.rally.model.ArtifactResult;
import com.selvovo.connector.rally.model.AttachmentResponse;
import com.selvovo.connector.rally.model.AttachmentResult;
import com.selvovo.connector.rally.model.ConversationPostResult;
import com.selvovo.connector.rally.model.DiscussionResponse;
import com.selvovo.connector.rally.model.RallyCollection;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.model.TimeEntryComposite;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class RallyArtifactRetriever implements RallyObjectRetriever {

    private final ArtifactRepository repository;
    private final RestClient restClient;
    private final RallyCommonObjectRetriever objectRetriever;
    private final RallyCommonObjectPopulator objectPopulator;

    /**
     * Creates the common retriever and populator from the same repository and client, then passes
     * them to the second constructor.
     */
    RallyArtifactRetriever(ArtifactRepository repository, RestClient restClient, Conversions conversions) {
        this(repository, restClient, new RallyCommonObjectRetriever(repository, restClient),
                new RallyCommonObjectPopulator(conversions, repository, restClient));
    }

    RallyArtifactRetriever(ArtifactRepository repository, RestClient restClient,
            RallyCommonObjectRetriever objectRetriever, RallyCommonObjectPopulator objectPopulator) {
        this.repository = repository;
        this.restClient = restClient;
        this.objectRetriever = objectRetriever;
        this.objectPopulator = objectPopulator;
    }

    /**
     * The workspace comes from the handle's WORKSPACE attribute, so the URL is scoped to the
     * workspace the artifact belongs to.
     */
    public ArtifactResult fetchArtifact(ArtifactHandle handle) {
        String url = RallyUrlBuilder.forArtifactRetrieval(handle)
                .onWorkspace(repository, handle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE)).toUrl();
        return objectRetriever.fetchArtifact(url);
    }

    public void populateArtifact(ArtifactResult artifactResult, ArtifactWorkingCopy workingCopy,
            ArtifactHandleBuilder handleBuilder, ArtifactFieldProfile profile, ToEntityValueConversion conversion) {
        // Runs before setParentFromPortfolioItem, which copies the portfolio item value already
        // held in the working copy.
        objectPopulator.populateWorkspaceDomainObjectAttributes(artifactResult.getName(), artifactResult,
                workingCopy, handleBuilder, profile, conversion);

        // Both the project reference and its URI are required. If either is null, a
        // NullPointerException is thrown here, before any derived field is set.
        String projectUri = Preconditions.checkNotNull(Preconditions.checkNotNull(artifactResult.getProject())
                .getReferenceUri());
        // Location and project are both derived from this one project URI.
        setLocation(conversion, artifactResult, projectUri);
        setProject(conversion, projectUri);
        setParentFromPortfolioItem(workingCopy, artifactResult);

        if (shouldRetrieveComments(artifactResult, profile)) {
            applyList(conversion, ArtifactFields.COMMENTS, fetchConversationPosts(workingCopy.toHandle()));
        }
        if (shouldRetrieveAttachments(artifactResult, profile)) {
            applyList(conversion, ArtifactFields.ATTACHMENTS, fetchAttachments(workingCopy.toHandle()));
        }
        if (shouldRetrieveWorkLogs(workingCopy, profile)) {
            applyList(conversion, ArtifactFields.WORKLOGS, fetchWorklogs(workingCopy));
        }
    }

    /**
     * Converts the project reference URI to a project id with the repository's project URI
     * converter and applies it to the PROJECT field.
     */
    private void setProject(ToEntityValueConversion conversion, String referenceUri) {
        String projectId = RallyUriConverter.forProject(repository).toId(referenceUri);
        objectRetriever.apply(conversion, ArtifactFields.PROJECT, projectId);
    }

    /**
     * The location URI is built from the repository, the artifact result and its project reference
     * URI, then applied to LOCATION.
     */
    private void setLocation(ToEntityValueConversion conversion, ArtifactResult artifactResult, String referenceUri) {
        String uri = new RallyArtifactReferenceCreator().createUriFromObject(repository, artifactResult, referenceUri);
        objectRetriever.apply(conversion, ArtifactFields.LOCATION, uri);
    }

    // Without a Parent attribute, the parent is taken from the portfolio item
    private void setParentFromPortfolioItem(ArtifactWorkingCopy workingCopy, ArtifactResult result) {
        // A Parent key that is present but null counts the same as an absent one.
        if (result.getAttributes().get("Parent") == null) {
            Field<ArtifactLink> parentField = workingCopy.getSchema().getField(ArtifactFields.PARENT_ARTIFACT);
            Field<ArtifactLink> portfolioItemField = workingCopy.getSchema().getField(
                    RallyFieldTemplates.PORTFOLIO_ITEM);

            // Nothing happens when the schema lacks either field. When both exist, the portfolio
            // item link is copied even if it is null.
            if (parentField != null && portfolioItemField != null) {
                ArtifactLink featureLink = workingCopy.getAttribute(portfolioItemField);
                workingCopy.setAttribute(parentField, featureLink);
            }
        }
    }

    /**
     * Pages through the discussion results with a pagination strategy built on the same URL
     * builder. It then sorts the posts by ascending post number, so posts numbered 3, 1, 2 come
     * back as 1, 2, 3.
     */
    private List<ConversationPostResult> fetchConversationPosts(ArtifactHandle handle) {
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forCommentsRetrieval(handle).onWorkspace(repository,
                handle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE));

        RallyPaginationStrategy<DiscussionResponse> paginationStrategy = new RallyPaginationStrategy<>(urlBuilder);
        List<ConversationPostResult> conversationPosts = restClient.doGetPaged(urlBuilder.toUrl(),
                DiscussionResponse.class, paginationStrategy, DiscussionResponse::getQueryResults);
        conversationPosts.sort(Comparator.comparing(ConversationPostResult::getPostNumber));
        return conversationPosts;
    }

    /**
     * Same workspace-scoped paged retrieval as for comments, but the attachments are returned in
     * the order the pages deliver them, with no sorting.
     */
    List<AttachmentResult> fetchAttachments(ArtifactHandle handle) {
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forAttachmentsRetrieval(handle)
                .onWorkspace(repository, handle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE));
        RallyPaginationStrategy<AttachmentResponse> paginationStrategy = new RallyPaginationStrategy<>(urlBuilder);
        return restClient.doGetPaged(urlBuilder.toUrl(), AttachmentResponse.class, paginationStrategy,
                AttachmentResponse::getQueryResults);
    }

    /**
     * Hands the artifact form of the working copy to a time-entry operation that collects its
     * entries.
     */
    private List<TimeEntryComposite> fetchWorklogs(ArtifactWorkingCopy workingCopy) {
        return new RallyRetrieveTimeEntryItemsOperation(restClient, repository, workingCopy.toArtifact())
                .retrieveTimeEntries();
    }

    /**
     * A missing discussion collection or a count of zero skips the request, even if the profile
     * wants comments.
     */
    private boolean shouldRetrieveComments(ArtifactResult result, ArtifactFieldProfile profile) {
        RallyCollection discussion = result.getDiscussion();
        return discussion != null && discussion.getCount() > 0
                && profile.shouldRetrieve(ArtifactFields.COMMENTS);
    }

    private boolean shouldRetrieveAttachments(ArtifactResult result, ArtifactFieldProfile profile) {
        RallyCollection attachments = result.getAttachments();
        return attachments != null && attachments.getCount() > 0
                && profile.shouldRetrieve(ArtifactFields.ATTACHMENTS);
    }

    /**
     * Unlike comments and attachments, there is no count to check here. Work logs are requested
     * whenever the schema has the field and the profile asks for it.
     */
    private boolean shouldRetrieveWorkLogs(ArtifactWorkingCopy workingCopy, ArtifactFieldProfile profile) {
        return workingCopy.getSchema().hasField(ArtifactFields.WORKLOGS)
                && profile.shouldRetrieve(ArtifactFields.WORKLOGS);
    }

    /**
     * Converts the whole list as one value and applies the result to the given field.
     */
    private void applyList(ToEntityValueConversion conversion, FieldTemplate<?> fieldTemplate, @Nullable List<?> value) {
        conversion.convert(value).applyTo(fieldTemplate);
    }
}

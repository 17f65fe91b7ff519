/*
 * Reads one work item from the server and turns it into an artifact. retrieveArtifact fetches the
 * work item as an OSLC resource, builds a schema scope from that resource's project and type, and
 * opens a working copy in that scope. convertToArtifact then sets the item id, formatted id, ETag
 * and location, lets the unmarshaller copy the remaining fields, and gives empty single-select
 * fields a placeholder. Worklogs are added last, and only when the field profile asks for them.
 * The injected client, repository, service, options provider, profile and state provider are
 * handed on to the unmarshaller and the worklog retriever.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.RtcWorkItemUrlBuilder;
import com.selvovo.connector.ibm.rtc.converter.RtcArtifactUnmarshaller;
import com.selvovo.connector.ibm.rtc.converter.WebLinkBuilderProvider;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValue;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.net.URI;
import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

public class RtcRetrieveArtifactOperation extends RetrieveArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactService service;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Inject
    private ArtifactFieldProfile profile;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
        // The one response is used twice. Its payload decides the schema scope and is later
        // unmarshalled, and the whole response is passed to RtcETag for the ETag.
        RestResponse<OslcResource> retrieveResponse = client.createGet(
                "/resource/itemName/com.ibm.team.workitem.WorkItem/{#id}", new Object[0])
                .execute(OslcResource.class);

        // The working copy is opened in a scope derived from the payload's project and type, and
        // later steps read the schema fields through this working copy.
        ArtifactWorkingCopy workingCopy = createNewWorkingCopy(retrieveResponse.getPayload());
        convertToArtifact(retrieveResponse, workingCopy);

        handleWorklogs(workingCopy);
        return workingCopy.toArtifact();
    }

    private ArtifactWorkingCopy createNewWorkingCopy(OslcResource model) {
        ArtifactSchemaScope newArtifactSchemaScope = createArtifactSchemaScope(model);
        return newArtifactWorkingCopy(newArtifactSchemaScope);
    }

    /**
     * Project and type are the only two scope values. Each is read from the resource property
     * named by its URI and resolved to an option before being stored.
     */
    private ArtifactSchemaScope createArtifactSchemaScope(OslcResource model) {
        ArtifactSchemaScope artifactSchemaScope = newArtifactSchemaScope();
        setScopeValue(RtcFields.PROJECT, "http://open-services.net/ns/cm-x#project", model, artifactSchemaScope);
        setScopeValue(RtcFields.TYPE, "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/type", model, artifactSchemaScope);
        return artifactSchemaScope;
    }

    private void convertToArtifact(RestResponse<OslcResource> retrieveResponse, ArtifactWorkingCopy workingCopy) {
        // ensureItemId runs first and reads the ID attribute with getAttributeChecked, so the
        // working copy must already carry the work item id when this method starts. FORMATTED_ID
        // is a plain copy of that same id.
        ensureItemId(workingCopy);
        workingCopy.setAttribute(RtcFields.FORMATTED_ID, getWorkItemId(workingCopy));
        workingCopy.setAttribute(OslcStandardFields.ETAG, RtcETag.fromRestResponseChecked(retrieveResponse));
        workingCopy.setAttribute(RtcFields.LOCATION, URI.create(RtcUrl.getAbsoluteArtifactUrl(workingCopy, repository)));
        unmarshal(retrieveResponse, workingCopy);
        // This runs after unmarshal, so only single-select fields that the unmarshaller left null
        // receive the placeholder.
        convertSingleSelectValueWithLabel(workingCopy);
    }

    /**
     * Looks up the work item's internal item id through its state resource and stores it on the working copy.
     */
    private void ensureItemId(ArtifactWorkingCopy workingCopy) {
        // The numeric work item id selects the state resource. For example, id "42" leads to the
        // state URL built for identity 42.
        RtcSoapValue soapModel = retrieveSoapModel(getWorkItemId(workingCopy));
        workingCopy.setAttribute(RtcFields.ITEM_ID, soapModel.getItemIdChecked());
    }

    private String getWorkItemId(Entity e) {
        return e.getAttributeChecked(RtcFields.ID);
    }

    private RtcSoapValue retrieveSoapModel(String artifactId) {
        RtcWorkItemUrlBuilder builder = new RtcWorkItemUrlBuilder();
        // Long.parseLong throws NumberFormatException for a non-numeric id such as "A-1", before
        // any request is sent.
        builder.identity(Long.parseLong(artifactId));
        RtcSoapValue workItemState = client.with(new RtcXmlResponseProcessor()).doGet(builder.toWorkItemStateUrl(), RtcSoapResponse.class)
                .getValue();
        // A state response without a value is reported as ArtifactNotFoundException naming the id,
        // for example "Expected work item 42 to exist."
        if (workItemState == null) {
            throw new ArtifactNotFoundException(MessageFormat.format("Expected work item {0} to exist.", artifactId));
        }
        return workItemState;
    }

    private void unmarshal(RestResponse<OslcResource> retrieveResponse, ArtifactWorkingCopy workingCopy) {

        // The unmarshaller is built anew on each call. It gets this working copy's schema fields
        // and comment, attachment and web link builders bound to this working copy, so everything
        // it creates belongs to this artifact.
        RtcArtifactUnmarshaller unmarshaller = new RtcArtifactUnmarshaller(workingCopy.getSchema().getFields(), repository, service, client,
                newHandleBuilder(), newCommentBuilder(workingCopy), newAttachmentBuilder(workingCopy),
                getWebLinkBuilderProvider(workingCopy), optionsProvider, profile, repositoryStateProvider);
        unmarshaller.unmarshalArtifact(retrieveResponse.getPayload(), workingCopy);
    }

    private void convertSingleSelectValueWithLabel(ArtifactWorkingCopy workingCopy) {
        FieldIterable.from(workingCopy.getSchema().getFields())
                .filter(FieldPredicates.withPropertyValue(RtcFieldProperties.IS_SINGLE_SELECT, Boolean.TRUE))
                .forEach(field -> setToUnassignedValue(workingCopy, field));
    }

    private void setToUnassignedValue(ArtifactWorkingCopy workingCopy, Field<?> field) {
        @SuppressWarnings("unchecked")
        ValueWithLabel value = (ValueWithLabel) workingCopy.getAttribute(field);
        // Only null values are replaced, and an existing value is kept. The cast assumes that
        // every field flagged IS_SINGLE_SELECT holds a ValueWithLabel.
        if (value == null) {
            workingCopy.setAttribute((Field<? super ValueWithLabel>) field, ValueWithLabel.create("Unassigned"));
        }

    }

    private WebLinkBuilderProvider getWebLinkBuilderProvider(final ArtifactWorkingCopy workingCopy) {
        // The anonymous provider captures the working copy. This lets the unmarshaller, which
        // passes in only a field, still get web link builders for this artifact through the
        // operation's own newWebLinkBuilder.
        return new WebLinkBuilderProvider() {

            @Override
            public WebLinkBuilder newWebLinkBuilder(Field<List<WebLink>> field) {
                return RtcRetrieveArtifactOperation.this.newWebLinkBuilder(workingCopy, field);
            }
        };
    }

    /**
     * The property's resource id is looked up among the field's options for this scope with
     * getOrCreateById, and the resulting option is stored on the scope.
     */
    private void setScopeValue(Field<ValueWithLabel> field, String property, OslcResource model,
            ArtifactSchemaScope ArtifactSchemaScope) {
        String id = getPropertyValueId(property, model);
        ValueWithLabel option = getOption(field, id, ArtifactSchemaScope);
        ArtifactSchemaScope.setAttribute(field, option);
    }

    private ValueWithLabel getOption(Field<?> field, String typeId, ArtifactSchemaScope artifactSchemaScope) {
        return optionsProvider.getOptions(artifactSchemaScope, field).getOrCreateById(typeId);
    }

    private String getPropertyValueId(String property, OslcResource model) {
        // checkNotNull throws NullPointerException when the resource has no single value for the
        // property, so a work item missing its project or type fails here. Otherwise the value's
        // node URI is reduced to a resource id by OslcUtil.
        String resourceUrl = Preconditions.checkNotNull(model.getSinglePropertyValue(property)).asNode().getURI();
        return OslcUtil.getResourceIdFromUri(resourceUrl);
    }

    private void handleWorklogs(ArtifactWorkingCopy workingCopy) {
        // When the profile does not request WORKLOGS, no worklog retriever is created and the
        // WORKLOGS attribute is left unset.
        if (profile.shouldRetrieve(ArtifactFields.WORKLOGS)) {
            RtcWorklogRetriever worklogRetriever = new RtcWorklogRetriever(client, service, worklogBuilderProvider(workingCopy),
                    optionsProvider);
            List<Worklog> worklogs = worklogRetriever.retrieveWorklogs(workingCopy);
            workingCopy.setAttribute(RtcFields.WORKLOGS, worklogs);
        }
    }

    private WorklogBuilderProvider worklogBuilderProvider(final ArtifactWorkingCopy workingCopy) {
        // Each call to getWorklogBuilder gets a builder from newWorklogBuilder for this working
        // copy.
        return new WorklogBuilderProvider() {

            @Override
            public WorklogBuilder getWorklogBuilder() {
                return newWorklogBuilder(workingCopy);
            }
        };
    }
}

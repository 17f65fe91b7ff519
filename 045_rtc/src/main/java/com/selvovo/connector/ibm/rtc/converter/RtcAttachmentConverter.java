/*
 * Fetches the attachments linked from a work item and turns each one into an Attachment, returned
 * in order of modification time. fetchAttachments reads the attachment links and passes each URI
 * to buildAttachment. buildAttachment issues one GET per attachment. It then copies a fixed set of
 * RDF properties through setAttachmentAttribute, which uses a matching field converter for each.
 * The REST client, artifact service, template builder and options provider are injected once and
 * shared by every attachment built by this instance.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcDateTimeConverter;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcFieldValueConverter;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcIntegerConverter;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcLongConverter;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcStringConverter;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rtc.schema.RtcAttachmentSchema;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.eclipse.jdt.annotation.Nullable;

public class RtcAttachmentConverter {

    /**
     * Sorts ascending by the MODIFIED value of both attachments; Guava's checkNotNull throws
     * NullPointerException if either attachment is null.
     */
    private static final Comparator<Attachment> ATTACHMENT_COMPARATOR = new Comparator<Attachment>() {
        @Override
        public int compare(@Nullable Attachment a1, @Nullable Attachment a2) {
            return Preconditions.checkNotNull(a1).getAttributeChecked(RtcAttachmentSchema.MODIFIED)
                    .compareTo(Preconditions.checkNotNull(a2).getAttributeChecked(RtcAttachmentSchema.MODIFIED));
        }
    };

    private final RestClient client;
    private final ArtifactService service;
    private final AttachmentBuilder attachmentBuilder;
    private final ArtifactOptionsProvider optionsProvider;

    public RtcAttachmentConverter(RestClient client, ArtifactService service, AttachmentBuilder attachmentBuilder,
            ArtifactOptionsProvider optionsProvider) {
        this.client = client;
        this.service = service;
        this.attachmentBuilder = attachmentBuilder;
        this.optionsProvider = optionsProvider;
    }

    /**
     * Fetch the attachments related to the supplied WorkItem resource.
     * 
     * @param workItemResource
     *            work item resource
     * @return attachments list
     */
    public List<Attachment> fetchAttachments(OslcResource workItemResource) {
        // Every node under this link property must be a resource node, because its URI is read
        // through asResource.
        List<RDFNode> attachmentNodes = workItemResource
                .getMultiplePropertyValues("http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/com.ibm.team.workitem.linktype.attachment.attachment");
        List<Attachment> attachments = new ArrayList<Attachment>();
        // The attachments are retrieved one by one, in link order.
        for (RDFNode attachmentNode : attachmentNodes) {
            Attachment attachment = buildAttachment(attachmentNode.asResource().getURI());
            attachments.add(attachment);
        }

        // Collections.sort is stable, so attachments with equal MODIFIED values keep their link
        // order.
        Collections.sort(attachments, ATTACHMENT_COMPARATOR);
        return attachments;
    }

    /**
     * Build an attachment artifact based on contents retrieved from the given
     * content URL.
     * 
     * @param attachmentUri
     *            attachment URI
     * @return attachment object with attributes
     */
    private Attachment buildAttachment(String attachmentUri) {
        // A fresh builder is used for each attachment so that attributes set for one attachment
        // never carry over to the next.
        AttachmentBuilder newAttachmentBuilder = attachmentBuilder.newEmptyBuilder();
        // CONTENT holds the attachment's own URI, not its bytes. It is set before the GET, from
        // the URI alone.
        newAttachmentBuilder.setAttribute(RtcAttachmentSchema.CONTENT, URI.create(attachmentUri));

        // The response payload is parsed as an OSLC resource and then viewed as a Jena resource,
        // so that properties can be looked up by URI.
        RestResponse<OslcResource> retrieveResponse = client.createGet(attachmentUri).execute(OslcResource.class);
        OslcResource attachmentModel = retrieveResponse.getPayload();
        Resource attachmentResource = attachmentModel.toResource();

        // Each field gets a converter of its own type. CREATOR is resolved through
        // RtcPersonConverter using the same REST client, so it may issue further requests.
        setAttachmentAttribute(newAttachmentBuilder, RtcAttachmentSchema.TITLE, new OslcStringConverter(),
                attachmentResource);
        setAttachmentAttribute(newAttachmentBuilder, RtcAttachmentSchema.DESCRIPTION, new OslcStringConverter(),
                attachmentResource);
        setAttachmentAttribute(newAttachmentBuilder, RtcAttachmentSchema.MODIFIED, new OslcDateTimeConverter(),
                attachmentResource);
        setAttachmentAttribute(newAttachmentBuilder, RtcAttachmentSchema.FORMAT, new OslcStringConverter(),
                attachmentResource);
        setAttachmentAttribute(newAttachmentBuilder, RtcAttachmentSchema.CREATED, new OslcDateTimeConverter(),
                attachmentResource);
        setAttachmentAttribute(newAttachmentBuilder, RtcAttachmentSchema.CREATOR, new RtcPersonConverter(client),
                attachmentResource);
        setAttachmentAttribute(newAttachmentBuilder, RtcAttachmentSchema.CONTENT_LENGTH, new OslcLongConverter(),
                attachmentResource);
        setAttachmentAttribute(newAttachmentBuilder, RtcAttachmentSchema.ID, new OslcIntegerConverter(),
                attachmentResource);

        return newAttachmentBuilder.create();
    }

    /**
     * Builds the property from the field's full OSLC URI and sets the attribute only when the
     * resource carries that property. An absent property leaves the attribute unset instead of
     * setting null. If several values exist, Jena's getProperty returns one of them.
     */
    private <T> void setAttachmentAttribute(AttachmentBuilder newAttachmentBuilder, Field<T> attachmentField,
            OslcFieldValueConverter<T> fieldConverter, Resource attachmentResource) {

        Property attachmentProperty = attachmentResource.getModel().getProperty(
                OslcUtil.getFullPropertyUri(attachmentField));

        if (attachmentResource.hasProperty(attachmentProperty)) {
            RDFNode rdfNode = attachmentResource.getProperty(attachmentProperty).getObject();

            // The attachment builder is passed as the entity context for the conversion, together
            // with the shared service and options provider.
            newAttachmentBuilder.setAttribute(attachmentField,
                    fieldConverter.unmarshal(rdfNode, attachmentField, newAttachmentBuilder, service, optionsProvider));
        }
    }

}

/*
 * Attaches uploaded content to a work item in three server round trips. createAttachment first
 * GETs a partial OSLC view of the work item holding only its project, type and attachment links.
 * The project id from that response picks the upload URL, and the upload returns the new
 * attachment's URI. The same response then supplies the type, the existing attachment links and
 * the ETag for the PUT that links the new attachment to the work item. The GET must therefore come
 * before both the upload and the link step, and its response is passed along rather than fetched
 * again.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rtc.RtcQueryBuilder;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.model.rest.RtcFile;
import com.selvovo.connector.ibm.rtc.model.rest.RtcUploadAttachmentResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcJsonRestHelper;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.apache.jena.rdf.model.RDFNode;

public class RtcCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

	@Inject
	private RestClient restClient;
	@Inject
	private ArtifactRepository repository;

	@Override
	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
			throws IOException {
		RestResponse<OslcResource> response = retrievePartialArtifact(artifactHandle);
		String projectId = getProjectId(response.getPayload());
		String attachmentUri = uploadAttachment(attachment, source, projectId);
		linkWorkItemToAttachment(artifactHandle, attachmentUri, response);
	}

	private String uploadAttachment(Attachment attachment, ContentSource source, String projectId) {

		// The project id is filled into the project placeholder of the fixed service path, which
		// also always asks for multiple=true.
		final String attachmentFileUrl = UriUtil
				.replaceFormParameters(
						"/service/com.ibm.team.workitem.service.internal.rest.IAttachmentRestService/?projectId={project}&multiple=true",
						projectId);
		final StreamingMultipartPayload payload = StreamingMultipartPayload.create();
		final String filename = attachment.getAttributeChecked(AttachmentFields.FILENAME);
		// The content is streamed as a single multipart part named "name" that carries the
		// attachment's filename.
		payload.addPart("name", filename, source);

		// JSON request and response processors are attached so the upload reply is parsed into
		// RtcUploadAttachmentResponse.
		RestRequest request = restClient.with(RtcJsonRestHelper.getJsonRequestProcessor())
				.with(RtcJsonRestHelper.getJsonResponseProcessor()).createPost(attachmentFileUrl);
		RtcUploadAttachmentResponse response = request.execute(RtcUploadAttachmentResponse.class, payload).getPayload();

		// Only the first returned file is used. An empty file list means nothing came back from
		// the upload and raises AttachmentNotFoundException naming the filename.
		Iterator<RtcFile> iterator = response.getFiles().iterator();
		if (iterator.hasNext()) {
			RtcFile attachmentFile = iterator.next();
			String attachmentUrl = attachmentFile.getUrl();
			// When the server gives no URL for the file, one is built from its UUID instead.
			return (attachmentUrl == null) ? buildAttachmentUrl(attachmentFile.getUuid()) : attachmentUrl;
		} else {
			throw new AttachmentNotFoundException(MessageFormat.format("Failed to upload attachment {0}", filename));
		}
	}

	private String buildAttachmentUrl(String attachmentUuid) {
		// The result is the normalized repository location, then the fixed itemOid path for the
		// attachment item type, then the UUID appended directly.
		return repository.getNormalizedLocation() + "/resource/itemOid/com.ibm.team.workitem.Attachment/"
				+ attachmentUuid;
	}

	private void linkWorkItemToAttachment(ArtifactHandle artifactHandle, String attachmentUri,
			RestResponse<OslcResource> response) {
		String workItemLocation = buildRequestUri(artifactHandle);
		OslcResource workItemResource = createAttachmentModel(attachmentUri, response.getPayload(), artifactHandle);
		RestRequest request = restClient.createPut(workItemLocation);
		// If-Match carries the ETag from the earlier GET with "-gzip" removed, so the PUT only
		// applies if the work item has not changed since it was read.
		request.httpHeader("If-Match", RtcETag.fromRestResponseChecked(response));
		request.execute(Void.class, workItemResource);

	}

	/**
	 * The PUT URI declares a prefix for the work item namespace and names only the attachment link
	 * property in oslc.properties, so the body is applied to that one property.
	 */
	private String buildRequestUri(ArtifactHandle artifactHandle) {
		String namespace = "tasktop=<" + "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/" + ">";
		String localName = "tasktop:com.ibm.team.workitem.linktype.attachment.attachment";

		return UriUtil
				.replaceUriVariables("{baseUrl:unencoded}?oslc.prefix={namespace}&oslc.properties={localName}",
						RtcUrl.getArtifactUrl(artifactHandle), namespace, localName);
	}

	private OslcResource createAttachmentModel(String attachmentUri, OslcResource attachmentsModel,
			ArtifactHandle artifactHandle) {
		String typeResourceUrl = getTypeUrl(attachmentsModel);
		String artifactUrl = RtcUrl.getAbsoluteArtifactUrl(artifactHandle, repository);

		OslcResource workItemResource = OslcResource.createNew(typeResourceUrl, artifactUrl);

		// The body lists the full set of attachment links: every link already on the work item, as
		// read by the GET, followed by the new URI, so existing links are kept in the update.
		List<RDFNode> attachmentNodes = attachmentsModel.getMultiplePropertyValues(
				"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/com.ibm.team.workitem.linktype.attachment.attachment");
		for (RDFNode attachmentNode : attachmentNodes) {
			addAttachment(attachmentNode.asResource().getURI(), workItemResource);
		}
		addAttachment(attachmentUri, workItemResource);
		return workItemResource;
	}

	private String getTypeUrl(OslcResource attachmentsModel) {
		String typePropertyUri = OslcUtil.getFullPropertyUri(RtcFields.TYPE);
		RDFNode typeProperty = attachmentsModel.getSinglePropertyValue(typePropertyUri);
		// Preconditions.checkNotNull throws NullPointerException when the GET returned no type
		// property.
		return Preconditions.checkNotNull(typeProperty).asNode().getURI();
	}

	private void addAttachment(String attachmentUri, OslcResource workItemResource) {
		workItemResource.setPropertyResource(
				"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/com.ibm.team.workitem.linktype.attachment.attachment",
				attachmentUri);
	}

	private RestResponse<OslcResource> retrievePartialArtifact(ArtifactHandle artifactHandle) {
		RtcQueryBuilder builder = RtcQueryBuilder.forArtifact(artifactHandle);

		// The select list keeps the GET small: project feeds the upload URL, while type and
		// attachments feed the PUT body.
		builder.select("http://open-services.net/ns/cm-x#project");
		builder.select(RtcFields.TYPE);
		builder.select(RtcFields.ATTACHMENTS);
		RestRequest request = restClient.createGet(builder.toUrl());
		return request.execute(OslcResource.class);
	}

	private String getProjectId(OslcResource model) {
		RDFNode property = model.getSinglePropertyValue("http://open-services.net/ns/cm-x#project");
		// The project's id is taken from its resource URI; a work item without a project property
		// fails here with NullPointerException.
		String resourceUrl = Preconditions.checkNotNull(property).asNode().getURI();
		return OslcUtil.getResourceIdFromUri(resourceUrl);
	}

}

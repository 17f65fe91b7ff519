/*
 * Configures the generic OSLC unmarshaller to read RTC resources into artifacts. The constructor
 * stores the REST client, builders and providers, then registers RTC converters by value type and
 * by field, choosing the string-list converter from the server version. Besides field values, it
 * sets the revision from the resource's OSLC modified timestamp. It also loads comments and
 * attachments through dedicated converters that use the REST client. The repository state must
 * already hold the server version when an unmarshaller is built with string-list fields.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcArtifactUnmarshaller;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcDateTimeConverter;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcRichTextConverter;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rtc.RtcVersion;
import com.selvovo.connector.ibm.rtc.crud.RtcRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.jena.rdf.model.Literal;

public class RtcArtifactUnmarshaller extends OslcArtifactUnmarshaller {
	private final RestClient client;
	private final CommentBuilder commentBuilder;
	private final AttachmentBuilder attachmentBuilder;
	private final ArtifactOptionsProvider optionsProvider;
	private final RepositoryStateProvider repositoryStateProvider;

	public RtcArtifactUnmarshaller(Collection<Field<?>> fieldsToConvert, ArtifactRepository artifactRepository,
			ArtifactService artifactService, RestClient restClient, ArtifactHandleBuilder artifactHandleBuilder,
			CommentBuilder commentBuilder, AttachmentBuilder attachmentBuilder,
			WebLinkBuilderProvider webLinkBuilderProvider, ArtifactOptionsProvider optionsProvider,
			ArtifactFieldProfile fieldProfile, RepositoryStateProvider repositoryStateProvider) {
		super(fieldsToConvert, artifactService, optionsProvider, fieldProfile);
		this.client = restClient;
		this.commentBuilder = commentBuilder;
		this.attachmentBuilder = attachmentBuilder;
		this.optionsProvider = optionsProvider;
		this.repositoryStateProvider = repositoryStateProvider;
		// client and repositoryStateProvider must be set before this call: the person converters
		// use the client, and the version check for string-list fields uses the provider.
		addBindingsForRtc(artifactRepository, artifactHandleBuilder, webLinkBuilderProvider, fieldsToConvert);
	}

	private void addBindingsForRtc(ArtifactRepository artifactRepository,
			ArtifactHandleBuilder artifactHandleBuilder, WebLinkBuilderProvider webLinkBuilderProvider,
			Collection<Field<?>> fieldsToConvert) {
		// Unlike in the marshaller, the person converters here need only the REST client and no
		// users base path.
		bindFieldType(PersonHandle.class, new RtcPersonConverter(client));
		bindListFieldType(PersonHandle.class, new RtcPersonConverter(client));
		// This converter gets the handle builder, so it can turn internal link URIs into
		// ArtifactLinks. The marshaller's instance has no handle builder and cannot unmarshal.
		bindFieldType(ArtifactLink.class, new RtcArtifactLinkConverter(artifactRepository, artifactHandleBuilder));
		bindFieldType(WebLink.class, new RtcWebLinkConverter(artifactRepository, webLinkBuilderProvider));
		// Enumeration and rich-text converters are bound only on this reading side.
		bindFieldType(ValueWithLabel.class, new RtcEnumerationConverter());
		bindFieldType(Long.class, new RtcLongConverter());
		bindFieldType(Duration.class, new RtcDurationConverter());
		bindFieldType(RichText.class, new OslcRichTextConverter());
		bindFields(fieldsToConvert);
	}

	private void bindFields(Collection<Field<?>> fieldsToConvert) {
		for (Field<?> field : fieldsToConvert) {
			// The same selection as in the marshaller: the type id stringList comes first, then
			// the IS_TAG flag.
			if ("stringList".equals(field.getProperty(RtcFieldProperties.TYPE_ID))) {
				bindStringListField(field);
			} else if (Boolean.TRUE.equals(field.getProperty(RtcFieldProperties.IS_TAG))) {
				bindField(field, new RtcTagsConverter());
			}
		}
	}

	private void bindStringListField(Field<?> field) {
		if (isEarlierVersionThan603()) {
			bindField(field, new RtcSingleEntryStringListConverter());
		} else {
			bindField(field, new RtcMultiEntryStringListConverter());
		}
	}

	private boolean isEarlierVersionThan603() {
		// A server reporting 6.0.2 returns true and gets the single-entry converter; 6.0.3 and
		// later get the multi-entry converter.
		return getRtcVersion().compareTo(new RtcVersion("6.0.3")) < 0;
	}

	private RtcVersion getRtcVersion() {
		// The repository state is read again on each call, so each string-list field triggers its
		// own lookup.
		RepositoryState state = repositoryStateProvider.get();
		return state.get(RtcRetrieveRepositoryStateOperation.SERVER_VERSION);
	}

	/**
	 * The revision is time based and comes only from the resource's modified timestamp, not from
	 * any field value.
	 */
	protected <T extends MutableEntity> void unmarshalRevision(OslcResource rdfResource, T targetArtifact) {
		Date modified = getModifiedDate(rdfResource);
		targetArtifact.setAttribute(RtcFields.REVISION, Revision.timeBased(modified));
	}

	private Date getModifiedDate(OslcResource rdfResource) {
		final String modifiedFieldUri = OslcUtil.getFullPropertyUri(
				OslcStandardFields.getBuilderChecked("modified").create());
		// A resource without a modified property fails here with NullPointerException, and
		// asLiteral requires the value to be an RDF literal.
		final Literal rdfLiteral = Preconditions.checkNotNull(rdfResource.getSinglePropertyValue(modifiedFieldUri))
				.asLiteral();
		// A null result from the date parser is also rejected, so unmarshalRevision never stores a
		// revision without a timestamp.
		return Preconditions.checkNotNull(OslcDateTimeConverter.convertRdfLiteralToDateTime(rdfLiteral));
	}

	protected <T extends MutableEntity> void unmarshalComments(OslcResource rdfResource,
			T targetArtifact) {
		// Comments are fetched through the REST client for the target artifact, not read from
		// rdfResource.
		List<Comment> comments = getComments(targetArtifact);
		targetArtifact.setAttribute(RtcFields.COMMENTS, comments);
	}

	private <T extends MutableEntity> List<Comment> getComments(T targetArtifact) {
		RtcCommentConverter converter = new RtcCommentConverter(client, getArtifactService(), commentBuilder,
				((ArtifactWorkingCopy) targetArtifact).toArtifact());
		return converter.fetchComments();
	}

	protected <T extends MutableEntity> void unmarshalAttachments(OslcResource rdfResource,
			T targetArtifact) {
		// A new attachment converter is created for each call, and unlike for comments it reads
		// the attachment references from the RDF resource itself.
		List<Attachment> attachments = new RtcAttachmentConverter(client,
				getArtifactService(),
				attachmentBuilder,
				optionsProvider).fetchAttachments(rdfResource);
		targetArtifact.setAttribute(RtcFields.ATTACHMENTS,
				attachments);
	}
}

/*
 * Builds a connector Artifact from a Polarion work item fetched over SOAP. retrieveArtifact looks
 * the item up by the project and ID in the handle and rejects it unless it is explicitly marked
 * resolvable. It then creates a working copy scoped to the handle's project and type and fills it
 * in stages: standard fields, custom fields, linked work items, web links, attachments and
 * comments. Most values pass through the injected field profile, so fields it excludes stay unset,
 * and through Conversions bound to the working copy or to a per-item builder. Each retrieved
 * linked work item costs one extra SOAP request to turn its URI into a handle.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.polarion.alm.model.PolarionComment;
import com.selvovo.connector.polarion.alm.model.project.PolarionProject;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionAttachment;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldEntry;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionHyperlink;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionLinkedWorkItem;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionRichText;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetWorkItemByIdRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetWorkItemByIdResponse;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetWorkItemByUriRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetWorkItemByUriResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionAttachmentSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionCommentFields;
import com.selvovo.connector.polarion.alm.schema.PolarionFieldTemplates;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionRetrieveArtifactOperation extends RetrieveArtifactOperation {
	/**
	 * Combined with stateProvider to build a fresh tracker operation for each SOAP request: one
	 * for the item itself and one per linked work item.
	 */
	@Inject
	private SoapClient client;

	/**
	 * Supplies the normalized base location from which buildWorkItemUrl forms the browser URL.
	 */
	@Inject
	private ArtifactRepository repository;

	@Inject
	private AuthenticationStateProvider stateProvider;

	/**
	 * Creates value converters bound to a target entity, either the working copy or a per-item
	 * builder.
	 */
	@Inject
	private Conversions conversions;

	/**
	 * Decides per field whether it is retrieved. It is consulted before most conversions and
	 * before any linked work item lookup.
	 */
	@Inject
	private ArtifactFieldProfile profile;

	@Blocking
	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
		// Fetching and the existence check come first, so a missing or unresolvable item throws
		// ArtifactNotFoundException before any working copy is created.
		PolarionWorkItem workItem = retrieveWorkItem(handle);

		checkIfWorkItemExists(workItem);

		// The scope carries the handle's project and type. The working copy is created from it,
		// and its schema is then used to resolve custom field keys and role_ field names.
		ArtifactSchemaScope scope = newArtifactSchemaScope(handle);
		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(scope);
		ToEntityValueConversion conversion = conversions.forEntity(workingCopy);

		setStandardAttributes(conversion, handle, workItem);
		setCustomAttributes(conversion, workingCopy, workItem);
		setLinkedWorkItems(workingCopy, workItem);
		setWebLinks(workingCopy, workItem);
		setAttachments(workingCopy, workItem);
		setComments(workingCopy, workItem);

		return workingCopy.toArtifact();
	}

	private void checkIfWorkItemExists(PolarionWorkItem workItem) {
		// Only an explicit false passes; a null flag is treated like true and reported as not
		// found. The checkNotNull only satisfies the null analysis after the null test.
		if ((workItem.isUnresolvable() == null) || Preconditions.checkNotNull(workItem.isUnresolvable())) {
            throw new ArtifactNotFoundException();
        }
	}

	private PolarionWorkItem retrieveWorkItem(ArtifactHandle handle) {
		ValueWithLabel project = handle.getAttributeChecked(ArtifactFields.PROJECT);
		String workItemId = handle.getAttributeChecked(PolarionFieldTemplates.HANDLE_ID);

		// The project ID comes from the handle's PROJECT value and the item ID from its HANDLE_ID
		// attribute.
		PolarionGetWorkItemByIdRequest request = new PolarionGetWorkItemByIdRequest(project.getId(), workItemId);
		PolarionGetWorkItemByIdResponse response = PolarionSoapOperation.createTrackerOperation(client, stateProvider)
				.execute(request, PolarionGetWorkItemByIdResponse.class);
		PolarionWorkItem workItemById = response.getGetWorkItemByIdReturn();
		// A null return from the service is reported as not found, the same outcome as an
		// unresolvable item.
		if (workItemById == null) {
            throw new ArtifactNotFoundException();
        } else {
            return workItemById;
        }
	}

	private ArtifactSchemaScope newArtifactSchemaScope(ArtifactHandle handle) {
		ArtifactSchemaScope schemaScope = newArtifactSchemaScope();
		schemaScope.setAttribute(ArtifactFields.PROJECT,
				handle.getAttributeChecked(ArtifactFields.PROJECT));
		schemaScope.setAttribute(ArtifactFields.TYPE, handle.getAttributeChecked(ArtifactFields.TYPE));

		return schemaScope;
	}

	private void setStandardAttributes(ToEntityValueConversion conversion, ArtifactHandle handle,
            PolarionWorkItem workItem) {
		// The author is applied to CREATOR directly, without the profile check that setAttribute
		// performs.
		conversion.convert(workItem.getAuthor()).as(PolarionUser.class).applyTo(ArtifactFields.CREATOR);

		String workItemId = handle.getAttributeChecked(PolarionFieldTemplates.HANDLE_ID);
		// Both ID fields take the ID from the handle, not from the fetched item.
		setAttribute(conversion, PolarionFields.WORK_ITEM_ID, workItemId);
		setAttribute(conversion, PolarionFields.HANDLE_ID, workItemId);
		setAttribute(conversion, PolarionFields.WORK_ITEM_URI, workItem.getUri());

		setAttribute(conversion, PolarionFields.TITLE, workItem.getTitle());
		// REVISION and UPDATED both hold the item's last-updated value.
		setAttribute(conversion, PolarionFields.REVISION, workItem.getUpdated());
		setAttribute(conversion, PolarionFields.UPDATED, workItem.getUpdated());
		setAttribute(conversion, PolarionFields.CREATED, workItem.getCreated());
		setAttribute(conversion, PolarionFields.RESOLVED_ON, workItem.getResolvedOn());
		setAttribute(conversion, PolarionFields.DUE_DATE, workItem.getDueDate());
		// buildWorkItemUrl runs before setAttribute consults the profile, so an item without a
		// project throws ConnectorException even when the location field is not retrieved.
		setAttribute(conversion, PolarionFields.WORK_ITEM_LOCATION, buildWorkItemUrl(workItem));

		setAttribute(conversion, PolarionFields.DESCRIPTION, workItem.getDescription());

		setAttribute(conversion, PolarionFields.PRIORITY, workItem.getPriority());
		setAttribute(conversion, PolarionFields.SEVERITY, workItem.getSeverity());
		setAttribute(conversion, PolarionFields.STATUS, workItem.getStatus());
		setAttribute(conversion, PolarionFields.RESOLUTION, workItem.getResolution());
		setAttribute(conversion, PolarionFields.ASSIGNEES, workItem.getAssignees());
	}

	private void setCustomAttributes(ToEntityValueConversion conversion, ArtifactWorkingCopy workingCopy,
			PolarionWorkItem workItem) {
		Schema schema = workingCopy.getSchema();

		// Entries with a null key, or with a key the schema has no field for, are skipped
		// silently.
		for (PolarionCustomFieldEntry fieldValue : workItem.getCustomFieldValues()) {
			if (fieldValue.getKey() != null) {
				Field<?> field = schema.getFieldByIdentity(Preconditions.checkNotNull(fieldValue.getKey()));
				if (field != null) {
                    setAttribute(conversion, field, fieldValue.getValue());
                }
			}
		}
	}

	/**
	 * Multi-value fields choose a source element type from the field's component type.
	 * ValueWithLabel lists are read as PolarionTrackerObject items and PersonHandle lists as
	 * PolarionUser items. Any other component type, like a single-valued field, converts with no
	 * type hint. Fields the profile excludes are left unset.
	 */
	private void setAttribute(ToEntityValueConversion conversion, Field<?> field, @Nullable Object serverValue) {
		if (profile.shouldRetrieve(field)) {
			if (field.isMultiValue()) {
				Class<?> componentType = Preconditions.checkNotNull(field.getComponentType());
				if (componentType.equals(ValueWithLabel.class)) {
					conversion.convert(serverValue).asListOf(PolarionTrackerObject.class).applyTo(field);
				} else if (componentType.equals(PersonHandle.class)) {
					conversion.convert(serverValue).asListOf(PolarionUser.class).applyTo(field);
				} else {
					conversion.convert(serverValue).applyTo(field);
				}
			} else {
				conversion.convert(serverValue).applyTo(field);
			}
		}
	}

	private void setLinkedWorkItems(ArtifactWorkingCopy workingCopy, PolarionWorkItem workItem) {
		// Collects links per target field so each field receives one list. Values per key keep
		// insertion order, so owns_ links come before owned_ links within a field.
		ArrayListMultimap<Field<List<ArtifactLink>>, ArtifactLink> linkFieldMap = ArrayListMultimap.create();

		for (PolarionLinkedWorkItem linkedItem : workItem.getLinkedWorkItems()) {
			// Direct links go to role_owns_<roleId> fields and derived links to
			// role_owned_<roleId> fields.
			addLinkedWorkItemToMapIfValid(workingCopy, linkFieldMap, linkedItem, "owns_");
		}

		for (PolarionLinkedWorkItem linkedItem : workItem.getLinkedWorkItemsDerived()) {
			addLinkedWorkItemToMapIfValid(workingCopy, linkFieldMap, linkedItem, "owned_");
		}

		// keys() repeats a field once per stored link, so a field with several links is assigned
		// the same full list several times.
		linkFieldMap.keys().forEach(key -> workingCopy.setAttribute(key, linkFieldMap.get(key)));
	}

	private void addLinkedWorkItemToMapIfValid(ArtifactWorkingCopy workingCopy,
			ArrayListMultimap<Field<List<ArtifactLink>>, ArtifactLink> linkFieldMap,
			PolarionLinkedWorkItem linkedItem,
			String prefix) {
		PolarionTrackerObject role = linkedItem.getRole();
		String uri = linkedItem.getWorkItemURI();

		// Links missing a role, a role ID or a target URI are dropped, as are roles with no
		// matching schema field. For example, prefix owned_ with role parent looks up
		// role_owned_parent.
		if ((role != null) && (role.getId() != null) && (uri != null)) {
            Field<List<ArtifactLink>> linkedWorkItemField = getLinkedWorkItemField(workingCopy, prefix,
                    Preconditions.checkNotNull(role.getId()));
            if (linkedWorkItemField != null) {
				addLinkedWorkItemToMap(linkFieldMap, linkedWorkItemField, uri);
            }
		}
	}

	private void addLinkedWorkItemToMap(
			ArrayListMultimap<Field<List<ArtifactLink>>, ArtifactLink> linkFieldMap,
			Field<List<ArtifactLink>> field,
            String workItemUri) {
		// The profile is checked before the URI is resolved, because resolving costs a SOAP
		// request. A target that cannot form a valid handle is dropped.
		if (profile.shouldRetrieve(field)) {
			ArtifactHandle linkedHandle = buildArtifactHandleFromWorkItemUri(workItemUri);
            if (linkedHandle != null) {
				linkFieldMap.put(field, ArtifactLink.create(linkedHandle));
            }
		}
	}

	/**
	 * The custom field name/key for a work item in the context of relationships will be
	 * 'role_'owns_'roleId or 'role_'owned_'roleId
	 * where 'role_' comes from the naming convention, 'owns_'/'owned_' comes from the relationshipPrefix value and the
	 * 'roleId' such as 'parent' or 'fixes' comes from the identifying key for the role.
	 */
	@Nullable
	@SuppressWarnings("unchecked")
	private Field<List<ArtifactLink>> getLinkedWorkItemField(ArtifactWorkingCopy workingCopy,
                                                             String relationshipPrefix, String roleId) {
        // This is only a schema lookup. The unchecked cast assumes that any field found under a
        // role_ name holds a list of ArtifactLink.
        return (Field<List<ArtifactLink>>) workingCopy.getSchema().getFieldByIdentity("role_" + relationshipPrefix + roleId);
    }

	private void setAttachments(ArtifactWorkingCopy workingCopy, PolarionWorkItem workItem) {
		// When retrieved, the list is set even if it is empty, and it keeps the server's
		// attachment order.
		if (profile.shouldRetrieve(PolarionFields.ATTACHMENTS)) {
            List<Attachment> attachments = new ArrayList<>();
			for (PolarionAttachment attachment : workItem.getAttachments()) {
                attachments.add(buildAttachment(workingCopy, attachment));
            }

			workingCopy.setAttribute(PolarionFields.ATTACHMENTS, attachments);
		}
	}

	private Attachment buildAttachment(ArtifactWorkingCopy workingCopy, PolarionAttachment attachment) {
		// Each attachment gets its own builder and conversion. Its fields are copied without
		// per-field profile checks.
		AttachmentBuilder attachmentBuilder = newAttachmentBuilder(workingCopy);
		ToEntityValueConversion attachmentBuilderConversion = conversions.forEntity(attachmentBuilder);

		attachmentBuilderConversion.convert(attachment.getAuthor()).applyTo(PolarionAttachmentSchema.AUTHOR);
		attachmentBuilderConversion.convert(attachment.getFileName()).applyTo(PolarionAttachmentSchema.FILENAME);
		attachmentBuilderConversion.convert(attachment.getId()).applyTo(PolarionAttachmentSchema.ID);
		attachmentBuilderConversion.convert(attachment.getLength()).applyTo(PolarionAttachmentSchema.LENGTH);
		attachmentBuilderConversion.convert(attachment.getTitle()).applyTo(PolarionAttachmentSchema.TITLE);
		attachmentBuilderConversion.convert(attachment.getUpdated()).applyTo(PolarionAttachmentSchema.UPDATED);
		attachmentBuilderConversion.convert(attachment.getUrl()).applyTo(PolarionAttachmentSchema.URL);

		return attachmentBuilder.create();
	}

	private URI buildWorkItemUrl(PolarionWorkItem workItem) {
		String workItemId = workItem.getId();

		PolarionProject workItemProject = workItem.getProject();
		// The URL needs the project, so a missing project aborts retrieval of the whole artifact.
		if (workItemProject == null) {
			throw new ConnectorException(MessageFormat.format("No project for work item ''{0}''", workItemId));
		}

		StringBuilder urlBuilder = new StringBuilder();
		// For base location L, project demo and item WI-7, this gives
		// L/#/project/demo/workitem?id=WI-7. Neither ID is encoded, so characters that are illegal
		// in a URI lead to the ConnectorException below.
		urlBuilder.append(repository.getNormalizedLocation().toASCIIString());
		urlBuilder.append("/#/project/");
		urlBuilder.append(workItemProject.getId());
		urlBuilder.append("/workitem?id=");
		urlBuilder.append(workItemId);
		String url = urlBuilder.toString();

		try {
			return new URI(url);
		} catch (URISyntaxException e) {
			throw new ConnectorException(MessageFormat.format("Cannot create URL ''{0}'' for work item ''{1}''", url,
					workItemId), e);
		}
	}

	@Nullable
	private ArtifactHandle buildArtifactHandleFromWorkItemUri(String workItemUri) {
		PolarionGetWorkItemByUriRequest request = new PolarionGetWorkItemByUriRequest(workItemUri);
		PolarionGetWorkItemByUriResponse response = PolarionSoapOperation.createTrackerOperation(client, stateProvider)
				.execute(request, PolarionGetWorkItemByUriResponse.class);
		// A null return throws NullPointerException instead of dropping the link. A returned item
		// that fails validation yields null, and the caller then skips the link.
		PolarionWorkItem linkedWorkItem = Preconditions.checkNotNull(response.getGetWorkItemByUriReturn());
        if (isLinkedWorkItemValid(linkedWorkItem)) {
			ArtifactHandleBuilder handleBuilder = newHandleBuilder();
			ToEntityValueConversion handleConversion = conversions.forEntity(handleBuilder);

			// isLinkedWorkItemValid has already checked that project and type are present and
			// valid, so these checkNotNull calls do not fail.
			handleConversion.convert(Preconditions.checkNotNull(linkedWorkItem.getProject()).getId()).applyTo(
					PolarionFields.PROJECT);
			handleConversion.convert(Preconditions.checkNotNull(linkedWorkItem.getType()).getId()).applyTo(
					PolarionFields.TYPE);
			handleConversion.convert(linkedWorkItem.getId()).applyTo(PolarionFields.HANDLE_ID);

			return handleBuilder.create();
		}

		return null;
	}

	private boolean isLinkedWorkItemValid(PolarionWorkItem workItem) {
		// Valid means a present project and a present type that both report isValid, plus a
		// non-null ID.
		return (isProjectValid(workItem) && isTypeValid(workItem) && (workItem.getId() != null));
	}

	private boolean isProjectValid(PolarionWorkItem workItem) {
		return ((workItem.getProject() != null) && Preconditions.checkNotNull(workItem.getProject()).isValid());
	}

	private boolean isTypeValid(PolarionWorkItem workItem) {
		return ((workItem.getType() != null) && Preconditions.checkNotNull(workItem.getType()).isValid());
	}

	private void setWebLinks(ArtifactWorkingCopy workingCopy, PolarionWorkItem workItem) {
		List<PolarionHyperlink> hyperlinks = workItem.getHyperlinks();
		// Hyperlinks are grouped per role field first, so each field is set once with all of its
		// links. Fields are set in HashMap order, which is unspecified, while links within a field
		// keep the server's order.
		Map<Field<List<WebLink>>, List<WebLink>> fieldMap = getWebLinksToFieldMap(hyperlinks, workingCopy);
		for (Map.Entry<Field<List<WebLink>>, List<WebLink>> entry : fieldMap.entrySet()) {
			workingCopy.setAttribute(entry.getKey(), entry.getValue());
		}
	}

	private void setComments(ArtifactWorkingCopy workingCopy, PolarionWorkItem workItem) {
		if (profile.shouldRetrieve(PolarionFields.COMMENTS)) {
            List<Comment> comments = convertToComment(workItem.getComments(), workingCopy, workItem);
            // Sorts ascending by creation date. Collections.sort is stable, so comments with equal
            // dates keep the server's order.
            Collections.sort(comments, Comparator.comparing(
                    comment -> comment.getAttributeChecked(StandardFields.CREATED, Date.class)));
            
			workingCopy.setAttribute(PolarionFields.COMMENTS, comments);
		}
	}

	private List<Comment> convertToComment(List<PolarionComment> polarionComments, ArtifactWorkingCopy workingCopy,
			PolarionWorkItem workItem) {
        List<Comment> comments = new ArrayList<>();
		for (PolarionComment polarionComment : polarionComments) {
            // Output order matches the input; ordering by date happens in setComments.
            comments.add(buildComment(workingCopy, polarionComment, workItem));
		}
		return comments;
	}

	private Comment buildComment(ArtifactWorkingCopy workingCopy, PolarionComment polarionComment,
			PolarionWorkItem workItem) {
		CommentBuilder commentBuilder = newCommentBuilder(workingCopy);
		ToEntityValueConversion commentBuilderConversion = conversions.forEntity(commentBuilder);

		// The comment ID is a URI built from the work item URI and the comment ID. Both must be
		// non-null or checkNotNull throws NullPointerException, and a non-subterra work item URI
		// makes makeCommentUri throw IllegalArgumentException.
		commentBuilderConversion
				.convert(makeCommentUri(Preconditions.checkNotNull(workItem.getUri()),
                        Preconditions.checkNotNull(polarionComment.getId())))
				.applyTo(PolarionCommentFields.ID);
		commentBuilderConversion.convert(polarionComment.getText()).as(PolarionRichText.class)
				.applyTo(PolarionCommentFields.BODY);
		commentBuilderConversion.convert(polarionComment.getAuthor()).applyTo(PolarionCommentFields.CREATOR);
		// Replies store the parent's comment URI as a plain String in IN_REPLY_TO.
		commentBuilderConversion.convert(polarionComment.getParentCommentURI()).as(String.class)
				.applyTo(PolarionCommentFields.IN_REPLY_TO);
		commentBuilderConversion.convert(polarionComment.getCreated()).applyTo(PolarionCommentFields.CREATED_AT);

		return commentBuilder.create();
	}

	/**
	 * Converts a subterra:data-service:objects:/default/demo${WorkItem}Example2 URI to
	 * subterra:data-service:objects:/default/demo${Comment}{WorkItem}Example2#comment.
	 *
	 * @param workItemUri a URI in subterra format for a work item
	 * @param commentId the comment ID
	 *
	 * @return the URI in subterra format for the comment
	 *
	 * @throws IllegalArgumentException
	 *             if the work item URI does not start with "subterra:data-service:objects" or does not contain a "$"
	 */
	private String makeCommentUri(String workItemUri, String commentId) {
		// Only the first '$' matters; everything after it, including any later '$', stays
		// unchanged in afterDollar.
		int dollarSignIndex = workItemUri.indexOf('$');
		if (!workItemUri.startsWith("subterra:data-service:objects") || (dollarSignIndex < 0)) {
			throw new IllegalArgumentException(MessageFormat.format("WorkItemUri {0} must be a subterra URI",
					workItemUri));
		}

		String beforeDollar = workItemUri.substring(0, dollarSignIndex);
		String afterDollar = workItemUri.substring(dollarSignIndex + 1);

		// For objects:/default/demo${WorkItem}Example2 and ID c1, beforeDollar is
		// objects:/default/demo and afterDollar is {WorkItem}Example2. The result is
		// objects:/default/demo${Comment}{WorkItem}Example2#c1, with the scheme prefix kept.
		return beforeDollar + "${Comment}" + afterDollar + "#" + commentId;
	}

	private Map<Field<List<WebLink>>, List<WebLink>> getWebLinksToFieldMap(List<PolarionHyperlink> hyperlinks,
			ArtifactWorkingCopy workingCopy) {
        Map<Field<List<WebLink>>, List<WebLink>> fieldMap = new HashMap<>();
		for (PolarionHyperlink hyperlink : hyperlinks) {
			// Web link fields use role_<roleId> with no owns_ or owned_ prefix. A null role ID
			// concatenates to role_null, which is skipped unless the schema has a field of that
			// name.
			String fieldName = "role_" + hyperlink.getRoleId();
			@SuppressWarnings("unchecked")
			Field<List<WebLink>> field = (Field<List<WebLink>>) workingCopy.getSchema().getFieldByIdentity(fieldName);

			// Hyperlinks with no matching field, or excluded by the profile, are dropped. A
			// field's list is created the first time one of its links appears.
			if ((field != null) && profile.shouldRetrieve(field)) {
				List<WebLink> webLinks = fieldMap.get(Preconditions.checkNotNull(field));
				if (webLinks == null) {
					webLinks = new ArrayList<>();
					fieldMap.put(field, webLinks);
				}

				webLinks.add(convertToWebLink(hyperlink, workingCopy, field));
			}
		}
		return fieldMap;
	}

	private WebLink convertToWebLink(PolarionHyperlink hyperlink, ArtifactWorkingCopy workingCopy,
			Field<List<WebLink>> field) {
		// A builder is created per link for its target field.
		WebLinkBuilder builder = newWebLinkBuilder(workingCopy, field);
		try {
			/*
			 * The URI constructor rejects characters such as '\', '"', '<', or '>' unless they are encoded,
			 * so only those characters are encoded here.
			 */
			String encodedUri = handleProblematicCharacters(hyperlink.getUri());

			// A null hyperlink URI passes through handleProblematicCharacters as null, and the URI
			// constructor then throws NullPointerException, which this catch does not handle.
			URI uri = new URI(encodedUri);
			builder.setAttribute(PolarionFields.LOCATION, uri);
			return builder.create();
		} catch (URISyntaxException e) {
			// A URI that is still malformed after encoding aborts the whole retrieval with
			// ConnectorException.
			throw new ConnectorException(MessageFormat.format("Error reading URL from Hyperlink {0}",
					hyperlink.getUri()), e);
		}
	}

	@VisibleForTesting
	@Nullable
	String handleProblematicCharacters(@Nullable String uri){
		if (uri == null) {
            return null;
        }

		// Only these characters are escaped, each one on its own. '%' is not in the set, so
		// existing escapes such as %20 pass through untouched, as do non-ASCII characters.
		String problematicCharacters = "\\\"<>|{} `^[]";
		StringBuilder builder = new StringBuilder();

		// Leading and trailing whitespace is trimmed first, so only inner spaces are encoded. For
		// example, " a b<c " becomes a%20b%3Cc.
		for (char character : uri.trim().toCharArray()) {
			if (problematicCharacters.indexOf(character) != -1) {
				builder.append(encodeChar(character));
			} else {
				builder.append(character);
			}
		}

		return builder.toString();
	}

	private String encodeChar(char character) {
		try {
			// URLEncoder uses form encoding, which turns a space into '+'. Replacing it with %20
			// gives an escape that is valid in any URI part. For example, '[' yields %5B and ' '
			// yields %20.
			return URLEncoder.encode(String.valueOf(character), StandardCharsets.UTF_8.name()).replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new ConnectorException("Error occurred while encoding invalid URL character.", e);
		}
	}
}

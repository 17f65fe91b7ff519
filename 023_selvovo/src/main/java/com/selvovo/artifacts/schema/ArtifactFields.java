package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

import java.net.URI;
import java.util.Date;
import java.util.List;

/**
 * Standard fields for artifacts.
 */
public final class ArtifactFields {

	/**
	 * Holder of shared field templates only; the private constructor keeps it from being
	 * instantiated.
	 */
	private ArtifactFields() {
	}

	/**
	 * Unlike most templates here, this one passes a third argument, "URL", alongside the identity
	 * and type.
	 */
	public static final FieldTemplate<URI> LOCATION = new DefaultFieldTemplate<URI>(StandardFields.LOCATION,
			URI.class, "URL");
	public static final FieldTemplate<String> SUMMARY = new DefaultFieldTemplate<String>(StandardFields.SUMMARY,
			String.class);
	/**
	 * Shares the SUMMARY identity with the plain String template above and differs only in value
	 * type, so a field is described by one or the other.
	 */
	public static final FieldTemplate<RichText> RICH_TEXT_SUMMARY = new DefaultFieldTemplate<RichText>(
			StandardFields.SUMMARY, RichText.class);
	public static final FieldTemplate<String> DESCRIPTION = new DefaultFieldTemplate<String>(StandardFields.DESCRIPTION,
			String.class);

	/**
	 * Same DESCRIPTION identity as the String template; pick the variant that matches the value
	 * type the field holds.
	 */
	public static final FieldTemplate<RichText> RICH_TEXT_DESCRIPTION = new DefaultFieldTemplate<RichText>(
			StandardFields.DESCRIPTION, RichText.class);

	public static final FieldTemplate<ValueWithLabel> TYPE = new DefaultFieldTemplate<ValueWithLabel>(StandardFields.TYPE,
			ValueWithLabel.class);

	public static final FieldTemplate<Revision> REVISION = new DefaultFieldTemplate<Revision>(StandardFields.REVISION,
			Revision.class);
	public static final FieldTemplate<PersonHandle> ASSIGNEE = new DefaultFieldTemplate<PersonHandle>(
			StandardFields.ASSIGNEE, PersonHandle.class);
	/**
	 * Same ASSIGNEE identity as the single-valued template above, but holds a List of PersonHandle
	 * values and passes "Assignees" as an extra argument.
	 */
	public static final FieldTemplate<List<PersonHandle>> ASSIGNEES = DefaultFieldTemplate
			.createMultiValueFieldTemplate(StandardFields.ASSIGNEE, PersonHandle.class, "Assignees");
	public static final FieldTemplate<PersonHandle> CREATOR = new DefaultFieldTemplate<PersonHandle>(
			StandardFields.CREATOR, PersonHandle.class);
	public static final FieldTemplate<String> FORMATTED_ID = new DefaultFieldTemplate<String>(
			StandardFields.FORMATTED_ID, String.class);
	public static final FieldTemplate<Date> CREATED = new DefaultFieldTemplate<Date>(StandardFields.CREATED,
			Date.class);
	public static final FieldTemplate<Date> MODIFIED = new DefaultFieldTemplate<Date>(StandardFields.MODIFIED,
			Date.class);
	public static final FieldTemplate<PersonHandle> MODIFIED_BY = new DefaultFieldTemplate<PersonHandle>(
			StandardFields.MODIFIED_BY, PersonHandle.class);

	public static final FieldTemplate<Date> DUE = new DefaultFieldTemplate<Date>(StandardFields.DUE, Date.class);

	public static final FieldTemplate<Date> COMPLETED = new DefaultFieldTemplate<Date>(StandardFields.COMPLETED,
			Date.class);

	public static final FieldTemplate<Boolean> CLOSED = new DefaultFieldTemplate<Boolean>(StandardFields.CLOSED,
			Boolean.class);

	/**
	 * Multi-value template, so the field's value is a List of Comment; no extra argument is
	 * passed, unlike ASSIGNEES.
	 */
	public static final FieldTemplate<List<Comment>> COMMENTS = DefaultFieldTemplate
			.createMultiValueFieldTemplate(StandardFields.COMMENTS, Comment.class);

	public static final FieldTemplate<List<Attachment>> ATTACHMENTS = DefaultFieldTemplate
			.createMultiValueFieldTemplate(StandardFields.ATTACHMENTS, Attachment.class);

	public static final FieldTemplate<ValueWithLabel> PRIORITY = new DefaultFieldTemplate<ValueWithLabel>(
			StandardFields.PRIORITY, ValueWithLabel.class);

	public static final FieldTemplate<ValueWithLabel> SEVERITY = new DefaultFieldTemplate<ValueWithLabel>(
			StandardFields.SEVERITY, ValueWithLabel.class);

	public static final FieldTemplate<ValueWithLabel> STATUS = new DefaultFieldTemplate<ValueWithLabel>(
			StandardFields.STATUS, ValueWithLabel.class);

	public static final FieldTemplate<ValueWithLabel> RESOLUTION = new DefaultFieldTemplate<ValueWithLabel>(
			StandardFields.RESOLUTION, ValueWithLabel.class);

	/**
	 * LONG_RANK and STRING_RANK share the RANK identity; they differ only in whether the rank
	 * value is a Long or a String.
	 */
	public static final FieldTemplate<Long> LONG_RANK = new DefaultFieldTemplate<Long>(StandardFields.RANK, Long.class);

	public static final FieldTemplate<String> STRING_RANK = new DefaultFieldTemplate<String>(StandardFields.RANK,
			String.class);

	public static final FieldTemplate<List<Worklog>> WORKLOGS = DefaultFieldTemplate.createMultiValueFieldTemplate(
			StandardFields.WORKLOGS, Worklog.class);

	/**
	 * Single ArtifactLink value, not a list.
	 */
	public static final FieldTemplate<ArtifactLink> PARENT_ARTIFACT = new DefaultFieldTemplate<ArtifactLink>(
			StandardFields.PARENT_ARTIFACT, ArtifactLink.class);

	/**
	 * Non multi-valued because there may be a local context in which the value applies (e.g. specifically within a
	 * project), and that context may not be remembered within a list of values. Use {@link #COMPONENTS} to model
	 * multiple values. This field assumes only references within the same project as the artifact that contains the
	 * field.
	 * 
	 */
	public static final FieldTemplate<ValueWithLabel> COMPONENT = new DefaultFieldTemplate<ValueWithLabel>(
			StandardFields.COMPONENT, ValueWithLabel.class);

	/**
	 * Non multi-valued because there may be a local context in which the value applies (e.g. specifically within a
	 * project), and that context may not be remembered within a list of values. Use {@link #CONTAINER_COMPONENTS} to
	 * model multiple values. This field allows referencing values across containers
	 * 
	 */
	public static final FieldTemplate<ContainerLink> CONTAINER_COMPONENT = new DefaultFieldTemplate<ContainerLink>(
			StandardFields.COMPONENT, ContainerLink.class);

	/**
	 * Components in a list. This form avoids the issue in which the local context of a value (e.g. which project) is not
	 * remembered with an individual value. Use this form when the local context applies to every value in the list
	 * (e.g. they are all within the same project).
	 * 
	 */
	public static final FieldTemplate<List<ValueWithLabel>> COMPONENTS = DefaultFieldTemplate
			.createMultiValueFieldTemplate(StandardFields.COMPONENT, ValueWithLabel.class, "Components");

	/**
	 * Components in a list. This form avoids the issue in which the local context of a value (e.g. which project) is not
	 * remembered with an individual value. Use this form when the local context applies to every value in the list.
	 * 
	 * In other words, the combination of (1) container link set and (2) component field value is enough information to
	 * fully describe a component.
	 * 
	 */
	public static final FieldTemplate<List<ContainerLink>> CONTAINER_COMPONENTS = DefaultFieldTemplate
			.createMultiValueFieldTemplate(StandardFields.COMPONENT, ContainerLink.class, "Components");

	/**
	 * Single ValueWithLabel under the PROJECT identity.
	 */
	public static final FieldTemplate<ValueWithLabel> PROJECT = new DefaultFieldTemplate<ValueWithLabel>(
			StandardFields.PROJECT, ValueWithLabel.class);
}

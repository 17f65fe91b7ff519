/*
 * Declares the shared catalogue of field definitions as public static constants. Each constant is
 * a DefaultStandardField built from an identity string, a display label, a description and two
 * sets of value classes made by setOf. WebLinkFields, WorklogFields and TransitionFields wrap some
 * of these constants in typed templates, so a change here also reaches them. standardFieldsById
 * collects the constants through StaticFieldProvider into a map keyed by identity.
 */
package com.selvovo.artifacts.schema;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.internal.artifacts.schema.DefaultStandardField;
import com.selvovo.internal.artifacts.schema.StaticFieldProvider;

import java.net.URI;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Defines the standard fields supported by Tasktop artifacts.
 */
public class StandardFields {
    /**
     * Shared by COMMENT_ID, COMMENT_IN_REPLY_TO, ATTACHMENT_ID, ARTIFACT_LINK_ID, WEB_LINK_ID,
     * WORKLOG_ID, TRANSITION_ID and PERSON_ID, so all eight accept either a String or a Long.
     * Static fields initialize in source order, so this field must stay above every constant that
     * uses it; a constant declared earlier would receive null. setOf returns an immutable set, so
     * sharing one instance cannot let one field change another field's types.
     */
    private static final Set<Class<?>> ID_TYPES = setOf(String.class, Long.class);

    /**
     * Builds a new map on every call, keyed by each field's getIdentity with the field itself as
     * the value. Collectors.toMap throws IllegalStateException when two elements produce the same
     * key, so any constant added to this class needs an identity that no other constant reports.
     */
    public static Map<String, StandardField> standardFieldsById() {
        // StaticFieldProvider is given StandardField.class as the element type and this class as
        // the class to read from; its getFields result is streamed straight into the collector.
        return new StaticFieldProvider<StandardField>(StandardField.class, StandardFields.class).getFields().stream()
                .collect(Collectors.toMap(f -> f.getIdentity(), f -> f));
    }

    /**
     * A locatable URL identifying an entity on the web.
     */
    public static final StandardField LOCATION = new DefaultStandardField("location", //$NON-NLS-1$
            "Location", //$NON-NLS-1$
            "The URL field identifies the location of an entity on the web.", //$NON-NLS-1$
            setOf(URI.class), setOf());

    /**
     * A summary of an artifact; a readable, succinct, and loose identifier for the artifact.
     */
    public static final StandardField SUMMARY = new DefaultStandardField("summary", //$NON-NLS-1$
            "Summary", //$NON-NLS-1$
            "The summary field is a readable, succinct, and loose identifier for artifacts.", //$NON-NLS-1$
            setOf(String.class, RichText.class), setOf());

    /**
     * The primary long description of an artifact.
     */
    public static final StandardField DESCRIPTION = new DefaultStandardField("description", //$NON-NLS-1$
            "Description", //$NON-NLS-1$
            "The description field is the primary long description of an artifact.", //$NON-NLS-1$
            setOf(String.class, RichText.class), setOf());

    /**
     * Type of artifact within the repository (e.g. Task, Change Request, Defect, Bug, Work Item, Epic, Story,
     * Requirement, etc.).
     */
    public static final StandardField TYPE = new DefaultStandardField("type", //$NON-NLS-1$
            "Type", //$NON-NLS-1$
            "The field that indicates the type of artifact (e.g. Task, Change Request, Defect, Bug, Work Item, Epic, Story, Requirement, etc.).", //$NON-NLS-1$
            setOf(ValueWithLabel.class), setOf());

    /**
     * The project to which this artifact belongs.
     */
    public static final StandardField PROJECT = new DefaultStandardField("project", //$NON-NLS-1$
            "Project", //$NON-NLS-1$
            "The field that indicates the project that contains the artifact.", //$NON-NLS-1$
            setOf(ValueWithLabel.class), setOf());

    /**
     * The component of an artifact within a product/project.
     */
    public static final StandardField COMPONENT = new DefaultStandardField("component", //$NON-NLS-1$
            "Component", //$NON-NLS-1$
            "The field that indicates the component of an artifact.", //$NON-NLS-1$
            setOf(ValueWithLabel.class, ContainerLink.class), setOf(ValueWithLabel.class, ContainerLink.class));

    /**
     * The revision of an entity. Revisions uniquely identify a version of an entity; two instances of the same entity
     * with different revisions indicate that there is a difference between these instances.
     */
    public static final StandardField REVISION = new DefaultStandardField("revision", //$NON-NLS-1$
            "Revision", //$NON-NLS-1$
            "The revision field uniquely identifies a version of an artifact. Two instances of the same artifact with different revisions indicate that there is a difference between these instances.", //$NON-NLS-1$
            setOf(Revision.class), setOf());

    /**
     * Names PersonHandle in both type sets, as COMPONENT and WORKLOG_WORKER do, while most
     * constants here leave the second set empty.
     */
    public static final StandardField ASSIGNEE = new DefaultStandardField("assignee", //$NON-NLS-1$
            "Assignee", //$NON-NLS-1$
            "The assignee field indicates assignment of an artifact.", //$NON-NLS-1$
            setOf(PersonHandle.class), setOf(PersonHandle.class));

    /**
     * WebLinkFields.CREATOR and WorklogFields.CREATOR both wrap this one constant as a
     * PersonHandle template labelled "Author", so edits here change both.
     */
    public static final StandardField CREATOR = new DefaultStandardField("creator", //$NON-NLS-1$
            "Creator", //$NON-NLS-1$
            "The creator field indicates the person that created an artifact, comment, or attachment. Sometimes known as \"reporter\" or \"author\".", //$NON-NLS-1$
            setOf(PersonHandle.class), setOf());

    /**
     * Accepts String only, unlike the identifier fields built on ID_TYPES, which also allow Long.
     */
    public static final StandardField FORMATTED_ID = new DefaultStandardField("formattedid", //$NON-NLS-1$
            "Formatted ID", //$NON-NLS-1$
            "The Formatted ID field identifies an artifact in a way readable by humans, but may not be strictly unique.", //$NON-NLS-1$
            setOf(String.class), setOf());

    /**
     * WebLinkFields.CREATED wraps this constant as a Date template. MODIFIED, DUE, COMPLETED and
     * WORKLOG_START use the same single-Date type set.
     */
    public static final StandardField CREATED = new DefaultStandardField("created", //$NON-NLS-1$
            "Created", //$NON-NLS-1$
            "The creation field indicates the time an entity was created.", //$NON-NLS-1$
            setOf(Date.class), setOf());

    /**
     * Carries the Date of a change, while MODIFIED_BY below carries the PersonHandle of who made
     * it.
     */
    public static final StandardField MODIFIED = new DefaultStandardField("modified", //$NON-NLS-1$
            "Modified", //$NON-NLS-1$
            "The modified field indicates the time an entity was modified.", //$NON-NLS-1$
            setOf(Date.class), setOf());

    /**
     * Accepts only PersonHandle and leaves the second set empty, unlike ASSIGNEE, which lists
     * PersonHandle in both.
     */
    public static final StandardField MODIFIED_BY = new DefaultStandardField("modified-by", //$NON-NLS-1$
            "Modified By", //$NON-NLS-1$
            "The modified by field which is used to indicate the person who modified an artifact.", //$NON-NLS-1$
            setOf(PersonHandle.class), setOf());

    /**
     * Date-only, like CREATED and COMPLETED; these definitions set no ordering between the dates.
     */
    public static final StandardField DUE = new DefaultStandardField("due", //$NON-NLS-1$
            "Due Date", //$NON-NLS-1$
            "The due date field indicates the time an entity is due.", //$NON-NLS-1$
            setOf(Date.class), setOf());

    /**
     * Holds only a Date; whether work is finished at all is recorded separately by CLOSED below.
     */
    public static final StandardField COMPLETED = new DefaultStandardField("completed", //$NON-NLS-1$
            "Completed", //$NON-NLS-1$
            "The completed date indicates the time at which the work represented by an artifact was completed.", //$NON-NLS-1$
            setOf(Date.class), setOf());

    /**
     * Boolean rather than Date, so it records whether an entity is closed but not when; COMPLETED
     * carries the time.
     */
    public static final StandardField CLOSED = new DefaultStandardField("closed", //$NON-NLS-1$
            "Closed", //$NON-NLS-1$
            "The closed state, which indicates that the entity requires no further work.", //$NON-NLS-1$
            setOf(Boolean.class), setOf());

    /**
     * Its identity is the generic "content" and RichText is its only type.
     * TransitionFields.COMMENT reuses it as a RichText template labelled "Comment".
     */
    public static final StandardField COMMENT_CONTENT = new DefaultStandardField("content", //$NON-NLS-1$
            "Content", //$NON-NLS-1$
            "The content field contains the body of a comment.", //$NON-NLS-1$
            setOf(RichText.class), setOf());

    /**
     * The first type set is empty and Comment appears only in the second, the same pattern used by
     * ATTACHMENTS and WORKLOGS.
     */
    public static final StandardField COMMENTS = new DefaultStandardField("comments", //$NON-NLS-1$
            "Comments", //$NON-NLS-1$
            "The comments field is the primary comment stream on an artifact.", //$NON-NLS-1$
            setOf(), setOf(Comment.class));

    /**
     * Uses the bare identity "id", while the other ID fields carry a prefix such as
     * "attachment-id". Its label "ID" is shared with several other ID fields, so only the identity
     * tells them apart.
     */
    public static final StandardField COMMENT_ID = new DefaultStandardField("id", //$NON-NLS-1$
            "ID", //$NON-NLS-1$
            "The comment ID field uniquely identifies a comment.", //$NON-NLS-1$
            ID_TYPES, setOf());

    /**
     * Uses ID_TYPES, so the comment being replied to is given in the same String or Long form that
     * COMMENT_ID accepts.
     */
    public static final StandardField COMMENT_IN_REPLY_TO = new DefaultStandardField("in-reply-to", //$NON-NLS-1$
            "In Reply To", //$NON-NLS-1$
            "The \"Reply To\" field indicates a comment to which the current comment is a response.", //$NON-NLS-1$
            ID_TYPES, setOf());

    /**
     * Shares the label "Is Synthetic" with ATTACHMENT_SYNTHETIC; only their identities,
     * "synthetic" and "is-attachment-synthetic", distinguish them.
     */
    public static final StandardField COMMENT_SYNTHETIC = new DefaultStandardField("synthetic", //$NON-NLS-1$
            "Is Synthetic", //$NON-NLS-1$
            "The synthetic field indicates whether a comment is synthetic.", //$NON-NLS-1$
            setOf(Boolean.class), setOf());

    /**
     * Boolean-only, like the other flag constants COMMENT_SYNTHETIC, CLOSED, ATTACHMENT_ENCRYPTED
     * and ATTACHMENT_SYNTHETIC.
     */
    public static final StandardField COMMENT_PRIVATE = new DefaultStandardField("private", //$NON-NLS-1$
            "Is Private", //$NON-NLS-1$
            "The private field indicates whether a comment is private.", //$NON-NLS-1$
            setOf(Boolean.class), setOf());

    /**
     * As with COMMENTS, the first type set is empty and Attachment is listed only in the second.
     */
    public static final StandardField ATTACHMENTS = new DefaultStandardField("attachments", //$NON-NLS-1$
            "Attachments", //$NON-NLS-1$
            "The attachments field indicates the primary attachment stream on an artifact.", //$NON-NLS-1$
            setOf(), setOf(Attachment.class));

    /**
     * One of the ID fields that share ID_TYPES and the label "ID"; its prefixed identity is what
     * keeps it apart from COMMENT_ID.
     */
    public static final StandardField ATTACHMENT_ID = new DefaultStandardField("attachment-id", //$NON-NLS-1$
            "ID", //$NON-NLS-1$
            "The attachment ID field uniquely identifies an attachment.", //$NON-NLS-1$
            ID_TYPES, setOf());

    public static final StandardField ATTACHMENT_FILENAME = new DefaultStandardField("attachment-filename", //$NON-NLS-1$
            "File Name", //$NON-NLS-1$
            "The file name field identifies an attachment by a human-readable filename.", //$NON-NLS-1$
            setOf(String.class), setOf());

    /**
     * Long-only, so it can hold sizes beyond the int limit of 2,147,483,647.
     */
    public static final StandardField ATTACHMENT_SIZE = new DefaultStandardField("attachment-size", //$NON-NLS-1$
            "Size", //$NON-NLS-1$
            "The size field indicates the size of an attachment, typically in bytes.", //$NON-NLS-1$
            setOf(Long.class), setOf());

    /**
     * Its identity starts with "is-", as ATTACHMENT_SYNTHETIC's does, while the comment flags use
     * bare words such as "private".
     */
    public static final StandardField ATTACHMENT_ENCRYPTED = new DefaultStandardField("is-attachment-encrypted", //$NON-NLS-1$
            "Is Encrypted", //$NON-NLS-1$
            "The Is Encrypted field indicates whether an attachment is encrypted.", //$NON-NLS-1$
            setOf(Boolean.class), setOf());

    public static final StandardField ATTACHMENT_SYNTHETIC = new DefaultStandardField("is-attachment-synthetic", //$NON-NLS-1$
            "Is Synthetic", //$NON-NLS-1$
            "The synthetic field indicates whether an attachment is synthetic.", //$NON-NLS-1$
            setOf(Boolean.class), setOf());

    /**
     * Held as a plain String, so this definition applies no format to the media type.
     */
    public static final StandardField ATTACHMENT_MEDIA_TYPE = new DefaultStandardField("attachment-media-type", //$NON-NLS-1$
            "Media Type", //$NON-NLS-1$
            "The media type field indicates the media type of the attachment.", //$NON-NLS-1$
            setOf(String.class), setOf());

    public static final StandardField ARTIFACT_LINK_ID = new DefaultStandardField("artifact-link-id", //$NON-NLS-1$
            "ID", //$NON-NLS-1$
            "The artifiact link ID field uniquely identifies an artifact link.", //$NON-NLS-1$
            ID_TYPES, setOf());

    /**
     * Accepts either ArtifactLink or ContainerLink, so a parent can be given in either form. Only
     * the first set is filled, whereas COMPONENT lists ContainerLink in both sets.
     */
    public static final StandardField PARENT_ARTIFACT = new DefaultStandardField("parent-artifact", //$NON-NLS-1$
            "Parent Artifact", //$NON-NLS-1$
            "The parent artifact field provides a link to an artifact's parent artifact.", //$NON-NLS-1$
            setOf(ArtifactLink.class, ContainerLink.class), setOf());

    /**
     * WebLinkFields.ID wraps this as a String template, which is narrower than the String-or-Long
     * ID_TYPES declared here.
     */
    public static final StandardField WEB_LINK_ID = new DefaultStandardField("weblink-id", //$NON-NLS-1$
            "ID", //$NON-NLS-1$
            "The web link ID field uniquely identifies a web link.", //$NON-NLS-1$
            ID_TYPES, setOf());

    /**
     * The label field is a text snippet that is typically used when displaying an entity to the user.
     */
    public static final StandardField LABEL = new DefaultStandardField("label", //$NON-NLS-1$
            "Label", //$NON-NLS-1$
            "The label field is a text snippet that is typically used when displaying an entity to the user.", //$NON-NLS-1$
            setOf(String.class), setOf());

    /**
     * Accepts ValueWithLabel or String, so a value can be either a labelled option or bare text.
     * SEVERITY, STATUS and RESOLUTION use the same pair.
     */
    public static final StandardField PRIORITY = new DefaultStandardField("priority", //$NON-NLS-1$
            "Priority", //$NON-NLS-1$
            "The priority field measures the importance of an artifact.", setOf(ValueWithLabel.class, String.class),
            setOf());

    public static final StandardField SEVERITY = new DefaultStandardField("severity", //$NON-NLS-1$
            "Severity", //$NON-NLS-1$
            "The severity field describes the impact of a defect.", setOf(ValueWithLabel.class, String.class), setOf());

    public static final StandardField STATUS = new DefaultStandardField("status", //$NON-NLS-1$
            "Status", //$NON-NLS-1$
            "The status field describes the current state of the artifact (e.g., new, in progress, resolved).", setOf(
                    ValueWithLabel.class, String.class), setOf());

    public static final StandardField RESOLUTION = new DefaultStandardField("resolution", //$NON-NLS-1$
            "Resolution", //$NON-NLS-1$
            "The resolution field describes how an artifact has resolved (e.g., fixed, duplicate, won't fix).", setOf(
                    ValueWithLabel.class, String.class), setOf());

    /**
     * Takes three value types: Long and Double cover numerical ranks and String covers
     * lexicographical ones, so ranks from different sources can arrive in different types.
     */
    public static final StandardField RANK = new DefaultStandardField("rank", //$NON-NLS-1$
            "Rank", //$NON-NLS-1$
            "The rank field determines an artifact's relative position, using numerical or lexicographical ordering.", //$NON-NLS-1$
            setOf(Long.class, String.class, Double.class), setOf());

    /**
     * Follows the COMMENTS pattern: the first set is empty and Worklog sits only in the second.
     */
    public static final StandardField WORKLOGS = new DefaultStandardField("worklogs", //$NON-NLS-1$
            "Worklogs", //$NON-NLS-1$
            "The worklogs field identifies the associated worklogs of an artifact.", //$NON-NLS-1$
            setOf(), setOf(Worklog.class));

    /**
     * ValueWithLabel only; WorklogFields.CHARGE_CODE wraps it with the same type.
     */
    public static final StandardField WORKLOG_CHARGE_CODE = new DefaultStandardField("worklog-charge-code", //$NON-NLS-1$
            "Charge Code", //$NON-NLS-1$
            "The charge code field identifies the type of accounting category a worklog will fall under.", //$NON-NLS-1$
            setOf(ValueWithLabel.class), setOf());

    /**
     * WorklogFields.ID wraps this as a String template, although ID_TYPES also allows Long.
     */
    public static final StandardField WORKLOG_ID = new DefaultStandardField("worklog-id", //$NON-NLS-1$
            "ID", //$NON-NLS-1$
            "The worklog ID field uniquely identifies an worklog.", //$NON-NLS-1$
            ID_TYPES, setOf());

    /**
     * Uses the Duration class from com.selvovo.artifacts.types, not java.time.Duration.
     */
    public static final StandardField WORKLOG_DURATION = new DefaultStandardField("worklog-duration", //$NON-NLS-1$
            "Duration", //$NON-NLS-1$
            "The duration field indicates how much time was spent for a worklog entry.", //$NON-NLS-1$
            setOf(Duration.class), setOf());

    /**
     * Date-only; WorklogFields.START wraps it, and WORKLOG_DURATION holds the matching time spent.
     */
    public static final StandardField WORKLOG_START = new DefaultStandardField("worklog-start", //$NON-NLS-1$
            "Start Date", //$NON-NLS-1$
            "The worklog start field that describes when the work on a worklog entry has started.", //$NON-NLS-1$
            setOf(Date.class), setOf());

    /**
     * PersonHandle appears in both sets, as for ASSIGNEE. This field is separate from CREATOR,
     * which WorklogFields also uses under the label "Author".
     */
    public static final StandardField WORKLOG_WORKER = new DefaultStandardField("worklog-worker", //$NON-NLS-1$
            "Worker", //$NON-NLS-1$
            "The worker field identifies the person who did the work for a worklog.", //$NON-NLS-1$
            setOf(PersonHandle.class), setOf(PersonHandle.class));

    /**
     * TransitionFields.ID wraps this as a String template, although ID_TYPES also allows Long.
     */
    public static final StandardField TRANSITION_ID = new DefaultStandardField("transition-id", //$NON-NLS-1$
            "ID", //$NON-NLS-1$
            "The transition ID field uniquely identifies a transition.", //$NON-NLS-1$
            ID_TYPES, setOf());

    /**
     * The label field which provides a human-readable name for a transition.
     */
    public static final StandardField TRANSITION_LABEL = new DefaultStandardField("transition-label", //$NON-NLS-1$
            "Label", //$NON-NLS-1$
            "The label field which provides a human-readable name for a transition.", //$NON-NLS-1$
            setOf(String.class), setOf());

    /**
     * Uses ID_TYPES like the other ID fields, and its label "ID" again repeats theirs.
     */
    public static final StandardField PERSON_ID = new DefaultStandardField("person-id", //$NON-NLS-1$
            "ID", //$NON-NLS-1$
            "The person ID field uniquely identifies a person.", //$NON-NLS-1$
            ID_TYPES, setOf());

    /**
     * This constant and the four after it are String-only person attributes, each with an identity
     * prefixed "person-".
     */
    public static final StandardField PERSON_DISPLAY_NAME = new DefaultStandardField("person-display-name", //$NON-NLS-1$
            "Display Name", //$NON-NLS-1$
            "The name field which provides the full display name of a person.", //$NON-NLS-1$
            setOf(String.class), setOf());

    public static final StandardField PERSON_EMAIL = new DefaultStandardField("person-email", //$NON-NLS-1$
            "Email Address", //$NON-NLS-1$
            "The email field which provides the email address of a person.", //$NON-NLS-1$
            setOf(String.class), setOf());

    public static final StandardField PERSON_FIRST_NAME = new DefaultStandardField("person-first-name", //$NON-NLS-1$
            "First Name", //$NON-NLS-1$
            "The first name field which provides the first name of a person.", //$NON-NLS-1$
            setOf(String.class), setOf());

    public static final StandardField PERSON_LAST_NAME = new DefaultStandardField("person-last-name", //$NON-NLS-1$
            "Last Name", //$NON-NLS-1$
            "The last name field which provides the last name of a person.", //$NON-NLS-1$
            setOf(String.class), setOf());

    public static final StandardField PERSON_USERNAME = new DefaultStandardField("person-username", //$NON-NLS-1$
            "Username", //$NON-NLS-1$
            "The username field which provides the username of a person.", //$NON-NLS-1$
            setOf(String.class), setOf());

    /**
     * Copies the varargs into a Guava ImmutableSet, which keeps the given order, drops repeated
     * classes and throws NullPointerException on a null element. Called with no arguments it gives
     * the empty set that most constants pass as their second type set.
     */
    private static Set<Class<?>> setOf(Class<?>... values) {
        return ImmutableSet.copyOf(values);
    }

    /**
     * Private so this holder of constants and static helpers cannot be instantiated.
     */
    private StandardFields() {
    }

}

/*
 * Turns the HTML memo field of an ALM entity into a list of comments and back again. On the schema
 * side, for the defect, requirement, test and run types, the memo field is replaced by a hidden
 * read-only copy plus a comments field that carries the memo's API name. When reading,
 * populateComments stores the raw body HTML in that hidden copy and parses it into comments, which
 * the subclass validates before conversion. When writing, toAlmEntityFieldValue rebuilds the memo
 * from the stored original body and appends each comment not yet created, preceded by a separator
 * holding the author and the current date.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.wikitext.util.DefaultXmlStreamWriter;
import org.eclipse.mylyn.wikitext.util.XmlStreamWriter;

/**
 * Implementations of objects that can parse a comment's metadata out of the overall HTML content of an
 * {@link HpAlmEntity}'s comment field.
 */
public abstract class HpAlmCommentStrategy {

	public static final String TAGS_OPEN_HTML_BODY = "<html><body>";
	public static final String TAGS_CLOSE_BODY_HTML = "</body></html>";

	/**
	 * Compared with the id of the scope's type attribute, not its label. Other types keep their
	 * schema unchanged.
	 */
	private static final Set<String> TYPES_WITH_COMMENTS = ImmutableSet.of("defect", "requirement", "test", "run");

	// Comment field values
	private static final Field<Date> COMMENT_CREATED = Fields.newDateTimeField().mapsTo(CommentFields.CREATED)
			.readOnly().create();
	private static final Field<PersonHandle> COMMENT_AUTHOR = Fields.newPersonHandleField()
			.mapsTo(CommentFields.CREATOR).readOnly().create();
	private static final Field<RichText> COMMENT_CONTENT = Fields.newRichTextField().mapsTo(CommentFields.CONTENT)
			.mediaType(HpAlmConstants.MEDIA_TYPE_ALM_HTML).readOnly().create();

	// Comment field values (on creation)
	private static final Field<PersonHandle> CREATION_COMMENT_AUTHOR = Fields.newPersonHandleField()
			.mapsTo(CommentFields.CREATOR).create();
	/**
	 * Together with the writable author field above, this forms the creation schema, so a new
	 * comment's author and content can be set, unlike in the read-only trio.
	 */
	private static final Field<RichText> CREATION_COMMENT_CONTENT = Fields.newRichTextField()
			.mapsTo(CommentFields.CONTENT).mediaType(HpAlmConstants.MEDIA_TYPE_ALM_HTML).create();

	/**
	 * Also used on its own as the line break inside the separator below.
	 */
	static final String TAGS_HTML_LINEBREAK = " <font face=\"Arial\"><span style=\"font-size:8pt\"><br /></span></font>";
	/**
	 * {0} is the author and {1} the date, followed by a colon. This gives the "name, date:" layout
	 * that HpAlmCommentMetadata's pattern accepts when the memo is read back and split.
	 */
	private static final String COMMENT_SEPARATOR_TEMPLATE = TAGS_HTML_LINEBREAK
			+ "<font face=\"Arial\" color=\"#000080\" size=\"3\"><span style=\"font-size:8pt\"><b>________________________________________</b></span></font>"
			+ TAGS_HTML_LINEBREAK + "<font face=\"Arial\" color=\"#000080\"><span style=\"font-size:8pt\"><b>{0}, {1}:"
			+ "</b></span></font> ";

	/**
	 * Holds the memo's original HTML so comments that already exist can be written back exactly as
	 * they were.
	 */
	private static final FieldTemplate<RichText> COMMENT_ORIGINAL_CONTENT = FieldTemplate.newFieldTemplate(
			"comments-memo-field", "Comments Memo Field");

	/**
	 * Each use starts from copy() and adds its own settings there.
	 */
	private static final RichTextFieldBuilder COMMENT_ORIGINAL_CONTENT_FIELD_BUILDER = Fields
			.newRichTextField()
			.mapsTo(COMMENT_ORIGINAL_CONTENT)
			.mediaType(MediaType.TEXT_HTML)
			.readOnly();

	private final ArtifactRepository repository;
	private final ArtifactService service;
	private final Conversions conversions;

	/**
	 * Package-private: instances come from HpAlmCommentStrategies.create, which picks the lenient
	 * or strict subclass.
	 */
	HpAlmCommentStrategy(ArtifactRepository repository, ArtifactService service, Conversions conversions) {
		this.repository = repository;
		this.service = service;
		this.conversions = conversions;
	}

	ArtifactRepository repository() {
		return repository;
	}

	public List<Field<?>> defineCommentCreationSchema() {
		return ImmutableList.<Field<?>> of(CREATION_COMMENT_AUTHOR, CREATION_COMMENT_CONTENT);
	}

	public List<Field<?>> defineCommentSchema() {
		return ImmutableList.<Field<?>> of(COMMENT_CREATED, COMMENT_AUTHOR, COMMENT_CONTENT);
	}

	public List<Field<?>> applyCommentsToArtifactCreationSchema(List<Field<?>> artifactSchemaFields,
			ArtifactSchemaScope scope) {
		return applyCommentsToArtifactSchema(artifactSchemaFields, scope, true);
	}

	public List<Field<?>> applyCommentsToArtifactSchema(List<Field<?>> artifactSchemaFields, ArtifactSchemaScope scope) {
		return applyCommentsToArtifactSchema(artifactSchemaFields, scope, false);
	}

	/**
	 * Both public variants share this method. The flag only decides whether the hidden
	 * original-content field is marked requiredIfNonEmpty.
	 */
	private List<Field<?>> applyCommentsToArtifactSchema(List<Field<?>> artifactSchemaFields, ArtifactSchemaScope scope,
			boolean isCreationSchema) {
		if (!artifactTypeHasComments(scope)) {
			return artifactSchemaFields;
		}

		// Find the memo field
		Optional<Field<?>> firstMatch = FluentIterable.from(artifactSchemaFields).firstMatch(
				new HpAlmCommentMemoFieldPredicate());
		// Every type in the list above must carry a memo field; if it does not, this throws
		// IllegalStateException with the schema in the message.
		Preconditions.checkState(firstMatch.isPresent(), "The schema is missing a comment field: %s",
				artifactSchemaFields);
		Field<?> memoField = firstMatch.get();

		// The comments field takes over the memo's API name property, so values written for it are
		// tied to the same ALM field.
		Field<List<Comment>> commentsField = Fields
				.newCommentsField()
				.mapsTo(ArtifactFields.COMMENTS)
				.property(HpAlmConstants.FIELD_PROPERTY_API_NAME,
						memoField.<String> getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME)).create();

		// Replace the memo field with an invisible copy of itself and a comments field
		List<Field<?>> fields = Lists.newArrayList(artifactSchemaFields);
		// The caller's list is copied before editing. Because the memo is removed and the new
		// fields are appended, both new fields end up at the end, not in the memo's old position.
		fields.remove(memoField);
		fields.add(createCommentOriginalContent(isCreationSchema));
		fields.add(commentsField);
		return fields;
	}

	private Field<RichText> createCommentOriginalContent(boolean isCreationSchema) {
		// A new artifact has no stored original HTML, so the hidden field is not made required.
		if (isCreationSchema) {
			return COMMENT_ORIGINAL_CONTENT_FIELD_BUILDER.copy().create();
		}

		// dev-comments should be read only but still required if not newly created
		return COMMENT_ORIGINAL_CONTENT_FIELD_BUILDER.copy().requiredIfNonEmpty().create();
	}

	private boolean artifactTypeHasComments(ArtifactSchemaScope scope) {
		return TYPES_WITH_COMMENTS.contains(scope.<ValueWithLabel> getAttributeChecked(ArtifactFields.TYPE).getId());
	}

	public void populateComments(ArtifactWorkingCopy workingCopy, HpAlmEntity entity, Field<List<Comment>> commentsField) {
		// Tries dev-comments first, then comments, and reduces the value to its body content.
		String commentContent = getCommentContent(entity);
		// The hidden field is set even when no memo value was found, while comments are only set
		// when there is content.
		workingCopy.setAttribute(COMMENT_ORIGINAL_CONTENT, RichText.create(commentContent, MediaType.TEXT_HTML));

		if (commentContent != null) {
			workingCopy.setAttribute(commentsField, createComments(workingCopy, commentContent));
		}
	}

	private List<Comment> createComments(ArtifactWorkingCopy workingCopy, String commentContent) {
		// All parsed comments are validated before any is converted, and each validate call
		// receives the whole list as context.
		List<HpAlmComment> almComments = createAlmComments(commentContent);
		for (HpAlmComment almComment : almComments) {
			validate(workingCopy, almComments, almComment);
		}

		return convertComments(almComments, workingCopy);
	}

	@VisibleForTesting
	protected List<Comment> convertComments(List<HpAlmComment> almComments, ArtifactWorkingCopy workingCopy) {
		ValueWithLabel domain = workingCopy.getAttributeChecked(HpAlmArtifactSchemaScope.DOMAIN);
		ValueWithLabel project = workingCopy.getAttributeChecked(HpAlmArtifactSchemaScope.PROJECT);

		ToEntityValueConversion conversion = conversions.forEntity(workingCopy);

		// Each comment is wrapped with the entity's domain and project, then the whole list is
		// converted in one call to the type of the artifact comments field.
		List<HpAlmPersonAndComment> almPersonAndComments = almComments.stream()
				.map((almComment) -> new HpAlmPersonAndComment(almComment, domain, project)).collect(Collectors.toList());
		return Preconditions.checkNotNull(conversion.convert(almPersonAndComments).asListOf(HpAlmPersonAndComment.class)
				.toTypeOf(ArtifactFields.COMMENTS));
	}

	protected abstract void validate(final ArtifactWorkingCopy workingCopy, final List<HpAlmComment> almComments,
			HpAlmComment almComment);

	List<HpAlmComment> createAlmComments(final String commentContent) {
		return HpAlmCommentHtmlParser.on(repository, commentContent).parse();
	}

	@Nullable
	private String getCommentContent(HpAlmEntity entity) {
		// When both fields are present, dev-comments wins.
		String content = entity.getFieldValue("dev-comments");
		if (content == null) {
			// attempt to find the comments field. They may not have permission for dev-comments
			content = entity.getFieldValue("comments");
		}
		if (content != null) {
			// Only the body content is kept. toAlmEntityFieldValue adds the outer html and body
			// tags back when writing.
			content = HpAlmCommentHtmlParser.on(repository, content).getBodyContent();
		}

		return content;
	}

	/**
	 * Creates the value to put into the dev-comments field. Assume the field being put into is of type memo.
	 */
	public String toAlmEntityFieldValue(Entity entity, Field<List<Comment>> field, @Nullable String username) {
		StringBuilder buf = new StringBuilder(2048);

		// Add the original comments
		RichText originalContent = entity.getAttribute(COMMENT_ORIGINAL_CONTENT);
		if (originalContent != null) {
			buf.append(HpAlmCommentHtmlParser.on(repository, originalContent.getContent()).getBodyContent());
		}

		// Append new comments
		List<Comment> comments = entity.getAttributeChecked(field);
		// The result is the opening html and body tags, then the original body, then a separator
		// and body for each new comment, then the closing tags.
		appendNewComments(buf, comments, username);

		buf.append(TAGS_CLOSE_BODY_HTML);

		return TAGS_OPEN_HTML_BODY + buf.toString();
	}

	void appendNewComments(StringBuilder buf, List<Comment> comments, @Nullable String username) {
		for (Comment comment : comments) {
			// Created comments are skipped because their text is already in the original content
			// appended above, and adding them again would duplicate them.
			if (!comment.isCreated()) {
				buf.append(createNewCommentSeparator(comment, username));

				RichText content = comment.getAttribute(CommentFields.CONTENT);
				if (content != null) {
					buf.append(HpAlmCommentHtmlParser.on(repository, content.getContent()).getBodyContent());
				}
			}
		}
	}

	/**
	 * The date is the current time, not the comment's own created date, formatted with the
	 * repository's comment date format and time zone.
	 */
	String createNewCommentSeparator(Comment comment, @Nullable String username) {
		// Format the date based on the repository's comment date format
		String datePart = xmlEncode(Dates
				.newDatesBuilder()
				.withFormatPattern(HpAlmCommentStrategies.getRepositoryDateFormat(repository).getId())
				.withTimeZone(HpAlmCommentStrategies.getRepositoryTimeZone(repository)).create().format(new Date()));

		String userPart;
		PersonHandle creatorHandle = comment.getAttribute(CommentFields.CREATOR);
		if (creatorHandle != null) {
			// Format the creator in 'displayName <username>' format
			Person creator = service.retrievePerson(creatorHandle);
			// When the display name equals the id, only the id is written. Otherwise the author is
			// written as "Display <id>", for example "Build Bot <bot>", which is encoded to "Build
			// Bot &lt;bot&gt;". The metadata parser's angle-bracket pattern later splits this into
			// name and username.
			if (creator.<String> getAttributeChecked(PersonFields.DISPLAY_NAME).equals(
					creator.getAttributeChecked(PersonFields.ID))) {
				userPart = xmlEncode(creator.<String> getAttributeChecked(PersonFields.ID));
			} else {
				userPart = xmlEncode(MessageFormat.format("{0} <{1}>",
						creator.getAttributeChecked(PersonFields.DISPLAY_NAME),
						creator.getAttributeChecked(PersonFields.ID)));
			}
		} else {
			// Creator is unknown. Use the passed in username
			userPart = xmlEncode(Preconditions.checkNotNull(username));
		}
		// Both parts are encoded before formatting, so names and dates cannot be read as markup
		// inside the separator.
		return MessageFormat.format(COMMENT_SEPARATOR_TEMPLATE, userPart, datePart);
	}

	/**
	 * Escapes markup characters so names and dates are written as text, not HTML. For example, "<"
	 * becomes "&lt;".
	 */
	static String xmlEncode(String text) {
		StringWriter writer = new StringWriter();

		XmlStreamWriter xmlStreamWriter = new DefaultXmlStreamWriter(writer);
		xmlStreamWriter.writeCharacters(text);

		return writer.toString();
	}
}

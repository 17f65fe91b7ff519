/*
 * Base for strategies that split ALM's single HTML memo field into separate comments and write new
 * ones back into it. For defect, requirement and test types, the schema swaps the memo field for a
 * read-only raw-HTML field plus a comments field that carries the memo's api-name.
 * populateComments stores the raw body and parses it into Comment objects, calling the subclass's
 * validate on each. toAlmEntityFieldValue rebuilds the memo from that stored raw body plus a
 * separator and body for each uncreated comment.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmConstants;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.wikitext.core.util.DefaultXmlStreamWriter;
import org.eclipse.mylyn.wikitext.core.util.XmlStreamWriter;

abstract class ParsingCommentStrategy extends CommentStrategy {

	/**
	 * Compared with the id of the scope's TYPE attribute; other types keep their schema unchanged.
	 */
	private static final Set<String> TYPES_WITH_COMMENTS = ImmutableSet.of("defect", "requirement", "test");

	/**
	 * Read-only fields for comments read from ALM; the content uses the ALM HTML media type that
	 * createCommentContent produces.
	 */
	private static final Field<Date> COMMENT_CREATED = ((DateTimeFieldBuilder) ((DateTimeFieldBuilder) Fields
			.newDateTimeField().mapsTo(CommentFields.CREATED)).readOnly()).create();
	private static final Field<PersonHandle> COMMENT_AUTHOR = ((DefaultFieldBuilder) ((DefaultFieldBuilder) Fields
			.newPersonHandleField().mapsTo(CommentFields.CREATOR)).readOnly()).create();
	private static final Field<RichText> COMMENT_CONTENT = ((RichTextFieldBuilder) ((RichTextFieldBuilder) Fields
			.newRichTextField().mapsTo(CommentFields.CONTENT)).mediaType(AlmConstants.MEDIA_TYPE_ALM_HTML).readOnly())
			.create();

	/**
	 * Creation fields are writable and offer no date; createNewCommentSeparator stamps the current
	 * time instead.
	 */
	private static final Field<PersonHandle> CREATION_COMMENT_AUTHOR = ((DefaultFieldBuilder) Fields
			.newPersonHandleField().mapsTo(CommentFields.CREATOR)).create();

	private static final Field<RichText> CREATION_COMMENT_CONTENT = ((RichTextFieldBuilder) Fields.newRichTextField()
			.mapsTo(CommentFields.CONTENT)).mediaType(AlmConstants.MEDIA_TYPE_ALM_HTML).create();

	private static final String TAGS_OPEN_HTML_BODY = "<html><body>";

	private static final String TAGS_CLOSE_BODY_HTML = "</body></html>";

	/**
	 * MessageFormat template with {0} the encoded user part and {1} the encoded date; it contains
	 * no single quotes, which MessageFormat would treat as quoting.
	 */
	private static final String COMMENT_SEPARATOR_TEMPLATE = "<font face=\"Arial\" color=\"#000080\" size=\"3\">"
			+ "<span style=\"font-size:8pt\"><b>________________________________________</b>"
			+ "</span></font><font face=\"Arial\"><span style=\"font-size:8pt\"><br />\n</span></font>"
			+ "<font face=\"Arial\" color=\"#000080\"><span style=\"font-size:8pt\"><b>{0}, {1}:</b></span></font> ";

	/**
	 * Holds the raw memo body read from ALM so toAlmEntityFieldValue can write it back ahead of
	 * new comments.
	 */
	private static final Field<RichText> COMMENT_ORIGINAL_CONTENT = ((RichTextFieldBuilder) ((RichTextFieldBuilder) ((RichTextFieldBuilder) Fields
			.newRichTextField().mediaType(MediaType.TEXT_HTML).identity("comments-memo-field"))
			.label("Comments Memo Field")).readOnly()).create();

	private final ArtifactRepository repository;
	private final PersonHandleBuilder personHandleBuilder;

	ParsingCommentStrategy(ArtifactRepository repository, PersonHandleBuilder personHandleBuilder) {
		super();
		this.repository = repository;
		this.personHandleBuilder = personHandleBuilder;
	}

	ArtifactRepository repository() {
		return repository;
	}

	@Override
	public List<Field<?>> defineCommentCreationSchema() {
		return ImmutableList.<Field<?>> of(CREATION_COMMENT_AUTHOR, CREATION_COMMENT_CONTENT);
	}

	@Override
	public List<Field<?>> defineCommentSchema() {
		return ImmutableList.<Field<?>> of(COMMENT_CREATED, COMMENT_AUTHOR, COMMENT_CONTENT);
	}

	@Override
	public List<Field<?>> applyCommentsToArtifactSchema(List<Field<?>> artifactSchemaFields, ArtifactSchemaScope scope) {
		// Types without comments get back the same list instance, not a copy.
		if (!artifactTypeHasComments(scope)) {
			// no changes
			return artifactSchemaFields;
		}

		// Find the original memo field
		Optional<Field<?>> firstMatch = FluentIterable.from(artifactSchemaFields)
				.firstMatch(new CommentMemoFieldPredicate());

		// A commented type whose schema lacks the memo field fails here with
		// IllegalStateException.
		Preconditions.checkState(firstMatch.isPresent(),
				"The schema is missing a comment field: %s", artifactSchemaFields);

		Field<?> memoField = firstMatch.get();

		// Reusing the memo's connector.api-name property ties the comments field to the same ALM
		// field.
		Field<List<Comment>> commentsField = ((DefaultFieldBuilder) ((DefaultFieldBuilder) Fields.newCommentsField()
				.mapsTo(ArtifactFields.COMMENTS)).property("connector.api-name",
				memoField.getPropertyChecked("connector.api-name"))).create();

		// replace the memo field with the comments field.
		List<Field<?>> fields = Lists.newArrayList(artifactSchemaFields);

		fields.remove(memoField);
		fields.add(COMMENT_ORIGINAL_CONTENT);
		fields.add(commentsField);
		return fields;
	}

	private boolean artifactTypeHasComments(ArtifactSchemaScope scope) {
		return TYPES_WITH_COMMENTS.contains(((ValueWithLabel) scope.getAttributeChecked(ArtifactFields.TYPE)).getId());
	}

	@Override
	public void populateComments(ArtifactWorkingCopy workingCopy, AlmEntity entity, Field<List<Comment>> commentsField,
			CommentBuilder commentPrototype) {

		String commentContent = getCommentContent(entity);
		// The raw-content attribute is set on every call with whatever was read, including null;
		// comments are set only when content exists.
		workingCopy.setAttribute(COMMENT_ORIGINAL_CONTENT, RichText.create(commentContent, MediaType.TEXT_HTML));
		if (commentContent != null) { // avoid a blank set of comments
			workingCopy.setAttribute(commentsField, createComments(workingCopy, commentContent, commentPrototype));
		}
	}

	private List<Comment> createComments(ArtifactWorkingCopy workingCopy, String commentContent,
			CommentBuilder commentPrototype) {
		List<Comment> comments = Lists.newArrayList();

		List<AlmComment> almComments = createAlmComments(commentContent);

		for (AlmComment almComment : almComments) {
			// The whole parsed list goes to validate so a subclass can report the comment's
			// position; a throw there aborts all comments of the artifact.
			validate(workingCopy, almComments, almComment);
			CommentBuilder comment = commentPrototype.newEmptyBuilder();
			comment.setAttribute(CommentFields.CREATED, almComment.getMetadata().getDate());
			comment.setAttribute(CommentFields.CREATOR, createPerson(almComment));
			comment.setContent(createCommentContent(almComment));
			comments.add(comment.create());
		}

		return comments;
	}

	/**
	 * Checks a parsed comment before it is converted; implementations may reject it by throwing.
	 */
	protected abstract void validate(ArtifactWorkingCopy workingCopy, List<AlmComment> comments, AlmComment currentComment);

	List<AlmComment> createAlmComments(String commentContent) {
		return AlmCommentHtmlParser.on(repository, commentContent).parse();
	}

	RichText createCommentContent(AlmComment almComment) {
		return RichText.create(
				new StringBuilder().append(TAGS_OPEN_HTML_BODY).append(almComment.getContent())
						.append(TAGS_CLOSE_BODY_HTML).toString(), AlmConstants.MEDIA_TYPE_ALM_HTML);
	}

	@Nullable
	private PersonHandle createPerson(AlmComment almComment) {
		String username = almComment.getMetadata().getUsername();
		String name = almComment.getMetadata().getName();
		if (username != null) {
			return personHandleBuilder.id(username).displayName(Objects.firstNonNull(name, username)).create();
		} else {
			return null;
		}
	}

	@Nullable
	private String getCommentContent(AlmEntity entity) {
		// dev-comments takes precedence; comments is read only when dev-comments is null.
		String content = entity.getFieldValue("dev-comments");
		if (content == null) {
			content = entity.getFieldValue("comments");
		}

		if (content != null) {
			// Only the body content is kept, the same unwrapped form that toAlmEntityFieldValue
			// and the parser work with.
			content = AlmCommentHtmlParser.on(repository, content).getBodyContent();
		}
		return content;
	}

	@Override
	public String toAlmEntityFieldValue(Artifact artifact, Field<List<Comment>> field) {
		StringBuilder buf = new StringBuilder(2048);

		// preserve the original content first
		RichText originalContent = artifact.getAttribute(COMMENT_ORIGINAL_CONTENT);
		// Without stored original content, the result holds only the newly appended comments.
		if (originalContent != null) {
			buf.append(AlmCommentHtmlParser.on(repository, originalContent.getContent()).getBodyContent());
		}

		List<Comment> comments = artifact.getAttributeChecked(field);
		appendNewComments(buf, comments);
		// The closing tags go on the buffer first; the opening tags are prepended last.
		buf.append(TAGS_CLOSE_BODY_HTML);

		return new StringBuilder(TAGS_OPEN_HTML_BODY).append(buf.toString()).toString();
	}

	/**
	 * Appends a separator and the content of each comment in the list that has not been created yet.
	 */
	void appendNewComments(StringBuilder buf, List<Comment> comments) {
		for (Comment comment : comments) {
			// Only comments not yet created are appended; created ones are already in the original
			// content written before them.
			if (!comment.isCreated()) {
				buf.append(createNewCommentSeparator(comment));
				RichText content = comment.getAttribute(CommentFields.CONTENT);
				// A comment without content still gets its separator.
				if (content != null) {
					buf.append(AlmCommentHtmlParser.on(repository, content.getContent()).getBodyContent());
				}
			}
		}
	}

	@Override
	public String toAlmEntityFieldValue(RichText richText) {
		throw new UnsupportedOperationException();
	}

	String createNewCommentSeparator(Comment comment) {
		// The repository's configured date-format id and the US locale format the current time.
		SimpleDateFormat dateFormat = new SimpleDateFormat(CommentStrategies.getRepositoryDateFormat(repository)
				.getId(), Locale.US);
		String datePart = xmlEncode(dateFormat.format(new Date()));
		String userPart;
		PersonHandle creator = comment.getAttribute(CommentFields.CREATOR);
		if (creator != null) {
			// Equal display name and id, as createPerson yields without a parsed name, prints just
			// the id; otherwise "Name <id>", whose brackets xmlEncode escapes.
			if (creator.getAttributeChecked(PersonFields.DISPLAY_NAME).equals(creator.getId())) {
				userPart = xmlEncode(creator.getId());
			} else {
				userPart = xmlEncode(MessageFormat.format("{0} <{1}>",
						creator.getAttributeChecked(PersonFields.DISPLAY_NAME), creator.getId()));
			}
		} else {
			// Use the user name of the repository
			userPart = xmlEncode(Preconditions.checkNotNull(repository.getUsername()));
		}

		return MessageFormat.format(COMMENT_SEPARATOR_TEMPLATE, userPart, datePart);
	}

	/**
	 * Escapes markup characters such as < and & so user and date text cannot break the separator
	 * HTML.
	 */
	static String xmlEncode(String text) {
		StringWriter writer = new StringWriter();
		XmlStreamWriter xmlStreamWriter = new DefaultXmlStreamWriter(writer);
		xmlStreamWriter.writeCharacters(text);
		return writer.toString();
	}
}

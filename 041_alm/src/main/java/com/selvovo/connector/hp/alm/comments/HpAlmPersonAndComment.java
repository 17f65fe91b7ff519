/*
 * Entity pairing a parsed HpAlmComment with its domain and project through a fixed schema of five
 * read-only fields: domain, project, and creation time, author and ALM-HTML content mapped to the
 * standard comment fields. The constructor sets only domain and project; the other three
 * attributes are read back in toComment, so they need to be set on the entity before it is called.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmPersonAndComment extends MutableEntity {

	private static final Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().readOnly().create();
	private static final Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders.createProject(DOMAIN).readOnly()
			.create();
	private static final Field<Date> COMMENT_CREATED = Fields.newDateTimeField().mapsTo(CommentFields.CREATED)
			.readOnly().create();
	private static final Field<PersonHandle> COMMENT_AUTHOR = Fields.newPersonHandleField()
			.mapsTo(CommentFields.CREATOR).readOnly().create();
	private static final Field<RichText> COMMENT_CONTENT = Fields.newRichTextField().mapsTo(CommentFields.CONTENT)
			.mediaType(HpAlmConstants.MEDIA_TYPE_ALM_HTML).readOnly().create();

	private final HpAlmComment comment;

	HpAlmPersonAndComment(HpAlmComment comment, ValueWithLabel domain, ValueWithLabel project) {
		super(Schemas.schemaWithFields(ImmutableList.of(DOMAIN, PROJECT, COMMENT_CREATED, COMMENT_AUTHOR,
				COMMENT_CONTENT)));
		this.comment = comment;
		setAttribute(DOMAIN, domain);
		setAttribute(PROJECT, project);
	}

	public HpAlmComment getComment() {
		return comment;
	}

	/**
	 * Date and username come from the wrapped comment's metadata, not from the entity attributes,
	 * and either may be null.
	 */
	public @Nullable Date getDate() {
		return comment.getMetadata().getDate();
	}

	public @Nullable String getUsername() {
		return comment.getMetadata().getUsername();
	}

	@SuppressWarnings("null")
	public Comment toComment(CommentBuilder builder) {
		// Creator and creation time are copied as stored, even if absent, while content is read
		// with getAttributeChecked before the builder creates the comment.
		builder.setAttribute(CommentFields.CREATOR, getAttribute(COMMENT_AUTHOR));
		builder.setAttribute(CommentFields.CREATED, getAttribute(COMMENT_CREATED));
		builder.setContent(getAttributeChecked(COMMENT_CONTENT));
		return builder.create();
	}

}

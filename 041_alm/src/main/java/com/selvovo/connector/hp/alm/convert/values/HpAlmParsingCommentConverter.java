/*
 * Wraps an ALM comment's content, unchanged and unescaped, in html and body elements and marks it
 * with the ALM HTML media type.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.comments.HpAlmComment;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts an {@link HpAlmComment} into rich text by wrapping its content in an HTML body.
 * 
 */
public class HpAlmParsingCommentConverter implements ToEntityValueConverter<HpAlmComment, RichText> {

	@Override
	@Nullable
	public RichText toEntityValue(Entity entity, Field<RichText> field, HpAlmComment value) {
		// E.g. content "<b>ok</b>" becomes "<html><body><b>ok</b></body></html>".
		return RichText.create("<html><body>" + value.getContent() + "</body></html>",
				HpAlmConstants.MEDIA_TYPE_ALM_HTML);
	}

}

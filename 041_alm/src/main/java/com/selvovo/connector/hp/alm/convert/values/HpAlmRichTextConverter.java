package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.hp.alm.HpAlmConstants;

import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;

/**
 * ALM has inconsistent content for {@link RichText} fields. Some of them are plain text while others are HTML. This
 * converter ensures that anyway we return HTML for all rich text.
 * 
 */
public class HpAlmRichTextConverter implements ToEntityValueConverter<String, RichText> {

	@Override
	@Nullable
	public RichText toEntityValue(Entity entity, Field<RichText> field, String content) {
		// Both branches mark the text as ALM HTML. Plain text is escaped and its line breaks kept; only
		// HTML content goes through cleanup.
		if (isPlainText(content)) {
			return RichText.create(escapePlainText(content), HpAlmConstants.MEDIA_TYPE_ALM_HTML);
		} else {
			String html = new HpAlmHtmlConversion().getHtml(content);
			return RichText.create(html, HpAlmConstants.MEDIA_TYPE_ALM_HTML);
		}
	}

	private boolean isPlainText(String content) {
		// Lower-casing makes "<HTML>" count too. An opening tag with attributes, such as "<html
		// lang=...>", does not match.
		return !content.toLowerCase(Locale.getDefault()).contains("<html>");
	}

	private static String escapePlainText(String text) {
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\r':
				if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				sb.append("<br/>");
				break;
			case '\n':
				sb.append("<br/>");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}

/*
 * Copies a source value to the target unless it equals the current target value under an
 * HTML-aware comparison, in which case the existing target text is kept. cast reads the metadata
 * and value of both attributes, equals decides whether they are the same, and isHtml chooses
 * between the HTML comparison and plain equality.
 */
package com.selvovo.sync.core.caster;

import com.selvovo.sync.core.util.StringUtil;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;

/**
 * Copy HTML fields from source to target, retaining the existing target value if the sanitized source value match the
 * sanitized original target value.
 */
public class HtmlCopyCaster extends Caster {

	public static final String NAME = "html-copy";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute) {
		Assert.isNotNull(sourceValue);
		TaskAttributeMetaData sourceMetadata = sourceAttribute.getMetaData();
		TaskAttributeMetaData targetMetadata = targetAttribute.getMetaData();
		String targetValue = targetAttribute.getValue();
		if (equals(sourceValue, sourceMetadata, targetValue, targetMetadata)) {
			return targetValue;
		} else {
			return sourceValue;
		}
	}

	/**
	 * A null on one side matches a blank value on the other. If either attribute is rich text,
	 * nulls become empty strings and StringUtil.isHtmlEquals decides; otherwise the null-safe
	 * ObjectUtils.equals is used.
	 */
	private static boolean equals(String value1, TaskAttributeMetaData metaData1, String value2,
			TaskAttributeMetaData metaData2) {
		// TODO should we really be doing this?
		if ((value1 == null && value2 != null) && (value2.trim().length() == 0)) {
			return true;
		} else if ((value2 == null && value1 != null) && (value1.trim().length() == 0)) {
			return true;
		}
		boolean isHtml = false;
		isHtml |= isHtml(metaData1);
		isHtml |= isHtml(metaData2);
		if (isHtml) {
			return StringUtil.isHtmlEquals(value1 == null ? "" : value1, value2 == null ? "" : value2);
		}
		return ObjectUtils.equals(value1, value2);
	}

	/**
	 * Makes three independent metadata checks, any of which marks the attribute as HTML: an HTML
	 * type variant, or shortRichText or longRichText as either the declared type or the value
	 * under the meta type key.
	 */
	private static boolean isHtml(TaskAttributeMetaData metaData) {
		if (metaData == null) {
			return false;
		}
		String variant = metaData.getValue("tasktop.task.meta.type.variant");
		if (variant != null && variant.equals("HTML")) {
			return true;
		}
		String type = metaData.getType();
		if (type != null && (type.equals("shortRichText") || type.equals("longRichText"))) {
			return true;
		}
		type = metaData.getValue("tasktop.task.meta.type");
		if (type != null && (type.equals("shortRichText") || type.equals("longRichText"))) {
			return true;
		}
		return false;
	}
}

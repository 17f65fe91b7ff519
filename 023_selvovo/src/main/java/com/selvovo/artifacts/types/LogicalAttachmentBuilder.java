/*
 * Mutable builder for LogicalAttachment that keeps an optional content handle beside the
 * attributes held by its parent builder. It starts either empty for a schema or from an existing
 * attachment, and create passes the schema, attribute holder and handle straight to the
 * constructor without further checks.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;

import org.eclipse.jdt.annotation.Nullable;

public class LogicalAttachmentBuilder extends AttachmentBuilder {

	@Nullable
	private AttachmentHandle contentHandle;

	LogicalAttachmentBuilder(Schema schema) {
		super(schema, null);
	}

	/**
	 * Takes the source's content handle in addition to whatever the parent constructor copies.
	 */
	LogicalAttachmentBuilder(LogicalAttachment logicalAttachment) {
		super(logicalAttachment);
		contentHandle = logicalAttachment.getContentHandle();
	}

	@Nullable
	public AttachmentHandle getContentHandle() {
		return contentHandle;
	}

	public LogicalAttachmentBuilder contentHandle(@Nullable AttachmentHandle contentHandle) {
		this.contentHandle = contentHandle;
		return this;
	}

	@Override
	public LogicalAttachment create() {
		return new LogicalAttachment(getSchema(), getAttributeHolder(), contentHandle);
	}

	@Override
	public LogicalAttachmentBuilder newEmptyBuilder() {
		// Keeps only the schema; attributes and the content handle start unset.
		return new LogicalAttachmentBuilder(getSchema());
	}

	/**
	 * Narrows the return type so chained calls stay on this builder.
	 */
	@Override
	public <V> LogicalAttachmentBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> LogicalAttachmentBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public LogicalAttachmentBuilder clearAttribute(Field<?> field) {
		super.clearAttribute(field);
		return this;
	}

	@Override
	public LogicalAttachmentBuilder clearAttribute(FieldTemplate<?> fieldTemplate) {
		super.clearAttribute(fieldTemplate);
		return this;
	}

}

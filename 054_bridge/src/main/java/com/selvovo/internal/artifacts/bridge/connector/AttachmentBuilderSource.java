/*
 * Adapts an attachment builder to the task attachment source API, pairing it with a wrapped source
 * that is empty until populateFrom supplies a real one. Stream, locality and content type always
 * come from the wrapped source. Name, description and length come from the builder's attributes
 * when its schema has those fields, and from the wrapped source otherwise. populateFrom copies
 * what the new source knows into the builder, and updateSize later brings the size attribute in
 * line with the source length.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.AttachmentBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;

/**
 * An {@link AbstractTaskAttachmentSource} represents a repository {@link AttachmentBuilder builder}. Note, this class
 * is added as the {@link AbstractTaskAttachmentSource "source" object} in the
 * {@link TaskAttachmentModel repository model}.
 */
public class AttachmentBuilderSource extends AbstractTaskAttachmentSource {
	/**
	 * Starts as an empty placeholder so every getter works before populateFrom is called.
	 */
	private AbstractTaskAttachmentSource source = new EmptyAttachmentSource();
	private final AttachmentBuilder builder;

	public AttachmentBuilderSource(AttachmentBuilder builder) {
		this.builder = builder;
	}

	@Override
	public InputStream createInputStream(@Nullable IProgressMonitor monitor) throws CoreException {
		return source.createInputStream(monitor);
	}

	@Override
	public boolean isLocal() {
		return source.isLocal();
	}

	@Override
	public long getLength() {
		if (builder.getSchema().getField(AttachmentFields.SIZE) == null
				|| builder.getAttribute(AttachmentFields.SIZE) == null) {
			return source.getLength();
		}
		// Reached only with a non-null size attribute, so the default of zero is not used here.
		return getField(AttachmentFields.SIZE, 0l);
	}

	@Override
	public String getName() {
		if (builder.getSchema().getField(AttachmentFields.FILENAME) == null) {
			return source.getName();
		}
		// Once the schema has a filename field, a null attribute yields an empty name rather than
		// the source's name.
		return getField(AttachmentFields.FILENAME, "");
	}

	@Override
	public String getContentType() {
		return source.getContentType();
	}

	@Override
	public String getDescription() {
		if (builder.getSchema().getField(AttachmentFields.DESCRIPTION) == null) {
			return source.getDescription();
		}
		return getField(AttachmentFields.DESCRIPTION, "");
	}

	public AttachmentBuilder getBuilder() {
		return builder;
	}

	public void populateFrom(AbstractTaskAttachmentSource source2) {
		this.source = source2;

		// scrape what information is available
		setField(AttachmentFields.FILENAME, source2.getName());
		setField(AttachmentFields.DESCRIPTION, source2.getDescription());

		// -1 means the length is unknown
		if (source2.getLength() != -1L) {
			// Example: a source reporting 2048 bytes sets the size to 2048; a source reporting -1
			// leaves any earlier size in place.
			setField(AttachmentFields.SIZE, source2.getLength());
		}
	}

	public boolean updateSize() {
		@SuppressWarnings("unchecked")
		Field<Long> sizeField = builder.getSchema().getField(AttachmentFields.SIZE);
		if (sizeField != null) {
			Long size = builder.getAttribute(sizeField);
			// The comparison unboxes the stored Long; e.g. a stored 100 and a source length of 120
			// rewrites the size to 120 and returns true, while equal values return false.
			if (size == null || size != source.getLength()) {
				builder.setAttribute(sizeField, source.getLength());
				return true;
			}
		}
		return false;
	}

	private <V> void setField(FieldTemplate<V> fieldTemplate, V value) {
		Field<V> field = builder.getSchema().getField(fieldTemplate);

		// Values for fields the schema lacks are dropped silently.
		if (field != null) {
			builder.setAttribute(field, value);
		}
	}

	private <T> T getField(FieldTemplate<T> fieldTemplate, T defaultValue) {
		T attribute = builder.getAttribute(fieldTemplate);
		return attribute == null ? defaultValue : attribute;
	}

	private static class EmptyAttachmentSource extends AbstractTaskAttachmentSource {

		EmptyAttachmentSource() {
		}

		@Override
		public InputStream createInputStream(@Nullable IProgressMonitor monitor) throws CoreException {
			return new ByteArrayInputStream(new byte[0]);
		}

		@Override
		public boolean isLocal() {
			return true;
		}

		@Override
		public long getLength() {
			return 0;
		}

		@Override
		public String getName() {
			return "";
		}

		@Override
		public String getContentType() {
			return "";
		}

		@Override
		public String getDescription() {
			return "";
		}
	}

}

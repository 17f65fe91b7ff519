/*
 * Base class for the per-field editors that FieldForm lays out. The static create method picks a
 * subclass from the field's type or component type. The instance create method then adds a
 * "label:" Label and the subclass's control to the parent, and decorates the control. Subclasses
 * report edits through valueUpdated, which forwards them to the one registered listener. They show
 * the entity's values again when updateFromModel is called.
 */
package com.selvovo.internal.artifacts.jface;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class FieldViewer<V> {

	public static <V> FieldViewer<V> create(Field<V> field, MutableEntity entity) {
		Preconditions.checkNotNull(field);
		// The order of checks decides ties: a field typed ValueWithLabel gets a single-select
		// viewer before its component type is checked. String, File and Date follow, and any other
		// type throws IllegalStateException.
		if (ValueWithLabel.class == field.getType()) {
			// suppress warnings: checked above
			@SuppressWarnings("unchecked")
			FieldViewer<V> viewer = (FieldViewer<V>) new SingleSelectFieldViewer((Field<ValueWithLabel>) field, entity);
			return viewer;
		} else if (ValueWithLabel.class == field.getComponentType()) {
			// suppress warnings: checked above
			@SuppressWarnings("unchecked")
			FieldViewer<V> viewer = (FieldViewer<V>) new MultiSelectFieldViewer((Field<List<ValueWithLabel>>) field, entity);
			return viewer;
		} else if (String.class == field.getType()) {
			// suppress warnings: checked above
			@SuppressWarnings("unchecked")
			FieldViewer<V> viewer = (FieldViewer<V>) new StringFieldViewer((Field<String>) field, entity);
			return viewer;
		} else if (File.class == field.getType()) {
			// suppress warnings: checked above
			@SuppressWarnings("unchecked")
			FieldViewer<V> viewer = (FieldViewer<V>) new FileFieldViewer((Field<File>) field, entity);
			return viewer;
		} else if (Date.class == field.getType()) {
			// suppress warnings: checked above
			@SuppressWarnings("unchecked")
			FieldViewer<V> viewer = (FieldViewer<V>) new DateFieldViewer((Field<Date>) field, entity);
			return viewer;
		}
		throw new IllegalStateException(MessageFormat.format("Field type not implemented: {0}", field.getType()));
	}

	protected final Field<V> field;
	protected final MutableEntity entity;
	/**
	 * At most one listener, and it must be registered before any edit is reported, otherwise
	 * valueUpdated fails its state check.
	 */
	private FieldValueChangeListener listener;

	protected FieldViewer(Field<V> field, MutableEntity entity) {
		this.field = Preconditions.checkNotNull(field);
		this.entity = Preconditions.checkNotNull(entity);
	}

	public void create(Composite parent) {
		// The label is added before the control, so in a two-column grid it sits to the control's
		// left.
		createFieldLabel(parent);
		Control control = createFieldControl(parent);
		FieldControlDecorator.attach(field, control);
	}

	private void createFieldLabel(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.TOP).create());
		label.setText(MessageFormat.format("{0}:", field.getLabel()));
	}

	protected abstract Control createFieldControl(Composite parent);

	protected void valueUpdated(@Nullable V value) {
		Preconditions.checkState(listener != null);
		listener.valueUpdated(field, value);
	}

	protected abstract void updateFromModel();

	/**
	 * Default does nothing. Viewers that depend on options override this to take them from the
	 * refresher.
	 */
	protected void refresh(EntityRefresher refresher) {
		// currently do nothing.
	}

	public Field<V> getField() {
		return field;
	}

	void addFieldValueChangeListener(FieldValueChangeListener listener) {
		// Registering a second listener throws IllegalStateException.
		Preconditions.checkState(this.listener == null);
		this.listener = Preconditions.checkNotNull(listener);
	}
}

/*
 * Builds a two-column form with one label and control per schema field of a MutableEntity, and
 * keeps the entity and the controls in step. createControl creates a FieldViewer for each field
 * that is not hidden. Each viewer's edits go to setAttribute, which writes the entity and reruns
 * refreshControls for any fields that depend on the edited one. refreshControls recomputes options
 * in the container's runnable context, pushes entity values into every viewer, updates the buttons
 * and lays the form out again. It uses composite, so createControl must run first.
 */
package com.selvovo.internal.artifacts.jface;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * A widget form for editing Artifact objects.
 * <p>
 * Initially, {@link #createControl(Composite)} must be called.
 * <p>
 * If Field values are changed, it is the callers responsibility to call {@link #refreshControls()}.
 * <p>
 * Whenever Field values change, {@link #isComplete()} should be called to determine if the form is complete.
 */
public class FieldForm {
	private final List<FieldViewer<?>> viewers = new ArrayList<FieldViewer<?>>();
	private final MutableEntity entity;
	private final FieldFormContainer container;
	private final OptionsProvider optionsProvider;
	private Composite composite;
	private List<Field<?>> fields;
	/**
	 * Fields whose template is in this set get no viewer. The set is copied into an immutable one
	 * when the form is constructed.
	 */
	private final Set<FieldTemplate<?>> hiddenFields;

	public FieldForm(FieldFormContainer container, MutableEntity entity, OptionsProvider optionsProvider) {
		this(container, entity, optionsProvider, Collections.<FieldTemplate<?>> emptySet());
	}

	public FieldForm(FieldFormContainer container, MutableEntity entity, OptionsProvider optionsProvider,
			Set<FieldTemplate<?>> hiddenField) {
		this.container = Preconditions.checkNotNull(container);
		this.entity = Preconditions.checkNotNull(entity);
		this.optionsProvider = Preconditions.checkNotNull(optionsProvider);
		hiddenFields = ImmutableSet.copyOf(hiddenField);
	}

	public Control createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(4, 4).applyTo(composite);
		for (Field<?> field : getFields()) {
			// A hidden field gets no viewer, so getViewer returns null for it.
			if (!hiddenFields.contains(field.getFieldTemplate())) {
				createField(field, composite);
			}
		}
		return composite;
	}

	private List<Field<?>> getFields() {
		// Built on the first call and reused afterwards, so isFiltered is consulted only once per
		// field.
		if (fields == null) {
			fields = Lists.newArrayList();
			for (Field<?> field : entity.getSchema().getFields()) {
				if (!isFiltered(field)) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * Override point that lets a subclass drop fields from the form. The default keeps every
	 * field.
	 */
	protected boolean isFiltered(Field<?> field) {
		return false;
	}

	public void refreshControls() {
		refreshControls(getFields());
	}

	public void refreshControls(List<Field<?>> fields) {
		// Each call uses a new EntityRefresher, so the option cache covers only the fields passed
		// in. The runnable is forked and cannot be cancelled.
		runInContainer(new RefreshRunnable(viewers, new EntityRefresher(entity, optionsProvider), fields));
		// Viewers read the entity only after run returns, so they see the values the refresh
		// cleared or defaulted.
		updateFromModel();
		container.updateButtons();
		composite.layout(true, true);
	}

	private void updateFromModel() {
		for (FieldViewer<?> viewer : viewers) {
			viewer.updateFromModel();
		}
	}

	private void runInContainer(IRunnableWithProgress runnable) {
		try {
			container.run(true, false, runnable);
		} catch (InvocationTargetException e) {
			// A failure is shown as the page's error message and also logged. The caller still
			// goes on to update the viewers. An interruption is ignored.
			container.setMessage(e.getCause().getMessage(), WizardPage.ERROR);
			StatusManager.getManager().handle(
					new Status(IStatus.ERROR, "com.selvovo.artifacts.bridge.ui", "Failed to update controls", e),
					StatusManager.LOG);
		} catch (InterruptedException e) {
			// ignore
		}
	}

	private <V> void createField(Field<V> field, Composite parent) {
		FieldViewer<V> viewer = FieldViewer.create(field, entity);
		viewer.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public <T> void valueUpdated(Field<T> field, @Nullable T value) {
				setAttribute(field, value);
			}
		});
		viewer.create(parent);
		viewers.add(viewer);
	}

	@Nullable
	public <V> FieldViewer<V> getViewer(Field<V> field) {
		// Linear search that returns the first viewer whose field is equal to the argument. It
		// returns null before createControl and for hidden fields.
		for (FieldViewer<?> viewer : viewers) {
			if (viewer.getField().equals(field)) {
				// suppress warning: we checked above
				@SuppressWarnings("unchecked")
				FieldViewer<V> fieldViewer = (FieldViewer<V>) viewer;
				return fieldViewer;
			}
		}
		return null;
	}

	/**
	 * The form is complete when validating the whole entity reports no error. This is independent
	 * of the viewers.
	 */
	public boolean isComplete() {
		ValidationStatus status = new ValidationStatus();
		entity.validate(status);
		return !status.isError();
	}

	<V> void setAttribute(Field<V> field, @Nullable V value) {
		entity.setAttribute(field, value);
		// For example, if field B depends on A, editing A recomputes the options of B alone and
		// then updates the buttons through refreshControls. With no dependents, only the buttons
		// are updated.
		List<Field<?>> dependentFields = entity.getSchema().findDependentFields(field);
		if (dependentFields.size() > 0) {
			refreshControls(dependentFields);
		} else {
			container.updateButtons();
		}
	}
}

/*
 * Builds the wizard page where the user picks which registered error-report elements go into the
 * report. createControl fetches every element from ErrorReportUtil, seeds includedElements with
 * those marked as included by default, and shows them in a checkbox table whose initial checks
 * match that seed. Check events then keep the set in step with the table, and the wizard reads the
 * choice through getIncludedElements. Selecting a row shows that element's description in a
 * details group below the list.
 */
package com.selvovo.client.ui;

import com.selvovo.client.core.AbstractErrorReportElement;
import com.selvovo.client.core.ErrorReportUtil;
import com.selvovo.client.core.ExtensionElement;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ConfigureReportPage extends WizardPage {

	/**
	 * Starts with the default elements and afterwards changes only through the check-state
	 * listener.
	 */
	private final Set<ExtensionElement<AbstractErrorReportElement>> includedElements = new HashSet<ExtensionElement<AbstractErrorReportElement>>();

	public ConfigureReportPage() {
		super(Messages.ConfigureReportPage_Configure_Error_Report);
		setTitle(Messages.ConfigureReportPage_Configure_Error_Report);
		setMessage(Messages.ConfigureReportPage_Select_the_information_to_include_in_the_error_report);
	}

	public void createControl(Composite parent) {
		final List<ExtensionElement<AbstractErrorReportElement>> elements = ErrorReportUtil.getAllElements();
		// With no registered elements the page shows only an error and an empty label, since a
		// wizard page still has to set a control.
		if (elements == null || elements.isEmpty()) {
			setErrorMessage(Messages.ConfigureReportPage_No_registered_error_reporters);
			setControl(new Label(parent, SWT.NONE));
			return;
		}

		for (ExtensionElement<AbstractErrorReportElement> element : elements) {
			if (ErrorReportUtil.isIncludedByDefault(element)) {
				includedElements.add(element);
			}
		}

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		// Width and height hints of 10 and 34 go to the wrapping label inside createInfoText,
		// which also grabs spare horizontal space.
		Composite textComposite = createInfoText(composite, 10, 34,
				Messages.ConfigureReportPage_When_requesting_support);
		GridDataFactory.fillDefaults().applyTo(textComposite);

		createItemsList(composite, elements);

		Dialog.applyDialogFont(composite);
		setControl(composite);
	}

	protected void createItemsList(Composite composite, final List<ExtensionElement<AbstractErrorReportElement>> elements) {
		CheckboxTableViewer viewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(viewer.getControl());

		viewer.setContentProvider(new IStructuredContentProvider() {

			public void dispose() {
				// ignore
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				// ignore
			}

			// Ignores the input and returns the captured list, so the table shows exactly the
			// elements passed to createItemsList.
			public Object[] getElements(Object inputElement) {
				return elements.toArray();
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof ExtensionElement) {
					return ErrorReportUtil.getName((ExtensionElement<?>) element);
				}
				return super.getText(element);
			}
		});
		// Initial check marks use the same isIncludedByDefault test that seeded includedElements,
		// so table and set agree before any user action.
		viewer.setInput(elements);
		for (ExtensionElement<AbstractErrorReportElement> element : elements) {
			viewer.setChecked(element, ErrorReportUtil.isIncludedByDefault(element));
		}

		final Group group = new Group(composite, SWT.SHADOW_ETCHED_IN);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(group);
		GridLayoutFactory.fillDefaults().applyTo(group);
		group.setText(Messages.ConfigureReportPage_Details);

		final Label details = new Label(group, SWT.WRAP);
		GridDataFactory.fillDefaults().minSize(SWT.DEFAULT, 80).grab(true, true).applyTo(details);

		// Only the first selected element's description is shown; a selection that is not an
		// ExtensionElement leaves the previous text in place.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection) {
					Object element = ((IStructuredSelection) selection).getFirstElement();
					if (element instanceof ExtensionElement) {
						String description = ErrorReportUtil.getDescription((ExtensionElement<?>) element);
						details.setText(description);
					}
				}
			}
		});
		viewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {
				// The cast holds because every row comes from the elements list.
				if (event.getChecked()) {
					includedElements.add((ExtensionElement<AbstractErrorReportElement>) event.getElement());
				} else {
					includedElements.remove(event.getElement());
				}
				// Emptying the set blocks completion with an error; checking any item again clears
				// the error and lets the page complete.
				if (includedElements.isEmpty()) {
					setPageComplete(false);
					setErrorMessage(Messages.ConfigureReportPage_You_must_select_at_least_one_item);
				} else {
					setPageComplete(true);
					setErrorMessage(null);
				}
			}
		});
	}

	public Set<ExtensionElement<AbstractErrorReportElement>> getIncludedElements() {
		// Returns the set itself, so the caller sees changes made by later check events.
		return includedElements;
	}

	/**
	 * Builds a two-column row with the information icon on the left and a wrapping label on the
	 * right; both are top-aligned, the hints size only the label, and only the label grabs extra
	 * width.
	 */
	public static Composite createInfoText(Composite composite, int xHint, int yHint, String text) {
		Composite infoContainer = new Composite(composite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(infoContainer);

		Label infoImage = new Label(infoContainer, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).applyTo(infoImage);
		infoImage.setImage(CommonImages.getImage(CommonImages.INFORMATION));

		Label infoLabel = new Label(infoContainer, SWT.WRAP);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).hint(xHint, yHint).grab(true, false).applyTo(infoLabel);
		infoLabel.setText(text);
		return infoContainer;
	}

}

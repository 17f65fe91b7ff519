/*
 * Builds an attribute editor that shows a list of items as hyperlinks, each of which opens its
 * item when clicked. Subclasses supply the items, their labels and what opening does, and may add
 * a tooltip or a control for the empty case. createControl asks getItems for the list, then either
 * places a blank label or builds a margin-free holder with one hyperlink per item.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.google.common.base.Preconditions;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Used to support editors which represent their values as links.
 */
public abstract class AbstractLinkAttributeEditor<T> extends AbstractAttributeEditor {

	public AbstractLinkAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	@Override
	public void createControl(@Nullable Composite parent, @Nullable FormToolkit kit) {
		FormToolkit toolkit = Preconditions.checkNotNull(kit);
		List<T> items = Preconditions.checkNotNull(getItems());
		if (items.size() == 0 && isReadOnly()) {
			// An empty read-only editor still gets a control: a single-space label, so nothing is
			// shown but the editor has a widget.
			setControl(toolkit.createLabel(parent, " "));
			return;
		}
		Composite linkHolder = toolkit.createComposite(Preconditions.checkNotNull(parent));
		TableWrapLayout layout = new TableWrapLayout();
		layout.leftMargin = 0;
		layout.rightMargin = 0;
		layout.bottomMargin = 0;
		layout.topMargin = 0;
		linkHolder.setLayout(layout);

		// Only an empty, editable list reaches the add-control hook, which does nothing unless
		// overridden.
		if (items.size() == 0) {
			createAddControl(linkHolder, toolkit);
		}

		// getItems is called a second time here rather than reusing items.
		for (final T item : getItems()) {
			createHyperlink(linkHolder, item, toolkit);
		}
		// Fixes a 120-pixel width hint and grabs no extra space, which takes effect through
		// GridData in a GridLayout parent.
		GridDataFactory.fillDefaults().hint(120, SWT.DEFAULT).grab(false, false).applyTo(linkHolder);
		toolkit.adapt(linkHolder, false, false);
		setControl(linkHolder);
	}

	protected void createAddControl(Composite parent, FormToolkit toolkit) {
		// to be overridden as needed
	}

	protected void createHyperlink(Composite parent, final T item, FormToolkit toolkit) {
		Hyperlink hyperlink = toolkit.createHyperlink(parent, getLabel(item), SWT.NONE);
		hyperlink.setToolTipText(getToolTip(item));
		// item is captured by the listener, so each link opens the item it was built for.
		hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(@Nullable HyperlinkEvent e) {
				openLink(item);
			}
		});
	}

	/**
	 * Looks up the registered connector by the task data's connector kind; the cast throws
	 * ClassCastException if it is not a BridgeRepositoryConnector.
	 */
	protected BridgeRepositoryConnector getConnector() {
		String connectorKind = getModel().getTaskData().getConnectorKind();
		return (BridgeRepositoryConnector) TasksUi.getRepositoryConnector(connectorKind);
	}

	protected abstract void openLink(T item);

	protected abstract String getLabel(T item);

	/**
	 * A null tooltip leaves the link without one.
	 */
	@Nullable
	protected String getToolTip(T item) {
		return null;
	}

	protected abstract List<T> getItems();
}

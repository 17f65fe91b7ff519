/*
 * Lets the user pick the kind of relation to add and, optionally, ask for a backlink. The
 * constructor gathers custom providers from the source task's connector UI and drops those that
 * cannot add the relation. It also decides whether only private links may be offered.
 * createControl fills the combo from either the built-in relation kinds or those providers, and
 * adds a backlink checkbox and an info icon. Each selection updates relationKind and calls
 * updateBacklinkButtonEnablement. The show-private setters take effect only when called before
 * createControl.
 */
package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.client.associations.core.TasktopAssociationsCorePlugin;
import com.selvovo.internal.commons.ui.preferences.TasktopIAPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Combo box used for setting relation kind.
 */
public class RelationKindCombo {
	/**
	 * Holds the displayed text of the selected item, not an enum name; it stays "" until
	 * createControl reads the preselected item.
	 */
	private String relationKind = ""; //$NON-NLS-1$
	private boolean createBacklink;
	private Button createBacklinkButton;
	private boolean showCreateBacklink = true;
	/**
	 * Null when taskData is null or its connector UI does not implement IRelationsConnectorUi, and
	 * null makes createControl list the built-in kinds.
	 */
	private List<AbstractCustomRelationsProvider> providers;
	protected boolean providerIsBidirectional;
	private Label linkIsBidiLabel;
	private Composite backlinkComposite;
	private CCombo combo;
	private boolean showPrivateOnly;
	private boolean forceShowPrivateOnly;
	private boolean showPrivate = true;

	public RelationKindCombo(TaskData taskData, boolean showCreateBacklink) {
		this(taskData, null, null, showCreateBacklink);
	}

	public RelationKindCombo(TaskData taskData, ITask targetTask, TaskData targetTaskData, boolean showCreateBacklink) {
		if (taskData != null) {
			AbstractRepositoryConnectorUi connectorUi = TasksUi
					.getRepositoryConnectorUi(taskData.getConnectorKind());
			if (connectorUi instanceof IRelationsConnectorUi) {
				// Copied into an ArrayList so the filtering below can use iterator.remove on this
				// list rather than on the one the connector UI returned.
				this.providers = new ArrayList<AbstractCustomRelationsProvider>(
						((IRelationsConnectorUi) connectorUi).getRelationsProviders(taskData));
				// Validate that providers can be used. If not, remove them.
				for (Iterator<AbstractCustomRelationsProvider> iterator = providers.iterator(); iterator.hasNext();) {
					AbstractCustomRelationsProvider provider = iterator.next();
					// Each provider receives the source TaskData as input before it is checked,
					// since providers read it back through getTaskData.
					provider.inputChanged(null, null, taskData);
					// A provider is dropped when it is disabled or cannot add relations. When a
					// target task with a URL is given and the source task is not new, it is also
					// dropped if the target task data is null or canAddRelation rejects the target
					// URL for the target's connector. For a new source task the target check is
					// skipped.
					if (!provider.isEnabled() || !provider.canAddCustomRelation() || targetTask != null
							&& targetTask.getUrl() != null && !taskData.isNew()
							&& (targetTaskData == null || !provider.canAddRelation(targetTask.getUrl(),
									TasktopCommonsUtil.getRepositoryManager()
											.getRepositoryConnector(targetTaskData.getConnectorKind())))) {
						iterator.remove();
					}
				}
			}
			// Example: a saved task whose data has no relations attribute gets true here; a new
			// task never does.
			forceShowPrivateOnly = !taskData.isNew()
					&& TaskAssociationsUtil.getRelationsAttribute(taskData) == null;
		}
		this.showCreateBacklink = showCreateBacklink;
	}

	public Control createControl(Composite parent, int sWTFlags) {
		return createControl(parent, sWTFlags, null);
	}

	public Control createControl(Composite parent, int sWTFlags, FormToolkit toolkit) {
		Composite comboArea = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(comboArea);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(comboArea);

		combo = new CCombo(comboArea, sWTFlags);
		// Sized to the number of relation kinds, even when fewer items end up in the list.
		combo.setVisibleItemCount(TaskRelationKind.values().length);
		GridDataFactory.fillDefaults().grab(false, false).hint(170, SWT.DEFAULT).applyTo(combo);
		combo.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);

		// Without providers, each TaskRelationKind is listed unless filtered. EMBEDDED needs the
		// embedded-documents preference, PROXY needs super-user mode, PRIVATE needs showPrivate,
		// and private-only mode keeps just PRIVATE.
		if (providers == null) {
			for (TaskRelationKind kind : TaskRelationKind.values()) {
				if (kind == TaskRelationKind.EMBEDDED
						&& !TasktopIAPreferences
								.getValue("com.selvovo.client.associations.embeddedDocuments")) { //$NON-NLS-1$
					continue;
				}
				if (kind == TaskRelationKind.PROXY && !TasktopAssociationsCorePlugin.isSuperUserMode()) {
					continue;
				}
				if (kind == TaskRelationKind.PRIVATE && !showPrivate) {
					continue;
				}
				if (getShowPrivateOnly() && kind != TaskRelationKind.PRIVATE) {
					continue;
				}
				String text = kind.singular();
				// Example: a singular label "Linked Foo" is shown, and later stored in
				// relationKind, as "Foo".
				if (text.startsWith("Linked ")) { //$NON-NLS-1$
					text = text.substring("Linked ".length()); //$NON-NLS-1$
				}
				combo.add(text);
			}
		} else {
			for (AbstractCustomRelationsProvider customProvider : providers) {
				// In private-only mode no provider labels are added, so at most the private entry
				// appears.
				if (getShowPrivateOnly()) {
					break;
				}
				combo.add(customProvider.getRelationCategoryLabel(false));
			}
			// The private entry always comes after the providers, so index 0 picks the first
			// provider whenever any remain after filtering.
			if (showPrivate) {
				combo.add(TaskRelationKind.PRIVATE.singular());
			}
		}
		combo.select(0);
		combo.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		combo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (combo != null && !combo.isDisposed()) {
					relationKind = combo.getText();
					updateBacklinkButtonEnablement();
				} else {
					relationKind = ""; //$NON-NLS-1$
				}
			}
		});
		// Set here because select does not fire the selection listener; if no items were added,
		// this stays an empty string.
		relationKind = combo.getText();
		backlinkComposite = new Composite(comboArea, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(backlinkComposite);

		// Shown only when the selected provider is bidirectional; its visibility is set by the
		// call at the end of this method.
		linkIsBidiLabel = new Label(backlinkComposite, SWT.NULL);
		linkIsBidiLabel.setImage(CommonImages.getImage(CommonImages.INFORMATION));
		linkIsBidiLabel
				.setToolTipText("The repository will automatically create a backlink for this link type"); //$NON-NLS-1$
		GridDataFactory.fillDefaults().applyTo(linkIsBidiLabel);

		if (showCreateBacklink) {
			// With a form toolkit the checkbox gets the toolkit's styling; otherwise a plain SWT
			// check button is made.
			if (toolkit != null) {
				createBacklinkButton = toolkit.createButton(backlinkComposite,
						Messages.AbstractTaskRelationsPart_Create_Backlink, SWT.CHECK);
			} else {
				createBacklinkButton = new Button(backlinkComposite, SWT.CHECK);
				createBacklinkButton.setText(Messages.AbstractTaskRelationsPart_Create_Backlink);
			}
			createBacklinkButton.setToolTipText(Messages.AbstractTaskRelationsPart_Tooltip_Create_Backlink);

			createBacklinkButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (!createBacklinkButton.isDisposed()) {
						createBacklink = createBacklinkButton.getSelection();
					}
				}
			});

		}
		// Runs once all widgets exist, so the icon and checkbox match the preselected item.
		updateBacklinkButtonEnablement();

		return comboArea;
	}

	public String getRelationKind() {
		return this.relationKind;
	}

	public boolean shouldCreateBacklink() {
		// Example: the box is checked but the selected provider is bidirectional, so this returns
		// false.
		if (createBacklink && !providerIsBidirectional) {
			return true;
		}
		return false;
	}

	/**
	 * The flag is stored whether or not the checkbox exists, so it also works before createControl
	 * or when the checkbox is hidden.
	 */
	public void setShouldCreateBacklink(boolean createBacklink) {
		if (createBacklinkButton != null && !createBacklinkButton.isDisposed()) {
			createBacklinkButton.setSelection(createBacklink);
		}
		this.createBacklink = createBacklink;
	}

	public void setShowCreateBacklink(boolean showCreateBacklink) {
		this.showCreateBacklink = showCreateBacklink;
	}

	/**
	 * With providers, the first one whose canHandleRelationKind accepts the current text decides
	 * bidirectionality, and no match counts as not bidirectional. Without providers the icon is
	 * only hidden and providerIsBidirectional keeps its value.
	 */
	protected void updateBacklinkButtonEnablement() {
		if (providers != null && linkIsBidiLabel != null && !linkIsBidiLabel.isDisposed()) {
			for (AbstractCustomRelationsProvider provider : providers) {
				if (provider.canHandleRelationKind(relationKind)) {
					setBidirectional(provider.isBidirectional());
					return;
				}
			}
			setBidirectional(false);
		} else if (linkIsBidiLabel != null && !linkIsBidiLabel.isDisposed()) {
			setBidiLabelVisible(false);
		}
	}

	private void setBidirectional(boolean isBidirectional) {
		providerIsBidirectional = isBidirectional;
		if (createBacklinkButton != null && !createBacklinkButton.isDisposed()) {
			createBacklinkButton.setEnabled(!providerIsBidirectional);
		}
		setBidiLabelVisible(providerIsBidirectional);
	}

	/**
	 * The GridData exclude flag changes only when a checkbox exists or there are no providers.
	 * Layout is then redone on the backlink area and on comboArea's parent so the whole row
	 * resizes.
	 */
	public void setBidiLabelVisible(boolean visible) {
		if (createBacklinkButton != null || providers == null) {
			((GridData) linkIsBidiLabel.getLayoutData()).exclude = !visible;
		}
		linkIsBidiLabel.setVisible(visible);
		backlinkComposite.layout();
		backlinkComposite.getParent().getParent().layout();
	}

	public CCombo getCombo() {
		return combo;
	}

	public boolean isSelectedProviderBidirectional() {
		return providerIsBidirectional;
	}

	public void setShowPrivateOnly(boolean showPrivateOnly) {
		this.showPrivateOnly = showPrivateOnly;
	}

	public void setShowPrivate(boolean showPrivate) {
		this.showPrivate = showPrivate;

	}

	/**
	 * True when private-only mode was requested by a setter or forced by the constructor.
	 */
	public boolean getShowPrivateOnly() {
		if (showPrivateOnly || forceShowPrivateOnly) {
			return true;
		}
		return false;
	}

	public boolean getShowPrivate() {
		return showPrivate;
	}
}

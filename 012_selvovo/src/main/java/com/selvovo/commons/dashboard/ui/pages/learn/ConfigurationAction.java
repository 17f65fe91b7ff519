/*
 * Base for one action in a dashboard setup step. Its completion is stored as a boolean preference
 * under a key built from a fixed prefix plus the action id. Subclasses build their controls in
 * createControl and may add a completion label. That label shows a green check mark when complete
 * and offers a context menu to mark the action incomplete. init must set the owning step before
 * addCompletionLabel, because the menu is registered through the step's editor site. run records
 * completion, refreshes the label and the steps' expansion states, then notifies listeners.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.commons.ui.util.TasktopCommonsUiUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class ConfigurationAction {

	public interface ActionListener {
		void actionPerformed();
	}

	/**
	 * Context-menu action that clears the completion flag and the check mark. Unlike run, it does
	 * not update expansion states or notify listeners.
	 */
	class MarkIncomplete extends Action {

		public static final String ID = "com.selvovo.resources.ui.action.markincomplete";

		public MarkIncomplete() {
			setText(Messages.ConfigurationAction_Mark_Incomplete);
			setToolTipText(Messages.ConfigurationAction_Mark_Incomplete);
			setId(ID);
		}

		@Override
		public void run() {
			if (preferenceStore != null) {
				preferenceStore.setValue(PREFIX_PREFERENCE + id, false);
				TasktopCommonsUiUtil.saveStore(preferenceStore);
			}
			// The menu is attached only to the completion label, so the label is set whenever this
			// runs.
			completionLabel.setImage(null);
		}
	}

	/**
	 * With id "foo", the stored key is this prefix followed directly by "foo".
	 */
	private static final String PREFIX_PREFERENCE = "com.selvovo.resources.ui.setup.dashboard.action.run.";

	protected static final int WIDTH_HINT = 250;

	private final String id;

	private String text;

	private String description;

	private String toolTipText;

	private ImageDescriptor imageDescriptor;

	private Label completionLabel;

	protected ConfigurationStep step;

	private Color foregroundColor;

	/**
	 * Notified in the order they were added; nothing here removes them.
	 */
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	private final IPreferenceStore preferenceStore;

	private MenuManager completionMenuMgr;

	/**
	 * A null store is allowed: run and MarkIncomplete then skip saving, and isComplete always
	 * reports false.
	 */
	public ConfigurationAction(IPreferenceStore preferenceStore, String id) {
		this.preferenceStore = preferenceStore;
		// The id forms the preference key, so it must not be null.
		Assert.isNotNull(id);
		this.id = id;
	}

	protected void init(ConfigurationStep step, Color foregroundColor) {
		this.step = step;
		this.foregroundColor = foregroundColor;
	}

	protected void reflow() {
		if (step != null) {
			step.reflow();
		}
	}

	protected Color getForegroundColor() {
		return foregroundColor;
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	public void run() {
		if (preferenceStore != null) {
			// The flag is written and saved before the label and steps are refreshed, so
			// isComplete already reports true when they read it.
			preferenceStore.setValue(PREFIX_PREFERENCE + id, true);
			TasktopCommonsUiUtil.saveStore(preferenceStore);
		}
		updateCompletionLabel();
		updateExpansionState();
		for (ActionListener listener : listeners) {
			listener.actionPerformed();
		}
	}

	/**
	 * Returns false when there is no store or the key holds false.
	 */
	public boolean isComplete() {
		if (preferenceStore != null) {
			if (preferenceStore.getBoolean(PREFIX_PREFERENCE + id)) {
				return true;
			}
		}
		return false;
	}

	public abstract void createControl(Composite parent, FormToolkit toolkit);

	protected void addCompletionLabel(Composite parent, FormToolkit toolkit) {
		// Requires init to have set step, since getMenuManager registers the menu through the
		// step's editor site. The image is then set from the stored flag.
		completionLabel = toolkit.createLabel(parent, "");
		GridDataFactory.fillDefaults().applyTo(completionLabel);
		//listen for right clicks
		Menu menu = getMenuManager().createContextMenu(completionLabel);
		completionLabel.setMenu(menu);
		updateCompletionLabel();
	}

	private MenuManager getMenuManager() {
		// Created once per action and reused by later calls.
		if (completionMenuMgr == null) {
			completionMenuMgr = new MenuManager("#MarkNotComplete"); //$NON-NLS-1$
			// All items are removed before each showing, so the listener below rebuilds them every
			// time.
			completionMenuMgr.setRemoveAllWhenShown(true);
			// This inner getMenuManager call returns the field just assigned, so it does not
			// recurse further.
			getMenuManager().addMenuListener(new IMenuListener() {

				public void menuAboutToShow(IMenuManager manager) {
					// Once the label is disposed, no items are added and the menu stays empty.
					if (!completionLabel.isDisposed()) {
						manager.add(new MarkIncomplete());
						manager.add(new Separator("additions")); //$NON-NLS-1$
					}
				}

			});
			// Registering with the editor site lets other contributions add items to the additions
			// group.
			step.getEditorPart().getSite().registerContextMenu(completionMenuMgr,
					step.getEditorPart().getSite().getSelectionProvider());
		}
		return completionMenuMgr;
	}

	private void updateCompletionLabel() {
		if (completionLabel != null && !completionLabel.isDisposed()) {
			if (isComplete()) {
				completionLabel.setImage(CommonImages.getImage(TasktopCommonsImages.CHECK_MARK_GREEN));
			} else {
				completionLabel.setImage(null);
			}
			// Lays the parent out again, because adding or removing the image changes the label's
			// size.
			completionLabel.getParent().layout();
		}
	}

	private void updateExpansionState() {
		// Does nothing when init has not set a step.
		if (step != null) {
			step.updateAllStepsExpansionStates();
		}
	}

	public String getText() {
		return text;
	}

	public String getDescription() {
		return description;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}

	public void setImageDescriptor(ImageDescriptor imageDescriptor) {
		this.imageDescriptor = imageDescriptor;
	}

	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setText(String text) {
		this.text = text;
	}

}

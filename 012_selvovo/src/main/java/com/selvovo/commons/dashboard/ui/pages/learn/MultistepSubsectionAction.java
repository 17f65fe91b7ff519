/*
 * Collapsible section whose body lists child ConfigurationActions in a nested two-column
 * composite. addAction registers one shared listener on each child. When a child reports that it
 * was performed, the listener repacks the ExpandableComposite two levels above the child composite
 * so it fits its new content. Only children added before createSectionControl runs get widgets.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class MultistepSubsectionAction extends SubsectionAction {

	/**
	 * Protected so subclasses can read it. Adding through addAction also registers the repack
	 * listener.
	 */
	protected List<ConfigurationAction> setupActions = new ArrayList<ConfigurationAction>();

	private Composite childComposite;

	/**
	 * childComposite's parent is the section's client composite, and that composite's parent is
	 * the ExpandableComposite built by SubsectionAction. The null check skips the repack when a
	 * child fires before the widgets exist.
	 */
	private final ActionListener actionListener = new ActionListener() {
		@Override
		public void actionPerformed() {
			if (childComposite != null) {
				childComposite.getParent().getParent().pack();
			}
		}
	};

	public MultistepSubsectionAction(IPreferenceStore preferenceStore, String text, String id, Image clientImage) {
		super(preferenceStore, text, id, clientImage);
	}

	@Override
	protected void createSectionControl(Composite parent, FormToolkit toolkit, Composite composite) {
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(6, 0).applyTo(composite);

		childComposite = toolkit.createComposite(composite, SWT.NONE);
		childComposite.setLayout(new GridLayout(2, false));
		// Indent of 16 nests the children under the section heading; span(2, 1) fills both columns
		// of the outer layout.
		GridDataFactory.fillDefaults().indent(16, 0).grab(true, true).span(2, 1).applyTo(childComposite);

		for (ConfigurationAction action : getSetupActions()) {
			// Each child gets this action's step and foreground color before it builds its own
			// widgets inside childComposite.
			action.init(step, getForegroundColor());
			action.createControl(childComposite, toolkit);
		}
	}

	protected List<ConfigurationAction> getSetupActions() {
		return setupActions;
	}

	/**
	 * Duplicates are not checked, so adding the same action twice renders it twice and registers
	 * the listener on it again.
	 */
	public boolean addAction(ConfigurationAction action) {
		action.addActionListener(actionListener);
		return setupActions.add(action);
	}

	@Override
	public void run() {
		super.run();
	}

	/**
	 * Always reports incomplete, whatever the state of the child actions.
	 */
	@Override
	public boolean isComplete() {
		return false;
	}
}

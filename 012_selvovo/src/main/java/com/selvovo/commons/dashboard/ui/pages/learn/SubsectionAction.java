/*
 * Base for learn-page steps shown as a collapsible ExpandableComposite with a twistie.
 * createControl builds the header with its title and optional image, creates an empty client
 * composite, and passes it to the subclass's createSectionControl. It then colors the title bar
 * and toggle and adds the completion label. Expanding the section runs the action, and every
 * expand or collapse reflows the page.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class SubsectionAction extends ConfigurationAction {

	private final Image clientImage;

	public SubsectionAction(IPreferenceStore preferenceStore, String text, String id, Image clientImage) {
		super(preferenceStore, id);
		setText(text);
		this.clientImage = clientImage;
	}

	@Override
	public void createControl(final Composite parent, FormToolkit toolkit) {

		final ExpandableComposite section = new ExpandableComposite(parent,
				Window.getDefaultOrientation(), ExpandableComposite.TWISTIE
						| ExpandableComposite.COMPACT);
		// The section shows the same context menu as its parent.
		section.setMenu(parent.getMenu());
		section.setForeground(getForegroundColor());
		section.setText(getText());
		if (clientImage != null) {
			// The image sits in a small composite set as the text client, so it appears next to
			// the section title.
			Composite iconComp = toolkit.createComposite(section);
			iconComp.setLayout(new GridLayout());
			toolkit.createLabel(iconComp, "").setImage(clientImage);
			section.setTextClient(iconComp);
		}
		GridDataFactory.swtDefaults().hint(250, SWT.DEFAULT).applyTo(section);
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// getState() is true only on expand, so collapsing reflows without running the
				// action.
				if (e.getState()) {
					run();
				}
				reflow();
			}
		});

		// The client is attached to the section before the subclass fills it. The subclass
		// receives the outer parent as well as this composite.
		Composite composite = toolkit.createComposite(section);
		section.setClient(composite);
		GridDataFactory.swtDefaults().hint(250, SWT.DEFAULT).applyTo(composite);
		createSectionControl(parent, toolkit, composite);

		// Colors are applied after the content is built, so they cover the finished title bar and
		// toggle.
		EditorUtil.setTitleBarForeground(section, getForegroundColor());
		section.setActiveToggleColor(getForegroundColor());
		section.setToggleColor(getForegroundColor());

		addCompletionLabel(parent, toolkit);
	}

	/**
	 * Subclasses set the layout of composite and add the section body to it.
	 */
	protected abstract void createSectionControl(Composite parent, FormToolkit toolkit, Composite composite);

}

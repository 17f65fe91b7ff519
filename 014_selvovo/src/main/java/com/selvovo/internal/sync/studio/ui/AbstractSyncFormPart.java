/*
 * Builds one Eclipse Forms section with a title bar, a client composite that the subclass fills,
 * and a flat toolbar shown in the title area. createFormContent creates the toolbar manager before
 * it calls createSectionContents, so a subclass can add items to getToolBarManager() while it
 * builds its contents. The toolbar control is only created and filled after that, so items added
 * there appear. getToolBarManager returns null until createFormContent has run.
 */
package com.selvovo.internal.sync.studio.ui;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class AbstractSyncFormPart {

    /**
     * Title text shown on the section.
     */
    private final String sectionName;

    /**
     * Null until createFormContent runs; each call to createFormContent replaces it with a new
     * manager.
     */
    private ToolBarManager toolBarManager;

    public AbstractSyncFormPart(String sectionName) {
        this.sectionName = sectionName;
    }

    public Control createFormContent(FormToolkit toolkit, Composite parent) {
        Section actionSection = toolkit.createSection(parent, getSectionStyle());
        actionSection.setText(sectionName);
        actionSection.setLayout(new GridLayout());
        // The section stretches horizontally but keeps its preferred height.
        GridDataFactory.fillDefaults().grab(true, false).applyTo(actionSection);
        // Created before createSectionContents so subclasses can add toolbar items during that
        // call.
        toolBarManager = new ToolBarManager(SWT.FLAT);

        Composite container = toolkit.createComposite(actionSection, SWT.NONE);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(container);
        GridLayoutFactory.fillDefaults().applyTo(container);
        // The container becomes the section's client, which is the area the section collapses and
        // expands.
        actionSection.setClient(container);
        createSectionContents(toolkit, container);

        // The control is parented on the section so it can be its text client; update(true) turns
        // every contribution added so far into tool items.
        toolBarManager.createControl(actionSection);
        toolBarManager.update(true);
        actionSection.setTextClient(toolBarManager.getControl());
        return actionSection;
    }

    /**
     * Subclasses may override this; by default the section has a title bar and starts expanded.
     */
    protected int getSectionStyle() {
        return ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED;
    }

    public IToolBarManager getToolBarManager() {
        return toolBarManager;
    }

    public void dispose() {
    }

    /**
     * parent is the section's client composite, laid out with a fill-defaults single-column grid.
     */
    protected abstract void createSectionContents(FormToolkit toolkit, Composite parent);

}

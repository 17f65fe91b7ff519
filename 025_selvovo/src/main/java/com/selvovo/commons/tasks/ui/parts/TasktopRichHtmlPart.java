/*
 * Shows one mapped task attribute as a collapsible section wrapping a
 * TasktopRichHtmlAttributeEditor. The constructor records the settings. createControl looks the
 * attribute up by key, picks the section style and expansion, builds the editor through an
 * overridable factory, and lets subclasses add controls below it. Expansion state lives in
 * shouldExpand, which setShouldExpand can change before createControl runs.
 */
package com.selvovo.commons.tasks.ui.parts;

import com.selvovo.commons.tasks.ui.editors.TasktopRichHtmlAttributeEditor;
import com.selvovo.commons.tasks.ui.editors.TasktopRichHtmlAttributeEditor.IHTMLAttributeCleaner;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class TasktopRichHtmlPart extends AbstractTaskEditorPart {
    private final IEditorSite site;

    private final AbstractTaskEditorPage taskFormPage;

    private TasktopRichHtmlAttributeEditor editor;

    private final String attributeKey;

    private final IHTMLAttributeCleaner htmlCleaner;

    /**
     * A section ends up collapsed only if setShouldExpand(false) was called before createControl
     * and shouldExpandSection also returns false, because createControl ORs the two.
     */
    private boolean shouldExpand = true;

    /**
     * True nests the section under another one: it gets a twistie but no title bar, and it is not
     * expanded just for being top-level.
     */
    private final boolean subSection;

    private final boolean supportsExtenededOperations;

    public TasktopRichHtmlPart(IEditorSite iEditorSite, AbstractTaskEditorPage taskFormPage, String attributeKey,
            boolean subSection, String name) {
        this(iEditorSite, taskFormPage, attributeKey, true, null, subSection, name);
    }

    @Override
    protected void fillToolBar(ToolBarManager toolBarManager) {
        super.fillToolBar(toolBarManager);
        // Adds a maximize action to the section toolbar after the base actions.
        toolBarManager.add(getMaximizePartAction());
    }

    public TasktopRichHtmlPart(IEditorSite iEditorSite, AbstractTaskEditorPage taskFormPage, String attributeKey,
            boolean supportsExtenededOperations, IHTMLAttributeCleaner htmlCleaner, boolean subSection, String name) {
        this.site = iEditorSite;
        this.taskFormPage = taskFormPage;
        this.attributeKey = attributeKey;
        this.supportsExtenededOperations = supportsExtenededOperations;
        this.htmlCleaner = htmlCleaner;
        setPartName(name);
        // New, unsubmitted task data lets the part take extra vertical room.
        if (taskFormPage.getModel().getTaskData().isNew()) {
            setExpandVertically(true);
        }
        this.subSection = subSection;
    }

    @Override
    public void createControl(Composite parent, FormToolkit toolkit) {
        // If the key maps to no attribute, no section is built and getEditor stays null.
        if (getAttribute() == null) {
            return;
        }

        shouldExpand = shouldExpand || shouldExpandSection();
        if (getAttribute().getMetaData() != null) {
            // When the attribute has metadata, its own label replaces the name passed to the
            // constructor.
            setPartName(getAttribute().getMetaData().getLabel());
        }

        // Example: subSection false gives TWISTIE | TITLE_BAR, and a true shouldExpand adds
        // EXPANDED.
        int style = subSection ? Section.TWISTIE : Section.TWISTIE | Section.TITLE_BAR;
        if (shouldExpand()) {
            style |= Section.EXPANDED;
        }
        Section section = createSection(parent, toolkit, style);
        EditorUtil.setTitleBarForeground(section, toolkit.getColors().getColor(IFormColors.TITLE));

        Composite comp = toolkit.createComposite(section);
        GridLayout gridLayout = EditorUtil.createSectionClientLayout();
        comp.setLayout(gridLayout);
        GridData gd;
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        comp.setLayoutData(gd);

        editor = createRichHtmlAttributeEditor(getModel(), getAttribute(), site, taskFormPage,
                supportsExtenededOperations, htmlCleaner);
        editor.createControl(comp, toolkit);

        createAdditionalControls(comp, toolkit);

        // The page's attribute editor toolkit adapts the editor once its controls exist.
        taskFormPage.getAttributeEditorToolkit().adapt(editor);
        toolkit.paintBordersFor(comp);
        section.setClient(comp);
        setSection(toolkit, section);
    }

    /**
     * Hook for subclasses to supply a different attribute editor; the default passes every
     * argument straight through.
     */
    protected TasktopRichHtmlAttributeEditor createRichHtmlAttributeEditor(TaskDataModel taskDataModel,
            TaskAttribute taskAttribute, final IEditorSite site, final AbstractTaskEditorPage taskFormPage,
            boolean supportsExtenededOperations, IHTMLAttributeCleaner htmlCleaner) {
        return new TasktopRichHtmlAttributeEditor(taskDataModel, taskAttribute, site, taskFormPage,
                supportsExtenededOperations, htmlCleaner);
    }

    protected boolean shouldExpandSection() {
        // Returns true when the attribute has incoming changes or the part is top-level; a
        // sub-section without incoming changes gives false.
        if (getModel().hasIncomingChanges(getAttribute()) || !subSection) {
            return true;
        }

        return false;
    }

    public TasktopRichHtmlAttributeEditor getEditor() {
        return editor;
    }

    public String getAttributeKey() {
        return attributeKey;
    }

    /**
     * Empty hook, called after the editor is built and before the section is finished, for extra
     * widgets below the editor.
     */
    protected void createAdditionalControls(Composite parent, FormToolkit toolkit) {
    }

    private boolean shouldExpand() {
        return shouldExpand;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    protected TaskAttribute getAttribute() {
        // Looks the key up through getMappedAttribute on the task data root at each call, so the
        // result follows the current model.
        return getModel().getTaskData().getRoot().getMappedAttribute(attributeKey);
    }

    @Override
    public String getPartName() {
        String name = super.getPartName();
        // Escapes mnemonic characters so an ampersand in the label shows as text rather than
        // marking an accelerator; null stays null.
        return name != null ? LegacyActionTools.escapeMnemonics(name) : null;
    }
}

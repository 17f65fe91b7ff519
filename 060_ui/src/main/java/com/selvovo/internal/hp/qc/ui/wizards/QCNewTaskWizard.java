/*
 * Sets up a one-page new-item wizard for a repository: the constructor sets the window title,
 * banner and progress monitor, and addPages builds the item page through the overridable
 * createNewQCItemPage and keeps it in newItemPage. canFinish and getInitializationData both read
 * that page, so they rely on addPages having run first. getInitializationData turns the user's
 * choices on the page into a TaskInitializationData mapping: task kind, requirement kind, and
 * optionally a parent folder and a workspace id.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.QCImages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;

public class QCNewTaskWizard extends NewTaskWizard implements IWizard {

    private NewQCItemPage newItemPage;

    public QCNewTaskWizard(TaskRepository taskRepository, ITaskMapping taskSelection) {
        super(taskRepository, taskSelection);
        // The title embeds the server name derived from the repository's version, bound into the
        // localized message.
        setWindowTitle(NLS.bind(Messages.QCNewTaskWizard_New_X_Entity,
                QCUtil.getServerNameFromRepositoryVersion(taskRepository)));
        setDefaultPageImageDescriptor(QCImages.HP_WIZBAN);
        setNeedsProgressMonitor(true);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    @Override
    public void addPages() {
        newItemPage = createNewQCItemPage();
        addPage(newItemPage);
    }

    /**
     * Subclasses may override this to supply a different page; whatever it returns is stored in
     * newItemPage and read by canFinish and getInitializationData, so it must not be null.
     */
    protected NewQCItemPage createNewQCItemPage() {
        return new NewQCItemPage(getTaskRepository(), getTaskSelection());
    }

    @Override
    public boolean canFinish() {
        // Finish stays disabled until the page has actually been shown, even when the base
        // wizard's own conditions already hold.
        if (super.canFinish() && newItemPage.wasShownToUser()) {
            return true;
        }

        return false;
    }

    @Override
    protected ITaskMapping getInitializationData() {
        String type = newItemPage.getTaskKind().getQcTaskKind();
        String requirementKind = newItemPage.getRequirementKind();
        TaskInitializationData mapping = new TaskInitializationData();
        mapping.setTaskKind(type);
        // The requirement kind is recorded for every task kind, not only for requirements.
        mapping.setAttribute("requirementKind", requirementKind);

        // A parent folder is only mapped for requirement items, and only when the user picked a
        // folder.
        if (newItemPage.getTaskKind() == QCConstants.QCTaskKind.REQUIREMENT
                && newItemPage.getRequirementFolder() != null) {
            mapping.setAttribute("RQ_FATHER_ID", newItemPage.getRequirementFolder());
        }

        // The workspace attribute is written only when the kind has a workspace field and a
        // workspace is chosen; for example, a selected workspace 42 is stored under that field id
        // as the string "42".
        String workspaceFieldId = QCField.getWorkspaceFieldId(newItemPage.getTaskKind());
        // -1 means no workspace was selected
        if (workspaceFieldId != null && newItemPage.getSelectedWorkspace() != -1L) {
            mapping.setAttribute(workspaceFieldId, Long.toString(newItemPage.getSelectedWorkspace()));
        }

        return mapping;
    }

}

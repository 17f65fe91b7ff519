/*
 * Plugs the connector into the Mylyn task UI. It supplies legend entries, icon overlays and labels
 * chosen by task kind and server version, and it picks the settings, query, search, new-task,
 * sub-task and attachment pages. It also builds reply headers and turns task keys found in text
 * into hyperlinks. Kind strings are compared against QCTaskKind constants, and the result of
 * QCUtil.isAgileManager decides where requirements are labelled as user stories and which custom
 * query page is built. Creating this object also changes the core connector's client manager.
 */
package com.selvovo.internal.hp.qc.ui;

import com.selvovo.commons.tasks.ui.RestTaskRepositoryLocationUiFactory;
import com.selvovo.internal.hp.qc.core.QCCorePlugin;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCRequirementType;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCServerVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.wizards.QCAgmCustomQueryPage;
import com.selvovo.internal.hp.qc.ui.wizards.QCCustomQueryPage;
import com.selvovo.internal.hp.qc.ui.wizards.QCFavoritesQueryPage;
import com.selvovo.internal.hp.qc.ui.wizards.QCNewSubTaskWizard;
import com.selvovo.internal.hp.qc.ui.wizards.QCNewTaskWizard;
import com.selvovo.internal.hp.qc.ui.wizards.QCPreDefinedQueryPage;
import com.selvovo.internal.hp.qc.ui.wizards.QCQueryTypeWizardPage;
import com.selvovo.internal.hp.qc.ui.wizards.QCRepositorySettingsPage;
import com.selvovo.internal.hp.qc.ui.wizards.QCTaskAttachmentPage;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskComment;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentModel;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.LegendElement;
import org.eclipse.mylyn.tasks.ui.TaskHyperlink;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskSearchPage;
import org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;
import org.eclipse.osgi.util.NLS;

/**
 * Implement the view-related elements of the Mylyn connector SPI.
 * 
 * 
 */
public class QCRepositoryConnectorUi extends AbstractRepositoryConnectorUi {

    /**
     * Installs a RestTaskRepositoryLocationUiFactory on the client manager of the connector
     * returned by QCCorePlugin. This happens as a side effect of constructing the UI object, so it
     * runs each time an instance is created.
     */
    public QCRepositoryConnectorUi() {
        super();
        QCCorePlugin.getRepositoryConnector().getClientManager()
                .setLocationFactory(new RestTaskRepositoryLocationUiFactory());
    }

    @Override
    public List<LegendElement> getLegendElements() {
        // Builds two groups, all QC_10 entries first and then all ALM_11 entries. Within each
        // group, the defect, requirement and test entries follow the order QCTaskKind.values()
        // lists them, and any other kind gets no entry. Each label binds the server's full name
        // and the kind's string into the X_Y message, and each icon is the same overlay that
        // getTaskKindOverlay returns for that version and kind.
        List<LegendElement> legendItems = new ArrayList<LegendElement>();
        for (QCTaskKind kind : QCTaskKind.values()) {
            if (kind == QCTaskKind.DEFECT) {
                legendItems.add(LegendElement.createTask(NLS.bind(Messages.TasktopQCRepositoryConnectorUi_X_Y,
                        QCServerVersion.QC_10.getFullName(), kind.toString()), QCImages.OVERLAY_QC_DEFECT));
            } else if (kind == QCTaskKind.REQUIREMENT) {
                legendItems.add(LegendElement.createTask(NLS.bind(Messages.TasktopQCRepositoryConnectorUi_X_Y,
                        QCServerVersion.QC_10.getFullName(), kind.toString()), QCImages.OVERLAY_QC_REQUIREMENT));
            } else if (kind == QCTaskKind.TEST) {
                legendItems.add(LegendElement.createTask(NLS.bind(Messages.TasktopQCRepositoryConnectorUi_X_Y,
                        QCServerVersion.QC_10.getFullName(), kind.toString()), QCImages.OVERLAY_QC_TEST));
            }
        }
        for (QCTaskKind kind : QCTaskKind.values()) {
            if (kind == QCTaskKind.DEFECT) {
                legendItems.add(LegendElement.createTask(NLS.bind(Messages.TasktopQCRepositoryConnectorUi_X_Y,
                        QCServerVersion.ALM_11.getFullName(), kind.toString()), QCImages.OVERLAY_ALM_DEFECT));
            } else if (kind == QCTaskKind.REQUIREMENT) {
                legendItems.add(LegendElement.createTask(NLS.bind(Messages.TasktopQCRepositoryConnectorUi_X_Y,
                        QCServerVersion.ALM_11.getFullName(), kind.toString()), QCImages.OVERLAY_ALM_REQUIREMENT));
            } else if (kind == QCTaskKind.TEST) {
                legendItems.add(LegendElement.createTask(NLS.bind(Messages.TasktopQCRepositoryConnectorUi_X_Y,
                        QCServerVersion.ALM_11.getFullName(), kind.toString()), QCImages.OVERLAY_ALM_TEST));
            }
        }
        return legendItems;
    }

    @Override
    public ImageDescriptor getTaskKindOverlay(ITask task) {
        // The overlay depends on both server version and kind. A version other than QC_10 or
        // ALM_11, or a kind other than defect, requirement or test, falls back to the superclass
        // overlay.
        QCServerVersion version = QCUtil.getServerVersionFromTask(task);
        if (version == QCServerVersion.QC_10) {
            if (QCTaskKind.DEFECT.toString().equals(task.getTaskKind())) {
                return QCImages.OVERLAY_QC_DEFECT;
            } else if (QCTaskKind.REQUIREMENT.toString().equals(task.getTaskKind())) {
                return QCImages.OVERLAY_QC_REQUIREMENT;
            } else if (QCTaskKind.TEST.toString().equals(task.getTaskKind())) {
                return QCImages.OVERLAY_QC_TEST;
            }
        } else if (version == QCServerVersion.ALM_11) {
            if (QCTaskKind.DEFECT.toString().equals(task.getTaskKind())) {
                return QCImages.OVERLAY_ALM_DEFECT;
            } else if (QCTaskKind.REQUIREMENT.toString().equals(task.getTaskKind())) {
                return QCImages.OVERLAY_ALM_REQUIREMENT;
            } else if (QCTaskKind.TEST.toString().equals(task.getTaskKind())) {
                return QCImages.OVERLAY_ALM_TEST;
            }
        }
        return super.getTaskKindOverlay(task);
    }

    @Override
    public String getTaskKindLabel(ITask task) {
        // Kinds are matched exactly here, unlike the case-insensitive check in the commit template
        // variable. Only requirements can be relabelled: one whose repository is found and passes
        // QCUtil.isAgileManager shows the user-story pretty name. With no repository URL, or no
        // registered repository, it keeps the requirement label.
        if (QCTaskKind.DEFECT.toString().equals(task.getTaskKind())) {
            return QCTaskKind.DEFECT.toString();
        }
        if (QCTaskKind.REQUIREMENT.toString().equals(task.getTaskKind())) {
            if (task.getRepositoryUrl() != null) {
                TaskRepository repository = TasksUi.getRepositoryManager().getRepository(
                        "com.selvovo.hp.qc", task.getRepositoryUrl());
                if (repository != null && QCUtil.isAgileManager(repository)) {
                    return QCRequirementType.USER_STORY.getPrettyName();
                }
            }
            return QCTaskKind.REQUIREMENT.toString();
        }
        if (QCTaskKind.TEST.toString().equals(task.getTaskKind())) {
            return QCTaskKind.TEST.toString();
        }
        // A kind that matches none of the three task kinds, but that QCRequirementType recognises,
        // is also shown with the user-story pretty name, whichever requirement type matched.
        if (QCRequirementType.getFromQcRequirementType(task.getTaskKind()) != null) {
            return QCRequirementType.USER_STORY.getPrettyName();
        }
        return super.getTaskKindLabel(task);
    }

    @Override
    public String getConnectorKind() {
        return "com.selvovo.hp.qc";
    }

    @Override
    public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
        return new QCRepositorySettingsPage(taskRepository);
    }

    @Override
    public IWizard getQueryWizard(TaskRepository taskRepository, IRepositoryQuery queryToEdit) {
        // Each wizard gets exactly one page. A new query starts at the query-type page. An
        // existing query opens the page for its kind, tested in the order custom, favorites,
        // predefined, so a query that passes more than one test gets the first matching page.
        RepositoryQueryWizard wizard = new RepositoryQueryWizard(taskRepository);
        if (queryToEdit == null) {
            wizard.addPage(new QCQueryTypeWizardPage(taskRepository));
        } else if (QCUtil.isCustomQuery(queryToEdit)) {
            wizard.addPage(getQCCustomQueryPage(taskRepository, queryToEdit));
        } else if (QCUtil.isFavoritesQuery(queryToEdit)) {
            wizard.addPage(new QCFavoritesQueryPage(taskRepository, queryToEdit));
        } else if (QCUtil.isPredefinedQuery(queryToEdit)) {
            wizard.addPage(new QCPreDefinedQueryPage(taskRepository, queryToEdit));
        } else {
            // Show query type wizard as default page if for some reason we
            // cannot determine which type of query it is.
            wizard.addPage(new QCQueryTypeWizardPage(taskRepository));
        }
        return wizard;
    }

    @Override
    public boolean hasSearchPage() {
        return true;
    }

    @Override
    public ITaskSearchPage getSearchPage(TaskRepository repository, IStructuredSelection selection) {
        // Search reuses the custom query page with no query to edit, so it gets the same choice of
        // page class as editing a custom query.
        return getQCCustomQueryPage(repository, null);
    }

    /**
     * Get the appropriate custom query page depending on whether the
     * repository is an Agile Manager repository.
     */
    public static QCCustomQueryPage getQCCustomQueryPage(TaskRepository repository, IRepositoryQuery queryToEdit) {
        // Both the query wizard and the search page go through this method, so the choice of page
        // class is made in this one place.
        return QCUtil.isAgileManager(repository) ? new QCAgmCustomQueryPage(repository, queryToEdit)
                : new QCCustomQueryPage(repository, queryToEdit);
    }

    @Override
    public IWizard getNewTaskWizard(TaskRepository taskRepository, ITaskMapping selection) {
        return new QCNewTaskWizard(taskRepository, selection);
    }

    @Override
    public String getReplyText(TaskRepository taskRepository, ITask task, ITaskComment taskComment, boolean includeTask) {
        // A null comment means the reply is to the task description. Otherwise the header binds
        // the comment author's name and the creation date, formatted in the default locale's date
        // style without a time.
        if (taskComment == null) {
            return Messages.TasktopQCRepositoryConnectorUi_In_reply_to_description;
        } else {
            return NLS.bind(Messages.TasktopQCRepositoryConnectorUi_In_reply_to_comment_from_X_on_Y, taskComment
                    .getAuthor().getName(), DateFormat.getDateInstance().format(taskComment.getCreationDate()));
        }
    }

    @Override
    public IWizardPage getTaskAttachmentPage(TaskAttachmentModel model) {
        return new QCTaskAttachmentPage(model);
    }

    @Override
    public boolean hasStrictSubtaskHierarchy() {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public IHyperlink[] findHyperlinks(TaskRepository repository, ITask task, String text, int index, int textOffset) {
        // The list is created only when the first match is found, so text without any task key
        // returns null instead of an empty array.
        List<IHyperlink> links = null;
        // Every match of QCUtil.TASK_KEY_FORMAT anywhere in the text becomes a link, and each
        // matched key is converted to a task id for its hyperlink.
        Matcher m = QCUtil.TASK_KEY_FORMAT.matcher(text);
        while (m.find()) {
            if (links == null) {
                links = new ArrayList<IHyperlink>();
            }

            // Match positions are relative to the text, so textOffset shifts them into document
            // coordinates. For example, a match spanning 5 to 12 with textOffset 100 gives a
            // region at offset 105 with length 7.
            Region region = new Region(textOffset + m.start(0), m.end() - m.start(0));
            links.add(new TaskHyperlink(region, repository, QCUtil.getTaskIdFromTaskKey(m.group(0))));
        }

        return links == null ? null : links.toArray(new IHyperlink[links.size()]);
    }

    @Override
    public NewTaskWizard getNewSubTaskWizard(TaskRepository taskRepository, ITask selectedTask) {
        return new QCNewSubTaskWizard(taskRepository, selectedTask);
    }
}

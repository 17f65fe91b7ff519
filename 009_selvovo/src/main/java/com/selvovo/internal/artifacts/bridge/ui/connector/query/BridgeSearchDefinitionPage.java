/*
 * Wizard page where the user fills in the parameters of a search definition and which writes them
 * into a Mylyn repository query. A search type arrives either from the type page through
 * setSearchType or from a saved query through restoreState. Either way, createDefinitionControls
 * replaces the contents of definitionComposite with a FieldForm built for that definition.
 * createPageContent must run first, since every later step draws into definitionComposite. applyTo
 * serializes the current definition into the query, and the page is complete only when the form
 * reports itself complete.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.query;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.serialization.RepositoryQuerySerializer;
import com.selvovo.internal.artifacts.bridge.ui.connector.AuthenticatingWizardOperation;
import com.selvovo.internal.artifacts.bridge.ui.connector.BridgeWizardImageDescriptor;
import com.selvovo.internal.artifacts.jface.FieldForm;
import com.selvovo.internal.artifacts.jface.FieldFormContainer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.statushandlers.StatusManager;

public class BridgeSearchDefinitionPage extends AbstractRepositoryQueryPage2 {

    /**
     * Null until a type is set or restored; setSearchType compares against it to avoid rebuilding
     * the form for the same type.
     */
    private SearchType searchType;

    private Composite definitionComposite;

    private final BridgeRepositoryConnector bridgeConnector;

    private final TaskRepository taskRepository;

    /**
     * Null until controls have been built; isPageComplete and the asynchronous refresh both check
     * for this.
     */
    private FieldForm form;

    /**
     * The definition the form edits and applyTo serializes; it is replaced each time the controls
     * are rebuilt.
     */
    private SearchDefinition definition;

    protected BridgeSearchDefinitionPage(BridgeRepositoryConnector bridgeConnector, TaskRepository taskRepository,
            @Nullable IRepositoryQuery query) {
        super(BridgeSearchDefinitionPage.class.getSimpleName(), taskRepository, query);
        this.bridgeConnector = bridgeConnector;
        this.taskRepository = taskRepository;
        setDescription("Enter query parameters");
        setNeedsClear(false);
        setNeedsRefresh(false);
        setImageDescriptor(new BridgeWizardImageDescriptor(Display.getCurrent(), getBranding(taskRepository)));
    }

    private ArtifactConnectorBranding getBranding(TaskRepository taskRepository) {
        return bridgeConnector.getBranding().brandingFor(taskRepository);
    }

    @Override
    protected void createPageContent(@Nullable SectionComposite parent) {
        // The base class marks parent nullable, so checkNotNull fails fast here instead; the
        // composite grabs all space so the form can fill it.
        definitionComposite = new Composite(Preconditions.checkNotNull(parent).getContent(), SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(definitionComposite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(definitionComposite);
    }

    public void setSearchType(SearchType newSearchType) {
        // Choosing the same type again keeps the existing form and its entered values; only the
        // first type or a different one clears and rebuilds the page.
        if (searchType == null || !searchType.equals(newSearchType)) {
            searchType = newSearchType;
            setTitle(newSearchType.getLabel());
            clearPage();
            try {
                createDefinitionControls(getNewSearchDefinition());
            } catch (ConnectorException e) {
                // On failure, an error label takes the place of the cleared page content.
                BridgeDialogUtil.showErrorInlineAndLog(definitionComposite, "Unable to show query definition", e);
            }
        }

    }

    @VisibleForTesting
    public SearchType getSearchType() {
        return searchType;
    }

    private void clearPage() {
        BridgeDialogUtil.disposeChildren(definitionComposite);
    }

    /**
     * Old children are disposed before the FieldForm creates its control, so the composite holds
     * only the new form; layout(true) then recomputes sizes for the new widgets.
     */
    private void createDefinitionControls(SearchDefinition newDefinition) {
        definition = newDefinition;
        BridgeDialogUtil.disposeChildren(definitionComposite);

        form = new FieldForm(new FieldFormContainer.WizardPageContainer(this, getContainer()), definition,
                getArtifactService());
        Control control = form.createControl(definitionComposite);

        Dialog.applyDialogFont(control);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(control);

        definitionComposite.layout(true);

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // refresh the form asynchronously once the page is shown
        if (visible) {
            getShell().getDisplay().asyncExec(new Runnable() {

                @Override
                public void run() {
                    if (definitionComposite.isDisposed() || form == null) {
                        // the page may have been disposed or not filled before this runs
                        return;
                    }

                    form.refreshControls();
                    definitionComposite.getParent().layout();

                    // Resizes the wizard shell to the refreshed form's preferred size.
                    getShell().pack();
                }

            });
        }
    }

    /**
     * Asks the artifact service for a fresh definition of the current searchType, so callers must
     * set searchType first.
     */
    SearchDefinition getNewSearchDefinition() {
        ArtifactService service = getArtifactService();
        return service.getSearchDefinition(searchType);
    }

    /**
     * Maps this page's task repository to an artifact repository and asks the bridge connector's
     * artifact connector for a service for it, on every call.
     */
    private ArtifactService getArtifactService() {
        ArtifactConnector artifactConnector = bridgeConnector.getArtifactConnector();
        ArtifactRepository artifactRepository = bridgeConnector.toArtifactRepository(taskRepository);

        return artifactConnector.getArtifactService(artifactRepository);
    }

    @Override
    public void applyTo(IRepositoryQuery query) {
        try {
            // The summary is set only after serialization succeeds; a ConnectorException is logged
            // and shown to the user rather than propagated.
            new RepositoryQuerySerializer(getArtifactService()).serialize(definition, query);
            query.setSummary(getQueryTitle());
        } catch (ConnectorException e) {
            StatusManager.getManager().handle(
                    new Status(IStatus.ERROR, "com.selvovo.artifacts.bridge.ui", "Failed to save query definition", e),
                    StatusManager.LOG | StatusManager.SHOW);
        }
    }

    @Override
    protected void doRefreshControls() {
        // no-op

    }

    @Override
    protected boolean hasRepositoryConfiguration() {
        return true;
    }

    @Override
    protected boolean restoreState(IRepositoryQuery query) {
        // On success, the stored type becomes current and the form shows the saved values. On any
        // exception, a known type falls back to an empty definition of that type; otherwise only
        // an error label remains. Both fallbacks return false.
        try {
            SearchDefinition newDefinition = deserializeSearchDefinition(query);
            searchType = newDefinition.getSearchType();
            setTitle(searchType.getLabel());
            createDefinitionControls(newDefinition);
            return true;
        } catch (Exception e) {
            if (searchType != null) {
                createDefinitionControls(getNewSearchDefinition());
            } else {
                BridgeDialogUtil.showErrorInlineAndLog(definitionComposite,
                        "Unable to read query definition. The query must be recreated.", e);
            }
            return false;

        }

    }

    protected SearchDefinition deserializeSearchDefinition(final IRepositoryQuery query) throws CoreException {

        // Deserialization runs inside an AuthenticatingWizardOperation bound to this page's
        // container, which supplies the artifact service passed to execute, rather than
        // getArtifactService.
        return new AuthenticatingWizardOperation<SearchDefinition>(bridgeConnector, taskRepository,
                new NullProgressMonitor(), getContainer()) {

            @Override
            protected SearchDefinition execute(ArtifactRepository artifactRepository, ArtifactService artifactService) {
                return new RepositoryQuerySerializer(artifactService).deserialize(query);
            }

        }.run();
    }

    Composite getDefinitionComposite() {
        return definitionComposite;
    }

    /**
     * The form's check and the base page's check must both pass; before any form is built the page
     * is never complete.
     */
    @Override
    public boolean isPageComplete() {

        // we must have a valid search definition if we are to complete
        if (form != null && form.isComplete() && super.isPageComplete()) {
            return true;
        }
        return false;
    }

    SearchDefinition getSearchDefinition() {
        return definition;
    }

}

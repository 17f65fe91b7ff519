/*
 * Wizard page where the user picks one search type from radio buttons before the definition page.
 * Types are loaded lazily: createControl shows only a loading label. The first time the page
 * becomes visible, a deferred task runs loadSearchTypes through the wizard container and drops
 * formatted-id types. It then replaces the label with one button per type, or with an error. The
 * selected type, held in currentTypeSelection, decides page completion and is handed to the
 * definition page when the wizard asks for the next page.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.query;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.ui.connector.AuthenticatingWizardOperation;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class BridgeSearchTypePage extends WizardPage {

    private final TaskRepository taskRepository;

    private final BridgeRepositoryConnector bridgeConnector;

    /**
     * Radio buttons in creation order, parallel to searchTypes; the first is the default
     * selection.
     */
    private final List<Button> searchTypeButtons = Lists.newArrayList();

    /**
     * Null until a type is selected or defaulted; while null, the page stays incomplete.
     */
    private SearchType currentTypeSelection;

    private Composite composite;

    /**
     * Null means not loaded yet, which is what triggers loading in setVisible; an empty list means
     * the connector offers no usable types.
     */
    private List<SearchType> searchTypes;

    private final BridgeSearchDefinitionPage searchDefinitionPage;

    public BridgeSearchTypePage(BridgeRepositoryConnector bridgeConnector, TaskRepository taskRepository,
            BridgeSearchDefinitionPage searchDefinitionPage) {
        super("Choose query type");
        setTitle("Choose query type");
        setDescription("Select the type of query to perform");
        this.bridgeConnector = Preconditions.checkNotNull(bridgeConnector);
        this.taskRepository = Preconditions.checkNotNull(taskRepository);
        this.searchDefinitionPage = Preconditions.checkNotNull(searchDefinitionPage);
    }

    @Override
    public IWizardPage getNextPage() {
        // Pushing the type here, when the wizard asks for the following page, keeps the definition
        // page in step with the current radio choice. With nothing selected, the definition page
        // is left as it was.
        SearchType searchType = getCurrentTypeSelection();
        if (searchType != null) {
            searchDefinitionPage.setSearchType(searchType);
        }
        return super.getNextPage();
    }

    @Override
    public void createControl(@Nullable Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().applyTo(composite);
        addLoadingQueryTypesLabel();
        Dialog.applyDialogFont(composite);
        setControl(composite);

        // Lets the container re-evaluate its buttons; this does nothing until the container has a
        // current page.
        updatePage();
    }

    protected void addLoadingQueryTypesLabel() {
        Label loadingLabel = new Label(composite, SWT.NONE);
        loadingLabel.setText("Loading query types...");
        GridDataFactory.fillDefaults().grab(true, false).applyTo(loadingLabel);
    }

    private void createSearchControls(Composite composite) {
        // Valid only after a successful load has filled searchTypes.
        Preconditions.checkState(searchTypes != null);
        if (!searchTypes.isEmpty()) {
            for (SearchType searchType : searchTypes) {
                createSearchTypeControl(composite, searchType);
            }
            selectDefaultSearchType();
        } else {
            // An empty list, including the one returned for connectors without search-type
            // support, becomes a single error label naming the connector. No type is selected, so
            // the page stays incomplete.
            BridgeDialogUtil.createErrorControl(composite, MessageFormat.format(
                    "Queries are not supported by connector: {0}", bridgeConnector.getLabel()));
        }
    }

    protected List<SearchType> loadSearchTypes(IWizardContainer container) {
        return new AuthenticatingWizardOperation<List<SearchType>>(bridgeConnector, taskRepository,
                new NullProgressMonitor(), container) {
            @Override
            protected List<SearchType> execute(ArtifactRepository artifactRepository,
                    ArtifactService artifactService) {

                ArtifactConnector artifactConnector = bridgeConnector.getArtifactConnector();
                // The capability is checked before listing, so an unsupported connector yields an
                // empty list without calling listSearchTypes.
                if (!artifactConnector.getArtifactConnectorCapabilities().supportsSearchTypes()) {
                    return Collections.emptyList();
                }

                return filterSearchTypes(artifactService.listSearchTypes());
            }
        }.run();

    }

    /**
     * Keeps the original order and returns an immutable copy; a null element fails checkNotNull.
     * For example, three types where only the second is FORMATTED_ID give a list of the first and
     * third.
     */
    protected static List<SearchType> filterSearchTypes(List<SearchType> searchTypes) {

        // formatted id search types are left out
        return ImmutableList.copyOf(Iterables.filter(searchTypes, new Predicate<SearchType>() {

            @Override
            public boolean apply(@Nullable SearchType searchType) {
                if (Preconditions.checkNotNull(searchType).getStandardSearchType() != StandardSearchType.FORMATTED_ID) {
                    return true;
                }
                return false;
            }

        }));
    }

    private void createSearchTypeControl(Composite composite, final SearchType searchType) {
        final Button button = new Button(composite, SWT.RADIO);
        GridDataFactory.swtDefaults().applyTo(button);
        button.setText(searchType.getLabel());
        button.setData(searchType);
        // A selection records the button's stored type and re-evaluates the wizard buttons.
        button.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(@Nullable SelectionEvent e) {
                updateSeletion(button);
                updatePage();
            }

        });

        // Added only for a non-empty description; otherwise the next button follows directly
        // below.
        if (!Strings.isNullOrEmpty(searchType.getDescription())) {
            Label descriptionLabel = new Label(composite, SWT.WRAP);
            // make the default indent match a button 
            GridDataFactory.swtDefaults().indent(23, 0).grab(true, false).applyTo(descriptionLabel);
            descriptionLabel.setText(searchType.getDescription());
        }

        searchTypeButtons.add(button);
    }

    private void updateSeletion(Button button) {
        currentTypeSelection = (SearchType) button.getData();
    }

    private void selectDefaultSearchType() {
        // Called only for a non-empty list, so index 0 exists. setSelection does not fire the
        // listener, so the selection is recorded explicitly.
        searchTypeButtons.get(0).setSelection(true);
        updateSeletion(searchTypeButtons.get(0));
    }

    @Nullable
    public SearchType getCurrentTypeSelection() {
        return currentTypeSelection;
    }

    @Override
    public boolean isPageComplete() {
        if (getCurrentTypeSelection() != null) {
            return true;
        }
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // load the search types once, after the page has been shown
        if (visible && searchTypes == null) {
            // Deferred with asyncExec so the page is shown with its loading label before the load
            // starts; the guard skips the work if the page was disposed in the meantime.
            runAsync(new Runnable() {

                @Override
                public void run() {
                    Control control = getControl();
                    if (control == null || control.isDisposed()) {
                        return;
                    }
                    initializeSearchTypes();
                    getShell().pack();
                }

            });
        }
    }

    /**
     * Schedules the runnable on the display of this page's control, so the control must already
     * exist.
     */
    protected void runAsync(Runnable runnable) {
        getControl().getDisplay().asyncExec(runnable);
    }

    private void initializeSearchTypes() {
        try {
            final IWizardContainer container = getContainer();
            // Forks the load onto a worker thread, with cancel disabled. ConnectorException is
            // wrapped so it can cross IRunnableWithProgress, and getCause unwraps it below.
            // searchTypes is written on that thread and read here after run returns.
            container.run(true, false, new IRunnableWithProgress() {
                @Override
                public void run(@Nullable IProgressMonitor monitor) throws InvocationTargetException,
                        InterruptedException {
                    try {
                        searchTypes = loadSearchTypes(container);
                    } catch (ConnectorException e) {
                        throw new InvocationTargetException(e);
                    }
                }
            });
            // Reached only on success: the loading label is removed, the type controls are built,
            // and layout(true, true) lays out the whole subtree.
            BridgeDialogUtil.disposeChildren(composite);
            createSearchControls(composite);
            composite.getParent().layout(true, true);
        } catch (InvocationTargetException e) {
            // After a failure, searchTypes stays null, so showing the page again retries the load.
            BridgeDialogUtil.showErrorInlineAndLog(composite, "Unable to create query page", e.getCause());
        } catch (InterruptedException e) {
            BridgeDialogUtil.showErrorInlineAndLog(composite,
                    "Query types could not be retrieved since the operation was cancelled.", null);
        }

        // Runs in every outcome so the wizard buttons reflect whether a type is selected.
        updatePage();
    }

    private void updatePage() {
        IWizard wizard = getWizard();
        // Both the container and its current page are checked, so calls made while the page is
        // being created do nothing.
        if (wizard != null && wizard.getContainer() != null && wizard.getContainer().getCurrentPage() != null) {
            wizard.getContainer().updateButtons();
        }
    }
}

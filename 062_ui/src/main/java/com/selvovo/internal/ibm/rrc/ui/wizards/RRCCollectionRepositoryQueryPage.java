/*
 * Wizard page that builds a query from one collection of the selected project.
 * updateFilterCompositeContent loads the project's collections into a filtered tree, taking them
 * from the cached repository configuration or else from the server under progress. When a query is
 * being edited, it reselects the saved collection or shows a warning. Selecting a collection fills
 * an empty title and refreshes the wizard buttons. The page is complete only while a collection is
 * selected, and applyTo stores that collection's identifier in the query's collection attribute
 * before delegating.
 */
package com.selvovo.internal.ibm.rrc.ui.wizards;

import com.selvovo.internal.ibm.rrc.core.client.model.RRCCollection;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;
import com.selvovo.internal.ibm.rrc.ui.Messages;
import com.selvovo.internal.ibm.rrc.ui.RRCImages;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.workbench.SubstringPatternFilter;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.FilteredTree;

public class RRCCollectionRepositoryQueryPage extends RRCRepositoryQueryPage {

    /**
     * The outer filtered tree is kept apart from its viewer so its filter text can be cleared and
     * the whole widget enabled or disabled.
     */
    private FilteredTree collectionsFilteredControl;

    /**
     * Stays null until createFilterControlComposite runs, which is why applyTo and
     * getSelectedCollection check it.
     */
    private StructuredViewer collectionFilterViewer;

    public RRCCollectionRepositoryQueryPage(TaskRepository repository, IRepositoryQuery query) {
        super(repository, query);
        setDescription(Messages.RRCQueryTypeWizardPage_CreateQueryFromACollection);
    }

    @Override
    protected void createFilterControlComposite(Composite area) {
        Label label = new Label(area, SWT.NONE);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        label.setText(Messages.RRCCollectionRepositoryQueryPage_Label);

        createCollectionFilterViewer(area);
    }

    private void createCollectionFilterViewer(Composite area) {
        // SWT.SINGLE allows only one selected collection, matching the single identifier stored in
        // the query; the substring filter matches typed text inside the shown labels.
        collectionsFilteredControl = new FilteredTree(area, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER,
                new SubstringPatternFilter(), true);
        collectionFilterViewer = collectionsFilteredControl.getViewer();
        GridDataFactory.fillDefaults().grab(true, true).hint(150, 150).applyTo(collectionFilterViewer.getControl());
        collectionFilterViewer.setContentProvider(new RRCCollectionContentProvider());
        collectionFilterViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof RRCCollection) {
                    RRCCollection collection = (RRCCollection) element;
                    // Collection 12 named Release shows as "12: Release", so filter text can match
                    // either the identifier or the name.
                    return collection.getIdentifier() + ": " + collection.getName();
                }
                // Strings are shown as they are, which covers the no-collection message that
                // restoreControlState sets as the viewer input.
                if (element instanceof String) {
                    return (String) element;
                }
                return "";
            }

            @Override
            public Image getImage(Object element) {
                if (element instanceof RRCCollection) {
                    return RRCImages.getImage(RRCImages.WIZARD_COLLECTION);
                }
                return null;
            }
        });
        collectionFilterViewer.setSorter(new ViewerSorter());
        collectionFilterViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                RRCCollection collection = getSelectedCollection();
                // The title is filled only while it is blank, so a title the user typed or one
                // restored from the saved query is never overwritten.
                if (collection != null && StringUtils.isBlank(getQueryTitle())) {
                    setQueryTitle(collection.getName());
                }
                // updateButtons makes the container ask isPageComplete again, so Finish follows
                // the current selection.
                getContainer().updateButtons();
            }
        });
    }

    @Override
    public void applyTo(IRepositoryQuery query) {
        RRCCollection collection;
        // The attribute is cleared first so that a query with nothing selected does not keep an
        // old collection id; it is written back only when a collection is selected.
        query.setAttribute("com.selvovo.ibm.rrc.query.collection", null);
        if (getCollectionFilterViewer() != null) {
            collection = getSelectedCollection();
            if (collection != null) {
                query.setAttribute("com.selvovo.ibm.rrc.query.collection", String.valueOf(collection.getIdentifier()));
            }
        }
        super.applyTo(query);
    }

    @Override
    public boolean isPageComplete() {
        // Clearing the message on success removes a warning left by updateFilterCompositeContent,
        // while an incomplete page keeps whatever message is present.
        boolean isPageComplete = super.isPageComplete() && getSelectedCollection() != null;
        if (isPageComplete) {
            setMessage(null);
        }
        return isPageComplete;
    }

    protected RRCCollection getSelectedCollection() {
        if (getCollectionFilterViewer() != null) {
            ITreeSelection selectedTreeElement = (ITreeSelection) collectionFilterViewer.getSelection();
            if (selectedTreeElement != null && !selectedTreeElement.isEmpty()) {
                Object selectedElement = selectedTreeElement.getFirstElement();
                // The type check stops the no-collection placeholder string from counting as a
                // selection.
                if (selectedElement instanceof RRCCollection) {
                    return (RRCCollection) selectedElement;
                }
            }
        }
        return null;
    }

    @Override
    protected void updateFilterCompositeContent(RRCProject selectedProject) {
        // The previous project's collections are cleared first, so a null project leaves the tree
        // empty.
        collectionFilterViewer.setInput(null);

        if (selectedProject != null) {
            boolean controlStateRestored = restoreControlState(selectedProject.getUuid());
            // A warning appears only when a query is being edited and its saved collection was not
            // restored, either because it is not in the project's list or because the project has
            // no collections. For a new query, an empty project shows just the placeholder.
            if (!controlStateRestored && getQuery() != null) {
                super.setMessage(
                        NLS.bind(Messages.RRCFolderRepositoryQueryPage_CollectionQueryNotExist, getQuery().getAttribute(
                                "com.selvovo.ibm.rrc.query.collection")), IMessageProvider.WARNING);
            }
        }
    }

    @Override
    protected boolean restoreControlState(String projectUUID) {
        // Never null: a missing or empty cache falls through to the fetch, which always returns a
        // set.
        final Set<RRCCollection> collections = getCollections(projectUUID);

        final IRepositoryQuery query = getQuery();
        final boolean restored;
        if (!collections.isEmpty()) {
            // With collections present the input is an array; with none it is the message string,
            // and the control is disabled.
            collectionFilterViewer.setInput(collections.toArray());
            enableControl();
            if (query != null) {
                restored = restoreCollectionFilterStateFromQuery(collections, query);
            } else {
                restored = true;
            }
        } else {
            collectionFilterViewer.setInput(Messages.RRCCollectionRepositoryQueryPage_NoCollection);
            disableControl();
            restored = false;
        }
        return restored;
    }

    private Set<RRCCollection> getCollections(final String projectUUID) {
        // Cached collections take priority; a null or empty cache leads to a server fetch, so a
        // project that really has no collections is fetched every time.
        Set<RRCCollection> collections = getClient().getRepositoryConfiguration().getCollectionsForProject(projectUUID);

        if (CollectionUtils.isEmpty(collections)) {
            collections = fetchCollectionsFromServer(projectUUID);
        }
        return collections;
    }

    private Set<RRCCollection> fetchCollectionsFromServer(final String projectUUID) {
        final Set<RRCCollection> collections = new HashSet<RRCCollection>();
        // The runnable fills the final set declared outside it and wraps a CoreException as
        // InvocationTargetException, as IRunnableWithProgress requires; the set is returned with
        // whatever was added.
        runWithProgress(new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    collections.addAll(getClient().getOrFetchCollections(projectUUID, monitor));
                } catch (CoreException e) {
                    throw new InvocationTargetException(e);
                }
            }
        });
        return collections;
    }

    private boolean restoreCollectionFilterStateFromQuery(Set<RRCCollection> collections, IRepositoryQuery query) {

        String collectionIdString = query.getAttribute("com.selvovo.ibm.rrc.query.collection");
        // isDigits rejects null, empty and signed text, so "12" is parsed to 12 while "-3" or a
        // missing attribute fall through to false.
        if (NumberUtils.isDigits(collectionIdString)) {
            int collectionId = NumberUtils.toInt(collectionIdString);
            for (RRCCollection rrcCollection : collections) {
                if (collectionId == rrcCollection.getIdentifier()) {
                    // Setting the selection through code also fires the selection listener, which
                    // may fill an empty title with the collection name.
                    collectionFilterViewer.setSelection(new StructuredSelection(rrcCollection));
                    return true;
                }
            }
        }

        // false reaches updateFilterCompositeContent, which then shows the missing-collection
        // warning.
        return false;
    }

    private void enableControl() {
        // The filtered tree and its inner tree control are switched together, mirroring
        // disableControl.
        collectionsFilteredControl.setEnabled(true);
        collectionFilterViewer.getControl().setEnabled(true);
    }

    private void disableControl() {
        // Clearing leftover filter text keeps it from hiding the no-collection placeholder label.
        collectionsFilteredControl.getFilterControl().setText("");
        collectionsFilteredControl.setEnabled(false);
        collectionFilterViewer.getControl().setEnabled(false);
    }

    protected StructuredViewer getCollectionFilterViewer() {
        return collectionFilterViewer;
    }
}

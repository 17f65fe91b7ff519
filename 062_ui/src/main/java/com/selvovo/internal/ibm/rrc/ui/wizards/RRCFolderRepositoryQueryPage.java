package com.selvovo.internal.ibm.rrc.ui.wizards;

import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCFolder;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;
import com.selvovo.internal.ibm.rrc.ui.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Query page for IBM Rational Requirements Composer Folder Queries. This page allows users to select specific Folders
 * from within the specified Requirements Composer Project, to which that Query applies. Users may also specify keywords for the
 * search on the same page.
 */
public class RRCFolderRepositoryQueryPage extends RRCRepositoryQueryPage {

	/**
	 * Checkbox tree of the selected project's folders. Its input is a FolderRoot, or null when no
	 * project or root folder is available.
	 */
	protected CheckboxTreeViewer folderFilterViewer;

	private static final int FOLDER_TREE_PREFERRED_INITIAL_ITEMS_VISIBLE = 10;

	/**
	 * Checked and expanded folders saved per project root folder. Switching projects and back
	 * restores each project's tree from here.
	 */
	private final Map<RRCFolder, FolderTreeState> folderViewerStateMap = new HashMap<RRCFolder, FolderTreeState>();

	public RRCFolderRepositoryQueryPage(TaskRepository taskRepository, IRepositoryQuery query) {
		super(taskRepository, query);
		setDescription(Messages.RRCQueryTypeWizardPage_CreateQueryFromFolders);
	}

	@Override
	protected void createFilterControlComposite(Composite parent) {
		Label filtersLabel = new Label(parent, SWT.NONE);
		filtersLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		filtersLabel.setText(Messages.RRCFolderRepositoryQueryPage_Label);

		folderFilterViewer = createFolderViewer(parent);
	}

	private CheckboxTreeViewer createFolderViewer(Composite parent) {
		final CheckboxTreeViewer viewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		GridDataFactory.fillDefaults().grab(true, true).hint(150, 150).applyTo(viewer.getControl());
		// Hash lookup makes the viewer find elements through equals and hashCode, so RRCFolder
		// instances must keep both stable while shown.
		viewer.setUseHashlookup(true);
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				RRCFolder folder = (RRCFolder) element;
				if (folder.isRoot()) {
					// If the root node is selected we set the tree label to be equal to the 
					// project name rather than the root folder name; In this way we omit 
					// the extra root folder from showing and making it UI-discoverable within the tree
					IStructuredSelection projectSelection = getProjectViewerSelection();
					// With no project selected, the root folder shows its own name instead.
					if (!projectSelection.isEmpty()) {
						RRCProject project = (RRCProject) projectSelection.getFirstElement();
						return project.getProjectName();
					}
				}
				return folder.getName();
			}

			public Image getImage(Object element) {
				if (element instanceof RRCFolder) {
					return TasktopCommonsImages.getImage(TasktopCommonsImages.BASIC_FOLDER);
				}
				return null;
			}
		});
		viewer.setContentProvider(new RRCFolderTreeContentProvider());
		viewer.setSorter(new ViewerSorter());
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				RRCFolder selectedFolder = (RRCFolder) event.getElement();
				if (selectedFolder != null) {
					// Always make sure subtree directly under node is expanded even if
					// nothing is selected; this is just better UI design because otherwise
					// the user may not know that a given folder has sub folders for instance
					viewer.expandToLevel(selectedFolder, 1);
					// Let the state of the node being checked transfer to the sub-folders
					viewer.setSubtreeChecked(selectedFolder, viewer.getChecked(selectedFolder));
				}
				// Re-evaluates isPageComplete, so Finish follows whether any folder is still
				// checked.
				getContainer().updateButtons();
			}
		});
		return viewer;
	}

	@Override
	public void applyTo(IRepositoryQuery query) {
		super.applyTo(query);
		setQueryFolders(query);
	}

	private void setQueryFolders(IRepositoryQuery query) {
		// Checking every folder stores null, meaning no folder filter, and getFoldersFromQuery
		// reads null back as all folders. For example, 4 of 4 folders checked stores null, while 2
		// of 4 stores those 2 UUIDs.
		List<Object> folderSelection = Arrays.asList(getCheckedFolders());
		// If the input to this viewer is set to the root folder and all children folders are selected then we 
		// do not need to do any filtering at all and just use null instead to signify there is no filter
		// elements
		if (folderFilterViewer != null) {
			FolderRoot rootInput = (FolderRoot) folderFilterViewer.getInput();
			// With no folders loaded, the folder attribute on the query is left untouched.
			if (rootInput == null) {
				return;
			}
			if (folderSelection.containsAll(RRCFolder.getAllFoldersList(rootInput.getRootFolder()))) {
				query.setAttribute("com.selvovo.ibm.rrc.query.folders", null);
				return;
			}

		}
		// Otherwise the attribute holds exactly the checked folders' UUIDs, in the viewer's
		// checked order.
		List<String> folderUuids = new ArrayList<String>(folderSelection.size());
		for (int i = 0; i < folderSelection.size(); ++i) {
			RRCFolder folder = (RRCFolder) folderSelection.get(i);
			folderUuids.add(folder.getUuid());
		}
		query.setAttribute("com.selvovo.ibm.rrc.query.folders", RRCTaskDataUtil.getFolderUuidsAsString(folderUuids));
	}

	protected Object[] getCheckedFolders() {
		return folderFilterViewer.getCheckedElements();
	}

	@Override
	protected void updateFilterCompositeContent(RRCProject selectedProject) {
		// The current tree must be saved before the input changes, because setInput(null) drops
		// all checks and expansion.
		saveFolderTreeState();
		// Clear the input so the viewer stays empty when no root folder is available
		folderFilterViewer.setInput(null);
		if (selectedProject != null) {
			RRCFolder rootFolder = getFolder(selectedProject.getUuid());
			if (rootFolder != null) {
				folderFilterViewer.setInput(new FolderRoot(rootFolder));
				// Restoring before the expansion check means a saved expansion suppresses the
				// default expansion.
				restoreFolderTreeState();
				expandFolderTreeIfNeeded(rootFolder);
			}
		}
	}

	/**
	 * Root folder is always expanded, but the rest of the sub tree should only be expanded if no there is no folder
	 * restore state occurring. This is like a first time set input condition where we don't want to have the root and
	 * then nothing selectable beneath it be possible from the user experience point of view. We instead expand the
	 * tree.
	 */
	private void expandFolderTreeIfNeeded(RRCFolder rootFolder) {
		// Nothing is expanded on a first showing, or when the saved state came from a query, which
		// carries no expansion.
		if (folderFilterViewer.getExpandedElements().length == 0) {
			// Our first expand to default level
			expandFolderTreeToDefaultLevel(rootFolder);
		}
	}

	@Override
	protected boolean restoreControlState(String projectUuid) {
		RRCFolder rootFolder = getFolder(projectUuid);
		if (rootFolder == null) {
			return false;
		}
		List<RRCFolder> queryFolders = getFoldersFromQuery(getQuery(), rootFolder);
		if (queryFolders != null) {
			folderViewerStateMap.put(rootFolder, new FolderTreeState(queryFolders));
			restoreFolderTreeState();
			// Note! You Don't need to expand the folder tree here. We do this in the updateFilterComposite method if
			// needed before this point.
			// This is because every state restore here needs a set input first regardless.
			return true;
		}
		return false;
	}

	/**
	 * Prefers the root folder cached in the repository configuration and falls back to a server
	 * fetch. May still return null.
	 */
	private RRCFolder getFolder(String projectUuid) {
		// try cache
		RRCFolder projectRootFolder = getClient().getRepositoryConfiguration().getProjectRootFolder(projectUuid);
		if (projectRootFolder == null) {
			// Fetch on the fly
			projectRootFolder = fetchFolderFromServer(projectUuid);
		}
		return projectRootFolder;

	}

	private RRCFolder fetchFolderFromServer(final String projectUuid) {
		// A one-element array carries the result out of the anonymous runnable, since captured
		// locals must be final.
		final RRCFolder[] folder = new RRCFolder[1];
		runWithProgress(new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

				try {
					folder[0] = getClient().getOrFetchFolders(projectUuid, monitor);
				} catch (CoreException e) {
					// IRunnableWithProgress.run may only throw these two checked exceptions, so
					// the CoreException is wrapped.
					throw new InvocationTargetException(e);
				}
			};
		});
		return folder[0];
	}

	/**
	 * Returns null when the attribute is absent, meaning all folders. Otherwise returns the
	 * folders under rootFolder whose UUIDs are listed. In that case rootFolder must not be null.
	 */
	protected List<RRCFolder> getFoldersFromQuery(IRepositoryQuery query, RRCFolder rootFolder) {
		String queryFolderString = query.getAttribute("com.selvovo.ibm.rrc.query.folders");
		if (queryFolderString != null) {
			List<String> folderUuids = RRCTaskDataUtil.getFolderUuidsFromString(queryFolderString);
			return rootFolder.getAllFoldersMatchingUuids(folderUuids);
		} else {
			// In this case a null folder uuids attribute specifies that the query applies to all children, as per the
			// convention established in the setQueryFolders method.
			return null;
		}
	}

	private void saveFolderTreeState() {
		FolderRoot rootInput = (FolderRoot) folderFilterViewer.getInput();
		// Without an input there is nothing to save
		if (rootInput != null) {
			RRCFolder previousRoot = rootInput.getRootFolder();
			// Snapshot of the live viewer, replacing any earlier state for this root.
			folderViewerStateMap.put(previousRoot, new FolderTreeState());
		}
	}

	private void restoreFolderTreeState() {
		FolderRoot rootInput = (FolderRoot) folderFilterViewer.getInput();
		if (rootInput != null) {
			FolderTreeState savedState = folderViewerStateMap.get(rootInput.getRootFolder());
			if (savedState == null) {
				// Nothing saved yet, let's default to everything checked.
				savedState = new FolderTreeState(RRCFolder.getAllFoldersList(rootInput.getRootFolder()));
				folderViewerStateMap.put(rootInput.getRootFolder(), savedState);
			}
			savedState.restoreState();
		}
	}

	private void expandFolderTreeToDefaultLevel(RRCFolder rootFolder) {
		// Expands to the deepest level whose tree holds no more than 10 items. Level 2 is the
		// minimum, so the root folder is always expanded.
		int expandToLevel = RRCFolder.getMaxLevelWhereTreeSizeNoGreaterThan(rootFolder,
				FOLDER_TREE_PREFERRED_INITIAL_ITEMS_VISIBLE);
		// Expand only to a limited level rather than the whole folder structure
		folderFilterViewer.expandToLevel(Math.max(2, expandToLevel));
	}

	private class FolderTreeState {
		/**
		 * Null means restoreState leaves the current expansion unchanged.
		 */
		private final Object[] expandedFolders;
		private final Object[] checkedFolders;

		public FolderTreeState(Collection<RRCFolder> checkedFolders) {
			Object[] folderArray = checkedFolders.toArray();
			this.checkedFolders = folderArray;
			// No folders set to be expanded
			expandedFolders = null;
		}

		public FolderTreeState() {
			// Keeps only expanded folders whose ancestors are also expanded.
			expandedFolders = folderFilterViewer.getVisibleExpandedElements();
			checkedFolders = folderFilterViewer.getCheckedElements();
		}

		public void restoreState() {
			if (expandedFolders != null) {
				folderFilterViewer.setExpandedElements(expandedFolders);
			}
			// Replaces every current check with the saved set.
			folderFilterViewer.setCheckedElements(checkedFolders);
		}
	}

	/**
	 * Viewer input wrapper, so the content provider can show the root folder itself as the single
	 * top element.
	 */
	class FolderRoot {

		private final RRCFolder rootFolder;

		public FolderRoot(RRCFolder rootFolder) {
			super();
			this.rootFolder = rootFolder;
		}

		public RRCFolder getRootFolder() {
			return rootFolder;
		}

	}

	@Override
	public boolean isPageComplete() {
		// Beyond the base checks, an input and at least one checked folder are required. The
		// message is cleared only when complete, and any earlier message stays otherwise.
		boolean atLeastOneFolderSelected = folderFilterViewer.getInput() != null
				&& getCheckedFolders().length > 0;
		boolean pageComplete = super.isPageComplete() && atLeastOneFolderSelected;
		if (pageComplete) {
			setMessage(null);
		}
		return pageComplete;
	}
}

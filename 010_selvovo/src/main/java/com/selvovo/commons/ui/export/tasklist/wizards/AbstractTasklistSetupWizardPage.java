package com.selvovo.commons.ui.export.tasklist.wizards;

import com.selvovo.commons.core.export.tasklist.RepositoryQueryWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.util.PlatformUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A superclass for the import and export pages, containing functionality shared by both.
 * 
 */
public abstract class AbstractTasklistSetupWizardPage extends WizardPage {

	/**
	 * This page's content provider
	 * 
	 */
	protected TasklistSetupContentProvider contentProvider;

	/**
	 * The queries currently selected in the tree
	 * 
	 */
	protected Set<RepositoryQueryWrapper> selectedQueries = new HashSet<RepositoryQueryWrapper>();

	/**
	 * The repositories currently selected in the tree
	 * 
	 */
	protected Set<TaskRepository> selectedRepositories = new HashSet<TaskRepository>();

	/**
	 * This page's viewer
	 * 
	 */
	protected CheckboxTreeViewer treeViewer;

	/**
	 * This pages export/import text
	 * 
	 */
	protected Text fileText;

	/**
	 * This page's instruction label
	 * 
	 */
	protected Label instructionsLabel;

	/**
	 * Queries shown in the tree. Each appears under the repository whose URL matches the query's
	 * repository URL.
	 */
	Set<RepositoryQueryWrapper> allQueries;

	/**
	 * Repositories offered as top-level nodes, subject to the filtering in getElements.
	 */
	Set<TaskRepository> allRepositories;

	/**
	 * Constructor
	 * 
	 * @param pageId
	 */
	public AbstractTasklistSetupWizardPage(String pageId) {
		super(pageId);
		// Pages start incomplete so Finish stays disabled until a subclass calls
		// setPageComplete(true).
		setPageComplete(false);
		// Empty sets let the content provider's loops build an empty tree instead of failing on
		// null.
		allQueries = Collections.emptySet();
		allRepositories = Collections.emptySet();
	}

	/**
	 * Constructor
	 * 
	 * @param pageId
	 * @param allQueries
	 * @param allRepositories
	 */
	public AbstractTasklistSetupWizardPage(String pageId, Set<RepositoryQueryWrapper> allQueries,
			Set<TaskRepository> allRepositories) {
		super(pageId);
		setPageComplete(false);
		// The sets are kept by reference, not copied.
		this.allQueries = allQueries;
		this.allRepositories = allRepositories;
	}

	/**
	 * Adds three cells (label, text field, browse button), which fill one row of the three-column
	 * grid from createControl.
	 */
	private void addFileChooserPart(Composite composite) {
		Label fileTextLabel = new Label(composite, SWT.NONE);
		fileTextLabel.setText(getFileLabelText());
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).applyTo(fileTextLabel);
		fileText = new Text(composite, SWT.BORDER);
		fileText.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Return in a non-empty field accepts the typed path. Setting doit to false stops
				// the key from also activating the dialog's default button.
				if (StringUtils.isNotEmpty(fileText.getText()) && e.detail == SWT.TRAVERSE_RETURN) {
					handleFileSelected();
					e.doit = false;
				}
			}
		});
		// Fires on every keystroke and also on the setText call made after browsing.
		fileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				handleFileNameChanged();
			}
		});
		GridDataFactory.swtDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(fileText);
		// file button
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText(Messages.AbstractTasklistSetupWizardPage_Browse);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).applyTo(browse);
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Export uses a save dialog so a new file name can be typed; import opens an
				// existing file.
				FileDialog dialog = new FileDialog(getShell(), isExportPage() ? SWT.SAVE : SWT.OPEN);
				if (StringUtils.isNotEmpty(fileText.getText())) {
					dialog.setFileName(fileText.getText());
				}
				dialog.setFilterExtensions(PlatformUtil.getFilterExtensions(new String[] { "*.xml.zip" }));
				// open() returns null when the dialog is cancelled, which isNotEmpty also rejects.
				String file = dialog.open();
				if (StringUtils.isNotEmpty(file)) {
					// The suffix is appended unless already present, e.g. "setup" becomes
					// "setup.xml.zip" but "setup.zip" becomes "setup.zip.xml.zip".
					if (!file.endsWith(".xml.zip")) {
						file = file + ".xml.zip";
					}
					fileText.setText(file);
					handleFileSelected();
				}
			}
		});
	}

	/**
	 * Returns this page's text label for the file widget
	 * 
	 * @return the label's text
	 */
	protected abstract String getFileLabelText();

	/**
	 * Returns this page's instructions label text
	 * 
	 * @return the label's text
	 */
	protected abstract String getInstructionsLabelText();

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns match the file chooser row; the instructions and tree span all three.
		composite.setLayout(GridLayoutFactory.swtDefaults().numColumns(3).create());

		// add the part for importing/exporting from a file
		if (!isExportPage()) {
			// Import pages place the file chooser above the tree; export pages add it below the
			// tree at the end of this method.
			addFileChooserPart(composite);
		}

		// instructions
		instructionsLabel = new Label(composite, SWT.WRAP);
		instructionsLabel.setText(getInstructionsLabelText());
		GridDataFactory.swtDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).applyTo(instructionsLabel);
		// Pages with a disableable tree start with the label and tree disabled; enabling them is
		// left to the subclass.
		if (isDisableableTree()) {
			instructionsLabel.setEnabled(false);
		}

		// tree
		treeViewer = new CheckboxTreeViewer(composite, SWT.CHECK | SWT.BORDER);
		treeViewer.setLabelProvider(new DecoratingLabelProvider(new TasklistSetupLabelProvider(), PlatformUI
				.getWorkbench().getDecoratorManager().getLabelDecorator()));
		contentProvider = new TasklistSetupContentProvider();
		treeViewer.setContentProvider(contentProvider);
		// Level 2 shows each repository already expanded to its queries.
		treeViewer.setAutoExpandLevel(2);
		if (isDisableableTree()) {
			treeViewer.getTree().setEnabled(false);
		}

		// add listener for checkbox changes
		treeViewer.addCheckStateListener(new TasklistSetupCheckedListener());

		// set input
		treeViewer.setInput(allRepositories);

		// A 250 pixel height hint keeps the tree a usable size; SWT.DEFAULT leaves the width to the layout.
		GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.FILL).grab(true, true).hint(SWT.DEFAULT, 250)
				.applyTo(treeViewer.getTree());

		// add the part for importing/exporting from a file
		if (isExportPage()) {
			addFileChooserPart(composite);
		}

		setControl(composite);
	}

	/**
	 * This method is called when a checkbox change occurs in this page's tree widget. The implementing class should fix
	 * the user interface as necessary.
	 * 
	 */
	protected abstract void handleCheckedEvent();

	/**
	 * This method is called when the user changes the text in this page's file widget. The implementing class
	 * should fix the user interface as necessary.
	 * 
	 */
	protected void handleFileNameChanged() {
		// Does nothing by default; unlike handleFileSelected, overriding is optional.
	}

	/**
	 * This method is called when the user selects a file in this page's file widget. The implementing class
	 * should fix the user interface as necessary.
	 * 
	 */
	protected abstract void handleFileSelected();

	/**
	 * This method should return whether this wizard page will disregard existing Eclipse repositories
	 * when making its choice of repositories to include. This should be overridden to return true when appropriate.
	 * 
	 * @return true if existing repositories should not be included in this step of the wizard, false otherwise
	 */
	protected boolean ignoreExistingRepository() {
		return false;
	}

	/**
	 * This method should return true if this wizard page should have its tree widget disabled, false otherwise.
	 * 
	 * @return true if this wizard page should have its tree widget disabled, false otherwise.
	 */
	protected boolean isDisableableTree() {
		return false;
	}

	/**
	 * This method returns whether this is an exporting page. The implementing class should override this method to
	 * return true if this page is an export page, false otherwise (an import page).
	 * 
	 * @return true if this is an export page, false otherwise
	 */
	protected boolean isExportPage() {
		return false;
	}

	/**
	 * This class handles checkbox change events for this page's tree.
	 * 
	 */
	class TasklistSetupCheckedListener implements ICheckStateListener {

		@Override
		public void checkStateChanged(CheckStateChangedEvent event) {
			// Only repositories and queries change the selection sets, but any element still
			// reaches handleCheckedEvent.
			Object changed = event.getElement();
			if (changed instanceof RepositoryQueryWrapper) {
				handleQueryChecked(event, (RepositoryQueryWrapper) changed);
			} else if (changed instanceof TaskRepository) {
				handleTaskRepoChecked(event, (TaskRepository) changed);
			}

			// Runs after the selection sets are updated, so subclasses see the new state.
			handleCheckedEvent();
		}

		/**
		 * Handle a query checked event
		 * 
		 * @param event
		 * @param changed
		 *            the query that was checked/unchecked
		 */
		private void handleQueryChecked(CheckStateChangedEvent event, RepositoryQueryWrapper changed) {
			// Null when no repository in allRepositories has the query's URL.
			Object repository = contentProvider.getParent(changed);
			if (!event.getChecked()) {
				// Unchecking a query leaves its repository checked and selected, but greyed if any
				// of its queries is now unchecked.
				boolean needsGray = false;
				for (Object child : contentProvider.getChildren(repository)) {
					needsGray |= !treeViewer.getChecked(child);
				}
				treeViewer.setGrayed(repository, needsGray);
				selectedQueries.remove(changed);
			} else {
				selectedQueries.add(changed);
				// Checking a query also checks and selects its repository, greyed while some
				// sibling stays unchecked, e.g. 1 of 3 checked gives a grey check.
				if (repository != null && repository instanceof TaskRepository) {
					boolean needsGray = false;
					for (Object child : contentProvider.getChildren(repository)) {
						needsGray |= !treeViewer.getChecked(child);
					}
					treeViewer.setChecked(repository, true);
					treeViewer.setGrayed(repository, needsGray);
					selectedRepositories.add((TaskRepository) repository);
				}
			}
		}

		/**
		 * Handle a task repository checked event
		 * 
		 * @param event
		 * @param changed
		 *            the repository that was checked/unchecked.
		 */
		private void handleTaskRepoChecked(CheckStateChangedEvent event, TaskRepository changed) {
			// A direct click on a repository clears the grey state and applies its new state to
			// every query beneath it.
			treeViewer.setGrayed(changed, false);
			if (event.getChecked()) {
				selectedRepositories.add(changed);
			} else {
				selectedRepositories.remove(changed);
			}
			for (Object child : contentProvider.getChildren(changed)) {
				if (child instanceof RepositoryQueryWrapper) {
					treeViewer.setChecked(child, event.getChecked());
					if (event.getChecked()) {
						selectedQueries.add((RepositoryQueryWrapper) child);
					} else {
						selectedQueries.remove(child);
					}
				}
			}
		}
	}

	/**
	 * This class instructs this page's viewer how to get content.
	 * 
	 */
	class TasklistSetupContentProvider implements ITreeContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof TaskRepository) {
				ArrayList<RepositoryQueryWrapper> toReturn = new ArrayList<RepositoryQueryWrapper>();
				for (RepositoryQueryWrapper query : allQueries) {
					if (query.getQuery().getRepositoryUrl().equals(((TaskRepository) parentElement).getRepositoryUrl())) {
						toReturn.add(query);
					}
				}
				return toReturn.toArray();
			}
			// Queries are leaves.
			return null;
		}

		@Override
		public Object[] getElements(Object inputElement) {
			ArrayList<TaskRepository> repos = new ArrayList<TaskRepository>();
			for (TaskRepository currentRepo : allRepositories) {
				// if the repository is already in eclipse
				if (ignoreExistingRepository()
						&& TasksUiPlugin.getRepositoryManager().getRepository(currentRepo.getUrl()) != null) {

					// if the repository doesn't have any queries in our queried repos, ignore it
					boolean isInRepos = false;
					for (RepositoryQueryWrapper query : allQueries) {
						if (currentRepo.getUrl().equalsIgnoreCase(query.getQuery().getRepositoryUrl())) {
							isInRepos = true;
							break;
						}
					}
					if (isInRepos) {
						repos.add(TasksUiPlugin.getRepositoryManager().getRepository(currentRepo.getUrl()));
					}
				} else {
					repos.add(currentRepo);
				}
			}
			return repos.toArray();
		}

		@Override
		public Object getParent(Object element) {
			// First repository in allRepositories with an equal URL; null for repositories and
			// unmatched queries.
			if (element instanceof RepositoryQueryWrapper) {
				for (TaskRepository repository : allRepositories) {
					if (repository.getUrl().equals(((RepositoryQueryWrapper) element).getQuery().getRepositoryUrl())) {
						return repository;
					}
				}
				return null;
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			if (element instanceof TaskRepository) {
				for (RepositoryQueryWrapper query : allQueries) {
					if (query.getQuery().getRepositoryUrl().equals(((TaskRepository) element).getRepositoryUrl())) {
						return true;
					}
				}
				return false;
			}
			return false;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Refreshes so a new input is shown at once.
			viewer.refresh();
		}
	}

	/**
	 * A label provider for this page's viewer
	 * 
	 */
	class TasklistSetupLabelProvider extends LabelProvider {
		@Override
		public Image getImage(Object element) {
			if (element instanceof TaskRepository) {
				return CommonImages.getImage(TasksUiImages.REPOSITORY);
			} else if (element instanceof RepositoryQueryWrapper) {
				return CommonImages.getImage(TasksUiImages.QUERY);
			}
			return null;
		}

		@Override
		public String getText(Object element) {
			if (element instanceof TaskRepository) {
				// Label and URL are shown together only when the label is non-empty and differs
				// from the URL, as "label  [url]"; otherwise only the URL is shown.
				if (StringUtils.isNotEmpty(((TaskRepository) element).getRepositoryLabel())
						&& !((TaskRepository) element).getRepositoryLabel().equals(
								((TaskRepository) element).getUrl())) {
					return ((TaskRepository) element).getRepositoryLabel() + "  [" + ((TaskRepository) element).getUrl() + "]";
				}
				return ((TaskRepository) element).getRepositoryUrl();
			} else if (element instanceof RepositoryQueryWrapper) {
				return ((RepositoryQueryWrapper) element).getQuery().getSummary();
			}
			return null;
		}
	}

}

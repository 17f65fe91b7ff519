/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.TaskListFilteredTree (not served): a filter text
 * over a tree of task list elements (the tree in a composite with a TreeColumnLayout); typing keeps the elements
 * whose label, or a child's, contains the text. Subclasses may add areas (progress, active task, working set) above.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.mylyn.internal.tasks.core.AbstractSearchHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

public class TaskListFilteredTree extends Composite {

	private final TreeViewer viewer;

	private final Text filterText;

	private final AbstractSearchHandler searchHandler;

	private final IWorkbenchWindow window;

	private ISelectionProvider activeTaskSelectionProvider;

	public TaskListFilteredTree(Composite parent, int treeStyle, AbstractSearchHandler searchHandler,
			IWorkbenchWindow window) {
		super(parent, SWT.NONE);
		this.searchHandler = searchHandler;
		this.window = window;
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite header = new Composite(this, SWT.NONE);
		header.setLayout(new GridLayout(4, false));
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		filterText = new Text(header, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
		filterText.setMessage("Find"); //$NON-NLS-1$
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createActiveWorkingSetComposite(header);
		createActiveTaskComposite(header);
		createProgressComposite(header);
		Composite treeComposite = new Composite(this, SWT.NONE);
		treeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		treeComposite.setLayout(new TreeColumnLayout());
		viewer = new TreeViewer(treeComposite, treeStyle);
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer v, Object parentElement, Object element) {
				return matches(element, filterText.getText().trim().toLowerCase());
			}
		});
		// Mylyn's tree builds on the platform's FilteredTree, whose refresh waits for a short
		// pause in typing and runs as a job; here each keystroke refilters at once.
		filterText.addModifyListener(e -> {
			viewer.refresh();
			if (!filterText.getText().isEmpty()) {
				viewer.expandAll();
			}
		});
	}

	private boolean matches(Object element, String text) {
		if (text.isEmpty() || !(viewer.getLabelProvider() instanceof ILabelProvider)) {
			return true;
		}
		// A plain case-insensitive substring of the label; the platform's PatternFilter also takes
		// * and ? wildcards and matches at word starts.
		String label = ((ILabelProvider) viewer.getLabelProvider()).getText(element);
		if (label != null && label.toLowerCase().contains(text)) {
			return true;
		}
		if (viewer.getContentProvider() instanceof ITreeContentProvider) {
			for (Object child : ((ITreeContentProvider) viewer.getContentProvider()).getChildren(element)) {
				if (matches(child, text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The progress area above the tree; none here. */
	protected Composite createProgressComposite(Composite container) {
		return null;
	}

	/** The active task area above the tree; none here. */
	protected Composite createActiveTaskComposite(Composite container) {
		return null;
	}

	/** The working set area above the tree; none here. */
	protected Composite createActiveWorkingSetComposite(Composite container) {
		return null;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public Text getFilterControl() {
		return filterText;
	}

	public AbstractSearchHandler getSearchHandler() {
		return searchHandler;
	}

	public IWorkbenchWindow getWindow() {
		return window;
	}

	public ISelectionProvider getActiveTaskSelectionProvider() {
		return activeTaskSelectionProvider;
	}

	public void setActiveTaskSelectionProvider(ISelectionProvider activeTaskSelectionProvider) {
		this.activeTaskSelectionProvider = activeTaskSelectionProvider;
	}
}

/*
 * Shows a project-relative file path in a read-only text field and, unless the viewer is
 * read-only, adds a Browse button that opens a tree dialog over the server home project. The
 * dialog filters resources through ResourceFilter and checks the single selection through
 * FileValidator; both call subclass hooks for allowed extensions, validity and messages. Before
 * the dialog opens, the home project is refreshed from disk. An OK result is written to the text
 * field by handleFileSelection, while the extra new-file button sends a folder path or an empty
 * string to the subclass's createNewFile. createControl must run first, because it creates
 * mappingText.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage;
import com.selvovo.server.core.ServerCore;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.core.internal.resources.Folder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public abstract class FileViewer {

	/**
	 * Return code set by the extra new-file button. It differs from OK_ID (0) and CANCEL_ID (1),
	 * so openSelectionDialog can tell the three ways of closing apart.
	 */
	private static final int NEW_FILE_RETURN_CODE = 2;

	/**
	 * Null until createControl runs; after that, handleFileSelection writes the chosen path here.
	 */
	protected Text mappingText;
	private final boolean readOnly;
	private final int mappingTextGridDataHeightHint;
	private final int selectionButtonGridDataHeightHint;

	/**
	 * Hides files whose name starts with "." and files without an allowed extension. Also hides
	 * folders named "db", "schemas", "data" or the same as the sync log directory; every other
	 * element is shown.
	 */
	private final class ResourceFilter extends ViewerFilter {
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {

			String name = ((IResource) element).getName();
			if (element instanceof IFile) {
				// file filter
				boolean isHidden = name.startsWith(".");
				if (isHidden) {
					return false;
				} else {
					// With the default extension list [""], endsWith("") is true for any name, so
					// every file that is not hidden passes.
					return hasAllowedFileExtension(name);
				}
			} else if (element instanceof IFolder) {
				// folder filter
				// explicitly filter-out internal folders
				if (ArrayUtils.contains(new String[] { "db", SyncCore.getLogDirFile().getName(),
						"schemas", "data" }, name)) {
					return false;
				}
			}
			return true;
		}

		private boolean hasAllowedFileExtension(String fileName) {
			for (String fileExtension : allowedFileExtensions()) {
				if (fileName.endsWith(fileExtension)) {
					return true;
				}
			}
			return false;
		}
	}

	private final class FileValidator implements ISelectionStatusValidator {
		@Override
		public IStatus validate(Object[] selection) {
			// Exactly one element must be selected. A folder, an empty selection or several
			// elements give an ERROR status with no message, which keeps OK disabled.
			if (selection != null && selection.length == 1) {
				if (selection[0] instanceof IFile) {
					IFile file = (IFile) selection[0];
					if (isValid(file)) {
						return createStatus(IStatus.OK);
					} else {
						return createStatus(IStatus.ERROR, getInvalidFileMessage(file.getName()));
					}
				}
				return createStatus(IStatus.ERROR);
			} else {
				return createStatus(IStatus.ERROR);
			}
		}

		/**
		 * Every status carries the same plugin id; the overload without a message passes null.
		 */
		private org.eclipse.core.runtime.Status createStatus(int severity, String message) {
			return new org.eclipse.core.runtime.Status(severity, "com.selvovo.sync.server.ui", message);
		}

		private org.eclipse.core.runtime.Status createStatus(int severity) {
			return createStatus(severity, null);
		}
	}

	/**
	 * Uses default height hints of 16 for the text field and 25 for the button.
	 */
	protected FileViewer(boolean readOnly) {
		this(readOnly, 16, 25);
	}

	protected FileViewer(boolean readOnly, int mappingTextGridDataHeightHint, int selectionButtonGridDataHeightHint) {
		this.readOnly = readOnly;
		this.mappingTextGridDataHeightHint = mappingTextGridDataHeightHint;
		this.selectionButtonGridDataHeightHint = selectionButtonGridDataHeightHint;
	}

	/**
	 * Each entry is matched as a name suffix; for example ".xml" accepts "a.xml" but rejects
	 * "a.xmlx".
	 */
	protected List<String> allowedFileExtensions() {
		return Lists.newArrayList("");
	}

	/**
	 * By default any file that the filter shows is accepted.
	 */
	protected boolean isValid(IFile file) {
		return true;
	}

	public void createControl(FormToolkit toolkit, Composite composite) {
		createFileDisplayText(toolkit, composite);
		// In read-only mode no Browse button exists, so the path cannot be changed from this
		// viewer.
		if (!readOnly) {
			createSelectionButton(toolkit, composite);
		}
	}

	protected void createFileDisplayText(FormToolkit toolkit, Composite parent) {
		// The string returned by createLabel becomes the field's initial text; getDefaultFileText
		// is one of the arguments passed to it.
		String text = AbstractMappingEditorPage.createLabel(toolkit, parent, null, getViewerLabel(), 0, null,
				getDefaultFileText(), null, null);

		// SWT.READ_ONLY stops typing, so the text changes only through handleFileSelection or
		// subclass code.
		mappingText = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		mappingText.setForeground(mappingText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		mappingText.setText(text);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(0, 0).hint(500, mappingTextGridDataHeightHint)
				.applyTo(mappingText);
	}

	private void createSelectionButton(FormToolkit toolkit, Composite parent) {
		Button selectButton = toolkit.createButton(parent, Messages.FileViewer_Browse, SWT.PUSH);
		selectButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openSelectionDialog();
			}
		});

		// A vertical indent of -1 moves the button up one pixel.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).hint(SWT.DEFAULT, selectionButtonGridDataHeightHint)
				.indent(0, -1).applyTo(selectButton);
	}

	private void openSelectionDialog() {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(WorkbenchUtil.getShell(),
				new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider()) {
			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				// The extra button reuses DETAILS_ID and is added before the superclass adds OK
				// and Cancel. Its listener closes the dialog with NEW_FILE_RETURN_CODE and skips
				// the validator that guards OK.
				Button createButton = createButton(parent, IDialogConstants.DETAILS_ID, getNewFileMessage(), false);
				createButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						setReturnCode(NEW_FILE_RETURN_CODE);
						close();
					}
				});
				super.createButtonsForButtonBar(parent);
			}
		};

		dialog.setTitle(getSelectionDialogTitle());
		dialog.setMessage(getSelectionDialogMessage());
		// The input is the server home project, so every path built below is relative to that
		// project.
		dialog.setInput(ServerCore.getHomeProject());
		dialog.setValidator(new FileValidator());
		dialog.addFilter(new ResourceFilter());

		// make sure our eclipse project is in sync with the server project on disk
		refreshLocalProject();

		// The dialog blocks here until it is closed, so the return code and result checked below
		// are final.
		dialog.open();

		// On OK the first result must be a file. That file's path then replaces the text.
		if (dialog.getReturnCode() == IDialogConstants.OK_ID && dialog.getResult().length > 0
				&& dialog.getResult()[0] instanceof IFile) {
			handleFileSelection((IFile) dialog.getResult()[0]);
		} else if (dialog.getReturnCode() == NEW_FILE_RETURN_CODE) {
			// When new-file was pressed, a Folder first result gives its path. For example, folder
			// "config" becomes "config/" on Unix, and anything else falls back to the project root
			// "".
			if (dialog.getResult().length > 0 && dialog.getResult()[0] instanceof Folder) {
				String folderPath = ((Folder) dialog.getResult()[0]).getProjectRelativePath().toOSString();
				// A trailing separator is appended so the subclass can add a file name directly to
				// the path.
				if (!folderPath.endsWith(File.separator)) {
					folderPath += File.separator;
				}
				createNewFile(folderPath);
			} else {
				// try project base path
				createNewFile("");
			}
		}
	}

	protected abstract void createNewFile(String path);

	/**
	 * A null file is ignored. toOSString gives platform separators, so "maps/a.xml" shows as
	 * "maps\a.xml" on Windows.
	 */
	protected void handleFileSelection(IFile file) {
		if (file != null) {
			mappingText.setText(file.getProjectRelativePath().toOSString());
		}
	}

	protected String getViewerLabel() {
		return Messages.FileViewer_File;
	}

	protected String getDefaultFileText() {
		return "";
	}

	protected abstract String getInvalidFileMessage(String fileName);

	protected abstract String getSelectionDialogTitle();

	protected abstract String getSelectionDialogMessage();

	protected abstract String getNewFileMessage();

	/**
	 * asyncExec posts the dialog to the UI thread and returns at once, so this can be called from
	 * any thread.
	 */
	protected final void displayErrorDialog(final String title, final String message, final IStatus status) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				ErrorDialog.openError(Display.getDefault().getActiveShell(), title, message, status);
			}
		});
	}

	private void refreshLocalProject() {
		try {
			// The full-depth refresh lets files created on disk outside the workspace appear in
			// the tree. If it fails, an error dialog is queued and the browse dialog still opens.
			ServerCore.getHomeProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			displayErrorDialog("Error", "An error occurred when opening the file browser", e.getStatus());
		}
	}
}

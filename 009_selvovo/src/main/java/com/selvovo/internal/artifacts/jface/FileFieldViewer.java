/*
 * Edits a File-valued field with a text box and a Browse button laid out side by side. Each text
 * change is trimmed, turned into a File (or null when blank) and passed to valueUpdated. A path
 * picked in a dialog is written into the text box, so it reaches the model through that same
 * listener. The field's PATH_TYPE constraint decides whether a directory or a file dialog opens.
 * createFieldControl must run first, because every other method uses the text widget it creates.
 */
package com.selvovo.internal.artifacts.jface;

import com.google.common.base.Strings;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.FileFieldConstraints;
import com.selvovo.artifacts.schema.constraint.PathType;

import java.io.File;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public class FileFieldViewer extends FieldViewer<File> {
	private Text text;

	FileFieldViewer(Field<File> field, MutableEntity entity) {
		super(field, entity);
	}

	@Override
	protected Control createFieldControl(Composite parent) {
		Composite valueComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).applyTo(valueComposite);

		text = new org.eclipse.swt.widgets.Text(valueComposite, SWT.LEAD | SWT.SINGLE | SWT.BORDER);
		GridDataFactory.swtDefaults().grab(true, false).hint(400, SWT.DEFAULT).applyTo(text);
		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(@Nullable ModifyEvent e) {
				valueUpdated(fileFromTextValue(text.getText()));
			}
		});

		Button browseButton = new Button(valueComposite, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.setToolTipText(createToolTipText());
		browseButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(@Nullable SelectionEvent e) {
				browseButtonPushed();
			}
		});
		// The text box, not the two-column composite around it, is returned as the field's
		// control.
		return text;
	}

	void browseButtonPushed() {
		if (isDirectory()) {
			selectDirectory();
		} else {
			selectFile();
		}
	}

	void selectDirectory() {
		DirectoryDialog dialog = createDirectoryDialog();
		dialog.setText(createOpenDialogTitle());
		applySelection(dialog.open());
	}

	void selectFile() {
		FileDialog dialog = createFileDialog();
		dialog.setText(createOpenDialogTitle());
		applyFilterExtensions(dialog);
		// Blank or whitespace-only text becomes null, so the dialog opens without a preset file
		// name.
		String fileName = Strings.emptyToNull(text.getText().trim());
		dialog.setFileName(fileName);
		applySelection(dialog.open());
	}

	/**
	 * A null value means the dialog was cancelled, and the current text is kept; otherwise setting
	 * the text fires the modify listener, which updates the model.
	 */
	void applySelection(@Nullable String value) {
		if (value != null) {
			text.setText(value);
		}
	}

	private void applyFilterExtensions(FileDialog dialog) {
		if (field.getConstraints().hasConstraint(FileFieldConstraints.PATH_ENDS_WITH)) {
			String constraintValue = field.getConstraints().getConfiguration(FileFieldConstraints.PATH_ENDS_WITH)
					.getSuffix();
			// Only a dot-prefixed suffix becomes a filter: ".xml" gives "*.xml", while "xml" sets
			// no filter and the dialog shows all files.
			if (constraintValue.startsWith(".")) {
				dialog.setFilterExtensions(new String[] { "*" + constraintValue });
			}
		}
	}

	/**
	 * With no PATH_TYPE constraint the field is treated as a file, not a directory.
	 */
	private boolean isDirectory() {
		return field.getConstraints().hasConstraint(FileFieldConstraints.PATH_TYPE)
				&& field.getConstraints().getConfiguration(FileFieldConstraints.PATH_TYPE).getType() == PathType.DIRECTORY;
	}

	DirectoryDialog createDirectoryDialog() {
		return new DirectoryDialog(text.getShell());
	}

	FileDialog createFileDialog() {
		return new FileDialog(text.getShell(), SWT.OPEN);
	}

	String createOpenDialogTitle() {
		if (isDirectory()) {
			return "Choose a Directory";
		}
		return "Choose a File";
	}

	String createToolTipText() {
		if (isDirectory()) {
			return "Choose a directory";
		}
		return "Choose a file";
	}

	@Override
	protected void updateFromModel() {
		if (entity.isAttributeEmpty(field)) {
			text.setText("");
		} else {
			// Setting the text fires the modify listener, which sends this path back to the model
			// as a File.
			text.setText(entity.getAttributeChecked(field).getPath());
		}
	}

	@Nullable
	File fileFromTextValue(@Nullable String textValue) {
		// For example, "  /tmp/a  " yields File("/tmp/a"), while "" or "   " yields null.
		if (textValue == null || textValue.trim().isEmpty()) {
			return null;
		}
		return new File(textValue.trim());
	}

	public void setText(String value) {
		text.setText(value);
	}
}

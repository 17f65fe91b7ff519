/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.RichTextEditor (not served): a
 * multi-line, wrapping text control filling its cell (no markup preview).
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class RichTextEditor {

	private final TaskRepository repository;

	private Text text;

	public RichTextEditor(TaskRepository repository) {
		this.repository = repository;
	}

	public TaskRepository getRepository() {
		return repository;
	}

	public void createControl(Composite parent) {
		// A plain SWT Text stands in here, unlike Mylyn's editor, which is built on a JFace source
		// viewer.
		text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 60;
		text.setLayoutData(data);
	}

	public Control getControl() {
		return text;
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String value) {
		text.setText(value);
	}
}

/*
 * The page first reads its initial values from the attachment attribute through a
 * TaskAttachmentMapper. If the attribute has no file name, it takes the name of the model's
 * source. Once every widget exists, each edit runs update. update writes all the fields back into
 * the same attribute, stores the attach-context flag on the model, and sets the page's complete
 * state and error message.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The details of an attachment to a QC item: its file name, description, whether it is a patch and whether the task
 * context goes with it. The values are written to the attachment's attribute as they are typed; a file name is
 * required.
 */
public class QCTaskAttachmentPage extends WizardPage {

	/**
	 * This model belongs to the wizard; its attribute is changed in place, and the wizard reads it
	 * from there.
	 */
	private final TaskAttachmentModel model;

	private Text fileNameText;

	private Text descriptionText;

	private Button patchButton;

	private Button attachContextButton;

	public QCTaskAttachmentPage(TaskAttachmentModel model) {
		super("AttachmentDetails"); //$NON-NLS-1$
		this.model = model;
		setTitle(Messages.QCTaskAttachmentPage_Attachment_details);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		// The mapper is used only to fill the widgets; update builds its own mapper each time.
		TaskAttachmentMapper mapper = TaskAttachmentMapper.createFrom(model.getAttribute());

		new Label(composite, SWT.NONE).setText(Messages.QCTaskAttachmentPage_File);
		fileNameText = new Text(composite, SWT.BORDER);
		fileNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The attribute's file name comes first, then the source's name; if both are null, the
		// field starts empty and the page is incomplete.
		String fileName = mapper.getFileName() != null ? mapper.getFileName()
				: model.getSource() != null ? model.getSource().getName() : null;
		if (fileName != null) {
			fileNameText.setText(fileName);
		}

		new Label(composite, SWT.NONE).setText(Messages.QCTaskAttachmentPage_Description);
		descriptionText = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if (mapper.getDescription() != null) {
			descriptionText.setText(mapper.getDescription());
		}

		patchButton = new Button(composite, SWT.CHECK);
		patchButton.setText(Messages.QCTaskAttachmentPage_Patch);
		patchButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// isPatch may be null, and Boolean.TRUE.equals treats null as unchecked.
		patchButton.setSelection(Boolean.TRUE.equals(mapper.isPatch()));

		attachContextButton = new Button(composite, SWT.CHECK);
		attachContextButton.setText(Messages.QCTaskAttachmentPage_Attach_context);
		attachContextButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		attachContextButton.setSelection(model.getAttachContext());

		// The listeners are added only after every widget is created and filled. update reads all
		// four widgets, so an earlier setText call would reach widgets that are still null.
		fileNameText.addModifyListener(e -> update());
		descriptionText.addModifyListener(e -> update());
		patchButton.addListener(SWT.Selection, e -> update());
		attachContextButton.addListener(SWT.Selection, e -> update());
		// This one call writes the shown values into the attribute and sets the complete state
		// before the user types anything.
		update();
		setControl(composite);
	}

	private void update() {
		// The mapper is rebuilt from the attribute's current state, so values this page does not
		// edit are written back unchanged by applyTo.
		TaskAttachmentMapper mapper = TaskAttachmentMapper.createFrom(model.getAttribute());
		// The file name is stored trimmed, but the description is stored exactly as typed.
		mapper.setFileName(fileNameText.getText().trim());
		mapper.setDescription(descriptionText.getText());
		mapper.setPatch(patchButton.getSelection());
		mapper.applyTo(model.getAttribute());
		model.setAttachContext(attachContextButton.getSelection());
		// A name made only of spaces trims to "", so the page stays incomplete and shows the
		// error.
		boolean complete = fileNameText.getText().trim().length() > 0;
		setErrorMessage(complete ? null : Messages.QCTaskAttachmentPage_Enter_a_file_name);
		setPageComplete(complete);
	}
}

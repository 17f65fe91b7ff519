/*
 * Builds the attachment-details wizard page for a bridge task: it obtains an ArtifactService
 * through an authenticating operation, turns the task data into an artifact working copy and
 * attachment builder, and renders the builder's fields with a FieldForm plus an optional comment
 * editor and an attach-context checkbox. An AttachmentBuilderSource wrapping the builder becomes
 * the model's attachment source, and isPageComplete keeps that source, the model and the form in
 * step whenever the model's source is replaced. Source and form exist only after createControl;
 * until then the page reports itself incomplete.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.internal.artifacts.bridge.connector.AttachmentBuilderSource;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.jface.FieldForm;
import com.selvovo.internal.artifacts.jface.FieldFormContainer;

import java.text.MessageFormat;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.ui.editors.CommentEditor;
import org.eclipse.mylyn.internal.tasks.ui.wizards.Messages;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentModel;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BridgeNewTaskAttachmentWizardPage extends WizardPage {
	public final TaskAttachmentModel model;
	private final BridgeRepositoryConnector bridgeConnector;
	private AttachmentBuilderSource source;
	private FieldForm form;
	private ArtifactService artifactService;

	public BridgeNewTaskAttachmentWizardPage(BridgeRepositoryConnector bridgeConnector, TaskAttachmentModel model) {
		super("TaskAttachmentDetails");
		this.model = model;
		this.bridgeConnector = bridgeConnector;
	}

	public void createControl(@Nullable
	Composite parent) {
		setTitleAndDescription();
		// Must precede the builder creation below, since the operation fills artifactService as a
		// side effect.
		initializeArtifactService();

		TaskData taskdata = model.getAttribute().getTaskData();
		Artifact artifact = bridgeConnector.toArtifact(taskdata);
		ArtifactWorkingCopy workingCopy = artifact.createWorkingCopy();
		AttachmentBuilder builder = artifactService.newAttachmentBuilder(workingCopy);
		FieldFormContainer.WizardPageContainer container = new FieldFormContainer.WizardPageContainer(this,
				getWizard().getContainer());
		this.form = new FieldForm(container, builder, artifactService, ImmutableSet.of(AttachmentFields.SIZE,
				AttachmentFields.COMMENT, AttachmentFields.CREATOR));
		this.source = new AttachmentBuilderSource(builder);
		// An existing source is left in place here; isPageComplete later copies it into this
		// page's source and installs that one instead.
		if (model.getSource() == null) {
			model.setSource(source);
		}
		Composite comp = (Composite) form.createControl(Preconditions.checkNotNull(parent));
		// The comment editor is shown when either the attachment schema has its own comment field
		// or the artifact keeps comments.
		boolean hasComment = builder.getSchema().getField(AttachmentFields.COMMENT) != null
				|| artifact.getSchema().getField(StandardFields.COMMENTS) != null;
		if (hasComment) {
			createCommentEditor(comp);
		}
		createAttachContextBox(comp);

		setControl(comp);
	}

	private void initializeArtifactService() {
		AuthenticatingWizardOperation<Void> op = new AuthenticatingWizardOperation<Void>(bridgeConnector,
				model.getTaskRepository(), new NullProgressMonitor(), getContainer()) {
			@Override
			protected Void execute(ArtifactRepository artifactRepository, ArtifactService artifactService) {
				BridgeNewTaskAttachmentWizardPage.this.artifactService = artifactService;
				return nothing();
			}
		};
		op.run();

	}

	private void createAttachContextBox(Composite comp) {
		// The blank label occupies one cell of the form's grid so the checkbox lands in the next
		// one.
		new Label(comp, SWT.NONE);
		final Button button = new Button(comp, SWT.CHECK);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(@Nullable
			SelectionEvent e) {
				// Each toggle copies the checkbox state to the model; the page writes the flag
				// only on toggles.
				model.setAttachContext(button.getSelection());
			}
		});
		button.setText("Attach Context");
		GridDataFactory.fillDefaults().indent(8, 0).applyTo(button);
		button.setImage(CommonImages.getImage(TasksUiImages.CONTEXT_ATTACH));
	}

	private void createCommentEditor(Composite comp) {
		Label label = new Label(comp, SWT.NONE);
		label.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.TOP).create());
		label.setText(MessageFormat.format("{0}:", Messages.TaskAttachmentPage_Comment));
		CommentEditor editor = new CommentEditor(model.getTask(), model.getTaskRepository()) {
			@Override
			protected void valueChanged(@Nullable
			String value) {
				// Reads the editor's full text rather than the passed value, keeping the model's
				// comment in sync on each change.
				model.setComment(getText());
			}
		};
		editor.createControl(comp);

		GridData data = (GridData) editor.getTextEditor().getControl().getLayoutData();
		// Layout is adjusted after the editor creates its control: one column beside the label,
		// indented by 8 like the checkbox.
		data.horizontalSpan = 1;
		data.horizontalIndent = 8;
	}

	private void setTitleAndDescription() {
		setTitle(Messages.TaskAttachmentPage_Attachment_Details);
		setDescription("Please add attachment details. Some fields may be required.");
	}

	@Override
	public boolean isPageComplete() {
		if (source != null) {
			// Identity check: a different source object means the model's source was replaced, so
			// its contents are copied into this page's source, which is reinstalled and shown.
			if (source != model.getSource()) {
				source.populateFrom(model.getSource());
				model.setSource(source);
				form.refreshControls();
			} else if (source.updateSize()) {
				form.refreshControls();
			}
		}
		return super.isPageComplete() && form != null && form.isComplete();
	}

	void setForm(FieldForm form) {
		this.form = form;
	}
}

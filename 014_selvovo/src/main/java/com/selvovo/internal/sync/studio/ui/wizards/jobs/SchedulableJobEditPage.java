/*
 * Builds a wizard page for creating or editing a scheduled sync job, with a type combo, name and
 * schedule fields and a parameter part, all bound to one Job object. createControl builds the
 * widgets, copies the job's values into them and only then attaches listeners. Every edit to the
 * name or schedule writes all fields back into the job. It then revalidates the job against the
 * model's job, which sets the page's completeness and error message. Changing the type loads that
 * type's default name and schedule into the fields before the same write-back and validation.
 */
package com.selvovo.internal.sync.studio.ui.wizards.jobs;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.internal.sync.studio.ui.editors.mapping.jobs.JobValidator;
import com.selvovo.sync.core.persistence.Job;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.scheduler.SyncSchedulableJob;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SchedulableJobEditPage extends WizardPage {

    /**
     * Selects the page title and whether the type can be changed; EDIT also records the job's
     * starting name for validation.
     */
    public static enum EditType {
	NEW(Messages.SchedulableJobEditPage_CreateJob), EDIT(Messages.SchedulableJobEditPage_EditJob);

	private final String message;

	private EditType(String message) {
	    this.message = message;
	}

	String message() {
	    return this.message;
	}
    }

    /**
     * Set by the injector call in the constructor, so it is available before createControl builds
     * the type list.
     */
    @Inject
    private SyncSchedulableJobFactory jobFactory;

    private final SyncModel model;

    private final Job job;

    private final EditType type;

    private final JobValidator validator;

    private Label description;

    private Combo typeInput;

    private Text nameInput;

    private Text scheduleInput;

    private SchedulableJobParameterPart parameterInput;

    private final ValidatingModifyListener validationListener;

    /**
     * Present only when editing, and passed to the validator together with the job and the model's
     * job.
     */
    private final Optional<String> originalName;

    public SchedulableJobEditPage(SyncModel model, Job job, EditType type) {
	super(type.message());
	setTitle(type.message());
	setDescription(Messages.SchedulableJobEditPage_Description);
	// Injection runs first so that jobFactory is set before any widget is built.
	SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
	this.model = Preconditions.checkNotNull(model);
	this.job = Preconditions.checkNotNull(job);
	this.type = Preconditions.checkNotNull(type);
	this.validator = new JobValidator();
	this.validationListener = new ValidatingModifyListener();
	if (type.equals(EditType.EDIT)) {
	    // Captures the name before any edits, because later edits overwrite the job's name; a null
	    // name becomes absent.
	    this.originalName = Optional.fromNullable(job.getName());
	} else {
	    this.originalName = Optional.absent();
	}
    }

    @Override
    public void createControl(Composite parent) {
	Composite container = new Composite(parent, SWT.NONE);
	GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
	GridLayoutFactory.fillDefaults().numColumns(2).applyTo(container);
	createDescription(container);
	createTypeInput(container);
	createNameInput(container);
	createScheduleInput(container);
	createParameterInput(container);
	// Must run before addListenersToChildren. Otherwise setting the type here would fire
	// UpdateFromTypeListener and replace the job's stored name and schedule with the type's
	// defaults.
	refresh();
	addListenersToChildren();
	// Validates the loaded job once, so the page opens with the correct completeness and error
	// text.
	validateAndSetErrorMessage();
	setControl(container);
    }

    private void createDescription(Composite container) {
	this.description = new Label(container, SWT.WRAP);
	// Spans both grid columns with a 400-pixel width hint, so the wrapping label has a width to
	// wrap at.
	GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).span(2, 1).hint(400, SWT.DEFAULT).applyTo(description);
    }

    /**
     * Builds a job of the given type only to read its description. Returns an empty string for a
     * null or empty type, or when the factory throws SyncException.
     */
    private String getJobDescription(String type) {
	if (!Strings.isNullOrEmpty(type)) {
	    try {
		SyncSchedulableJob job = jobFactory.build(type);
		return job.getDescription();
	    } catch (SyncException e) {
		return "";
	    }
	}
	return "";
    }

    private void createScheduleInput(Composite container) {
	Label scheduleLabel = new Label(container, SWT.NONE);
	scheduleLabel.setText(Messages.SchedulableJobEditPage_Schedule);

	this.scheduleInput = new Text(container, SWT.BORDER);
	GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(scheduleInput);

	ControlDecoration decoration = new ControlDecoration(scheduleInput, SWT.RIGHT | SWT.TOP);
	decoration.setDescriptionText(Messages.SchedulableJobEditPage_CronHelp);
	decoration.setImage(FieldDecorationRegistry.getDefault()
		.getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION).getImage());
	decoration.setMarginWidth(2);
	// The decoration is drawn beside the text control, so the page is redrawn whenever the field
	// moves or resizes.
	scheduleInput.addControlListener(new ControlListener() {
	    @Override
	    public void controlResized(ControlEvent e) {
		redrawPage();
	    }

	    @Override
	    public void controlMoved(ControlEvent e) {
		redrawPage();
	    }
	});
    }

    private void createNameInput(Composite container) {
	Label nameLabel = new Label(container, SWT.NONE);
	nameLabel.setText(Messages.SchedulableJobEditPage_Name);

	this.nameInput = new Text(container, SWT.BORDER);
	GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(nameInput);
    }

    private void createTypeInput(Composite container) {
	Label typeLabel = new Label(container, SWT.NONE);
	typeLabel.setText(Messages.SchedulableJobEditPage_Type);

	this.typeInput = new Combo(container, SWT.READ_ONLY);
	for (String type : jobFactory.getTypes()) {
	    typeInput.add(type);
	}
	// The type can be chosen only for new jobs; in EDIT mode the combo is disabled.
	typeInput.setEnabled(SchedulableJobEditPage.EditType.NEW == type);
	GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(typeInput);
    }

    private void createParameterInput(Composite container) {
	this.parameterInput = new SchedulableJobParameterPart(container, job, jobFactory);
    }

    private void addListenersToChildren() {
	nameInput.addModifyListener(validationListener);
	scheduleInput.addModifyListener(validationListener);
	typeInput.addModifyListener(new UpdateFromTypeListener());
    }

    private void refresh() {
	// Null job values are shown as empty strings.
	typeInput.setText(Optional.fromNullable(job.getType()).or(""));
	nameInput.setText(Optional.fromNullable(job.getName()).or(""));
	scheduleInput.setText(Optional.fromNullable(job.getSchedule()).or(""));
	description.setText(getJobDescription(job.getType()));
	// The parameter part receives the validating listener for its controls.
	parameterInput.updateControls(validationListener);
    }

    /**
     * Copies every field into the job on each call, not just the one that changed; the parameter
     * part writes its own values.
     */
    private void updateJob() {
	job.setType(typeInput.getText());
	job.setName(nameInput.getText());
	job.setSchedule(scheduleInput.getText());
	parameterInput.updateJob();
    }

    Job getJob() {
	return job;
    }

    private void validateAndSetErrorMessage() {
	// Validates the edited job against the model's job and the original name. On failure, the
	// nested status is flattened into one error message.
	IStatus status = validator.validate(job, model.getJob(), originalName);
	if (!validator.isValid(status)) {
	    setPageComplete(false);
	    setErrorMessage(StatusUtils.computeMessage(StatusUtils.flatten(status)));
	} else {
	    setPageComplete(true);
	    setErrorMessage(null);
	}
    }

    private void redrawPage() {
	// repaint the whole shell so the field decoration follows the moved or resized input
	Shell shell = getShell();
	// Uses the display's bounds so that the rectangle covers the whole shell; the true flag also
	// redraws child controls.
	Rectangle bounds = shell.getDisplay().getBounds();
	shell.redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
    }

    /**
     * Attached to the name, schedule and parameter controls, so each edit syncs the job and
     * revalidates it.
     */
    private final class ValidatingModifyListener implements ModifyListener {
	@Override
	public void modifyText(ModifyEvent e) {
	    updateJob();
	    validateAndSetErrorMessage();
	}
    }

    private final class UpdateFromTypeListener implements ModifyListener {

	@Override
	public void modifyText(ModifyEvent event) {
	    String type = typeInput.getText();
	    SyncSchedulableJobDefinition defaultDefinition = null;
	    if (!Strings.isNullOrEmpty(type)) {
		try {
		    // If the type cannot be built, the listener returns before anything is updated,
		    // leaving the fields and the job unchanged.
		    defaultDefinition = jobFactory.build(type).getDefaultDefintion();
		} catch (SyncException exception) {
		    return;
		}
		// Switching type overwrites any name and schedule the user typed with the type's defaults.
		// These setText calls also fire the validating listener.
		nameInput.setText(defaultDefinition.getName());
		scheduleInput.setText(defaultDefinition.getSchedule().toString());
	    }
	    // For an empty type, only the description, which is cleared, and the parameters are
	    // updated.
	    description.setText(getJobDescription(type));
	    parameterInput.updateControls(validationListener);
	    // Called explicitly because the combo itself has no validating listener, so the job and
	    // the validation pick up the new type and parameters here.
	    updateJob();
	    validateAndSetErrorMessage();
	}
    }
}

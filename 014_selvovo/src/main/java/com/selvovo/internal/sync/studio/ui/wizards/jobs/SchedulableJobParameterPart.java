/*
 * Builds the input controls for a job's scheduler parameters and writes the entered values back
 * into the job. updateControls disposes any earlier controls and asks the factory for the
 * parameter definitions of the job's type. For each parameter it creates a label and then a combo
 * or text field, tagging the input with the parameter name through setData. It then attaches the
 * caller's validation listener and a shared dependency listener. Any edit triggers
 * updateAllOptions, which rebuilds the dependent select lists. updateJob replaces the job's
 * parameter list with the current control text.
 */
package com.selvovo.internal.sync.studio.ui.wizards.jobs;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Job;
import com.selvovo.sync.core.persistence.Job.JobParameter;
import com.selvovo.sync.core.scheduler.SyncSchedulableJob;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobFactory;
import com.selvovo.sync.core.scheduler.SyncSchedulerParam;
import com.selvovo.sync.core.scheduler.SyncSchedulerParamDependentSingleSelect;
import com.selvovo.sync.core.scheduler.SyncSchedulerParamSingleSelect;
import com.selvovo.sync.core.scheduler.SyncSchedulerParamType;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SchedulableJobParameterPart {

	private static final Logger logger = Logger.getLogger(SchedulableJobParameterPart.class);
	private final Composite container;
	private final Job job;
	/**
	 * A single shared instance, so updateAllOptions can remove it and add it again by identity.
	 */
	private final ModifyListener dependencyListener;
	/**
	 * Labels and inputs in creation order; only inputs carry a parameter name as data, which is
	 * how updateJob and getParameter lookups skip labels.
	 */
	private final List<Control> controls;
	private final SyncSchedulableJobFactory jobFactory;

	/**
	 * Null arguments fail with NullPointerException; no widgets exist until updateControls is
	 * called.
	 */
	public SchedulableJobParameterPart(Composite container, Job job, SyncSchedulableJobFactory jobFactory) {
		this.container = checkNotNull(container);
		this.job = checkNotNull(job);
		this.jobFactory = checkNotNull(jobFactory);
		this.dependencyListener = new UpdateDependentParametersModifyListener();
		this.controls = new LinkedList<Control>();
	}

	/**
	 * Labels get no listeners; both listeners are added fresh because the controls were just
	 * recreated.
	 */
	private void addListenersToChildren(ModifyListener validationListener) {
		for (Control child : controls) {
			if (child instanceof Combo) {
				((Combo) child).addModifyListener(validationListener);
				((Combo) child).addModifyListener(dependencyListener);
			} else if (child instanceof Text) {
				((Text) child).addModifyListener(validationListener);
				((Text) child).addModifyListener(dependencyListener);
			}
		}
	}

	/**
	 * Safe to call again on a type change because all previous controls are disposed first. A null
	 * or empty type leaves the container empty and skips layout. If the factory throws, the error
	 * is logged, and controls created up to that point still get listeners and layout.
	 */
	void updateControls(ModifyListener validationListener) {
		checkNotNull(validationListener);
		disposeChildren();

		if (Strings.isNullOrEmpty(job.getType())) {
			return;
		}
		try {
			SyncSchedulableJob syncSchedulableJob = getSchedulableJob();
			SyncSchedulableJobDefinition definition = getSchedulableJobDefinition();

			for (SyncSchedulerParam param : syncSchedulableJob.getParameterDefinitions()) {
				createParameterControls(definition, param);
			}
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);
		}

		// Listeners are attached only after creation, so the initial setText calls during creation
		// fire neither validation nor dependency updates.
		addListenersToChildren(validationListener);

		// Passing true twice flushes cached sizes and lays out all descendants, so the newly
		// created widgets get positions.
		container.layout(true, true);
	}

	/**
	 * Built fresh from the job each time, so the parameter values reflect the job's stored list
	 * (as last written by updateJob), not unsaved control text.
	 */
	private SyncSchedulableJobDefinition getSchedulableJobDefinition() {
		return new SyncSchedulableJobDefinition.Builder().setJob(job).build();
	}

	private SyncSchedulableJob getSchedulableJob() throws SyncException {
		return jobFactory.build(job.getType());
	}

	private final class UpdateDependentParametersModifyListener implements ModifyListener {
		@Override
		public void modifyText(ModifyEvent e) {
			updateAllOptions();
		}
	}

	/**
	 * The dependency listener is detached while each combo is rebuilt, so removeAll and setText
	 * inside the update do not re-enter this method recursively. Text controls are left alone.
	 */
	public void updateAllOptions() {

		for (Control child : controls) {
			if (child instanceof Combo) {
				Combo option = (Combo) child;
				option.removeModifyListener(dependencyListener);
				updateComboOptions(option);
				option.addModifyListener(dependencyListener);
			}
		}
	}

	/**
	 * The current text is captured before the items are replaced so the selection can be restored
	 * afterwards; controls without a parameter name, and names the job type does not define, are
	 * left untouched.
	 */
	private void updateComboOptions(Combo combo) {
		String oldValue = combo.getText();
		String paramName = (String) combo.getData();
		if (paramName != null) {
			try {
				SyncSchedulableJob syncSchedulableJob = getSchedulableJob();
				SyncSchedulerParam param = getParameter(syncSchedulableJob, paramName);
				if (param != null) {
					SyncSchedulableJobDefinition definition = getSchedulableJobDefinition();
					updateComboOptionsFromParameter(combo, param, definition, oldValue);
				}

			} catch (SyncException e) {
				logger.logStatus(e.getSyncStatus(), e);
			} catch (IllegalArgumentException e) {
				// ignored
			}
		}
	}

	/**
	 * Only dependent selects get new items; plain single-select items stay as they are, so their
	 * old value always matches. Example: old value "B" with new items ["A","C"] clears the text to
	 * "", while new items ["B","C"] keep "B".
	 */
	private void updateComboOptionsFromParameter(Combo combo, SyncSchedulerParam param,
			SyncSchedulableJobDefinition definition, String oldValue) {

		if (param.getType() == SyncSchedulerParamType.DependentSingleSelect) {
			updateDependentSingleSelectOptions(combo, param, definition);
		}
		if (ArrayUtils.contains(combo.getItems(), oldValue)) {
			combo.setText(oldValue);
		} else {
			combo.setText("");
		}
	}

	/**
	 * The cast assumes the parameter is a single-select parameter; it is only reached for the
	 * SingleSelect type.
	 */
	private void updateSingleSelectOptions(Combo combo, SyncSchedulerParam param) {
		combo.removeAll();
		SyncSchedulerParamSingleSelect singleSelect = (SyncSchedulerParamSingleSelect) param;
		List<String> options = singleSelect.getOptions();
		for (String string : options) {
			combo.add(string);
		}
	}

	/**
	 * Options come from the definition's parameter map, so the choices depend on other parameters'
	 * values. The items are removed first, so if fetching the options throws, the combo is left
	 * empty.
	 */
	private void updateDependentSingleSelectOptions(Combo combo, SyncSchedulerParam param,
			SyncSchedulableJobDefinition definition) {
		try {
			combo.removeAll();
			SyncSchedulerParamDependentSingleSelect dependentSingleSelect = (SyncSchedulerParamDependentSingleSelect) param;
			List<String> options = dependentSingleSelect.getOptions(definition.getParameters());
			for (String string : options) {
				combo.add(string);
			}
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);
		} catch (IllegalArgumentException e) {
			// ignored
		}

	}

	/**
	 * Linear search by exact name; a null result means the job type has no such parameter.
	 */
	private SyncSchedulerParam getParameter(SyncSchedulableJob syncSchedulableJob, String paramName)
			throws SyncException {
		for (SyncSchedulerParam param : syncSchedulableJob.getParameterDefinitions()) {
			if (paramName.equals(param.getName())) {
				return param;
			}
		}
		return null;
	}

	/**
	 * Clears the job's list before rebuilding it, so each parameter appears once, in control
	 * order; an empty field is stored as an empty string rather than omitted.
	 */
	public void updateJob() {
		job.getJobParameter().clear();
		for (Control control : controls) {
			String parameterName = (String) control.getData();
			if (parameterName != null) {
				JobParameter parameter = new JobParameter();
				parameter.setName(parameterName);
				if (control instanceof Combo) {
					parameter.setValue(((Combo) control).getText());
				} else if (control instanceof Text) {
					parameter.setValue(((Text) control).getText());
				}
				job.getJobParameter().add(parameter);
			}
		}
	}

	/**
	 * Adds the label before the input, keeping the pair adjacent in controls. The current value
	 * may be null when the job has no stored value; the create helpers turn it into "". Types not
	 * handled in the switch get a plain text field. The input fills horizontally and aligns to the
	 * top of its cell.
	 */
	private void createParameterControls(SyncSchedulableJobDefinition in, SyncSchedulerParam param) {
		Label label = createParameterLabel(param);
		controls.add(label);

		String currentValue = in.getParameters().get(param.getName());
		Control parameterControl;

		switch (param.getType()) {
		case SingleSelect:
			parameterControl = createSingleSelectCombo(param, currentValue);
			break;
		case DependentSingleSelect:
			parameterControl = createDependentSingleSelectCombo(in, param, currentValue);
			break;
		case String:
			parameterControl = createStringText(currentValue);
			break;

		default:
			parameterControl = createUnknownParameterControl(currentValue);
			break;
		}
		if (parameterControl != null) {
			parameterControl.setData(param.getName());
			controls.add(parameterControl);
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(parameterControl);
		}
	}

	/**
	 * Items are filled before the stored value is applied, so the value can match an item.
	 */
	private Combo createSingleSelectCombo(SyncSchedulerParam param, String currentValue) {
		Combo combo = new Combo(container, SWT.READ_ONLY);
		updateSingleSelectOptions(combo, param);
		combo.setText(Optional.fromNullable(currentValue).or(""));
		return combo;
	}

	private Combo createDependentSingleSelectCombo(SyncSchedulableJobDefinition in, SyncSchedulerParam param,
			String currentValue) {
		Combo combo = new Combo(container, SWT.READ_ONLY);
		updateDependentSingleSelectOptions(combo, param, in);
		combo.setText(Optional.fromNullable(currentValue).or(""));
		return combo;
	}

	private Text createUnknownParameterControl(String currentValue) {
		return createStringText(currentValue);
	}

	private Text createStringText(String currentValue) {
		Text child = new Text(container, SWT.BORDER);
		child.setText(Optional.fromNullable(currentValue).or(""));
		return child;
	}

	/**
	 * For example, a parameter named "interval" is labelled "interval: ".
	 */
	private Label createParameterLabel(SyncSchedulerParam param) {
		Label label = new Label(container, SWT.NONE);
		label.setText(param.getName() + ": ");
		return label;
	}

	/**
	 * Disposes the widgets and clears the list so later loops never touch disposed controls.
	 */
	private void disposeChildren() {
		for (Control child : controls) {
			child.dispose();
		}
		controls.clear();
	}
}

/*
 * Edits a job through a copy. addPages gives the edit page a detached copy of the job.
 * performFinish copies the edited values back into the original job and, for a new job, adds it to
 * the model. Cancelling leaves the original untouched.
 */
package com.selvovo.internal.sync.studio.ui.wizards.jobs;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.internal.sync.studio.ui.wizards.jobs.SchedulableJobEditPage.EditType;
import com.selvovo.sync.core.persistence.Job;
import com.selvovo.sync.core.persistence.Job.JobParameter;
import com.selvovo.sync.core.persistence.SyncModel;

import org.eclipse.jface.wizard.Wizard;

public class SchedulableJobWizard extends Wizard {

	private final Job job;
	private final EditType type;
	private final SyncModel model;

	private SchedulableJobEditPage editPage;

	public SchedulableJobWizard(SyncModel model, Job job, EditType type) {
		this.model = checkNotNull(model);
		this.job = checkNotNull(job);
		this.type = checkNotNull(type);
	}

	@Override
	public void addPages() {
		editPage = new SchedulableJobEditPage(model, copy(job), type);
		addPage(editPage);
	}

	private Job copy(Job original) {
		Job copy = new Job();
		return copy(original, copy);
	}

	/**
	 * Parameters are rebuilt as new JobParameter objects, so edits to the copy's parameters do not
	 * reach the source. The target list is cleared first, so copying back replaces the original
	 * parameters instead of appending to them.
	 */
	private Job copy(Job original, Job copy) {
		copy.setDocumentation(original.getDocumentation());
		copy.setName(original.getName());
		copy.setSchedule(original.getSchedule());
		copy.setType(original.getType());
		copy.getJobParameter().clear();
		for (JobParameter toCopyParameter : original.getJobParameter()) {
			JobParameter parameter = new JobParameter();
			parameter.setName(toCopyParameter.getName());
			parameter.setValue(toCopyParameter.getValue());
			copy.getJobParameter().add(parameter);
		}
		return copy;
	}

	/**
	 * Returns true even when the page is incomplete, so the wizard closes without applying changes
	 * in that case. For edit types other than NEW, the existing job is changed in place.
	 */
	@Override
	public boolean performFinish() {
		if (editPage.isPageComplete()) {
			copy(editPage.getJob(), job);
			if (type == EditType.NEW) {
				model.getJob().add(job);
			}
		}
		return true;
	}

}

/*
 * Narrows the sprint, team and release choices in a task editor to those matching the chosen
 * release and product group. editorOpened stores the full sprint and team option lists, filters
 * them by the current release, then removes releases whose workspace is another product group.
 * Each later change of the release field rebuilds the sprint and team options from the stored
 * lists and clears their values, so editorOpened must run first for anything to be filtered.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.commons.core.util.AlphanumericComparator;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCRelease;
import com.selvovo.internal.hp.qc.core.model.QCTeam;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.dom.DOM;
import com.selvovo.tasks.workflow.core.dom.IField;
import com.selvovo.tasks.workflow.core.dom.IValue;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class AgileManagerWorkflowListener implements IWorkflowListener {

	/**
	 * Null until editorOpened finds a sprint field; filterFieldsByRelease treats null as meaning
	 * there is no sprint field to filter.
	 */
	private String[] allSprints;
	private String[] allTeams;
	private final TaskRepository repository;

	public AgileManagerWorkflowListener(TaskRepository repository) {
		this.repository = repository;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void editorOpened(DOM dom) {
		IField releaseField = dom.getTask().getField("RBI_RELEASE_ID");
		if (releaseField == null) {
			return;
		}

		String selectedRelease = releaseField.getString();

		IField sprintField = dom.getTask().getField("RBI_SPRINT_ID");
		if (sprintField != null) {
			allSprints = sprintField.getOptions();
			// filterFieldsByRelease adds sprints in this array's order, so sorting here decides
			// the order of the filtered options.
			Arrays.sort(allSprints, AlphanumericComparator.getInstance());
		}

		IField teamField = dom.getTask().getField("RBI_TEAM_ID");
		if (teamField != null) {
			allTeams = teamField.getOptions();
		}

		// false keeps the task's saved sprint and team values when the editor opens.
		this.filterFieldsByRelease(dom, selectedRelease, false);

		/**
		 * Now filter the releases based on the workspace
		 */
		IField teamIdField = dom.getTask().getField("RBI_PRODUCT_GROUP_ID");
		if (teamIdField == null) {
			return;
		}
		QCRepositoryConfiguration repositoryConfiguration = QCUtil.getRepositoryConfiguration(repository);
		if (repositoryConfiguration == null) {
			return;
		}
		long currentTeamId = teamIdField.getLong();

		for (String option : releaseField.getOptions()) {
			long currentReleaseId = repositoryConfiguration.getReleaseId(option);
			QCRelease release = repositoryConfiguration.getRelease(currentReleaseId);
			// Releases with workspace -1 stay for every product group; any other release stays
			// only when its workspace equals the product group value.
			if (release != null && release.getWorkspace() != -1) {
				if (release.getWorkspace() != currentTeamId) {
					releaseField.removeOption(option);
				}
			}
		}
	}

	@Override
	public void fieldChanged(DOM dom, String fieldId, IValue[] oldValues, IValue[] newValues) {

	}

	@Override
	public void singleValueChanged(DOM dom, String fieldId, IValue oldValue, IValue newValue) {
		if ("RBI_RELEASE_ID".equals(fieldId)) {
			// true clears the sprint and team values, since the old values were chosen for another
			// release.
			this.filterFieldsByRelease(dom, newValue.getString(), true);
		}
	}

	@Override
	public boolean taskAboutToBeSubmitted(DOM dom, String[] changedFields) {
		return true;
	}

	private void filterFieldsByRelease(DOM dom, String selectedRelease, boolean clearOld) {
		if (this.allSprints != null) {
			IField sprintField = dom.getTask().getField("RBI_SPRINT_ID");
			sprintField.clearOptions();
			if (clearOld) {
				sprintField.setString("");
			}

			if (selectedRelease.length() > 0) {
				for (String sprint : allSprints) {
					if (sprint.startsWith(selectedRelease)) {
						// The label drops the release prefix and the backslash after it, e.g.
						// release R1 and sprint R1\Sprint 2 give the label Sprint 2.
						sprintField.addOption(sprint,
								StringUtils.removeStart(sprint, selectedRelease + "\\"));
					}
				}
			}
		}

		QCRepositoryConfiguration repositoryConfiguration = QCUtil.getRepositoryConfiguration(repository);
		if (this.allTeams != null && repositoryConfiguration != null) {
			IField teamField = dom.getTask().getField("RBI_TEAM_ID");
			teamField.clearOptions();
			if (clearOld) {
				teamField.setString("");
			}

			if (selectedRelease.length() > 0) {
				for (String team : allTeams) {
					try {
						// Options are team IDs; a team stays only if its release ID equals the
						// selected release's ID, and non-numeric options are skipped.
						QCTeam current = repositoryConfiguration.getTeam(Long.parseLong(team));
						if ((current != null)
								&& (current.getReleaseId() == repositoryConfiguration.getReleaseId(selectedRelease))) {
							teamField.addOption(team, current.getName());
						}
					} catch (NumberFormatException e) {
						// Unknown ID
					}
				}
			}
		}
	}

}

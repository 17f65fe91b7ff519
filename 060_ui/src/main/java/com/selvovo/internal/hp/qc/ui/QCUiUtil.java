/*
 * Refills list viewers from a QC repository configuration so they show only entries for the
 * workspace chosen in a combo; cycle and team viewers are further limited by the release ids.
 * Every refill goes through setInputPreservingSelection so the user's current choice is re-applied
 * to the new input. Viewers passed as null are skipped, but the combo and the configuration are
 * always read.
 */
package com.selvovo.internal.hp.qc.ui;

import com.google.common.collect.Collections2;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.QCRelease;
import com.selvovo.internal.hp.qc.core.model.QCTeam;
import com.selvovo.internal.hp.qc.ui.wizards.QCPredicates;
import com.selvovo.internal.hp.qc.ui.wizards.WorkspaceCombo;

import java.util.Collection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;

public class QCUiUtil {

	/**
	 * Sets the collection to the viewer, retains the selection and re-paints it.
	 */
	public static void setInputPreservingSelection(ListViewer viewer, Collection<?> input) {
		if (viewer != null) {
			// Read before setInput, which replaces the shown elements; elements missing from the
			// new input cannot show as selected again.
			ISelection selection = viewer.getSelection();
			viewer.setInput(input);
			viewer.setSelection(selection);
			viewer.refresh();
		}
	}

	/**
	 * Shorthand for callers with no team, feature or theme viewer.
	 */
	public static void filterViewers(boolean updateReleasesToo, WorkspaceCombo workspaceCombo, ListViewer releaseViewer,
			ListViewer cycleViewer, QCRepositoryConfiguration configuration) {
		filterViewers(updateReleasesToo, workspaceCombo, releaseViewer, cycleViewer, null, null, null, configuration);

	}

	public static void filterViewers(boolean updateReleasesToo, WorkspaceCombo workspaceCombo, ListViewer releaseViewer,
			ListViewer cycleViewer, ListViewer teamViewer, ListViewer featureViewer,
			ListViewer themeViewer, QCRepositoryConfiguration configuration) {
		// Cycles and teams depend on the release ids, so all three are skipped when there is no
		// release viewer.
		if (releaseViewer != null) {
			// Filter releases
			Collection<QCRelease> releasesForWorkspace = Collections2.filter(configuration.getReleases().values(),
					QCPredicates.releasesForWorkspace(workspaceCombo.getSelectedWorkspaceId()));
			// When false the release list is left as shown, yet the filtered releases are still
			// used for the workspace id set below.
			if (updateReleasesToo) {
				setInputPreservingSelection(releaseViewer, releasesForWorkspace);
			}

			// Read after a possible refill, so it holds only releases kept by
			// setInputPreservingSelection.
			Collection<QCRelease> releasesSelection = ((IStructuredSelection) releaseViewer.getSelection()).toList();
			Collection<Long> releaseIdsForSelection = Collections2.transform(releasesSelection, QCPredicates.toId());
			Collection<Long> releaseIdsForWorkspace = Collections2.transform(releasesForWorkspace, QCPredicates.toId());

			// Filter cycles 
			if (cycleViewer != null) {
				// Both the selected and the workspace release ids go to the predicate;
				// Collections2.filter gives a live view over the configuration's values, not a
				// copy.
				Collection<QCCycle> cycles = Collections2.filter(configuration.getCycles().values(),
						QCPredicates.forReleaseIds(releaseIdsForSelection, releaseIdsForWorkspace));
				setInputPreservingSelection(cycleViewer, cycles);
			}
			// Filter teams 
			if (teamViewer != null) {
				Collection<QCTeam> teams = Collections2.filter(configuration.getTeams().values(),
						QCPredicates.forReleaseIds(releaseIdsForSelection, releaseIdsForWorkspace));
				setInputPreservingSelection(teamViewer, teams);
			}
		}

		// Filter themes by workspace id 
		filterItemsByWorkspace(themeViewer, configuration.getThemes().values(),
				workspaceCombo.getSelectedWorkspaceId());
		// Filter features by workspace id 
		filterItemsByWorkspace(featureViewer, configuration.getFeatures().values(),
				workspaceCombo.getSelectedWorkspaceId());
	}

	/**
	 * Hands the viewer the ids of matching items, not the items themselves, so its selection holds
	 * ids as well.
	 */
	private static void filterItemsByWorkspace(ListViewer viewer, Collection<QCItem> items, long workspaceId) {
		if (viewer != null) {
			Collection<QCItem> itemsForWorkspace = Collections2.filter(items,
					QCPredicates.itemsForWorkspace(workspaceId));
			setInputPreservingSelection(viewer, Collections2.transform(itemsForWorkspace, QCPredicates.toId()));
		}
	}
}

/*
 * Query page variant that limits a query to at most one project: the query attribute holds a
 * single internal project ID, the table viewer is built with the given styles unchanged, and the
 * selection passes between the viewer, the ID list and the query attribute through the overrides
 * below.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.wizards;

import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Composite;

public class ClaritySingleProjectQueryPage extends ClarityRepositoryQueryPage {

	public ClaritySingleProjectQueryPage(TaskRepository repository, IRepositoryQuery query) {
		super(repository, query);
	}

	@Override
	protected List<String> getProjectFromQuery(IRepositoryQuery query) {
		String projectId =query.getAttribute("query.property.project.internal.id");
		// A missing or blank attribute means no project is preselected.
		if (StringUtils.isBlank(projectId)) {
			return Collections.emptyList();
		}
		
		return Collections.singletonList(projectId);
	}

	@Override
	protected TableViewer createProjectsViewer(Composite composite, int defaultStyles) {
		return new TableViewer(composite, defaultStyles);
	}

	@Override
	protected void applyProjectsToQuery(IRepositoryQuery query, List<String> selectedProjectIds) {
		String selectedProjectId = null;
		if (selectedProjectIds.size() > 0) {
			selectedProjectId = selectedProjectIds.get(0);
		}
		// With an empty selection the attribute is set to null.
		query.setAttribute("query.property.project.internal.id", selectedProjectId);
	}

	@Override
	protected List<String> getSelectedProjectIds(TableViewer projectsViewer) {
		List<String> projectIds = new ArrayList<String>();
		ISelection selection = projectsViewer.getSelection();
		if ((selection instanceof StructuredSelection) && !(selection.isEmpty())) {
			for (Object selected : ((StructuredSelection) selection).toList()) {
				if (selected instanceof ClarityProject) {
					projectIds.add(((ClarityProject) selected).getInternalID());
				}
			}
		}
		return projectIds;
	}

	@Override
	protected void selectProjects(Collection<?> input, List<String> selectedProjectIds, TableViewer projectsViewer) {
		for (Object inputObject : input) {
			// Every input element must be a ClarityProject, or the cast throws.
			ClarityProject project = (ClarityProject) inputObject;
			if (selectedProjectIds.contains(project.getInternalID())) {
				// Each match replaces the selection, so when several IDs match, the last matching
				// project in input order stays selected.
				projectsViewer.setSelection(new StructuredSelection(project));
			}
		}
	}	
}

/*
 * Query page variant that lets the user tick several projects. The projects table is a checkbox
 * list, and the selection is stored in the query as the projects' internal IDs joined with commas
 * under the ids attribute. Reading splits that attribute back into IDs, and restoring ticks each
 * listed project found in the table input.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.wizards;

import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityProject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Multiple project query page for clarity queries
 * 
 */
public class ClarityMultiProjectQueryPage extends ClarityRepositoryQueryPage {

	public ClarityMultiProjectQueryPage(TaskRepository repository, IRepositoryQuery query) {
		super(repository, query);
	}

	@Override
	protected List<String> getProjectFromQuery(IRepositoryQuery query) {
		// Splits the stored attribute on commas: for example, "12,34" becomes ["12", "34"].
		// StringUtils.split treats adjacent separators as one, so "12,,34" gives the same list.
		return Arrays.asList(StringUtils.split(query.getAttribute("query.property.project.internal.ids"), ','));
	}

	@Override
	protected TableViewer createProjectsViewer(Composite composite, int defaultStyles) {
		// The CHECK style produces the CheckboxTableViewer that the methods below cast to.
		return CheckboxTableViewer.newCheckList(composite, SWT.CHECK | SWT.MULTI | defaultStyles);
	}

	@Override
	protected void applyProjectsToQuery(IRepositoryQuery query, List<String> selectedProjects) {
		String selectedProjectIds = null;
		// An empty selection stores null rather than an empty string, so isMultiProjectQuery in
		// the base class will later treat the query as single-project.
		if (selectedProjects.size() > 0) {
			selectedProjectIds = StringUtils.join(selectedProjects, ',');
		}
		query.setAttribute("query.property.project.internal.ids", selectedProjectIds);
	}

	@Override
	protected List<String> getSelectedProjectIds(TableViewer projectsViewer) {
		Assert.isTrue(projectsViewer instanceof CheckboxTableViewer);
		List<String> projectIds = new ArrayList<String>();
		for (Object checked : ((CheckboxTableViewer) projectsViewer).getCheckedElements()) {
			// Only checked ClarityProject elements contribute an ID; any other checked element is
			// skipped.
			if (checked instanceof ClarityProject) {
				projectIds.add(((ClarityProject) checked).getInternalID());
			}

		}
		return projectIds;
	}

	@Override
	protected void selectProjects(Collection<?> input, List<String> selectedProjectIds, TableViewer projectsViewer) {
		Assert.isTrue(projectsViewer instanceof CheckboxTableViewer);
		for (Iterator<?> iterator = input.iterator(); iterator.hasNext();) {
			// Every element of the input is cast to ClarityProject, so the input must hold nothing
			// else.
			ClarityProject project = (ClarityProject) iterator.next();
			if (selectedProjectIds.contains(project.getInternalID())) {
				((CheckboxTableViewer) projectsViewer).setChecked(project, true);
			}
		}
	}
}

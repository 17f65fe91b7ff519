/*
 * Test tracker connector with its UI, used by the artifacts view test. The connector starts with
 * one task, id 1 with summary "Login fails". Its UI supplies a one-page query wizard whose only
 * effect is to set the query's summary from the page's title.
 */
package com.selvovo.internal.sync.studio.ui.test;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;

import com.selvovo.testsupport.Tracker;

/** A tracker whose every query finds its one task: what the artifacts view's refresh fetches. */
class ArtifactsTracker extends Tracker {

	static final String KIND = "artifactstracker";

	static final String URL = "http://127.0.0.1:1/artifactstracker";

	ArtifactsTracker() {
		super(KIND, URL, "Artifacts Tracker");
		// The task data is built against a repository of this same kind and URL, with task id 1,
		// the same key it is stored under in tasks.
		TaskData data = new TaskData(new TaskAttributeMapper(new TaskRepository(KIND, URL)), KIND, URL, "1");
		// Passing true makes the mapper create attributes that are missing, so the summary is
		// added to the otherwise empty task data.
		new TaskMapper(data, true).setSummary("Login fails");
		tasks.put("1", data);
	}

	/** The tracker's UI: its query wizard, one page with the query's title. */
	static final class Ui extends AbstractRepositoryConnectorUi {

		@Override
		public String getConnectorKind() {
			return KIND;
		}

		@Override
		public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
			// No settings page: only the query wizard is provided.
			return null;
		}

		@Override
		public IWizard getQueryWizard(TaskRepository repository, IRepositoryQuery query) {
			RepositoryQueryWizard wizard = new RepositoryQueryWizard(repository);
			wizard.addPage(new AbstractRepositoryQueryPage2("Tracker Query", repository, query) {
				@Override
				protected void createPageContent(SectionComposite parent) {
				}

				@Override
				protected void doRefreshControls() {
				}

				@Override
				protected boolean hasRepositoryConfiguration() {
					// Reporting the configuration as present and the state as restored lets the
					// page open on an existing query without loading anything.
					return true;
				}

				@Override
				protected boolean restoreState(IRepositoryQuery query) {
					return true;
				}

				@Override
				public void applyTo(IRepositoryQuery query) {
					// Finishing the wizard only renames the query to the title entered on the
					// page.
					query.setSummary(getQueryTitle());
				}
			});
			return wizard;
		}
	}
}

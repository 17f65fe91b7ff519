/*
 * Builds the task editor's links section by wrapping an anonymous AbstractTaskRelationsPart whose
 * callbacks read and write a relations attribute in the editor's task data. createControl creates
 * that inner part, adopts its section as this part's control, expands it when the relations
 * attribute carries incoming changes, and then refreshes the section header from the inner part's
 * toolbar. Edits flow back through updateTaskRelations, which writes the mapper into the
 * attribute, creating it on demand, and notifies the data model, while local-only changes just
 * mark this part dirty. Private links for the task are saved on commit and discarded and uncached
 * on dispose. downloadFavIcons offers a background job that fills the favicon cache for web links.
 */
package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.CommentReference;
import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.commons.ui.FavIconCache;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;
import com.selvovo.internal.client.associations.providers.content.WebRelationProvider;
import com.selvovo.internal.client.associations.util.TasktopAssociationsUiUtil;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.progress.IElementCollector;

/**
 * Editor for related work items, parent, and subtasks
 * 
 */
public class TaskRelationsEditorPart extends AbstractTaskEditorPart {
	public static final String ID = "com.selvovo.client.associations";

	/**
	 * Passed to the inner part's constructor when getStandardRelationsPane runs, so
	 * setIncludeSubtasks must be called before createControl to have any effect on the shown pane.
	 */
	private boolean includeSubtasks = true;
	/**
	 * May be null when the no-argument constructor is used; it is handed unchanged to each
	 * relations pane this part builds.
	 */
	private final List<AbstractCustomRelationsProvider> customRelationsContentProviders;
	/**
	 * Stays null until createControl runs on a task that is not new, so getRelationsPart returns
	 * null before that and for new tasks.
	 */
	private AbstractTaskRelationsPart relationsPart;

	public TaskRelationsEditorPart() {
		this(null);
	}

	public TaskRelationsEditorPart(List<AbstractCustomRelationsProvider> customRelationsContentProviders) {
		setPartName("Links");
		this.customRelationsContentProviders = customRelationsContentProviders;
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		// New, unsubmitted tasks get no links section at all: no section or control is set, and
		// relationsPart stays null.
		if (getTaskData().isNew()) {
			return;
		}

		relationsPart = getStandardRelationsPane();
		relationsPart.createControl(parent, toolkit);

		setSection(toolkit, relationsPart.getSection());
		setControl(relationsPart.getSection());

		// NOTE: must do after createControl
		if (hasIncomingChanges()) {
			relationsPart.expandForIncomings(getModel());
		}

		TasktopAssociationsUiUtil.updateSectionHeader(relationsPart, toolkit, relationsPart.getSectionToolbarManager());
	}

	/**
	 * Creates a fresh pane on each call; its callbacks look up task data and the model through
	 * this outer part each time they run instead of keeping copies.
	 */
	public AbstractTaskRelationsPart getStandardRelationsPane() {
		AbstractTaskRelationsPart relationsPart = new AbstractTaskRelationsPart(getTaskEditorPage().getTaskEditor(),
				includeSubtasks) {
			@Override
			public boolean isRelationsEnabled() {
				TaskAttribute testAttribute = TaskAssociationsUtil.getRelationsAttribute(TaskRelationsEditorPart.this.getTaskData());
				if (testAttribute != null) {
					return true;
				} else {
					// we need the attribute to fire off notifications when
					// changed.
					// otherwise we won't publish what we have changed.
					return false;
				}
			}

			@Override
			public Section createSection(Composite parent, FormToolkit toolkit, int style) {
				// Adds TITLE_BAR to whatever style the inner part asks for and lets the outer
				// editor part build the section.
				return TaskRelationsEditorPart.this.createSection(parent, toolkit, style
						| ExpandableComposite.TITLE_BAR);
			}

			@Override
			public void createControl(Composite parent, FormToolkit toolkit) {
				super.createControl(parent, toolkit);
			}

			@Override
			public Object getTreeViewerInput() {
				// The tree is given the whole TaskData rather than just the relations attribute,
				// so its content providers start from the full task data.
				return TaskRelationsEditorPart.this.getTaskData();
			}

			@Override
			public TaskRelationsMapper createRelationMapper() {
				// Without a relations attribute the mapper starts empty; the attribute itself is
				// only created later, when updateTaskRelations first writes.
				TaskAttribute relationAttribute = TaskAssociationsUtil.getRelationsAttribute(TaskRelationsEditorPart.this.getTaskData());
				if (relationAttribute != null) {
					return TaskRelationsMapper.createFrom(relationAttribute, TaskRelationsEditorPart.this.getModel().getTask());
				} else {
					return new TaskRelationsMapper();
				}
			}

			@Override
			public AbstractTaskEditorPage getTaskEditorPage() {
				return TaskRelationsEditorPart.this.getTaskEditorPage();
			}

			@Override
			public void updateTaskRelations() {
				// Writes the mapper's relations into the attribute, creating it under the task
				// data root if absent; the second lookup below then finds the attribute just
				// created, so the model is notified about the same attribute that was written.
				getRelationMapper().applyTo(getOrCreateRelationsAttribute());
				TaskRelationsEditorPart.this.getModel().attributeChanged(getOrCreateRelationsAttribute());
			}

			@Override
			public void updateTaskRelationsLocalChange() {
				// Local changes only flag the editor dirty; nothing is written to the task data
				// here.
				TaskRelationsEditorPart.this.markDirty();
			}

			private TaskAttribute getOrCreateRelationsAttribute() {
				TaskAttribute relationAttribute = TaskAssociationsUtil.getRelationsAttribute(TaskRelationsEditorPart.this.getTaskData());
				if (relationAttribute == null) {
					relationAttribute = TaskAssociationsUtil.createRelationAttribute(TaskRelationsEditorPart.this.getTaskData().getRoot());
				}
				return relationAttribute;
			}
		};

		relationsPart.setCustomRelationsContentProviders(customRelationsContentProviders);

		return relationsPart;
	}

	/**
	 * Returns true only when the task has been read and the model flags the relations attribute as
	 * changed; an unread task or one without the attribute yields false.
	 */
	private boolean hasIncomingChanges() {
		TaskDataModel model = getModel();
		TaskData taskData = model.getTaskData();
		TaskAttribute subTasks = TaskAssociationsUtil.getRelationsAttribute(taskData);

		if (subTasks != null) {
			if (model.hasBeenRead()) {
				if (model.hasIncomingChanges(subTasks)) {
					return true;

				}
			} else {
				// TO-DO see if there is a better way to do this..we should
				// expand as soon as the subtasks
				// have finished downloading if there are subtasks
				if (!subTasks.getValue().equals("")) {
					// expand
				}
			}
		}
		return false;
	}

	public void setIncludeSubtasks(boolean include) {
		this.includeSubtasks = include;
	}

	public Job downloadFavIcons() {
		// The job is returned unscheduled, so the caller decides when to run it.
		return new Job("Downloading Web Icons..") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// The collector only fills the favicon cache: it keeps none of the elements it
				// receives, and done does nothing.
				IElementCollector collector = new IElementCollector() {
					@Override
					public void done() {
					}

					@Override
					public void add(Object[] elements, IProgressMonitor monitor) {
						for (Object object : elements) {
							if (object instanceof CommentReference) {
								CommentReference ref = (CommentReference) object;
								FavIconCache.getInstance().getFaviconForUrl(ref.getUrl(), true);
							}
						}
					}

					@Override
					public void add(Object element, IProgressMonitor monitor) {
						FavIconCache.getInstance().getFaviconForUrl("", true);
					}
				};
				WebRelationProvider provider = new WebRelationProvider(getTaskData());
				// The fetch runs synchronously inside the job with its own NullProgressMonitor
				// rather than the job's monitor, and the job reports OK once it returns.
				provider.fetchDeferredChildren(provider, collector, new NullProgressMonitor());
				return Status.OK_STATUS;
			}
		};
	}

	public AbstractTaskRelationsPart getRelationsPart() {
		return relationsPart;
	}

	@Override
	public void commit(boolean onSave) {
		// Private links for the task are saved before the superclass commit runs.
		PrivateLinksProvider.savePrivateLinks(getModel().getTask());
		super.commit(onSave);
	}

	@Override
	public void dispose() {
		// Unsaved private-link edits are dropped first, then the task's cached private links are
		// cleared, before the superclass disposes.
		PrivateLinksProvider.discardUnsavedChanges(getModel().getTask());
		PrivateLinksProvider.emptyCache(getModel().getTask());
		super.dispose();
	}

}

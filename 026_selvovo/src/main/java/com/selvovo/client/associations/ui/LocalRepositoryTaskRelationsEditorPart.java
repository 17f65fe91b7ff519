/*
 * Shows a task-relations section inside a repository task editor page by building an anonymous
 * AbstractTaskRelationsPart whose hooks read the task from this part's model and send section
 * creation back to this part. Relation edits only mark this part dirty. The collected relations
 * reach the task in commit, which applies the mapper and then saves private links. Dispose drops
 * unsaved private links and clears their cache. Commit relies on createControl having built the
 * relations part while a model was present.
 */
package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;
import com.selvovo.internal.client.associations.util.TasktopAssociationsUiUtil;

import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Task editor part for Local Repository tasks associations.
 */
public class LocalRepositoryTaskRelationsEditorPart extends AbstractTaskEditorPart {

	public static final String ID = "com.selvovo.client.associations.localRepositoryPart"; //$NON-NLS-1$

	/**
	 * Built in createControl and left unset when no model was available at that time.
	 */
	protected AbstractTaskRelationsPart relationsPart;

	public LocalRepositoryTaskRelationsEditorPart() {
		setPartName("Links");
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		if (getModel() == null) {
			// model not available yet
			return;
		}

		toolkit.setBorderStyle(SWT.NONE);

		// Each hook calls getModel().getTask() when it runs, so the relations part always works on
		// the task currently held by this part's model.
		relationsPart = new AbstractTaskRelationsPart(getTaskEditorPage().getEditor(), true) {

			private Composite parent;

			@Override
			public boolean isRelationsEnabled() {
				return true;
			}

			@Override
			public Section createSection(Composite parent, FormToolkit toolkit, int style) {
				// The parent is kept for getParent, and TITLE_BAR is OR-ed into the caller's style
				// so the section always gets a title bar.
				this.parent = parent;
				return LocalRepositoryTaskRelationsEditorPart.this.createSection(parent, toolkit, style
						| ExpandableComposite.TITLE_BAR);
			}

			@Override
			public Object getTreeViewerInput() {
				return LocalRepositoryTaskRelationsEditorPart.this.getModel().getTask();
			}

			@Override
			public TaskRelationsMapper createRelationMapper() {
				return TaskRelationsMapper.createFrom(LocalRepositoryTaskRelationsEditorPart.this.getModel().getTask());
			}

			@Override
			public AbstractTaskEditorPage getTaskEditorPage() {
				return LocalRepositoryTaskRelationsEditorPart.this.getTaskEditorPage();
			}

			@Override
			protected Composite getParent() {
				return parent;
			}

			@Override
			public void updateTaskRelations() {
				// Only the dirty flag is set here; the relations are written to the task during
				// commit.
				LocalRepositoryTaskRelationsEditorPart.this.markDirty();
			}

		};
		relationsPart.createControl(parent, toolkit);
		setSection(toolkit, relationsPart.getSection());
		setControl(relationsPart.getSection());

		TasktopAssociationsUiUtil.updateSectionHeader(relationsPart, toolkit, relationsPart.getSectionToolbarManager());
	}

	@Override
	public void commit(boolean onSave) {
		// The mapper's relations are applied to the task before private links are saved and before
		// the superclass commit runs.
		relationsPart.getRelationMapper().applyTo(getModel().getTask());
		PrivateLinksProvider.savePrivateLinks(getModel().getTask());
		super.commit(onSave);
	}

	@Override
	public void dispose() {
		PrivateLinksProvider.discardUnsavedChanges(getModel().getTask());
		PrivateLinksProvider.emptyCache(getModel().getTask());
		super.dispose();
	}
}

/*
 * Shows the same relations section for local tasks: an anonymous AbstractTaskRelationsPart gets a
 * null editor and a null editor page, and takes its task from this local editor part. Relation
 * edits mark this part's control dirty. Commit applies the mapper's relations to the task, clears
 * that dirty state, saves private links and then commits the superclass. Dispose discards unsaved
 * private links and empties their cache. The section created here becomes this part's section and
 * control, and is also returned.
 */
package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;
import com.selvovo.internal.client.associations.util.TasktopAssociationsUiUtil;

import org.eclipse.mylyn.internal.tasks.ui.editors.AbstractLocalEditorPart;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Task editor part for local tasks associations.
 */
public class LocalTaskRelationsEditorPart extends AbstractLocalEditorPart {

	public static final String ID = "com.selvovo.client.associations.localPart"; //$NON-NLS-1$

	protected AbstractTaskRelationsPart relationsPart;

	public LocalTaskRelationsEditorPart() {
		super("Links");
	}

	@Override
	public Control createControl(Composite parent, FormToolkit toolkit) {

		toolkit.setBorderStyle(SWT.NONE);

		// There is no model check here, unlike the repository part; the task comes from getTask
		// instead.
		relationsPart = new AbstractTaskRelationsPart(null, true) {

			private Composite parent;

			@Override
			public boolean isRelationsEnabled() {
				return true;
			}

			@Override
			public Section createSection(Composite parent, FormToolkit toolkit, int style) {
				this.parent = parent;
				return LocalTaskRelationsEditorPart.this.createSection(parent, toolkit, style
						| ExpandableComposite.TITLE_BAR);
			}

			@Override
			public Object getTreeViewerInput() {
				return getTask();
			}

			@Override
			public TaskRelationsMapper createRelationMapper() {
				return TaskRelationsMapper.createFrom(getTask());
			}

			@Override
			public AbstractTaskEditorPage getTaskEditorPage() {
				return null;
			}

			// Overridden so every task lookup inside the relations part, including the tree input
			// and the mapper, uses the task owned by this local editor part.
			@Override
			public ITask getTask() {
				return LocalTaskRelationsEditorPart.this.getTask();
			}

			@Override
			protected Composite getParent() {
				return parent;
			}

			@Override
			public void updateTaskRelations() {
				// The dirty state is tied to this part's control, which commit clears again after
				// saving.
				LocalTaskRelationsEditorPart.this.markDirty(LocalTaskRelationsEditorPart.this.getControl());
			}

		};
		relationsPart.createControl(parent, toolkit);
		setSection(toolkit, relationsPart.getSection());
		setControl(relationsPart.getSection());

		TasktopAssociationsUiUtil.updateSectionHeader(relationsPart, toolkit, relationsPart.getSectionToolbarManager());

		return relationsPart.getSection();
	}

	@Override
	public void commit(boolean onSave) {
		relationsPart.getRelationMapper().applyTo(getTask());
		// The dirty state is cleared right after the relations are written to the task and before
		// private links are saved.
		clearState(getControl());
		PrivateLinksProvider.savePrivateLinks(getTask());
		super.commit(onSave);
	}

	@Override
	public void dispose() {
		PrivateLinksProvider.discardUnsavedChanges(getTask());
		PrivateLinksProvider.emptyCache(getTask());
		super.dispose();
	}
}

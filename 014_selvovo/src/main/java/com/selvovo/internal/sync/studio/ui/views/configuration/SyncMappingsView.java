/*
 * A navigator view that shows sync mappings beneath a text filter box, and keeps a shared registry
 * of open views plus its own dispose listeners. createPartControl stacks a search control above
 * the inherited common viewer, then installs SyncViewerComparator, the workspace root as input and
 * a filter that matches task-mapping and template wrappers against the typed text. Each edit of
 * the text refreshes the viewer, which runs the filter again. On dispose the view leaves the
 * registry and notifies every registered listener before the navigator itself is disposed.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration;

import com.google.common.base.Strings;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.model.SyncUiFilterableObject;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;
import com.selvovo.internal.sync.studio.ui.model.TemplateWrapper;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.mylyn.commons.workbench.search.TextSearchControl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.navigator.CommonNavigator;

public class SyncMappingsView extends CommonNavigator {

	public static final String ID = "com.selvovo.internal.sync.server.ui.views.configuration.SyncRepositories";

	public static class EmptyActionGroup extends ActionGroup {
		// no actions
	}

	/**
	 * A set, so registering the same listener twice still notifies it only once.
	 */
	private final Set<DisposeListener> listeners = new HashSet<DisposeListener>();

	private TextSearchControl filterText;

	/**
	 * Shared by all instances: the constructor adds each new view and dispose removes it.
	 */
	private static final Set<SyncMappingsView> OPEN_VIEWS = new HashSet<SyncMappingsView>();

	public SyncMappingsView() {
		OPEN_VIEWS.add(this);
	}

	/**
	 * Returns the live registry itself, so callers see views being added and removed.
	 */
	public static Set<SyncMappingsView> getOpenViews() {
		return OPEN_VIEWS;
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
		GridLayoutFactory.fillDefaults().numColumns(1).margins(3, 5).spacing(0, 5).applyTo(container);
		
		// Search box
		filterText = new TextSearchControl(container, true, null);
		filterText.getTextControl().setMessage(Messages.SyncMappingsView_FilterHint);
		filterText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Clicking the cancel icon empties the text, which fires the modify listener and
				// so refreshes the tree with no filtering.
				if (e.detail == SWT.ICON_CANCEL) {
					filterText.setText(""); //$NON-NLS-1$
				}
			}
		});
		filterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Each keystroke refreshes the viewer, and the refresh runs the filter again
				// against the current text.
				getCommonViewer().refresh();
			}
		});
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(filterText);
		
		// Actual viewer
		super.createPartControl(container);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(getCommonViewer().getControl());

		TaskMappingWrappingFilter filter = new TaskMappingWrappingFilter();
		getCommonViewer().setComparator(new SyncViewerComparator());
		getCommonViewer().setInput(ResourcesPlugin.getWorkspace().getRoot());
		getCommonViewer().setFilters(new ViewerFilter[] { filter });
		// Expands the tree only after the comparator, input and filter are in place, so the first
		// expanded tree is already sorted and filtered.
		getCommonViewer().expandAll();
	}

	@Override
	protected ActionGroup createCommonActionGroup() {
		// TODO do we need actions?
		return new EmptyActionGroup();
	}

	@Override
	public void dispose() {
		OPEN_VIEWS.remove(this);
		// Each listener is called inside SafeRunner, so an exception is logged through
		// handleException and the remaining listeners are still notified.
		for (final DisposeListener listener : listeners) {
			Event widgetEvent = new Event();
			widgetEvent.widget = getCommonViewer().getControl();
			final DisposeEvent disposeEvent = new DisposeEvent(widgetEvent);
			if (getCommonViewer() != null) {
				disposeEvent.widget = getCommonViewer().getControl();
			}
			SafeRunner.run(new SafeRunnable() {

				@Override
				public void handleException(final Throwable exception) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
							Messages.SyncMappingsView_Error_notifying_listener, exception));
				}

				@Override
				public void run() throws Exception {
					listener.widgetDisposed(disposeEvent);
				}
			});
		}
		// Runs last so the common viewer's control still exists while the listeners build their
		// events from it.
		super.dispose();
	}

	public void addDisposeListener(DisposeListener listener) {
		listeners.add(listener);
	}

	public void removeDisposeListener(DisposeListener listener) {
		listeners.remove(listener);
	}

	private final class TaskMappingWrappingFilter extends ViewerFilter {
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// Empty text, or an element that is not a mapping or template wrapper, always passes,
			// so parent nodes stay visible and their matching children can still be reached.
			if (Strings.isNullOrEmpty(filterText.getText())
					|| (!(element instanceof TaskMappingWrapper) && !(element instanceof TemplateWrapper))) {
				return true;
			} else {
				// case-insensitive substring match on the literal filter text
				String regex = "(?i:.*" + Pattern.quote(filterText.getText()) + ".*)";
				// Pattern.quote wraps the text in \Q...\E, so typing "a.b" gives
				// "(?i:.*\Qa.b\E.*)", where the dot is literal. The cast requires both wrapper
				// types to be SyncUiFilterableObject.
				SyncUiFilterableObject wrapper = (SyncUiFilterableObject) element;
				return wrapper.matches(regex);
			}
		}
	}
}

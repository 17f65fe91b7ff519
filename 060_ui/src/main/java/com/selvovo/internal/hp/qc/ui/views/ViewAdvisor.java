/*
 * Runs a subclass's advise exactly once for each open view instance with the given id across the
 * workbench. start registers a window listener, then walks the windows, pages and view references
 * that already exist. The listeners chain window to page to part: new windows get the page
 * listener, new pages get the part listener, and partOpened advises matching views. checkAdvised
 * marks each view with a part property so later calls for the same view are skipped.
 */
package com.selvovo.internal.hp.qc.ui.views;

import org.eclipse.mylyn.internal.tasks.ui.views.AbstractTaskListView;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public abstract class ViewAdvisor {

	private static final String PART_INITIALIZED = "PART_INITIALIZED";
	private final String viewId;

	public ViewAdvisor(String viewId) {
		this.viewId = viewId;
	}

	private void checkAdvised(ViewPart view) {
		Object property = view.getPartProperty(PART_INITIALIZED);
		// Only the string "true" counts as done; a missing or other value means the view still
		// needs advice.
		if (property instanceof String && Boolean.parseBoolean((String) property)) {
			return;
		}
		advise(view);
		// The mark is set after advise returns, so if advise throws the view is not marked and
		// will be tried again.
		view.setPartProperty(PART_INITIALIZED, Boolean.TRUE.toString());
	}

	protected abstract void advise(ViewPart view);

	private final IPartListener partListener = new IPartListener() {

		@Override
		public void partOpened(IWorkbenchPart part) {
			if (part.getSite().getId().equals(viewId)) {
				checkAdvised((AbstractTaskListView) part);
			}
		}

		@Override
		public void partDeactivated(IWorkbenchPart part) {
			// ignore

		}

		@Override
		public void partClosed(IWorkbenchPart part) {
			// ignore

		}

		@Override
		public void partBroughtToTop(IWorkbenchPart part) {
			// ignore

		}

		@Override
		public void partActivated(IWorkbenchPart part) {

			// ignore

		}
	};

	private final IPageListener pageListener = new IPageListener() {

		@Override
		public void pageOpened(IWorkbenchPage page) {
			// Pages opened later get the part listener here, so their views are advised as they
			// open.
			page.addPartListener(partListener);
		}

		@Override
		public void pageClosed(IWorkbenchPage page) {
			// ignore

		}

		@Override
		public void pageActivated(IWorkbenchPage page) {
			// ignore

		}
	};

	private final IWindowListener windowListener = new IWindowListener() {

		@Override
		public void windowOpened(IWorkbenchWindow window) {
			// Windows opened later get the page listener, which in turn covers their pages.
			window.addPageListener(pageListener);
		}

		@Override
		public void windowDeactivated(IWorkbenchWindow window) {
			// ignore

		}

		@Override
		public void windowClosed(IWorkbenchWindow window) {
			// ignore

		}

		@Override
		public void windowActivated(IWorkbenchWindow window) {
			// ignore

		}
	};

	public void start() {
		// Registering first covers windows that open while the existing ones are being walked.
		PlatformUI.getWorkbench().addWindowListener(windowListener);

		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			window.addPageListener(pageListener);
			for (IWorkbenchPage page : window.getPages()) {
				page.addPartListener(partListener);
				for (IViewReference reference : page.getViewReferences()) {
					checkAdvised(reference);
				}
			}
		}
	}

	private void checkAdvised(IViewReference reference) {
		if (reference.getId().equals(viewId)) {
			// Passing false does not restore an uncreated view; it yields null, fails the
			// instanceof check and is skipped here, leaving it to partOpened.
			IViewPart part = reference.getView(false);
			if (part instanceof ViewPart) {
				checkAdvised((ViewPart) part);
			}
		}
	}

}

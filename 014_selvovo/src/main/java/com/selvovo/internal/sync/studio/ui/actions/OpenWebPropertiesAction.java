/*
 * Opens the web preferences page, and with the drop-down style also acts as its own menu creator.
 * That menu lists web container start, stop and restart, a relabelled password properties action,
 * and any actions contributed by extensions. The window comes from init when the action is used in
 * a view, otherwise from the active workbench window. When updateState is set, update changes the
 * text, tooltip and icon overlay to show whether the web container manager reports running.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.ServerCoolbarAction;
import com.selvovo.internal.sync.studio.ui.ServerWebPropertiesActionExtensionReader;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.WebPropertiesAction;
import com.selvovo.internal.sync.web.ui.OpenPasswordPropertiesAction;

import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Opens the web preferences; as a drop-down it also offers the web container actions.
 * 
 */
public class OpenWebPropertiesAction extends ServerCoolbarAction implements IViewActionDelegate, IMenuCreator {

	/**
	 * Set only by init; it is null when the action lives outside a view.
	 */
	private IWorkbenchWindow viewWindow;
	private final ImageDescriptor imageDescriptor;
	private Menu dropDownMenu;
	/**
	 * False for the no-argument constructor, so that variant keeps its fixed label and icon.
	 */
	private final boolean updateState;

	public OpenWebPropertiesAction(ImageDescriptor imageDescriptor, boolean updateState, int style) {
		super(Messages.OpenWebPropertiesAction_open_web_properties, style);
		this.imageDescriptor = imageDescriptor;
		this.updateState = updateState;
		setImageDescriptor(imageDescriptor);
		setToolTipText(getText());
		// A push-button action registers no menu creator, so the drop-down entries exist only for
		// the AS_DROP_DOWN_MENU style.
		if ((style & AS_DROP_DOWN_MENU) != 0) {
			setMenuCreator(this);
		}
		// Called last because updateImageAndText reads imageDescriptor, which must already be
		// assigned.
		update();
	}

	public OpenWebPropertiesAction() {
		this(TasktopSyncServerImages.WEB_16, false, AS_PUSH_BUTTON);
	}

	@Override
	public void run(IAction action) {
		run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

	@Override
	public void run() {
		IWorkbenchWindow window = viewWindow;
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		if (window == null) {
			return;
		}

		// Passing only this page id as the displayed ids limits the dialog to that one page.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(WorkbenchUtil.getShell(),
				"com.selvovo.sync.web.ui.preferences", //$NON-NLS-1$
				new String[] { "com.selvovo.sync.web.ui.preferences" }, //$NON-NLS-1$
				null);
		dialog.open();
	}

	@Override
	public void init(IViewPart view) {
		viewWindow = view.getViewSite().getWorkbenchWindow();
	}

	@Override
	public void update() {
		if (updateState) {
			updateImageAndText();
		}
	}

	private void updateImageAndText() {
		// A missing manager counts as not running, so the plain label and base icon show until a
		// manager exists and reports running.
		if (SyncModuleContainer.getWebContainerManager() == null
				|| !SyncModuleContainer.getWebContainerManager().isRunning()) {
			setText(Messages.OpenOSLCFacadePropertiesAction_Open_OSLC_Facade);
			setToolTipText(Messages.OpenOSLCFacadePropertiesAction_Open_OSLC_Facade);
			setImageDescriptor(imageDescriptor);
		} else {
			setText(NLS.bind(Messages.OpenOSLCFacadePropertiesAction_Open_OSLC_Facade_X,
					Messages.OpenOSLCFacadePropertiesAction_Running));
			setToolTipText(NLS.bind(Messages.OpenOSLCFacadePropertiesAction_Open_OSLC_Facade_X,
					Messages.OpenOSLCFacadePropertiesAction_Running));
			setImageDescriptor(TasktopSyncServerImages.getImageDescriptorWithOverlay(imageDescriptor,
					TasktopSyncServerImages.OVERLAY_PLAY, false, false));
		}
	}

	@Override
	public void dispose() {
		// Releases the last menu built by getMenu; null means no menu is held.
		if (dropDownMenu != null) {
			dropDownMenu.dispose();
			dropDownMenu = null;
		}
	}

	@Override
	public Menu getMenu(Control parent) {
		// Each opening disposes the old menu and builds a new one, so every time it holds new
		// action instances and the current extension actions.
		if (dropDownMenu != null) {
			dropDownMenu.dispose();
		}
		dropDownMenu = new Menu(parent);
		addActionsToMenu();
		return dropDownMenu;
	}

	private void addActionsToMenu() {

		ActionContributionItem startAction = new ActionContributionItem(new StartWebContainerAction());
		startAction.fill(dropDownMenu, -1);
		ActionContributionItem stopAction = new ActionContributionItem(new StopWebContainerAction());
		stopAction.fill(dropDownMenu, -1);
		ActionContributionItem restartAction = new ActionContributionItem(new RestartWebContainerAction());
		restartAction.fill(dropDownMenu, -1);

		OpenPasswordPropertiesAction actionWeb = new OpenPasswordPropertiesAction();
		actionWeb.setText(Messages.OpenOSLCFacadePropertiesAction_Configure);
		actionWeb.setToolTipText(Messages.OpenOSLCFacadePropertiesAction_Configure_oslc);
		ActionContributionItem configWebAction = new ActionContributionItem(actionWeb);
		configWebAction.fill(dropDownMenu, -1);

		// add in actions added by extensions
		List<WebPropertiesAction> actions = ServerWebPropertiesActionExtensionReader.getActionsForOpenDashboardMenu();
		// The separator is added only when extensions contribute at least one action, so the menu
		// does not end in a bare divider.
		if (!actions.isEmpty()) {
			new Separator().fill(dropDownMenu, -1);
		}
		for (WebPropertiesAction action : ServerWebPropertiesActionExtensionReader.getActionsForOpenDashboardMenu()) {
			ActionContributionItem actionContrib = new ActionContributionItem(action);
			actionContrib.fill(dropDownMenu, -1);
		}
	}

	@Override
	public Menu getMenu(Menu parent) {
		// Same rebuild as the Control variant, used when the menu cascades from a parent menu.
		if (dropDownMenu != null) {
			dropDownMenu.dispose();
		}
		dropDownMenu = new Menu(parent);
		addActionsToMenu();
		return dropDownMenu;
	}

}

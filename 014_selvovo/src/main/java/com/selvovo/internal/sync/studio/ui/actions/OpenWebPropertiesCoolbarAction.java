package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;

/**
 * Drop-down coolbar variant of the action that opens the web preferences.
 * 
 */
public class OpenWebPropertiesCoolbarAction extends OpenWebPropertiesAction {

	/**
	 * Drop-down style makes the base class supply the menu. State updates stay off.
	 */
	public OpenWebPropertiesCoolbarAction() {
		super(TasktopSyncServerImages.WEB_24, false, AS_DROP_DOWN_MENU);
	}

}

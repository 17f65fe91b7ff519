/*
 * Answers the rich HTML editor's no-browser callbacks by opening a redirect page in the external
 * browser, with one key for each case.
 */
package com.selvovo.commons.tasks.ui.editors;

import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;

public class RichTextNoBrowserHandler implements TasktopRichHtmlAttributeEditor.INoBrowserHandler {

	@Override
	public void openInfoUrl() {
		TasktopUrlUiUtil.openRedirectUrlInExternal("faq-linuxBrowser"); //$NON-NLS-1$

	}
	
	@Override
	public void openNoScriptingInfoUrl() {
		TasktopUrlUiUtil.openRedirectUrlInExternal("browser-scripting-disabled");
	}
}

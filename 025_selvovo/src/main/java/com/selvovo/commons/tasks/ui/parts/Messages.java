/*
 * Holds localized labels for the editor parts in this package; when the class loads, NLS fills
 * each public static String field from the bundle key with the same name.
 */
package com.selvovo.commons.tasks.ui.parts;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.tasks.ui.parts.messages"; //$NON-NLS-1$
	public static String TasktopNewRichHtmlCommentPart_New_Comment;
	public static String TasktopPeoplePart_People;
	public static String TasktopPeoplePart_Select_to_Remove;
	public static String TasktopRichHtmlDescriptionPart_Description;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}

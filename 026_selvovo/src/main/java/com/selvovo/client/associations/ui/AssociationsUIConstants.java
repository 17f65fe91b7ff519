package com.selvovo.client.associations.ui;

public class AssociationsUIConstants {
	/**
	 * The id of the part used for managing associations between tasks.
	 */
	public static final String ID_PART_REPOSITORY_ASSOCIATIONS = "com.selvovo.client.associations";

	/**
	 * Preference that if set to "true" expands the links section (if it is a section) in the editor
	 */
	public static final String PREF_EXPAND_LINKS_SECTION = "com.selvovo.associations.ui.expand.link.section";

	/**
	 * Private because the class only holds constants and is never instantiated.
	 */
	private AssociationsUIConstants() {
	}
}

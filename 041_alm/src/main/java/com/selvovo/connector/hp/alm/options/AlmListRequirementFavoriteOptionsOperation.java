package com.selvovo.connector.hp.alm.options;

/**
 * List for favorite options limited to those relating to Requirements.
 */
public class AlmListRequirementFavoriteOptionsOperation extends AlmListFavoriteOptionsOperation {

	@Override
	protected boolean matchFavoriteType(String favoriteType) {
		// Exact, case-sensitive match. All other favorite types are left out.
		return favoriteType.equals("requirement");
	}

}

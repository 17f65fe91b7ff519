package com.selvovo.connector.hp.alm.options;

/**
 * Offers only favorites whose filter entity is "requirement".
 */
public class HpAlmListRequirementFavoriteOptionsOperation extends HpAlmListFavoriteOptionsOperation {

	@Override
	protected boolean matchFavoriteType(String favoriteType) {
		return favoriteType.equals("requirement");
	}
}

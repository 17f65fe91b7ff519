/*
 * Adds further static synchronized native methods to those inherited from OTA10NativeClient, using
 * long handles and strings in the same way. These methods lock the OTA11NativeClient class object,
 * a different monitor from the one the inherited methods use, so a call here does not wait for an
 * inherited call that is in progress.
 */
package com.selvovo.internal.hp.qc.core.com;

/**
 * Initializing this class first initializes OTA10NativeClient, so the library load has already
 * been attempted before any of these methods runs.
 */
public class OTA11NativeClient extends OTA10NativeClient {
	public static synchronized native long getFavoriteList(long connectionPtr, long filterPtr);

	public static synchronized native long getFavoriteFromList(long singleFavoritePtr, int index);

	public static synchronized native String getFavoriteName(long singleFavoritePtr);

	public static synchronized native long getFavoriteId(long singleFavoritePtr);

	public static synchronized native long getFavoriteParentId(long singleFavoritePtr);

	public static synchronized native String getFavoriteFilterText(long selectedFavoritePtr);

	public static synchronized native long getFavoriteFolderList(long connectionPtr, long folderRootPtr);

	public static synchronized native long getFirstFavoriteFolderFromList(long folderRootPtr);

	public static synchronized native String getFavoriteFolderName(long favoriteFolderPtr);

	public static synchronized native long getFavoriteFolderParentId(long favoriteFolderPtr);

	public static synchronized native String getImageBasePath(long connectionPtr, long itemPtr);
}

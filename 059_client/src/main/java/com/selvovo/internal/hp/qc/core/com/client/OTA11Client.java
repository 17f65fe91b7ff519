/*
 * Provides the QC 11 variant of the client. It inherits all behaviour from OTA10Client and
 * overrides only the favorite, favorite-folder and image-base-path calls, which go to static
 * methods of OTA11NativeClient instead. Each override passes its arguments through unchanged and
 * returns the native result as it is, with no checks, conversion or error handling of its own.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.hp.qc.rmi.IQCErrorLogger;
import com.selvovo.internal.hp.qc.core.com.OTA11NativeClient;

/**
 * QC 11 Java client implementation. This implementation uses the same methods as QC 10 with the exception that for QC11
 * we use the OTA11NativeClient.
 * 
 */
public class OTA11Client extends OTA10Client {

	/**
	 * The error logger goes straight to the OTA10Client constructor; this class keeps no state of
	 * its own.
	 */
	public OTA11Client(IQCErrorLogger otaErrorLogger) {
		super(otaErrorLogger);
	}

	@Override
	public String getFavoriteFilterText(long favoritePointer) {
		return OTA11NativeClient.getFavoriteFilterText(favoritePointer);
	}

	@Override
	public long getFavoriteFolderList(long otaConnection, long parentFolderId) {
		return OTA11NativeClient.getFavoriteFolderList(otaConnection, parentFolderId);
	}

	@Override
	public String getFavoriteFolderName(long favoriteFolderPointer) {
		return OTA11NativeClient.getFavoriteFolderName(favoriteFolderPointer);
	}

	@Override
	public long getFavoriteFolderParentId(long favoriteFolderPointer) {
		return OTA11NativeClient.getFavoriteFolderParentId(favoriteFolderPointer);
	}

	/**
	 * The index is passed through as given, so its base and range are whatever OTA11NativeClient
	 * uses.
	 */
	@Override
	public long getFavoriteFromList(long favoriteFolderListPointer, int index) {
		return OTA11NativeClient.getFavoriteFromList(favoriteFolderListPointer, index);
	}

	@Override
	public long getFavoriteId(long favoritePointer) {
		return OTA11NativeClient.getFavoriteId(favoritePointer);
	}

	@Override
	public long getFavoriteList(long otaConnection, long parentPointer) {
		return OTA11NativeClient.getFavoriteList(otaConnection, parentPointer);
	}

	@Override
	public String getFavoriteName(long favoritePointer) {
		return OTA11NativeClient.getFavoriteName(favoritePointer);
	}

	@Override
	public long getFavoriteParentId(long favoritePointer) {
		return OTA11NativeClient.getFavoriteParentId(favoritePointer);
	}

	@Override
	public long getFirstFavoriteFolderFromList(long favoritesFolderListPointer) {
		return OTA11NativeClient.getFirstFavoriteFolderFromList(favoritesFolderListPointer);
	}

	@Override
	public String getImageBasePath(long otaConnection, long treeManagerPointer) {
		return OTA11NativeClient.getImageBasePath(otaConnection, treeManagerPointer);
	}
}

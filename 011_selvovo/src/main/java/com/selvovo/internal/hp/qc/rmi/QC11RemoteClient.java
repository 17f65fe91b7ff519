/*
 * Serves the calls that exist only on OTA11NativeClient over RMI. Each override calls the
 * inherited checkDll, then passes its arguments unchanged to the OTA11NativeClient method of the
 * same name and returns that method's result. QCServer exports one instance and binds its stub as
 * OTACLIENT11, which is how remote callers reach these methods.
 */
package com.selvovo.internal.hp.qc.rmi;

import com.selvovo.internal.hp.qc.core.com.OTA11NativeClient;

import java.rmi.RemoteException;

/**
 * Implement all the QC 11 functionality.
 */

public class QC11RemoteClient extends QC10RemoteClient {

	/**
	 * Each override is synchronized on this instance, and the native call then also takes the
	 * OTA11NativeClient class lock, so remote calls on one client object run one at a time.
	 */
	@Override
	public synchronized long getFavoriteList(final long connectionPtr, final long filterPtr) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFavoriteList(connectionPtr, filterPtr);
	}

	@Override
	public synchronized long getFavoriteFromList(final long singleFavoritePtr, final int i) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFavoriteFromList(singleFavoritePtr, i);
	}

	@Override
	public synchronized String getFavoriteName(final long singleFavoritePtr) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFavoriteName(singleFavoritePtr);
	}

	@Override
	public synchronized long getFavoriteId(final long singleFavoritePtr) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFavoriteId(singleFavoritePtr);
	}

	@Override
	public synchronized long getFavoriteParentId(final long singleFavoritePtr) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFavoriteParentId(singleFavoritePtr);
	}

	@Override
	public synchronized String getFavoriteFilterText(final long selectedFavoritePtr) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFavoriteFilterText(selectedFavoritePtr);
	}

	/**
	 * The filterPtr argument becomes the native method's folderRootPtr parameter.
	 */
	@Override
	public synchronized long getFavoriteFolderList(final long connectionPtr, final long filterPtr)
			throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFavoriteFolderList(connectionPtr, filterPtr);
	}

	@Override
	public synchronized long getFirstFavoriteFolderFromList(final long folderRootPtr) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFirstFavoriteFolderFromList(folderRootPtr);
	}

	@Override
	public synchronized String getFavoriteFolderName(final long favoriteFolderPtr) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFavoriteFolderName(favoriteFolderPtr);
	}

	@Override
	public synchronized long getFavoriteFolderParentId(final long favoriteFolderPtr) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getFavoriteFolderParentId(favoriteFolderPtr);
	}

	@Override
	public synchronized String getImageBasePath(final long connectionPtr, final long itemPtr) throws RemoteException {
		checkDll();
		return OTA11NativeClient.getImageBasePath(connectionPtr, itemPtr);
	}
}

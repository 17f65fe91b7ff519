/*
 * Stand-in for the TFS SDK's ItemAlreadyUpdatedOnServerException (not served).
 */
package com.microsoft.tfs.core.clients.workitem.exceptions;

import com.microsoft.tfs.core.exceptions.TECoreException;

public class ItemAlreadyUpdatedOnServerException extends TECoreException {
}

/*
 * Receives each error that ServerUtil.log reports once installed with ServerUtil.setLogger.
 */
package com.selvovo.hp.qc.rmi;

public interface IQCErrorLogger {
	public void log(Throwable e);
}

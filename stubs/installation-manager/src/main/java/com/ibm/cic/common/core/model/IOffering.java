/*
 * Stand-in for IBM Installation Manager's com.ibm.cic.common.core.model.IOffering (not served): an installable
 * offering with its identity and the properties its metadata declares.
 */
package com.ibm.cic.common.core.model;

public interface IOffering {

	IIdentity getIdentity();

	String getProperty(String key);
}

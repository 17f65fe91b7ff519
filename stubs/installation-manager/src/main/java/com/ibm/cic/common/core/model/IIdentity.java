/*
 * Stand-in for IBM Installation Manager's offering identity (not served): the offering id.
 */
package com.ibm.cic.common.core.model;

public interface IIdentity {

	String getId();
}

/*
 * Holds the value element of a SOAP returnValue; getValue throws NullPointerException if it is
 * absent.
 */
package com.selvovo.connector.ibm.rrc.models.soap;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RrcSoapReturnValue {

	@XmlElement
	@Nullable
	private RrcSoapValue value;

	public RrcSoapValue getValue() {
		return Preconditions.checkNotNull(value);
	}

}

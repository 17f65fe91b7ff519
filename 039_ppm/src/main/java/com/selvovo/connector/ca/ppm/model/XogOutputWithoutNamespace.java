/*
 * JAXB model of a XOG response with unqualified Status and ErrorInformation elements; the NSQL
 * query responses register it through XmlSeeAlso.
 */
package com.selvovo.connector.ca.ppm.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/*
 * XOG response whose elements have no namespace.
 */
@XmlRootElement(name = "XOGOutput")
public class XogOutputWithoutNamespace extends XogOutput {
	@XmlElement(name = "Status")
	private @Nullable
	XogOutputStatus status;
	@SuppressWarnings("nullness")
	@XmlElement(name = "ErrorInformation")
	private @Nullable
	XogOutputErrorInformationWithoutNamespace errorInfo;

	@Override
	public boolean isSuccess() {
		// Throws NullPointerException if the Status element was absent.
		return Preconditions.checkNotNull(status).isSuccess();
	}

	@Override
	public String getErrorDetails() {
		// Throws NullPointerException if the ErrorInformation element was absent.
		return Preconditions.checkNotNull(errorInfo).toString();
	}
}

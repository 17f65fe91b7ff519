/*
 * Serves as a SOAP body carrying one SolutionIdentifier in the urn:sbmappservices72 solution
 * element. getSolution throws NullPointerException when the body had none.
 */
package com.selvovo.connector.serena.businessmanager.model;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class SolutionData extends SoapBody {

	@XmlElement(namespace = "urn:sbmappservices72")
	@Nullable
	private SolutionIdentifier solution;

	public SolutionIdentifier getSolution() {
		return checkNotNull(solution);
	}
}

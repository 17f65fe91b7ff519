/*
 * JAXB root for the GetAvailableTransitionsResponse reply, collecting each repeated "return"
 * element as one SbmTransition in a list.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.SbmTransition;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetAvailableTransitionsResponse", namespace = "urn:sbmappservices72")
public class GetAvailableTransitionsResponse extends SoapBody {

	@XmlElement(name = "return", namespace = "urn:sbmappservices72")
	@Nullable
	private List<SbmTransition> transitions;

	public List<SbmTransition> getTransitions() {
		// An absent list yields an immutable empty list, so callers can iterate without a null
		// check but must not add to the result. A present list is returned itself.
		return MoreObjects.firstNonNull(transitions, ImmutableList.<SbmTransition> of());
	}
}

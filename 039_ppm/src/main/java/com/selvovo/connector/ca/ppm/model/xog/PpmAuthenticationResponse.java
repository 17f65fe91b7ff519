/*
 * Reads a login reply whose SessionID root element holds the session id as text content.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso( { XogOutputWithoutNamespace.class })
@XmlRootElement(name = "SessionID", namespace = "http://www.niku.com/xog")
public class PpmAuthenticationResponse extends SoapBody {

	// XmlMixed collects the text and any child elements in document order.
	@XmlMixed
	private final List<Object> mixedContent = new ArrayList<Object>();

	public String getSessionId() {
		// Takes the first mixed item. An empty SessionID element makes get(0) throw
		// IndexOutOfBoundsException.
		return mixedContent.get(0).toString();
	}

}

/*
 * Reads the login reply. Its SessionID root element carries the session id as text, which JAXB
 * collects as mixed content.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({ XogOutputWithoutNamespace.class })
@XmlRootElement(name = "SessionID", namespace = "http://www.niku.com/xog")
public class CaPpmAuthenticationResponse extends SoapBody {

	@XmlMixed
	private final List<Object> mixedContent = new ArrayList<Object>();

	// Returns the first mixed-content item as a string. With no content this throws
	// IndexOutOfBoundsException.
	public String getSessionId() {
		return mixedContent.get(0).toString();
	}

}

/*
 * Unmarshalled body of a WriteTimeperiodResponse that exposes only its XOGOutput element.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.XogOutput;
import com.selvovo.connector.ca.ppm.model.XogOutputWithNamespace;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "WriteTimeperiodResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteTimePeriodsResponse extends SoapBody {

	@XmlElement(name = "XOGOutput", namespace = "http://www.niku.com/xog/Object")
	private @Nullable XogOutputWithNamespace xogOutput;

	/**
	 * Returns null when the response had no XOGOutput element, and returns the namespaced object
	 * through its XogOutput supertype.
	 */
	public @Nullable XogOutput getXogOutput() {
		return xogOutput;
	}

}

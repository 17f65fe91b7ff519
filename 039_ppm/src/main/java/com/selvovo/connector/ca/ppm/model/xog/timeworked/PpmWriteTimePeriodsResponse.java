/*
 * SOAP body of a WriteTimeperiodResponse, carrying only the XOG output that reports the result of
 * the write.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.XogOutput;
import com.selvovo.connector.ca.ppm.model.XogOutputWithNamespace;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "WriteTimeperiodResponse", namespace = "http://www.niku.com/xog/Object")
public class PpmWriteTimePeriodsResponse extends SoapBody {

	@XmlElement(name = "XOGOutput", namespace = "http://www.niku.com/xog/Object")
	private XogOutputWithNamespace xogOutput;

	/**
	 * Null when the response had no XOGOutput element; the namespaced field is returned through
	 * the wider XogOutput type.
	 */
	@Nullable
	public XogOutput getXogOutput() {
		return xogOutput;
	}

}

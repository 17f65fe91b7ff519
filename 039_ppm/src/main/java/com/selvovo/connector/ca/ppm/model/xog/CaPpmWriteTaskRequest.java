/*
 * Wraps a data bus as the WriteProject SOAP body element in the XOG object namespace, so a task
 * write goes out as a project write, with the bus marshalled as its NikuDataBus child.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a soap:Body payload for task write operation.
 * 
 */
@XmlRootElement(name = "WriteProject", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
public class CaPpmWriteTaskRequest extends SoapBody {

	@XmlElement(name = "NikuDataBus")
	private @Nullable CaPpmWriteTaskNikuDataBus nikuDataBus;

	public CaPpmWriteTaskRequest(CaPpmWriteTaskNikuDataBus nikuDataBus) {
		this.nikuDataBus = nikuDataBus;
	}

	/**
	 * JAXB needs this no-argument constructor to create instances when reading XML; it leaves the
	 * data bus null.
	 */
	@SuppressWarnings("unused")
	private CaPpmWriteTaskRequest() {
	}

}

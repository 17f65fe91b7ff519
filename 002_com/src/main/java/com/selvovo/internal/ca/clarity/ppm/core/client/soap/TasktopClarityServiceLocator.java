/*
 * Makes the service locator hand out the session-keeping stub subclass instead of the generated
 * one, with chunked HTTP requests turned off through the request header properties.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap;

import com.ca.niku.xog.proxy.AllObjectsPort;
import com.ca.niku.xog.proxy.AllObjectsServiceLocator;

import java.net.URL;
import java.util.Hashtable;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.configuration.FileProvider;

public class TasktopClarityServiceLocator extends AllObjectsServiceLocator {

	private static final long serialVersionUID = 6541059244003254829L;

	public TasktopClarityServiceLocator() {

	}

	public TasktopClarityServiceLocator(FileProvider fileProvider) {
		super(fileProvider);
	}

	/**
	 * Mirrors the generated factory but builds the subclass. An AxisFault from the constructor is
	 * swallowed and null is returned, so callers must check the result for null.
	 */
	@Override
	public AllObjectsPort getAllObjectsService(URL portAddress) throws ServiceException {
		try {
			TasktopClarityObjectsSoapBindingStub _stub = new TasktopClarityObjectsSoapBindingStub(portAddress, this);
			_stub.setPortName(getAllObjectsServiceWSDDServiceName());
			Hashtable<String, String> properties = new Hashtable<String, String>();
			properties.put("chunked", "false");
			_stub._setProperty("HTTP-Request-Headers", properties);
			return _stub;
		} catch (AxisFault e) {
			return null;
		}
	}

}

/*
 * JAXB root for the GetFieldSelectionsResponse reply, whose "return" element holds the option list
 * holder.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.OptionListHolder;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetFieldSelectionsResponse", namespace = "urn:sbmappservices72")
public class GetFieldSelectionsResponse extends SoapBody {

	@XmlElement(name = "return", namespace = "urn:sbmappservices72")
	@Nullable
	private OptionListHolder optionsReturn;

	/**
	 * Throws NullPointerException when the reply had no "return" element, so callers get either a
	 * holder or an exception, never null.
	 */
	public OptionListHolder getOptionListHolder() {
		return Preconditions.checkNotNull(optionsReturn);
	}
}

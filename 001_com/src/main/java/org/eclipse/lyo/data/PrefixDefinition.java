/*
 * JAXB-bound oslc:PrefixDefinition that pairs a short oslc:prefix string with the namespace it
 * abbreviates. The namespace is stored as oslc:prefixBase in a Resource<Object>. ServiceProvider
 * lists these, each wrapped in Resource<PrefixDefinition>.
 */
package org.eclipse.lyo.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "PrefixDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
public class PrefixDefinition {
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "prefix")
	private String prefix;
	/**
	 * When null, the prefixBase element is left out of the output.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "prefixBase")
	private Resource<Object> prefixBase;

	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { this.prefix = prefix; }
	public Resource<Object> getPrefixBase() { return prefixBase; }
	public void setPrefixBase(Resource<Object> prefixBase) { this.prefixBase = prefixBase; }
}

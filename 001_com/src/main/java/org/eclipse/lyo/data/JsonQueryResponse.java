/*
 * JAXB-bound oslc:QueryResponse with field access. It holds one oslc:responseInfo block wrapped in
 * Resource<ResponseInfo>, followed by the result rows as repeated rdfs:member elements.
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

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "QueryResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class JsonQueryResponse {
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "responseInfo")
	private Resource<ResponseInfo> info;
	@XmlElement(namespace = "http://www.w3.org/2000/01/rdf-schema#", name = "member")
	private List<Member> members;

	public Resource<ResponseInfo> getInfo() { return info; }
	public void setInfo(Resource<ResponseInfo> info) { this.info = info; }
	/**
	 * Creates the member list on first use, because there is no setter. Rows are appended through
	 * this getter, and later calls return the same list.
	 */
	public List<Member> getMembers() {
		if (members == null) {
			members = new ArrayList<>();
		}
		return members;
	}
}

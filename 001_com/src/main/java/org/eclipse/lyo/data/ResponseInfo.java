/*
 * Carries the paging details of a query response, namely total count, start index and links to the
 * next and previous pages, bound by field to XML with rdf:about as an attribute.
 */
package org.eclipse.lyo.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "ResponseInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResponseInfo {

	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;

	/**
	 * Boxed so an absent element stays null instead of reading as zero; JAXB omits null fields
	 * when writing.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "totalCount")
	private Integer totalCount;

	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "nextPage")
	private ResourceRef nextPage;
	
	/**
	 * startIndex and previousPage live in a different namespace from totalCount and nextPage, so a
	 * reader must match each element by its own namespace.
	 */
	@XmlElement(name = "startIndex", namespace = "http://com.ibm/cm/adaptor/jira#")
	private Integer startIndex;

	@XmlElement(name = "previousPage", namespace = "http://com.ibm/cm/adaptor/jira#")
	private ResourceRef prevPage;

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public ResourceRef getNextPage() {
		return nextPage;
	}

	public void setNextPage(ResourceRef nextPage) {
		this.nextPage = nextPage;
	}
	
	public Integer getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}

	public ResourceRef getPrevPage() {
		return prevPage;
	}

	public void setPrevPage(ResourceRef prevPage) {
		this.prevPage = prevPage;
	}

}

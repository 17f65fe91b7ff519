/*
 * Query result row bound with access type NONE, so only the two annotated fields here and the
 * rdf:resource attribute inherited from ResourceRef reach the XML. The getters and setters add
 * nothing to the output.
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
import javax.xml.bind.annotation.XmlTransient;

import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;

/**
 * One member of a query result: a reference with its title, and the issue itself when inlined.
 */
@XmlRootElement(namespace = "http://www.w3.org/2000/01/rdf-schema#", name = "member")
@XmlAccessorType(XmlAccessType.NONE)
public class Member extends ResourceRef {
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	/**
	 * The inlined issue is written as an oslc_cm:ChangeRequest child. When it is null, the row is
	 * only a titled reference.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/cm#", name = "ChangeRequest")
	private JIRAIssue issue;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public JIRAIssue getIssue() {
		return issue;
	}

	public void setIssue(JIRAIssue issue) {
		this.issue = issue;
	}
}

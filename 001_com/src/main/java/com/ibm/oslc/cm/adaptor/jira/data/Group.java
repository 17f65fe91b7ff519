/*
 * Models a FOAF group as a list of member URIs, with its OSLC shape taken from the annotated
 * getter.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.lyo.oslc4j.core.annotation.OslcDescription;
import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.annotation.OslcTitle;

@OslcNamespace("http://xmlns.com/foaf/0.1/")
@OslcResourceShape(title = "Person Group", describes = "http://xmlns.com/foaf/0.1/Group")
public class Group {
	
	private List<URI> members;
	
	@OslcName("member")
	@OslcDescription("A member Resource of the Resource Set.")
	@OslcPropertyDefinition("http://www.w3.org/2000/01/rdf-schema#member")
	@OslcTitle("Member")
	public List<URI> getMembers() {
		// The list is created lazily, so the getter never returns null, even after
		// setMembers(null); callers add members through the returned list.
		if(members==null)
			members = new ArrayList<URI>();
		
		return members;
	}
	public void setMembers(final List<URI> members) {
		this.members = members;
	}
}

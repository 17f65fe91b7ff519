/*
 * Maps a Module XML element to and from Java through JAXB field access. It holds one optional
 * ModulePrefs child, any number of Link and UserPref children kept in lists, and one Content
 * child.
 */
package com.ibm.oslc.cm.adaptor.jira.data.opensocial;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Module")
@XmlAccessorType(XmlAccessType.FIELD)
public class Module
{
	@XmlElement(name = "ModulePrefs")
	private ModulePrefs modulePrefs;

	// 0..Many
	@XmlElement(name = "Link")
	private List<Link> links;

	// 0..Many
	@XmlElement(name = "UserPref")
	private List<UserPref> userPrefs;

	@XmlElement(name = "Content")
	private Content content;

    /**
     * Starts both lists empty, so a new module marshals with no Link or UserPref elements and its
     * getters return lists callers can add to. setLinks or setUserPrefs replace these lists
     * outright.
     */
    public Module() {
		this.links = new ArrayList<Link>();
		this.userPrefs = new ArrayList<UserPref>();
    }

	public ModulePrefs getModulePrefs() 
    {
		return modulePrefs;
	}

	public void setModulePrefs(ModulePrefs modulePrefs) 
    {
		this.modulePrefs = modulePrefs;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public List<UserPref> getUserPrefs() {
		return userPrefs;
	}

	public void setUserPrefs(List<UserPref> userPrefs) {
		this.userPrefs = userPrefs;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}
}

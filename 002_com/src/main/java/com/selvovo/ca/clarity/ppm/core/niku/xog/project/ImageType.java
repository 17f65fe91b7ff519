/*
 * Holds two repeatable lists of NlsType entries, one for the image's text and one for its tool
 * tip, each created lazily by its getter.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImageType", propOrder = { "nls", "toolTip" })
public class ImageType {

	// Both fields use default element names nls and toolTip, and propOrder writes all nls entries
	// before any toolTip entry.
	protected List<NlsType> nls;
	protected List<NlsType> toolTip;

	public List<NlsType> getNls() {
		if (nls == null) {
			nls = new ArrayList<NlsType>();
		}
		return this.nls;
	}

	public List<NlsType> getToolTip() {
		if (toolTip == null) {
			toolTip = new ArrayList<NlsType>();
		}
		return this.toolTip;
	}

}

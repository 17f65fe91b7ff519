/*
 * Maps a SiteVersions element whose five child elements are kept as text and exposed in two forms.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Strings;
import com.selvovo.connector.hp.alm.HpAlmVersion;

import java.text.MessageFormat;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "SiteVersions")
public class HpAlmSiteVersion {

	@XmlElement(name = "SiteVersion")
	private @Nullable String siteVersion;

	@XmlElement(name = "MajorVersion")
	private @Nullable String majorVersion;

	@XmlElement(name = "MinorVersion")
	private @Nullable String minorVersion;

	@XmlElement(name = "MinorMinorVersion")
	private @Nullable String minorMinorVersion;

	@XmlElement(name = "PatchLevel")
	private @Nullable String patchLevel;

	/**
	 * Joins the major, minor, minor-minor and patch parts with dots, then appends the site
	 * version; MessageFormat prints any missing part as null.
	 */
	public String getVersion() {
		return MessageFormat.format("{0}.{1}.{2}.{3}; site-version: {4}", majorVersion, minorVersion,
				minorMinorVersion, patchLevel, siteVersion);
	}

	/**
	 * Missing parts become empty strings here rather than null.
	 */
	public HpAlmVersion toHpAlmVersion() {
		return new HpAlmVersion(Strings.nullToEmpty(majorVersion), Strings.nullToEmpty(minorVersion),
				Strings.nullToEmpty(minorMinorVersion), Strings.nullToEmpty(patchLevel),
				Strings.nullToEmpty(siteVersion));
	}

}

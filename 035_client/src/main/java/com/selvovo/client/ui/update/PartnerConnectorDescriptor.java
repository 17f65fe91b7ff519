/*
 * Holds the display and update details of one partner connector: name, feature ID, update site
 * URLs, banner, summary, and account and learn-more links, exposed through getters. The
 * constructor parses the two update site strings into URLs. A string that fails to parse is logged
 * and leaves its URL null, so callers of the URL getters must handle null.
 */
package com.selvovo.client.ui.update;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;

public class PartnerConnectorDescriptor {
	private final String name;
	private final String featureId;
	/**
	 * These two fields are not final because they are assigned inside try blocks, and a parse
	 * failure leaves them null.
	 */
	private URL updateSiteUrl;
	private URL weeklyUpdateSiteUrl;
	private final ImageDescriptor bannerImage;
	private final String bannerUrl;
	private final String redirectName;
	private final String summary;
	private final String createAccountUrl;
	private final String learnMoreRedirectKey;

	public PartnerConnectorDescriptor(String name, String updateSiteUrl, String weeklyUpdateSiteUrl, String featureId,
			String learnMoreRedirectKey, String createAccountUrl, String bannerUrl, String summary,
			String redirectName, ImageDescriptor bannerImage) {
		super();
		this.name = name;
		// A null string leaves updateSiteUrl null without logging, while an unparsable one such as
		// "not a url" throws MalformedURLException, which is logged as an ERROR status.
		if (updateSiteUrl != null) {
			try {
				this.updateSiteUrl = new URL(updateSiteUrl);
			} catch (Exception e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.ui.plugin", e.getMessage(), e));
			}
		}

		if (weeklyUpdateSiteUrl != null) {
			try {
				this.weeklyUpdateSiteUrl = new URL(weeklyUpdateSiteUrl);
			} catch (Exception e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.ui.plugin", e.getMessage(), e));
			}
		} else {
			this.weeklyUpdateSiteUrl = null;
		}
		this.featureId = featureId;
		this.bannerImage = bannerImage;
		this.bannerUrl = bannerUrl;
		this.redirectName = redirectName;
		this.summary = summary;
		this.createAccountUrl = createAccountUrl;
		this.learnMoreRedirectKey = learnMoreRedirectKey;
	}

	public String getFeatureId() {
		return featureId;
	}

	public URL getUpdateSiteUrl() {
		return updateSiteUrl;
	}

	public URL getWeeklyUpdateSiteUrl() {
		return weeklyUpdateSiteUrl;
	}

	public String getName() {
		return name;
	}

	public ImageDescriptor getBannerImage() {
		return bannerImage;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getRedirectName() {
		return redirectName;
	}

	/**
	 * Returns the summary field; the getter name differs from the field name.
	 */
	public String getConnectorSummary() {
		return summary;
	}

	public String getCreateAccountUrl() {
		return createAccountUrl;
	}

	public String getLearnMoreRedirectKey() {
		return learnMoreRedirectKey;
	}
}

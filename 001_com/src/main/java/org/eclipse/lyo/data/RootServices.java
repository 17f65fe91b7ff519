/*
 * Reads and writes a root services description: links to change-management service provider
 * catalogs, OAuth endpoint URLs and realm details, a widget catalog and a tracked resource set
 * provider URL. It extends Description and is bound under rdf:Description with NONE access, so
 * among the fields declared here only the annotated ones take part in XML mapping. The tracked
 * resource set URL sits two wrapper objects deep; both wrappers are created eagerly and the URL is
 * written only through setTrsProviderUrl.
 */
package org.eclipse.lyo.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "Description")
@XmlAccessorType(XmlAccessType.NONE)
public class RootServices extends Description {

	/**
	 * Each entry is a Resource that may point to a catalog URI or hold the catalog inlined;
	 * getCmServiceProviders creates the list lazily and returns the same list after that.
	 */
	@XmlElement(namespace = "http://open-services.net/xmlns/cm/1.0/", name = "cmServiceProviders")
	private List<Resource<ServiceProviderCatalog>> cmServiceProviders;
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", name = "oauthRequestTokenUrl")
	private Resource<Object> oauthRequestTokenUrl;
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", name = "oauthUserAuthorizationUrl")
	private Resource<Object> oauthUserAuthorizationUrl;
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", name = "oauthAccessTokenUrl")
	private Resource<Object> oauthAccessTokenUrl;
	/**
	 * Realm name and domain are plain text elements, unlike the other OAuth entries, which are
	 * resources holding a URL.
	 */
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", name = "oauthRealmName")
	private String oauthRealmName;
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", name = "oauthDomain")
	private String oauthDomain;
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", name = "oauthRequestConsumerKeyUrl")
	private Resource<Object> oauthRequestConsumerKeyUrl;
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/", name = "oauthApprovalModuleUrl")
	private Resource<Object> oauthApprovalModelUrl;
	@XmlElement(namespace = "http://jazz.net/ns/ui#", name = "widgetCatalog")
	private Resource<Object> widgetCatalog;
	
	/**
	 * A wrapper whose only bound content is the nested provider; together the two classes produce
	 * a provider element that holds a second one with the trackedResourceSet link inside.
	 */
	@XmlRootElement(namespace = "http://open-services.net/ns/core/trs#", name = "TRS Provider URL")
	@XmlAccessorType(XmlAccessType.NONE)
	public static class TrsProvider {
		
		@XmlRootElement(namespace = "http://open-services.net/ns/core/trs#", name = "TRS Provider URL")
		@XmlAccessorType(XmlAccessType.NONE)
		public static class NestedTrsProvider {
			@XmlElement(namespace = "http://open-services.net/ns/core/trs#", name = "trackedResourceSet")
			private Resource<Object> trsProviderUrl;
		}

		/**
		 * Initialised together with the field so setTrsProviderUrl can write through it without a
		 * null check.
		 */
		@XmlElement(namespace = "http://open-services.net/ns/core/trs#", name = "TrackedResourceSetProvider")
		private NestedTrsProvider trsProvider = new NestedTrsProvider();
	}

	/**
	 * Created eagerly, so a fresh instance always has both wrapper levels; JAXB writes non-null
	 * objects, so the wrapper elements appear in output even when no URL was set.
	 */
	@XmlElement(namespace = "http://com.ibm/cm/adaptor/jira#", name = "TrackedResourceSetProvider")
	private TrsProvider trsProvider = new TrsProvider();

	public List<Resource<ServiceProviderCatalog>> getCmServiceProviders() {
		if (cmServiceProviders == null) {
			cmServiceProviders = new ArrayList<Resource<ServiceProviderCatalog>>();
		}
		return cmServiceProviders;
	}

	public Resource<Object> getOauthRequestTokenUrl() {
		return oauthRequestTokenUrl;
	}

	public void setOauthRequestTokenUrl(Resource<Object> oauthRequestTokenUrl) {
		this.oauthRequestTokenUrl = oauthRequestTokenUrl;
	}

	public Resource<Object> getOauthUserAuthorizationUrl() {
		return oauthUserAuthorizationUrl;
	}

	public void setOauthUserAuthorizationUrl(
			Resource<Object> oauthUserAuthorizationUrl) {
		this.oauthUserAuthorizationUrl = oauthUserAuthorizationUrl;
	}

	public Resource<Object> getOauthAccessTokenUrl() {
		return oauthAccessTokenUrl;
	}

	public void setOauthAccessTokenUrl(Resource<Object> oauthAccessTokenUrl) {
		this.oauthAccessTokenUrl = oauthAccessTokenUrl;
	}

	public String getOauthRealmName() {
		return oauthRealmName;
	}

	public void setOauthRealmName(String oauthRealmName) {
		this.oauthRealmName = oauthRealmName;
	}

	public String getOauthDomain() {
		return oauthDomain;
	}

	public void setOauthDomain(String oauthDomain) {
		this.oauthDomain = oauthDomain;
	}

	public Resource<Object> getOauthRequestConsumerKeyUrl() {
		return oauthRequestConsumerKeyUrl;
	}

	public void setOauthRequestConsumerKeyUrl(
			Resource<Object> oauthRequestConsumerKeyUrl) {
		this.oauthRequestConsumerKeyUrl = oauthRequestConsumerKeyUrl;
	}

	public Resource<Object> getOauthApprovalModelUrl() {
		return oauthApprovalModelUrl;
	}

	public void setOauthApprovalModelUrl(Resource<Object> oauthApprovalModelUrl) {
		this.oauthApprovalModelUrl = oauthApprovalModelUrl;
	}

	public Resource<Object> getWidgetCatalog() {
		return widgetCatalog;
	}

	public void setWidgetCatalog(Resource<Object> widgetCatalog) {
		this.widgetCatalog = widgetCatalog;
	}
	
	public TrsProvider getTrsProvider() {
		return trsProvider;
	}
	
	/**
	 * Reaches the private inner field directly, which the enclosing class may do with its nested
	 * classes, and relies on both wrapper objects being non-null.
	 */
	public void setTrsProviderUrl(Resource<Object> trsProvider) {
		this.trsProvider.trsProvider.trsProviderUrl = trsProvider;
	}

	/**
	 * Uses the inherited getTitle; String.valueOf turns a missing title into the text "null".
	 */
	@Override
	public String toString() {
		return String.valueOf(getTitle());
	}
}

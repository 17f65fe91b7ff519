/*
 * Models the Jazz root services document as an OSLC4J resource whose shape is published under the
 * jfs RootServices type. Each getter's annotations map it to a property URI in the jfs or
 * discovery namespace, so the library can read and write the resource in RDF form, and each setter
 * fills the matching field. Every annotated property is read-only, and friends, currentUser,
 * adminWebUI and viewletWebUIRoot are marked as optional single values.
 */
package com.ibm.oslc.cm.adaptor.jira.oauth;

import com.ibm.oslc.cm.adaptor.jira.services.ICmConstants;

import java.net.URI;

import org.eclipse.lyo.oslc4j.core.annotation.OslcDescription;
import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcOccurs;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcReadOnly;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.annotation.OslcTitle;
import org.eclipse.lyo.oslc4j.core.model.AbstractResource;
import org.eclipse.lyo.oslc4j.core.model.Occurs;

/**
*
* An OSLC resource that represents the top-level system that other OSLC resources
* may be discovered from
* 
*/

@OslcNamespace("http://jazz.net/xmlns/prod/jazz/jfs/1.0/")
@OslcResourceShape(title = "Jazz Root Services Resource Shape", describes = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/RootServices")
public class RootServices extends AbstractResource implements ICmConstants {
    
    /**
     * Each field backs one getter and setter pair and stays null until its setter is called.
     */
    private URI friends;
    private URI oAuthRequestTokenURL;
    private URI oAuthAuthorizationURL;
    private URI oAuthAccessTokenURL;
    /**
     * Held as a plain string rather than a URI, so the domain value is passed through without
     * being parsed as a URI.
     */
    private String oAuthDomain;
    private URI oAuthRequestConsumerKeyURL;
    private URI oAuthApprovalModelURL;
    private URI currentUser;
    private URI adminWebUI;
    private URI viewletWebUIRoot;
    private URI discovery;

    /**
     * Leaves the about URI unset, so the properties are filled afterwards through the setters.
     */
    public RootServices() {
    }

    /**
     * Passes the URI to AbstractResource, which keeps it as this resource's about identity.
     */
    public RootServices(final URI about) {
        super(about);
    }

    /**
     * The description and title annotations give this property readable text in the generated
     * shape.
     */
    @OslcDescription("List of friends (applications known to this application)")
    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/discovery/1.0/friends")
    @OslcReadOnly
    @OslcTitle("Friends URI")
    @OslcOccurs(Occurs.ZeroOrOne)
    public URI getFriends() {
        return friends;
    }

    public void setFriends(URI friends) {
        this.friends = friends;
    }

    /**
     * Getters without an OslcOccurs annotation take the library's default cardinality, unlike the
     * ones marked ZeroOrOne.
     */
    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/jfs/1.0/oauthRequestTokenUrl")
    @OslcReadOnly
    public URI getOAuthRequestTokenURL() {
        return oAuthRequestTokenURL;
    }

    public void setOAuthRequestTokenURL(URI oAuthRequestTokenURL) {
        this.oAuthRequestTokenURL = oAuthRequestTokenURL;
    }

    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/jfs/1.0/oauthUserAuthorizationUrl")
    @OslcReadOnly
    public URI getOAuthAuthorizationURL() {
        return oAuthAuthorizationURL;
    }

    public void setOAuthAuthorizationURL(URI oAuthAuthorizationURL) {
        this.oAuthAuthorizationURL = oAuthAuthorizationURL;
    }

    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/jfs/1.0/oauthAccessTokenUrl")
    @OslcReadOnly
    public URI getOAuthAccessTokenURL() {
        return oAuthAccessTokenURL;
    }

    public void setOAuthAccessTokenURL(URI oAuthAccessTokenURL) {
        this.oAuthAccessTokenURL = oAuthAccessTokenURL;
    }

    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/jfs/1.0/oauthDomain")
    @OslcReadOnly
    public String getOAuthDomain() {
        return oAuthDomain;
    }

    public void setOAuthDomain(String oAuthDomain) {
        this.oAuthDomain = oAuthDomain;
    }

    /**
     * OslcName fixes the property's local name as oauthRequestConsumerKeyUrl instead of a name
     * derived from the getter.
     */
    @OslcName("oauthRequestConsumerKeyUrl")
    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/jfs/1.0/oauthRequestConsumerKeyUrl")
    @OslcReadOnly
    public URI getOAuthRequestConsumerKeyURL() {
        return oAuthRequestConsumerKeyURL;
    }

    public void setOAuthRequestConsumerKeyURL(URI oAuthRequestConsumerKeyURL) {
        this.oAuthRequestConsumerKeyURL = oAuthRequestConsumerKeyURL;
    }

    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/jfs/1.0/oauthApprovalModuleUrl")
    @OslcReadOnly
    public URI getOAuthApprovalModelURL() {
        return oAuthApprovalModelURL;
    }

    public void setOAuthApprovalModelURL(URI oAuthApprovalModelURL) {
        this.oAuthApprovalModelURL = oAuthApprovalModelURL;
    }

    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/jfs/1.0/currentUser")
    @OslcReadOnly    
    @OslcOccurs(Occurs.ZeroOrOne)
    public URI getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(URI currentUser) {
        this.currentUser = currentUser;
    }

    public void setDiscovery(URI discovery) {
        this.discovery = discovery;
    }
    
    /**
     * adminWebUI and viewletWebUIRoot come from the discovery namespace, not from the jfs
     * namespace declared on the class.
     */
    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/discovery/1.0/adminWebUI")
    @OslcReadOnly
    @OslcOccurs(Occurs.ZeroOrOne)
    public URI getAdminWebUI() {
        return adminWebUI;
    }

    public void setAdminWebUI(URI adminWebUI) {
        this.adminWebUI = adminWebUI;
    }

    @OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/discovery/1.0/viewletWebUIRoot")
    @OslcReadOnly
    @OslcOccurs(Occurs.ZeroOrOne)
    public URI getViewletWebUIRoot() {
        return viewletWebUIRoot;
    }

    public void setViewletWebUIRoot(URI viewletWebUIRoot) {
        this.viewletWebUIRoot = viewletWebUIRoot;
    }

}

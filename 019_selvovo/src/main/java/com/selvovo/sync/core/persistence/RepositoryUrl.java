package com.selvovo.sync.core.persistence;

import com.selvovo.sync.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import org.eclipse.osgi.util.NLS;

/**
 * Holds the current url as an attribute and earlier urls as child url elements. Both are
 * normalised by StringUtil.trimSlash when set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "url" })
@XmlRootElement(name = "repository-url")
public class RepositoryUrl extends Documented {

    protected List<Url> url;
    @XmlAttribute(name = "current", required = true)
    protected String current;

    public RepositoryUrl() {
    }

    /**
     * Gets the value of the url property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the url property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getUrl().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RepositoryUrl.Url }
     * 
     * 
     */
    public List<Url> getUrl() {
        if (url == null) {
            url = new ArrayList<Url>();
        }
        return this.url;
    }

    /**
     * Gets the value of the current property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCurrent() {
        return current;
    }

    /**
     * Sets the value of the current property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCurrent(String value) {
        // Normalised on set, so getCurrent may not return exactly the string passed in.
        this.current = StringUtil.trimSlash(value);
    }

    // Rejects a previous url equal to the current one, as judged by StringUtil.areURLsEqual, with
    // IllegalArgumentException. Duplicate previous urls collapse to one through addPreviousUrl.
    public static RepositoryUrl create(String currentUrl, String... previousUrls) {
        RepositoryUrl result = new RepositoryUrl();
        result.setCurrent(currentUrl);
        for (String previousUrl : previousUrls) {
            if (StringUtil.areURLsEqual(previousUrl, currentUrl)) {
                throw new IllegalArgumentException(NLS.bind(Messages.RepositoryUrl_previousUrlEqualToTheCurrentUrl,
                        previousUrl, currentUrl));
            }
            result.addPreviousUrl(previousUrl);
        }
        return result;
    }

    /**
     * Update the current url of this--making this url previous.
     */
    public RepositoryUrl updateCurrentUrl(String newCurrentUrl) {
        // Compares the raw argument with the already normalised current. A null argument throws
        // NullPointerException.
        if (newCurrentUrl.equals(this.current)) {
            return this;
        }
        // the current url becomes a previous url; the new current url is then dropped from the previous urls.
        addPreviousUrl(getCurrent());
        // The old current is added before the removal. If the new url normalises to the same
        // string as the old current, the removal below then also drops that entry, so the current
        // url never appears among the previous urls.
        Url newCurrentUrlElement = Url.create(newCurrentUrl);
        // remove relies on Url.equals, which compares only the normalised previous string and
        // ignores the element text.
        while (getUrl().remove(newCurrentUrlElement)) {
            // there may be multiple urls that are equivalent since we trim trailing slashes on previous urls. Keep
            // removing until none are left.
        }
        setCurrent(newCurrentUrl);
        return this;
    }

    // Deduplicates on the normalised previous string, appends at the end, and returns this for
    // chaining.
    public RepositoryUrl addPreviousUrl(String previousUrl) {
        Url previousUrlElement = Url.create(previousUrl);
        if (!getUrl().contains(previousUrlElement)) {
            getUrl().add(previousUrlElement);
        }
        return this;
    }

    // Matches on the normalised previous string only, the same test addPreviousUrl uses to skip
    // duplicates.
    public boolean containsPreviousUrl(String previousUrl) {
        for (Url url : getUrl()) {
            if (url.equals(Url.create(previousUrl))) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="previous" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class Url extends ModelNode {

        @XmlValue
        protected String value;
        @XmlAttribute(name = "previous", required = true)
        protected String previous;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the previous property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getPrevious() {
            return previous;
        }

        // Sets only previous; the element text value stays null.
        public static Url create(String previousUrl) {
            Url result = new Url();
            result.setPrevious(previousUrl);
            return result;
        }

        /**
         * Sets the value of the previous property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setPrevious(String value) {
            this.previous = StringUtil.trimSlash(value);
        }

        // Hash and equality use only previous, never value. Two elements that differ only in text
        // therefore count as the same url in list operations.
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((getPrevious() == null) ? 0 : getPrevious().hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof Url))
                return false;
            // Throws NullPointerException when this element's previous is null.
            return getPrevious().equals(((Url) obj).getPrevious());

        }

    }

    // Equality uses only the current url; the previous url list is ignored.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getCurrent() == null) ? 0 : getCurrent().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof RepositoryUrl))
            return false;
        // Throws NullPointerException when this instance's current is null.
        return getCurrent().equals(((RepositoryUrl) obj).getCurrent());
    }

}

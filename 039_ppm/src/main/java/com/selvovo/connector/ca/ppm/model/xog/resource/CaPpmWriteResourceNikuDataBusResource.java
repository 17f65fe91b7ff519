/*
 * Builds the Resource element of a resource write from one flat map of stock field attributes. The
 * map is split by attribute local name: keys in the personal list go to PersonalInformation and
 * keys in the management list go to ManagementInformation. Keys in neither list stay as attributes
 * on Resource itself. Custom column values are wrapped in CustomInformation, and the resource id
 * becomes the externalId attribute. All the splitting happens once, in the public constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog.resource;

import static com.google.common.collect.Lists.newArrayList;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.category;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.email;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.firstName;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.fullName;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.inputTypeCode;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.lastName;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.openForTimeEntry;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.trackMode;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.userFlag1;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.userFlag2;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.userNumber1;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.userNumber2;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.userText1;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.userText2;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.userText3;
import static com.selvovo.connector.ca.ppm.schema.CaPpmResource.userText4;
import static java.util.stream.Collectors.toMap;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInformation;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteResourceNikuDataBusResource {

    // field identities that belong under the PersonalInformation block
    private static final List<String> PERSONAL_INFO_FIELD_IDENTITIES = newArrayList(//
            fullName().getIdentity(), //
            firstName().getIdentity(), //
            lastName().getIdentity(), //
            email().getIdentity() //
    );

    // field identities that belong under the ManagementInformation block
    private static final List<String> MANAGEMENT_INFO_FIELD_IDENTITIES = newArrayList(//
            category().getIdentity(), //
            inputTypeCode().getIdentity(), //
            openForTimeEntry().getIdentity(), //
            trackMode().getIdentity(), //
            userFlag1().getIdentity(), //
            userFlag2().getIdentity(), //
            userNumber1().getIdentity(), //
            userNumber2().getIdentity(), //
            userText1().getIdentity(), //
            userText2().getIdentity(), //
            userText3().getIdentity(), //
            userText4().getIdentity() //
    );

    /**
     * Holds only the entries that match neither identity list, so JAXB writes them directly on the
     * Resource element.
     */
    @XmlAnyAttribute
    @Nullable private Map<QName, String> resourceAttributes;

    @XmlAttribute(name = "externalId")
    @Nullable private String externalId;

    @XmlAttribute(name = "resourceType")
    @Nullable
    private static final String resourceType = "LABOR";

    @XmlElement(name = "PersonalInformation")
    @Nullable
    private CaPpmWriteResourcePersonalInformation personalInformation;

    @XmlElement(name = "ManagementInformation")
    @Nullable
    private CaPpmWriteResourceManagementInformation managementInformation;

    @XmlElement(name = "CustomInformation")
    @Nullable private CaPpmWriteCustomInformation customInformation;

    /**
     * The three extract calls each read the same input map and never change it, so their order
     * does not matter. Each call produces its own new map.
     */
    public CaPpmWriteResourceNikuDataBusResource(Map<QName, String> stockFieldAttributes,
            List<CaPpmWriteCustomInfoColumnValue> customColumns, String resourceId) {

        resourceAttributes = extractResourceAttributes(stockFieldAttributes);
        // Both sub-element objects are always created, even when no key matches. With an empty map
        // they just carry no attributes.
        personalInformation = extractPersonalInformation(stockFieldAttributes);
        managementInformation = extractManagementInformation(stockFieldAttributes);
        // customInformation is never null after this constructor, whatever customColumns holds.
        customInformation = new CaPpmWriteCustomInformation(customColumns);
        externalId = resourceId;
    }

    private Map<QName, String> extractResourceAttributes(Map<QName, String> stockFieldAttributes) {
        return extract(stockFieldAttributes, isResourceAttribute());
    }

    private CaPpmWriteResourcePersonalInformation extractPersonalInformation(Map<QName, String> stockFieldAttributes) {
        return new CaPpmWriteResourcePersonalInformation(extract(stockFieldAttributes, isPersonalInformation()));
    }

    private CaPpmWriteResourceManagementInformation extractManagementInformation(
            Map<QName, String> stockFieldAttributes) {
        return new CaPpmWriteResourceManagementInformation(extract(stockFieldAttributes, isManagementInformation()));
    }

    /**
     * Streams the entries through the predicate and collects the matches into a new map. An empty
     * input gives an empty map. Collectors.toMap throws on a null value, so every value in
     * stockFieldAttributes must be non-null. Keys cannot clash, because they come from one source
     * map.
     */
    private Map<QName, String> extract(Map<QName, String> stockFieldAttributes,
            Predicate<Entry<QName, String>> predicate) {
        return stockFieldAttributes.entrySet() //
                .stream().filter(predicate) //
                .collect(toMap(Entry::getKey, Entry::getValue));
    }

    /**
     * An entry is a Resource attribute only if both list checks fail. For example, a key whose
     * local part equals email().getIdentity() goes to PersonalInformation. A key with a local part
     * found in neither list ends up in resourceAttributes.
     */
    private Predicate<Entry<QName, String>> isResourceAttribute() {
        return isPersonalInformation().negate().and(isManagementInformation().negate());
    }

    private Predicate<java.util.Map.Entry<QName, String>> isPersonalInformation() {
        return entry -> {
            // Only the local part of the QName is compared, so two keys that differ only in
            // namespace are routed the same way.
            String fieldId = entry.getKey().getLocalPart();
            return PERSONAL_INFO_FIELD_IDENTITIES.contains(fieldId);
        };
    }

    private Predicate<java.util.Map.Entry<QName, String>> isManagementInformation() {
        return entry -> {
            String fieldId = entry.getKey().getLocalPart();
            return MANAGEMENT_INFO_FIELD_IDENTITIES.contains(fieldId);
        };
    }

    @SuppressWarnings("unused")
    private CaPpmWriteResourceNikuDataBusResource() {
        // for jaxb
    }
}

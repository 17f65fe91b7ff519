package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Extends the single-user options with multiOption. This is the options type that UpdateUsers
 * sends.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserResponseOptions", propOrder = { "multiOption" })
public class UserResponseOptions extends UserSingleResponseOptions {

    protected MultipleOption multiOption;

    /**
     * Gets the value of the multiOption property.
     * 
     * @return possible object is {@link MultipleOption }
     * 
     */
    public MultipleOption getMultiOption() {
        return multiOption;
    }

    /**
     * Sets the value of the multiOption property.
     * 
     * @param value
     *            allowed object is {@link MultipleOption }
     * 
     */
    public void setMultiOption(MultipleOption value) {
        this.multiOption = value;
    }

}

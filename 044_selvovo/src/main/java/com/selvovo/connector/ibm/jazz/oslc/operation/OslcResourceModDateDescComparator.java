/*
 * Sorts resources newest first. It parses each resource's dcterms:modified literal as an
 * xsd:dateTime and compares the second date to the first. A null resource or a missing date falls
 * back to a fixed epoch string, so such entries sort after resources with later dates.
 */
package com.selvovo.connector.ibm.jazz.oslc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import javax.xml.bind.DatatypeConverter;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Comparator to order OSLC resources by their modification dates, where the most recent results come first.
 * 
 */
public class OslcResourceModDateDescComparator implements Comparator<OslcResource> {
    /**
     * Epoch instant formatted with a literal Z suffix, so parseDateTime can read it like a real
     * modification date.
     */
    private static final String DEFAULT_DATE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            .format(new Date(0));

    @SuppressWarnings("null")
    @Override
    public int compare(@Nullable OslcResource first, @Nullable OslcResource second) {
        Calendar firstDate = DatatypeConverter.parseDateTime(getModificationDate(first));
        Calendar secondDate = DatatypeConverter.parseDateTime(getModificationDate(second));

        // Reversed arguments give descending order: if first is 2020 and second is 2021, the
        // result is positive and second sorts ahead.
        return secondDate.compareTo(firstDate);
    }

    private String getModificationDate(@Nullable OslcResource resource) {
        // The property is looked up twice. A value that is not a literal makes asLiteral throw
        // instead of falling back.
        return resource != null
                && resource.getSinglePropertyValue("http://purl.org/dc/terms/modified") != null ? Preconditions.checkNotNull(
                resource.getSinglePropertyValue("http://purl.org/dc/terms/modified")).asLiteral().getString() : DEFAULT_DATE;
    }
}

/*
 * Reads extra date formats from a system property holding quoted patterns separated by commas.
 */
package com.selvovo.connector.hp.alm.comments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An {@link HpAlmCommentDateFormatProvider} that reads additional formats from system properties.
 * 
 */
public class HpAlmCommentCustomDateFormatProvider extends HpAlmCommentDateFormatProvider {

    @Override
    public List<String> getAdditionalDateFormats() {
        // Splitting on "," and then stripping quotes turns "yyyy/MM/dd","dd.MM.yy" into yyyy/MM/dd
        // and dd.MM.yy. The property must be set, and getDateFormatProvider checks that before
        // choosing this class.
        List<String> splitDateFormats = Arrays.asList(System.getProperty(CUSTOM_DATE_FORMATS_SYSTEM_PROP_KEY)
                .split("\",\""));
        List<String> cleanedDateFormats = new ArrayList<>();
        splitDateFormats.forEach(dateFormat -> cleanedDateFormats.add(dateFormat.replace("\"", "")));

        return cleanedDateFormats;
    }

}

package com.selvovo.connector.hp.alm.comments;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * An {@link HpAlmCommentDateFormatProvider} that return the default supported list of formats
 * 
 */
public class HpAlmCommentDefaultDateFormatProvider extends HpAlmCommentDateFormatProvider {
    /**
     * Fixed fallback list. "dd-MMM-yy" takes an abbreviated month name, as in 23-Jan-14.
     */
    private static final List<String> DATE_FORMATS = ImmutableList.of("yyyy/MM/dd", "yyyy.MM.dd", "MM/dd/yy",
            "yy-MM-dd", "dd.MM.yy", "dd-MMM-yy");

    @Override
    public List<String> getAdditionalDateFormats() {
        return DATE_FORMATS;
    }
}

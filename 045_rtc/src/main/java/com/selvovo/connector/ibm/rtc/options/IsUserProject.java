/*
 * Guava predicate that accepts an OSLC service provider only when its project URI is in the given
 * URL set, which is stored as passed rather than copied.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcServiceProvider;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class IsUserProject implements Predicate<OslcServiceProvider> {

    private final Set<String> projectUrls;

    public IsUserProject(Set<String> userProjectUrls) {
        this.projectUrls = userProjectUrls;
    }

    @Override
    public boolean apply(@Nullable OslcServiceProvider serviceProvider) {
        // A null provider throws from the null check instead of returning false.
        return projectUrls.contains(Preconditions.checkNotNull(serviceProvider).getProjectUri());
    }

}

// Stand-in for Atlassian REST's @AnonymousAllowed (the host's REST module lets such resources run without a login).
package com.atlassian.plugins.rest.common.security;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AnonymousAllowed {
}

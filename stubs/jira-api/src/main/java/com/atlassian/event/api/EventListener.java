// Stand-in for Jira's EventListener (atlassian-event: marks a method receiving published events); the Jira server is not served.
package com.atlassian.event.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventListener {
}


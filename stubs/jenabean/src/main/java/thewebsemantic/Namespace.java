// Stand-in for jenabean's @Namespace (the RDF mapping annotation of thewebsemantic.jenabean).
package thewebsemantic;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Namespace {
	String value() default "";
}

// Stand-in for jenabean's @RdfType (the RDF mapping annotation of thewebsemantic.jenabean).
package thewebsemantic;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface RdfType {
	String value() default "";
}

// Stand-in for jenabean's @RdfProperty (the RDF mapping annotation of thewebsemantic.jenabean).
package thewebsemantic;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface RdfProperty {
	String value() default "";
}

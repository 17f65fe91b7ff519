// Stand-in for jenabean's @Id (the RDF mapping annotation of thewebsemantic.jenabean).
package thewebsemantic;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Id {
	String value() default "";
}

/*
 * Marks a field with the name it takes in JSON, read at run time by reflection.
 */
package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The name a field takes in JSON; an empty value keeps the field's own name. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerialName {
    /**
     * No default is given, so every use must state a value.
     */
    String value();
}

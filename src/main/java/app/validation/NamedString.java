package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.When;

/**
 * Marks a {@link CharSequence} with a named syntax given by {@link #value()}.
 *
 */
@TypeQualifier( applicableTo = CharSequence.class )
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface NamedString {
    When result() default When.ALWAYS;

    String value();
}

package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import meta.Qualifier;
import meta.ValidationResult;

/**
 * Marks a {@link CharSequence} with a named syntax given by {@link #value()}.
 *
 */
@Qualifier( appliesTo = CharSequence.class )
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface NamedString {
    ValidationResult result() default ValidationResult.ALWAYS;

    String value();
}

package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import meta.Qualifier;
import meta.ValidationResult;

/**
 * Marker annotation with no validator of its own; the result is
 * given by {@link #result()}.
 *
 */
@Qualifier
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface ValidationMeta {
    ValidationResult result() default ValidationResult.ALWAYS;
}

package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import meta.Qualifier;
import meta.ValidationResult;

@Qualifier
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface ValidationConstraint {
    /**
     * Defaults to {@code ALWAYS}.
     */
    ValidationResult result() default ValidationResult.ALWAYS;
}

package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import meta.Qualifier;
import meta.QualifierValidator;
import meta.ValidationResult;

/**
 * Marks a value as not null; checked by {@link NotNullValidator}.
 * <p>
 * The {@link #result()} value defaults to {@code ALWAYS}.
 *
 */
@Qualifier
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface NotNull {
    ValidationResult result() default ValidationResult.ALWAYS;

    /**
     * A basic implementation of the {@code QualifierValidator} interface
     * to test a value for {@code null}.
     *
     */
    class NotNullValidator implements QualifierValidator<NotNull> {
        /**
         * Do the validation
         *
         * @param annotation required by interface.  Not used.
         * @param value      return NEVER if null.  Otherwise return ALWAYS.
         * @return NEVER if null, ALWAYS otherwise.
         */
        @Override
        public ValidationResult validate( final NotNull annotation, final Object value ) {
            return value == null ? ValidationResult.NEVER : ValidationResult.ALWAYS;
        }
    }
}

package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import meta.Qualifier;
import meta.QualifierValidator;
import meta.ValidationResult;

/**
 * Marks a number as non-negative.
 * <p>
 * The only parameter is {@link #result()}, which defaults to
 * {@code ALWAYS}.
 *
 */
@Qualifier(
        appliesTo = Number.class
)
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface NonNegative {
    ValidationResult result() default ValidationResult.ALWAYS;

    /**
     * Validator for {@link NonNegative}, implementing the {@link QualifierValidator} interface.
     */
    class NonNegativeValidator implements QualifierValidator<NonNegative> {
        @Override
        public ValidationResult validate( final NonNegative annotation,
                                      final Object value )
        {
            if( !(value instanceof Number) ) {
                return ValidationResult.NEVER;
            }

            Number n = (Number)value;
            boolean negative;
            if( n instanceof Long ) {
                negative = n.longValue() < 0;
            } else if( n instanceof Double ) {
                negative = n.doubleValue() < 0;
            } else if( n instanceof Float ) {
                negative = n.floatValue() < 0;
            } else {
                negative = n.intValue() < 0;
            }

            return negative ? ValidationResult.NEVER : ValidationResult.ALWAYS;
        }
    }
}

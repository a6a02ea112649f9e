/*
 * Type qualifier for numbers that must not be negative, with a nested validator that checks
 * constant values. The validator returns NEVER for non-numbers and for negative values, and ALWAYS
 * otherwise, so zero passes.
 */
package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

/**
 * Marks a number as non-negative.
 * <p>
 * The only parameter is {@link #result()}, which defaults to
 * {@code ALWAYS}.
 *
 */
@TypeQualifier(
        applicableTo = Number.class
)
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface NonNegative {
    When result() default When.ALWAYS;

    /**
     * Validator for {@link NonNegative}, implementing the {@link TypeQualifierValidator} interface.
     */
    class NonNegativeValidator implements TypeQualifierValidator<NonNegative> {
        @Override
        public When forConstantValue( final NonNegative annotation,
                                      final Object value )
        {
            // Null also fails here, because instanceof is false for null.
            if( !(value instanceof Number) ) {
                return When.NEVER;
            }

            Number n = (Number)value;
            boolean negative;
            // Long is compared as a long with no conversion, while Double and Float are compared
            // in their own types.
            if( n instanceof Long ) {
                negative = n.longValue() < 0;
            } else if( n instanceof Double ) {
                negative = n.doubleValue() < 0;
            } else if( n instanceof Float ) {
                negative = n.floatValue() < 0;
            } else {
                // Any other Number is compared through doubleValue(). For example, Integer -3
                // becomes -3.0, which is below 0, so the result is NEVER.
                negative = n.doubleValue() < 0;
            }

            // NaN and -0.0 both compare false against 0, so they count as non-negative and yield
            // ALWAYS.
            return negative ? When.NEVER : When.ALWAYS;
        }
    }
}

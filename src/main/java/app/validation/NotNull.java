package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

/**
 * Marks a value as not null; checked by {@link NotNullValidator}.
 * <p>
 * The {@link #result()} value defaults to {@code ALWAYS}.
 *
 */
@TypeQualifier
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface NotNull {
    When result() default When.ALWAYS;

    /**
     * A basic implementation of the {@code TypeQualifierValidator} interface
     * to test a value for {@code null}.
     *
     */
    class NotNullValidator implements TypeQualifierValidator<NotNull> {
        /**
         * Do the validation
         *
         * @param annotation required by interface.  Not used.
         * @param value      return NEVER if null.  Otherwise return ALWAYS.
         * @return NEVER if null, ALWAYS otherwise.
         */
        @Override
        public When forConstantValue( final NotNull annotation, final Object value ) {
            return value == null ? When.NEVER : When.ALWAYS;
        }
    }
}

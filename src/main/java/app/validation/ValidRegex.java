package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import meta.QualifierAlias;
import meta.QualifierValidator;
import meta.ValidationResult;

/**
 * Marks a {@link CharSequence} as containing a valid RegEx pattern.
 *
 */
@NamedString( "RegEx" )
@Documented
@Retention( RetentionPolicy.RUNTIME )
@QualifierAlias
public @interface ValidRegex {
    ValidationResult result() default ValidationResult.ALWAYS;

    class ValidRegexValidator implements QualifierValidator<ValidRegex> {
        @Override
        public ValidationResult validate( final ValidRegex annotation,
                                      final Object value )
        {
            if( !(value instanceof String) ) {
                return ValidationResult.NEVER;
            }

            try {
                Pattern.compile( (String)value );

                return ValidationResult.ALWAYS;

            }
            catch( PatternSyntaxException e ) {
                return ValidationResult.NEVER;
            }
        }
    }
}

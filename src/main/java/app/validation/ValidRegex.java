/*
 * Nickname annotation that marks a CharSequence as a regex by carrying NamedString with value
 * RegEx. A nested validator checks a constant by trying to compile it.
 */
package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

/**
 * Marks a {@link CharSequence} as containing a valid RegEx pattern.
 *
 */
@NamedString( "RegEx" )
@Documented
@Retention( RetentionPolicy.RUNTIME )
@TypeQualifierNickname
public @interface ValidRegex {
    When result() default When.ALWAYS;

    class ValidRegexValidator implements TypeQualifierValidator<ValidRegex> {
        @Override
        public When forConstantValue( final ValidRegex annotation,
                                      final Object value )
        {
            // Null and non-character values fail with NEVER before any compile attempt.
            if( !(value instanceof CharSequence) ) {
                return When.NEVER;
            }

            try {
                // The compiled pattern is discarded; only whether compilation throws matters. For
                // example, "a(b" throws and gives NEVER.
                Pattern.compile( value.toString() );

                return When.ALWAYS;

            }
            catch( PatternSyntaxException e ) {
                return When.NEVER;
            }
        }
    }
}

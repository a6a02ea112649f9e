package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

/**
 * A validation annotation asserting that the decorated
 * {@link String} matches the pattern specified by the
 * mandatory {@link #value()} and the RegEx flags specified
 * by the optional {@link #flags()}.
 *
 */
@TypeQualifier(applicableTo = String.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MatchesPattern {
    /**
     * The {@link java.util.regex.Pattern} to match
     */
    @ValidRegex
    String value();

    /**
     * The RegEx flags to use.
     */
    int flags() default 0;

    /**
     * Checks a string against the annotation's pattern and flags.
     */
    class MatchesPatternValidator implements TypeQualifierValidator<MatchesPattern> {
        @Override
        public When forConstantValue( final MatchesPattern annotation,
                                      final Object value )
        {
            Matcher m = Pattern.compile( annotation.value(), annotation.flags() ).matcher( (String)value );
            return m.matches() ? When.ALWAYS : When.NEVER;
        }
    }
}

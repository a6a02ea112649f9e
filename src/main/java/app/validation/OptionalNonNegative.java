/*
 * Nickname for NonNegative with result UNKNOWN, so the non-negative qualifier is attached with an
 * unknown outcome.
 */
package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.When;

@NonNegative(result = When.UNKNOWN)
@TypeQualifierNickname
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface OptionalNonNegative {
}

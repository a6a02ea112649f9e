package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.When;

/**
 * Marker annotation with no validator of its own; the result is
 * given by {@link #result()}.
 *
 */
@TypeQualifier
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface ValidationMeta {
    When result() default When.ALWAYS;
}

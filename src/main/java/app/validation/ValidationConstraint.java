/*
 * Standalone type qualifier with only a result setting, which defaults to ALWAYS. It has no
 * validator and no applicableTo restriction.
 */
package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.When;

@TypeQualifier
@Documented
@Retention( RetentionPolicy.RUNTIME )
public @interface ValidationConstraint {
    /**
     * Defaults to {@code ALWAYS}.
     */
    When result() default When.ALWAYS;
}

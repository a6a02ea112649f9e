package app.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import meta.QualifierAlias;
import meta.ValidationResult;

@NotNull(result = ValidationResult.UNKNOWN)
@QualifierAlias
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidatedNotNull {
}

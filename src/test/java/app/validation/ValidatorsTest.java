/*
 * Tests the validators nested in the project's NotNull, NonNegative, MatchesPattern and ValidRegex
 * annotations; each returns a javax.annotation.meta.When verdict for a constant value. Real
 * annotation instances are read by reflection, from the annotated field or, for ValidRegex, from
 * MatchesPattern's value method. The validators therefore see the actual attribute values, such as
 * the case-insensitive flag.
 */
package app.validation;

import static org.junit.Assert.assertEquals;

import java.util.regex.Pattern;
import javax.annotation.meta.When;

import org.junit.Test;

public class ValidatorsTest {

    @NotNull
    @NonNegative
    @MatchesPattern(value = "[a-z]+", flags = Pattern.CASE_INSENSITIVE)
    private static Object annotated;

    private static <A extends java.lang.annotation.Annotation> A on(Class<A> type) throws Exception {
        return ValidatorsTest.class.getDeclaredField("annotated").getAnnotation(type);
    }

    @Test
    public void notNullAndNonNegative() throws Exception {
        NotNull notNull = on(NotNull.class);
        NotNull.NotNullValidator nn = new NotNull.NotNullValidator();
        assertEquals(When.NEVER, nn.forConstantValue(notNull, null));
        // Any non-null value, even an empty string, gets ALWAYS.
        assertEquals(When.ALWAYS, nn.forConstantValue(notNull, ""));

        NonNegative nonNegative = on(NonNegative.class);
        NonNegative.NonNegativeValidator v = new NonNegative.NonNegativeValidator();
        assertEquals(When.ALWAYS, v.forConstantValue(nonNegative, 0));
        assertEquals(When.NEVER, v.forConstantValue(nonNegative, -1));
        // Each wide type is judged by its own value, not cut down to an int.
        assertEquals(When.ALWAYS, v.forConstantValue(nonNegative, 2147483648L));
        assertEquals(When.NEVER, v.forConstantValue(nonNegative, -0.5d));
        assertEquals(When.NEVER, v.forConstantValue(nonNegative, -0.5f));
        // A numeric string is not a number, so it gets NEVER.
        assertEquals(When.NEVER, v.forConstantValue(nonNegative, "5"));
    }

    @Test
    public void patternsAndRegexes() throws Exception {
        MatchesPattern pattern = on(MatchesPattern.class);
        MatchesPattern.MatchesPatternValidator m = new MatchesPattern.MatchesPatternValidator();
        // The annotation's CASE_INSENSITIVE flag lets "AbC" match, while "abc1" fails because the
        // whole value must match, not just a part of it.
        assertEquals(When.ALWAYS, m.forConstantValue(pattern, "AbC"));
        assertEquals(When.NEVER, m.forConstantValue(pattern, "abc1"));

        // MatchesPattern.value() carries the project's own @ValidRegex.
        ValidRegex regex = MatchesPattern.class.getMethod("value").getAnnotation(ValidRegex.class);
        ValidRegex.ValidRegexValidator r = new ValidRegex.ValidRegexValidator();
        assertEquals(When.ALWAYS, r.forConstantValue(regex, "[a-z]+"));
        // An unclosed bracket does not compile as a pattern, so it gets NEVER.
        assertEquals(When.NEVER, r.forConstantValue(regex, "[a-z"));
        // A value that is not a string gets NEVER as a regex.
        assertEquals(When.NEVER, r.forConstantValue(regex, 5));
    }
}

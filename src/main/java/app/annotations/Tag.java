/*
 * Name and type pair that can appear only inside Tags, because its target list is empty.
 */
package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.SOURCE)
public @interface Tag {
	String name();
	String type();
}

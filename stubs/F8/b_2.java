/* Stand-in for an R8-renamed Firebase executor qualifier (F8.b_2, the @Blocking annotation of
   com.google.firebase.annotations.concurrent; not the real SDK). */
package F8;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface b_2 {
}

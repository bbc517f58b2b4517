/* Stand-in for an R8-renamed Firebase executor qualifier (F8.c_2, the @Lightweight annotation of
   com.google.firebase.annotations.concurrent; not the real SDK). */
package F8;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface c_2 {
}

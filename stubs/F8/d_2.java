/* Stand-in for an R8-renamed Firebase executor qualifier (F8.d_2, the @UiThread annotation of
   com.google.firebase.annotations.concurrent; not the real SDK). */
package F8;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface d_2 {
}

/*
 * Declares the single review request that ReviewManager implements.
 */
package com.eldatec.libs.jni;

public interface ReviewManagerJNI {

    void requestReview();
}

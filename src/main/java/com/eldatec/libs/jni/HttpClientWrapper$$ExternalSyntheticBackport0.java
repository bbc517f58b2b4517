/*
 * Declares an empty final class in this package with no fields or methods.
 */
package com.eldatec.libs.jni;

public final class HttpClientWrapper$$ExternalSyntheticBackport0 {
}

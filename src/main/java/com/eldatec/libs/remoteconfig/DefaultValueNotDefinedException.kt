/*
 * Unchecked error naming the remote config value that has no default.
 */
package com.eldatec.libs.remoteconfig

class DefaultValueNotDefinedException(name: String) :
    RuntimeException("No default value defined for remote config value '$name'")

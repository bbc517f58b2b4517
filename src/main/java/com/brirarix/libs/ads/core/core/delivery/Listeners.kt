/*
 * Defines the string constant NO_TAG, which code here uses as a tag.
 */
package com.brirarix.libs.ads.core.core.delivery

const val NO_TAG = "no_tag"

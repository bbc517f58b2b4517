/*
 * A policy answer that allows the show; it carries no data.
 */
package com.brirarix.libs.ads.core.domain.policies

class ShowAdPolicySuccess : ShowAdPolicyResult()

/*
 * Base of the policy answers; ShowAdPolicySuccess and ShowAdPolicyReject extend it.
 */
package com.brirarix.libs.ads.core.domain.policies

abstract class ShowAdPolicyResult

/*
 * Bridges native code to Facebook login: it reports login state from the current access token,
 * starts a PKCE-based login, and logs the user out. Before login, callers must assign activity and
 * callbackManager. Login then registers a result callback and a result handler under the same
 * request code. It builds a LoginClient.Request with a random nonce and code verifier, logs a
 * start event, and launches FacebookActivity for a result. Outcomes are reported back through the
 * external notify methods, whose bodies live in native code.
 */
package com.eldatec.libs.jni

import android.content.ActivityNotFoundException
import com.eldatec.libs.jni.logger.Logger
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import auth.AccessTokenState
import auth.UserState
import callbacks.DispatchCallback
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.FacebookException
import com.facebook.internal.P_2
import com.facebook.login.LoginClient
import crash.CrashShield
import enums.LoginEnums
import pkce.Pkce

import java.security.SecureRandom
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.Random
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

open class FacebookManagerWrapper : FacebookManagerJNI {
    /**
     * Hosts startActivityForResult; login dereferences it with !!, so it must be set first.
     */
    @JvmField
    var activity: CoreActivity? = null

    /**
     * Login stores its callback in this object's map a, keyed by the login request code, and
     * throws FacebookException if this is null.
     */
    @JvmField
    var callbackManager: com.facebook.internal.h_2? = null

    /**
     * Returns an empty string when not logged in; otherwise returns field i of the current token,
     * mapping null to an empty string.
     */
    final override fun getCurrentId(): String {
        val id: String? = if (isLogged()) {
            // Repeats the lookup from isLogged; any exception from the lookup becomes null.
            val token = try {
                val l = AccessToken.l
                AccessTokenState.current()
            } catch (ex: Exception) {
                null
            }
            token!!.i
        } else {
            ""
        }
        return id ?: ""
    }

    /**
     * Same shape as getCurrentId, but reads field e of the current token.
     */
    final override fun getCurrentToken(): String {
        val tokenString: String? = if (isLogged()) {
            val token = try {
                val l = AccessToken.l
                AccessTokenState.current()
            } catch (ex: Exception) {
                null
            }
            token!!.e
        } else {
            ""
        }
        return tokenString ?: ""
    }

    /**
     * True only when AccessTokenState.current() returns a non-null token without throwing.
     */
    final override fun isLogged(): Boolean {
        val token = try {
            val l = AccessToken.l
            AccessTokenState.current()
        } catch (ex: Exception) {
            null
        }
        return token != null
    }

    final override fun login(permissions: List<String>?, reqCode: Int) {
        val loginManager = com.facebook.login.v_2.a()
        val callbacks = callbackManager
        val callback = DispatchCallback(reqCode, 16, this)

        if (callbacks == null) {
            throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
        }
        // This one request code is reused for the callback map, the logged JSON, the result
        // handler and startActivityForResult, so the result comes back to the same callback.
        val requestCode = LoginEnums.toRequestCode(1)
        callbacks.a.put(requestCode, com.facebook.login.r_2(loginManager, callback))

        val resultLoginManager = com.facebook.login.v_2.a()
        val activity: CoreActivity = this.activity!!

        // The first flagged permission aborts the call before anything is started; a null list
        // skips the check.
        if (permissions != null) {
            for (permission in permissions) {
                if (com.facebook.login.t_2.a(permission)) {
                    throw FacebookException(
                        ("Cannot pass a publish or manage permission (" + permission +
                                ") to a request for read authorization")
                    )
                }
            }
        }

        val nonce = UUID.randomUUID().toString()

        // Random code verifier, 43 to 128 characters long
        val random: Random = SecureRandom()
        // nextInt(86) yields 0..85, so the length runs from 43 (0 + 43) to 128 (85 + 43).
        val length = random.nextInt(86) + 43
        val letters = ('a'..'z') + ('A'..'Z')
        // There are 66 characters: 10 digits, 52 letters and four symbols, matching the unreserved
        // set that PKCE verifiers use.
        val allowedChars = ('0'..'9') + letters + '-' + '.' + '_' + '~'
        val verifierChars = ArrayList<Char>(length)
        for (i in 0 until length) {
            verifierChars.add(allowedChars[random.nextInt(allowedChars.size)])
        }
        val codeVerifier = verifierChars.joinToString("")

        val codeChallengeIsValid: Boolean =
            nonce.isNotEmpty() && nonce.indexOf(' ') < 0 && Pkce.isValidCodeVerifier(codeVerifier)
        // If the nonce or verifier fails the check, require throws IllegalArgumentException.
        require(codeChallengeIsValid) { "Failed requirement." }

        // The HashSet drops duplicates, and openid is always added, so a null or empty list still
        // requests openid.
        val permissionSet = if (permissions != null) HashSet(permissions) else HashSet<String>()
        permissionSet.add("openid")
        val newPermissions = Collections.unmodifiableSet(permissionSet)

        Log.w(
            com.facebook.login.v_2.d,
            "You're calling logging in Facebook with an activity supports androidx activity result APIs. Please follow our document to upgrade to new APIs to avoid overriding onActivityResult()."
        )

        // Falls back to the verifier itself when no challenge can be derived from it
        var challengeMethod = 2
        val codeChallenge: String = try {
            val challenge = Pkce.codeChallengeOf(codeVerifier)
            challengeMethod = 1
            challenge
        } catch (ex: FacebookException) {
            codeVerifier
        }

        val requestPermissions = newPermissions.toSet()
        val applicationId = com.facebook.s_2.b()
        val authId = UUID.randomUUID().toString()
        P_2.S()
        // P_2.S() runs before each option is read; null options become empty strings.
        val sdkFirstOption = com.facebook.s_2.f ?: ""
        P_2.S()
        val sdkSecondOption = com.facebook.s_2.g ?: ""
        val request =
            LoginClient.Request(
                requestPermissions, applicationId, authId, nonce, codeVerifier,
                codeChallenge,
                challengeMethod,
                sdkFirstOption,
                sdkSecondOption
            )

        val l = AccessToken.l
        // Whether the current token is active is sent as isReauthorize in the logged extras.
        request.h = AccessTokenState.isCurrentActive()
        request.l = null
        request.m = false
        request.o = false
        request.p = false

        // Logging is optional: a null logger skips the start event entirely.
        val logger = com.facebook.login.u_2.a.c(activity)
        if (logger != null) {
            // request.o was just set to false, so this always picks fb_mobile_login_start.
            val eventName = when {
                (request.o) -> "foa_mobile_login_start"
                else -> "fb_mobile_login_start"
            }
            // A logger already marked as crashing is skipped, and any Throwable goes to
            // CrashShield.handle, so logging never aborts the login.
            if (!CrashShield.isCrashing(logger)) {
                try {
                    val executor = com.facebook.login.q_2.d
                    val parameters: Bundle = com.facebook.login.u_2.b(request.g)
                    // A JSONException drops only the 6_extras entry; the event is still sent.
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("login_behavior", "NATIVE_WITH_FALLBACK")
                        jsonObject.put("request_code", LoginEnums.toRequestCode(1))
                        jsonObject.put("permissions", TextUtils.join(",", request.b))
                        jsonObject.put("default_audience", LoginEnums.defaultAudienceName(request.c))
                        jsonObject.put("isReauthorize", request.h)
                        val facebookVersion = logger.c
                        if (facebookVersion != null) {
                            jsonObject.put("facebookVersion", facebookVersion)
                        }
                        val targetApp = request.n
                        // target_app is added only when the value is non-zero.
                        if (targetApp != 0) {
                            jsonObject.put("target_app", LoginEnums.targetAppName(targetApp))
                        }
                        parameters.putString("6_extras", jsonObject.toString())
                    } catch (e: JSONException) {
                    }
                    logger.a(parameters, eventName)
                } catch (th: Throwable) {
                    CrashShield.handle(logger, th)
                }
            }
        }

        // Registers a static result handler under the same request code used by
        // startActivityForResult.
        com.facebook.internal.h_2.b.s(
            LoginEnums.toRequestCode(1),
            com.facebook.login.s_2(resultLoginManager)
        )

        val intent = Intent()

        // An explicit intent to FacebookActivity carries the parceled request inside a bundle
        // under the LoginFragment request key.
        intent.setClass(com.facebook.s_2.a(), FacebookActivity::class.java)
        intent.action = LoginEnums.loginBehaviorName(request.a)

        val bundle = Bundle()
        bundle.putParcelable(
            "request",
            request
        )

        intent.putExtra("com.facebook.LoginFragment:Request", bundle)

        // If resolveActivity returns null, or starting the activity throws
        // ActivityNotFoundException, control falls through to the failure path.
        if (com.facebook.s_2.a().packageManager
                .resolveActivity(intent, 0) != null
        ) {
            val started = try {
                activity.startActivityForResult(intent, LoginEnums.toRequestCode(1))
                true
            } catch (ex: ActivityNotFoundException) {
                false
            }
            // This is the only path out of login that does not throw.
            if (started) {
                Logger.info("Logging to Facebook with permissions $permissions")
                return
            }
        }

        val exception = FacebookException(
            "Log in attempt failed: FacebookActivity could not be started." +
                    " Please make sure you added FacebookActivity to the AndroidManifest."
        )
        // The activity, the exception and the request are passed to v_2.b before the exception is
        // rethrown to the caller.
        com.facebook.login.v_2.b(activity, 3, null, exception, false, request)

        throw exception

    }

    /**
     * Passes null to the two (null, true) calls and to UserState. It then writes
     * express_login_allowed as false with apply, which persists asynchronously.
     */
    final override fun logout() {
        val loginManager = com.facebook.login.v_2.a()
        val l = AccessToken.l
        com.facebook.f.f_2.o().c(null, true)
        UserState.setCurrent(null)
        com.facebook.i_2.f.q().a(null, true)
        val editor = loginManager.a.edit()
        editor.putBoolean("express_login_allowed", false)
        editor.apply()
        Logger.info("Logging out from Facebook")
    }

    /**
     * External functions run native code through JNI; calling one before its native library is
     * loaded throws UnsatisfiedLinkError.
     */
    override external fun notifyLoginSuccess(requestCode: Int)

    override external fun notifyLoginCancel(requestCode: Int)

    override external fun notifyLoginFailure(requestCode: Int)
}

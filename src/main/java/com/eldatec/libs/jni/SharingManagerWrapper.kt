/*
 * Dispatches share requests that arrive through SharingManagerJNI to the clipboard, to Facebook
 * dialogs, to send intents pinned to specific installed apps, or to an email chooser. Progress for
 * each request goes back through the native notifySharingResults, keyed by the request's taskId.
 * The action codes used here are 0 when no target can take the share, 3 when a photo cannot be
 * loaded, 4 once WhatsApp, Instagram, email or a Facebook dialog has been launched, and 1 or 2
 * from onActivityResult. Attachments pass through attachFile, which copies the file into the cache
 * and grants read access to a FileProvider URI. After launch, the task id is kept in the matching
 * request-code field.
 */
package com.eldatec.libs.jni

import app.adapter2.TaskRunnable
import adsmanager.core.configuration.ViewStringUtils

import activityresult.ResultLauncher
import activityresult.ResultRegistry
import callbacks.RequestCallback
import crashshield.CrashShield
import dialogresult.DialogResultHandler
import listeners.ResultListener
import sharecontent.ContentBuilder
import sharecontent.PhotoBuilder
import sharedialog.FacebookShareDialog
import sharedialog.ShareModeHandler

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.util.Log

import androidx.core.content.FileProvider
import androidx.fragment.app.Q_2

import com.eldatec.libs.jni.logger.Logger
import com.eldatec.libs.jni.util.FileUtils
import com.facebook.internal.P_2
import com.facebook.internal.a_2
import com.facebook.internal.h_2
import com.facebook.n_2
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent

import kotlin.jvm.internal.K_2

import java.io.File
import java.io.IOException

class SharingManagerWrapper(activity: CoreActivity) : SharingManagerJNI {

    @JvmField
    val activity = activity
    @JvmField
    var clipboardManager: ClipboardManager? = null;
    // Pending task ids for external targets
    @JvmField
    var twitterRequestCode = -1;
    @JvmField
    var whatsappRequestCode = -1;
    @JvmField
    var instagramRequestCode = -1;
    @JvmField
    var emailRequestCode = -1;

    /**
     * Shared by every dialog that showFacebookDialog builds; a dialog that already holds a
     * different manager keeps it and only logs a warning.
     */
    @JvmField
    val callbackManager: h_2 = h_2()

    // Notify Listener of sharing results
    external override fun notifySharingResults(taskId: Int, action: Int)

    override fun shareToClipboard(taskId: Int, text: String, attachmentUri: String) {
        // The clipboard work is posted to the UI thread as a TaskRunnable holding the task id,
        // this wrapper and both strings, so this call returns before that work runs.
        activity.runOnUiThread(TaskRunnable(taskId, 3, this, attachmentUri, text))
    }

    override fun shareLinkOnFacebook(taskId: Int, link: String, title: String, description: String?, imageUrl: String?) {
        // The title goes into the builder's payload, and a non-empty description is parsed into
        // the content URL.
        val contentBuilder = ContentBuilder(0)

        if (!TextUtils.isEmpty(title)) {
            contentBuilder.payload = title
        }
        if (!TextUtils.isEmpty(description)) {
            contentBuilder.contentUrl = Uri.parse(description)
        }
        // Share on facebook
        showFacebookDialog(taskId, ShareLinkContent(contentBuilder))
    }

    override fun sharePhotoOnFacebook(taskId: Int, path: String) {
        try {
            val photoBuilder = PhotoBuilder(0)
            photoBuilder.userGenerated = true
            // Paths starting with assets/ are opened from the app's assets after that prefix is
            // stripped, so assets/img/a.png opens img/a.png. Any other path is decoded from the
            // file system, and a null decode becomes an IOException so that action 3 is reported.
            val image: Bitmap? = if (path.startsWith("assets/")) {
                activity.assets.open(path.replaceFirst("assets/", "")).use { BitmapFactory.decodeStream(it) }
            } else {
                BitmapFactory.decodeFile(path) ?: throw IOException("Unable to decode $path")
            }
            photoBuilder.bitmap = image
            val photo = SharePhoto(photoBuilder)
            // Create content & add a copy of the photo
            val contentBuilder = ContentBuilder()
            val photos = contentBuilder.payload as ArrayList<Any?>
            val photoCopyBuilder = PhotoBuilder(0)
            photoCopyBuilder.copyFrom(photo)
            photos.add(SharePhoto(photoCopyBuilder))

            // Show facebook dialog
            showFacebookDialog(taskId, SharePhotoContent(contentBuilder))
        } catch (exception: IOException) {
            // Only IOException is caught here, so any other exception propagates to the caller
            // without a report for the task.
            notifySharingResults(taskId, 3)
            Logger.warn("Failed to share photo on Facebook", exception)
        }
    }

    override fun shareOnTwitter(taskId: Int, text: String, url: String, attachmentPath: String) {
        val tweetIntent = Intent(Intent.ACTION_SEND)
        // The text and URL are joined with one space only when both are non-empty: "Hi" and "u"
        // give "Hi u", while an empty text gives just "u".
        val tweetContent = StringBuilder()
        if (!TextUtils.isEmpty(text)) {
            tweetContent.append(text)
        }
        if (!TextUtils.isEmpty(url)) {
            if (tweetContent.isNotEmpty()) {
                tweetContent.append(' ')
            }
            tweetContent.append(url)
        }
        tweetIntent.putExtra(Intent.EXTRA_TEXT, tweetContent.toString())
        tweetIntent.type = "text/plain"
        if (!TextUtils.isEmpty(attachmentPath)) {
            attachFile(tweetIntent, attachmentPath, "image/*")
        }

        // The task id is recorded and request code 100 is used only when a matching activity
        // exists. Unlike the other targets, no action 4 is sent here, so the next report for this
        // task comes from onActivityResult.
        if (selectTargetApp(tweetIntent, "com.twitter.android")) {
            twitterRequestCode = taskId
            activity.startActivityForResult(tweetIntent, 100)
        } else { // Twitter not installed
            notifySharingResults(taskId, 0)
        }
    }

    override fun shareOnWhatsapp(taskId: Int, text: String, attachmentPath: String) {
        val whatsappIntent = Intent(Intent.ACTION_SEND)

        // The type is set only when there is text; with an empty text and a failed attachment, the
        // intent goes to selectTargetApp with no type.
        if (!TextUtils.isEmpty(text)) {
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, text)
            whatsappIntent.type = "text/plain"
        }

        if (!TextUtils.isEmpty(attachmentPath)) {
            attachFile(whatsappIntent, attachmentPath, "image/*")
        }

        if (selectTargetApp(whatsappIntent, "com.whatsapp")) {
            whatsappRequestCode = taskId
            activity.startActivityForResult(whatsappIntent, 101)
            // Action 4 is reported immediately after launch, before any result arrives.
            notifySharingResults(taskId, 4)
        } else { // WhatsApp not installed
            notifySharingResults(taskId, 0)
        }
    }

    override fun shareOnInstagram(taskId: Int, attachmentPath: String) {
        val instagramIntent = Intent(Intent.ACTION_SEND)

        // With an empty path, the intent carries no stream and no type, yet it is still matched
        // and launched if an activity accepts it.
        if (!TextUtils.isEmpty(attachmentPath)) {
            attachFile(instagramIntent, attachmentPath, "image/*")
        }

        if (selectTargetApp(instagramIntent, "com.instagram.android")) {
            instagramRequestCode = taskId
            activity.startActivityForResult(instagramIntent, 102)
            notifySharingResults(taskId, 4)
        } else { // Instagram not installed
            notifySharingResults(taskId, 0)
        }
    }

    override fun shareOnEmail(taskId: Int, subject: String, content: String, attachmentPath: String, html: Boolean) {
        // ACTION_SENDTO is used without an attachment and ACTION_SEND with one; both start from
        // mailto data with an empty address.
        var emailToSentIntent = Intent(if (attachmentPath.isEmpty()) Intent.ACTION_SENDTO else Intent.ACTION_SEND, Uri.fromParts("mailto", "", null))

        // When html is true, the content is rendered by Html.fromHtml into styled text before
        // being put in EXTRA_TEXT.
        val extra = if (html) Html.fromHtml(content) else content
        emailToSentIntent.putExtra(Intent.EXTRA_TEXT, extra)
        emailToSentIntent.putExtra(Intent.EXTRA_SUBJECT, subject)

        if (!TextUtils.isEmpty(attachmentPath)) {
            attachFile(emailToSentIntent, attachmentPath, "application/image")
        }

        // Email is never checked against installed apps; it always goes through a chooser titled
        // "Email" with request code 103, and action 4 is reported.
        emailRequestCode = taskId
        val emailIntent = Intent.createChooser(emailToSentIntent, "Email")
        activity.startActivityForResult(emailIntent, 103)
        notifySharingResults(taskId, 4)
    }


    /**
     * Walks the dialog's mode handlers and takes the first one that accepts the content with
     * canShow(content, false). It then registers this wrapper's result listener, launches an app
     * call and reports action 4. If no handler accepts the content, action 0 is reported.
     */
    fun showFacebookDialog(taskId: Int, content: ShareContent) {
        // Do we have dialog support?
        val facebookDialog = FacebookShareDialog(activity)
        // Default handlers are filled in only when the dialog has none, so handlers that are
        // already set are kept.
        val defaultModeHandlers = facebookDialog.defaultModeHandlers
        if (facebookDialog.modeHandlers == null) {
            facebookDialog.modeHandlers = defaultModeHandlers
        }
        val modeHandlers = facebookDialog.modeHandlers
        var appCallRequestCode = 0
        for (handler in modeHandlers) {
            if ((handler as ShareModeHandler).canShow(content, false)) {
                // The listener carries the task id, so the Facebook result can later be reported
                // against this task.
                val lastOnActivtyResultListener = ResultListener(taskId, 17, this)
                // Set Manager for Dialog
                val registeredManager = facebookDialog.callbackManager
                if (registeredManager == null) {
                    facebookDialog.callbackManager = callbackManager
                } else if (registeredManager !== callbackManager) {
                    Log.w("FacebookDialog",
                            "You're registering a callback on a Facebook dialog with two different callback managers. It's almost wrong and may cause unexpected results. Only the first callback manager will be used for handling activity result with androidx.")
                }
                val dialogRequestCode = facebookDialog.requestCode
                // A RequestCallback wrapping the listener is stored in callbackManager under the
                // dialog's request code, and the dialog is marked as having its callback
                // registered.
                callbackManager.a.put(dialogRequestCode, RequestCallback(dialogRequestCode, lastOnActivtyResultListener))
                facebookDialog.callbackRegistered = true

                // Show the dialog
                if (facebookDialog.modeHandlers == null) {
                    facebookDialog.modeHandlers = defaultModeHandlers
                }
                var appCall: a_2? = null
                var intent: Intent? = null
                // This second pass uses canShow(content, true) and stops at the first handler that
                // accepts. If createAppCall throws n_2, a base app call is built and handed with
                // the exception to P_2.V.
                for (showHandler in facebookDialog.modeHandlers) {
                    val modeHandler = showHandler as ShareModeHandler
                    if (!modeHandler.canShow(content, true)) {
                        continue
                    }
                    try {
                        appCall = modeHandler.createAppCall(content)
                    } catch (exception: n_2) {
                        appCall = facebookDialog.createBaseAppCall()
                        P_2.V(appCall, exception)
                    }
                    break
                }
                // When no handler passes the second check, a base app call is paired with an
                // explanatory n_2 so the launch below still has an app call.
                if (appCall == null) {
                    appCall = facebookDialog.createBaseAppCall()
                    P_2.V(appCall,
                            n_2("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."))
                }
                val dialogActivity: CoreActivity? = facebookDialog.activity
                if (dialogActivity != null) {
                    val registry: ResultRegistry = dialogActivity.activityResultRegistry
                    val dialogCallbackManager = facebookDialog.callbackManager
                    // Each read from appCall is guarded by CrashShield. If the object is flagged,
                    // or the read throws, intent stays null and appCallRequestCode keeps its
                    // default of 0.
                    if (!CrashShield.isCrashing(appCall)) {
                        try {
                            intent = appCall.c
                        } catch (throwable: Throwable) {
                            CrashShield.handleThrowable(appCall, throwable)
                        }
                    }
                    if (intent != null) {
                        if (!CrashShield.isCrashing(appCall)) {
                            try {
                                appCallRequestCode = appCall.a
                            } catch (throwable: Throwable) {
                                CrashShield.handleThrowable(appCall, throwable)
                            }
                        }
                        // Holds the launcher so the result handler can reach it
                        val launcherRef = K_2(0)
                        // The launcher's registry key combines the app call's request code with
                        // the "facebook-dialog-request-" text. Its handler receives the dialog's
                        // callback manager, that request code and launcherRef.
                        val launcher: ResultLauncher = registry.register(ViewStringUtils.concatIntWithMessage(appCallRequestCode,
                                "facebook-dialog-request-"), Q_2(1), DialogResultHandler(dialogCallbackManager, appCallRequestCode, launcherRef))
                        // launcherRef can be filled only after register returns, so it is set
                        // here, before launch(intent).
                        launcherRef.a = launcher
                        launcher.launch(intent)
                        appCall.b()
                    }
                    appCall.b()
                } else if (dialogActivity != null) {
                    if (!CrashShield.isCrashing(appCall)) {
                        try {
                            intent = appCall.c
                        } catch (throwable: Throwable) {
                            CrashShield.handleThrowable(appCall, throwable)
                        }
                    }
                    if (!CrashShield.isCrashing(appCall)) {
                        try {
                            appCallRequestCode = appCall.a
                        } catch (throwable: Throwable) {
                            CrashShield.handleThrowable(appCall, throwable)
                        }
                    }
                    dialogActivity.startActivityForResult(intent, appCallRequestCode)
                    appCall.b()
                }
                // Notify app, that waiting for facebook result
                notifySharingResults(taskId, 4)
                return
            }
        }
        // No dialog can show the content
        notifySharingResults(taskId, 0)
    }


    /**
     * On IOException the failure is only logged. The intent then goes out without EXTRA_STREAM and
     * keeps its earlier type, so the share still launches with whatever text it carries.
     */
    fun attachFile(toIntent: Intent, attachmentPath: String, contentType: String) {
        try {
            val fileUri = copyFileForSharing(attachmentPath)
            toIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            toIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            toIntent.type = contentType
        } catch (exception: IOException) {
            Logger.warn("Failed to create URI for sharing file: $attachmentPath", exception)
        }
    }

    /**
     * Matching uses startsWith, so any package whose name begins with targetApp also counts. The
     * first match in queryIntentActivities order wins, and the intent is pinned to that activity's
     * class. Inside the loop, activity names the ResolveInfo, not the field.
     */
    fun selectTargetApp(intent: Intent, targetApp: String): Boolean {
        var matchedApp: ResolveInfo? = null
        val packageManager = activity.packageManager
        val activityList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        for (activity in activityList) {
            if (activity.activityInfo.packageName.startsWith(targetApp)) {
                matchedApp = activity
                break
            }
        }
        if (matchedApp != null) {
            intent.setClassName(matchedApp.activityInfo.packageName, matchedApp.activityInfo.name)
            return true
        }
        return false
    }

    @Throws(IOException::class)
    fun copyFileForSharing(attachmentPath: String): Uri {
        // The copy keeps the source file's name inside cacheDir/shared, so two attachments with
        // the same name use one cache path. The result of mkdir is ignored because the folder may
        // already exist.
        val fileInput = File(attachmentPath)
        // Shared cache dir
        val dir = File("" + activity.cacheDir + "/shared")
        dir.mkdir()
        val copyFile = File(dir, fileInput.name)
        // Copy the file
        FileUtils.copyFile(fileInput, copyFile)

        // Share the copied file
        val providerName = "com.cyrator.blockcraft.ShareFileProvider"
        // FileProvider.getUriForFile throws IllegalArgumentException when the authority or path is
        // not configured. That is not an IOException, so attachFile does not catch it.
        return FileProvider.getUriForFile(activity, providerName, copyFile)
    }


    // Reports the result for taskId when requestCode is the one the share was started with
    fun onActivityResult(requestCode: Int, resultCode: Int, pendingRequestCode: Int, taskId: Int) {
        // Mismatched codes report nothing. When the codes match, RESULT_OK gives action 1,
        // RESULT_CANCELED gives 2, and any other result code gives no report.
        if (requestCode == pendingRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                notifySharingResults(taskId, 1)
                return
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                notifySharingResults(taskId, 2)
            }
        }
    }
}

package com.eldatec.libs.jni;

/**
 * Sharing calls from native code; each result comes back through notifySharingResults with the
 * request id.
 */
public interface SharingManagerJNI {
    void shareLinkOnFacebook(int requestId, String title, String description, String link, String imagePath);

    void sharePhotoOnFacebook(int requestId, String imagePath);

    void shareToClipboard(int requestId, String text, String url);

    void shareOnTwitter(int requestId, String title, String url, String imagePath);

    void shareOnEmail(int requestId, String title, String text, String imagePath, boolean isHTML);

    void shareOnInstagram(int requestId, String imagePath);

    void shareOnWhatsapp(int requestId, String text, String imagePath);

    void notifySharingResults(int requestId, int result);
}

/*
 * Static helpers for the bridge code: small map builders, string assembly, fixed int-to-name
 * lookups, logging wrappers and JSON lookups with defaults. Several helpers append to a
 * StringBuilder supplied by the caller, so that buffer is modified and its earlier contents lead
 * the result. Each switch lookup accepts only its listed codes, numbered from 1; any other code
 * reaches throw null and raises NullPointerException.
 */
package app.talnetix.bridge;

import android.os.Parcel;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.applovin.impl.c5;
import com.applovin.impl.m5_2;
import com.applovin.impl.sdk.p_2;
import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.adapters.ByteDanceMediationAdapter;
import com.applovin.shadow.okio.Path;
import com.bytedance.sdk.component.adexpress.dynamic.uq.fi;
import com.bytedance.sdk.openadsdk.um.ahm.kgy;
import com.facebook.internal.P_2;
import com.facebook.s_2;
import com.google.android.gms.internal.ads.GB;

import enums.EnumValues;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import remote.RemoteObject;
import remote.RemoteObjectStub;

public abstract class TalneTixUtils {
    /**
     * The later put wins, so when key1 equals key2 the map holds a single entry with value2.
     */
    public static HashMap pairMap(String key1, String value1, String key2, String value2) {
        HashMap map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Joins prefix, then suffix, then the number: (7, "a", "b") gives "ab7".
     */
    public static String concatWithSuffix(int number, String prefix, String suffix) {
        return prefix + suffix + number;
    }

    public static kgy createWithName(String name) {
        kgy kgyVar = new kgy();
        kgyVar.ahm(name);
        return kgyVar;
    }

    public static boolean hasSameId(fi pangletFullScreen, String otherId) {
        return TextUtils.equals(pangletFullScreen.ra().ahm(), otherId);
    }

    /**
     * The timeout is converted to milliseconds before boxing, so (2, SECONDS) passes 2000.
     */
    public static c5 createTimedEntry(String item, long timeout, TimeUnit unit) {
        return c5.a(item, Long.valueOf(unit.toMillis(timeout)));
    }

    /**
     * Returns the whole buffer, including whatever sb held before prefix and number were appended.
     */
    public static String buildStringWithLong(long number, String prefix, StringBuilder sb) {
        sb.append(prefix);
        sb.append(number);
        return sb.toString();
    }

    public static String appendPath(Path path, String prefix) {
        return new StringBuilder(prefix).append(path).toString();
    }

    public static String platformName(int platform) {
        switch (platform) {
            case 1:
                return "facebook";
            case 2:
                return "instagram";
            default:
                // throw null raises NullPointerException for every code other than 1 and 2; the
                // other lookups below end the same way.
                throw null;
        }
    }

    public static String loginBehaviorName(int behavior) {
        switch (behavior) {
            case 1:
                return "NATIVE_WITH_FALLBACK";
            case 2:
                return "NATIVE_ONLY";
            case 3:
                return "KATANA_ONLY";
            case 4:
                return "WEB_ONLY";
            case 5:
                return "DIALOG_ONLY";
            case 6:
                return "DEVICE_AUTH";
            default:
                throw null;
        }
    }

    public static String audienceName(int audience) {
        switch (audience) {
            case 1:
                return "NONE";
            case 2:
                return "ONLY_ME";
            case 3:
                return "FRIENDS";
            case 4:
                return "EVERYONE";
            default:
                throw null;
        }
    }

    public static String audienceValue(int audience) {
        switch (audience) {
            case 1:
                // Code 1 yields null rather than a string, unlike audienceName, which gives "NONE"
                // for the same code.
                return null;
            case 2:
                return "only_me";
            case 3:
                return "friends";
            case 4:
                return "everyone";
            default:
                throw null;
        }
    }

    public static String codeChallengeMethodName(int method) {
        switch (method) {
            case 1:
                return "S256";
            case 2:
                return "PLAIN";
            default:
                throw null;
        }
    }

    public static String resultName(int result) {
        switch (result) {
            case 1:
                return "success";
            case 2:
                return "cancel";
            case 3:
                return "error";
            default:
                throw null;
        }
    }

    /**
     * The first item goes in without a separator and each later item follows a comma, so
     * {"a","b","c"} gives "a,b,c" and an empty array gives "".
     */
    public static String joinWithComma(CharSequence[] items) {
        StringBuilder sb = new StringBuilder();
        if (items.length > 0) {
            sb.append(items[0]);
            for (int i = 1; i < items.length; i++) {
                sb.append((CharSequence) ",");
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    public static String formatAlignment(int alignment) {
        switch (alignment) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw null;
        }
    }

    /**
     * The message logged is sb's full contents after str is appended, and sb stays modified
     * afterwards.
     */
    public static void logToAdapter(StringBuilder sb, String str, ByteDanceMediationAdapter byteDanceMediationAdapter) {
        sb.append(str);
        byteDanceMediationAdapter.log(sb.toString());
    }

    /**
     * The message is sb's contents, then str, then i, passed to GB.z with str2 as the first
     * argument.
     */
    public static void logWithTag(StringBuilder sb, String str, int i, String str2) {
        sb.append(str);
        sb.append(i);
        GB.z(str2, sb.toString());
    }

    public static void logAndAppend(StringBuilder sb, String str, p_2 p_2Var, String str2) {
        sb.append(str);
        p_2Var.a(str2, sb.toString());
    }

    /**
     * Same call shape as logAndAppend, but it builds a fresh buffer, so no caller buffer is
     * changed.
     */
    public static void logConcat(String prefix, String extra, p_2 logger, String tag) {
        String builtMessage = new StringBuilder(prefix).append(extra).toString();
        logger.a(tag, builtMessage);
    }

    public static void appendFormatLabel(MaxAdFormat maxAdFormat, StringBuilder sb, String str) {
        sb.append(maxAdFormat.getLabel());
        sb.append(str);
    }

    public static RemoteObject unwrapBinder(Parcel parcel) {
        // The binder must be read before the parcel is recycled; the caller must not use the
        // parcel after this call.
        RemoteObject remoteObject = RemoteObjectStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return remoteObject;
    }

    /**
     * The listener is appended in its string form, so a null listener appears as "null".
     */
    public static void logListener(StringBuilder sb, MaxAdListener maxAdListener, p_2 p_2Var, String str) {
        sb.append(maxAdListener);
        String builtMessage = sb.toString();
        p_2Var.a(str, builtMessage);
    }

    public static JSONArray getJsonArray(String str, JSONObject jSONObject) {
        // A new empty JSONArray is passed as the default argument.
        return JsonUtils.getJSONArray(jSONObject, str, new JSONArray());
    }

    public static JSONObject getJsonObject(m5_2 m5_2Var, String str) {
        return m5_2Var.a(str, new JSONObject());
    }

    public static int computeSdkCode(int code) {
        s_2 s_2Var = s_2.a;
        P_2.S();
        // P_2.S() runs first; the result is s_2.k plus EnumValues.ordinalOf(code).
        return s_2.k + EnumValues.ordinalOf(code);
    }

    public static int addLengthOffset(int num, int offset) {
        // Adds the decimal length of num, counting a minus sign: (123, 2) gives 5 and (-5, 0)
        // gives 2.
        return String.valueOf(num).length() + offset;
    }

    /**
     * Codes 1, 4 and 5 give true, codes 2, 3 and 6 give false, and any other code throws.
     */
    public static boolean resolveFlag(int code) {
        switch (code) {
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                return true;
            case 6:
                return false;
            default:
                throw null;
        }
    }

    /**
     * A null message is appended as the text "null", and the returned string includes sb's earlier
     * contents.
     */
    public static String appendExceptionMessage(JSONException jSONException, StringBuilder sb) {
        sb.append(jSONException.getMessage());
        return sb.toString();
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int width, int height, int rule) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // The single-argument addRule adds a rule that needs no anchor view; width and height go
        // straight to the LayoutParams constructor.
        layoutParams.addRule(rule);
        return layoutParams;
    }
}

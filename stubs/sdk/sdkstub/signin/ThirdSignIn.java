/*
 * Stand-in for the QQ / WeChat / Weibo sign-in SDKs, reached through DoControl.loginThird. No UI,
 * no network: every platform "authorises" at once and answers an open id token and a nickname
 * for this device.
 *
 * API:
 *   ThirdSignIn.WECHAT = 1, ThirdSignIn.WEIBO = 2, ThirdSignIn.QQ = 3 (the loginThird types)
 *   static String[] signIn(Context context, int platform)
 *     returns {token, nickname}:
 *       token    = "wx_" / "wb_" / "qq_" + 32 hex digits of SHA-256(platform + ":" + device id),
 *                  the same on every call for this platform on this device, different per
 *                  platform;
 *       nickname = "微信用户" / "微博用户" / "QQ用户" + the token's last 4 hex digits.
 *     The device id is Settings.Secure.ANDROID_ID or, when that is empty, a random id made once
 *     and kept in the SharedPreferences "sdkstub_signin" (key "install_id").
 *     Throws IllegalArgumentException for any other platform. Synchronous; any thread.
 */
package sdkstub.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class ThirdSignIn {

    public static final int WECHAT = 1;
    public static final int WEIBO = 2;
    public static final int QQ = 3;

    public static String[] signIn(Context context, int platform) {
        String prefix;
        String name;
        switch (platform) {
            case WECHAT:
                prefix = "wx_";
                name = "微信用户";
                break;
            case WEIBO:
                prefix = "wb_";
                name = "微博用户";
                break;
            case QQ:
                prefix = "qq_";
                name = "QQ用户";
                break;
            default:
                throw new IllegalArgumentException("unknown platform " + platform);
        }
        String hex = sha256(platform + ":" + deviceId(context)).substring(0, 32);
        String token = prefix + hex;
        return new String[] {token, name + hex.substring(28)};
    }

    private static synchronized String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("sdkstub_signin", Context.MODE_PRIVATE);
        id = sp.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("install_id", id).commit();
        }
        return id;
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

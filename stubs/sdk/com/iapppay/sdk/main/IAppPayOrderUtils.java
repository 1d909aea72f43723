/*
 * Stand-in for the iapppay payment SDK's order helper (com.iapppay.sdk.main.IAppPayOrderUtils).
 * No real keys: getTransdata ignores the private key and returns the order as JSON; a paid result's
 * signvalue is "transdata=<URL-encoded trans data>&sign=<hex SHA-256 of the stand-in's salt and the
 * trans data>&signtype=STUB", and checkPayResult accepts exactly such a value (the public key is
 * ignored) and refuses any other.
 */
package com.iapppay.sdk.main;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class IAppPayOrderUtils {

    private static final String SALT = "iapppay-stub:";

    private final Map<String, Object> order = new LinkedHashMap<String, Object>();

    public void setAppid(String appid) {
        order.put("appid", appid);
    }

    public void setWaresid(int waresid) {
        order.put("waresid", waresid);
    }

    public void setCporderid(String cporderid) {
        order.put("cporderid", cporderid);
    }

    public void setAppuserid(String appuserid) {
        order.put("appuserid", appuserid);
    }

    public void setPrice(float price) {
        order.put("price", price);
    }

    public void setWaresname(String waresname) {
        order.put("waresname", waresname);
    }

    /**
     * The order as JSON; the key is not used by the stand-in.
     */
    public String getTransdata(String privateKey) {
        return new Gson().toJson(order);
    }

    /**
     * True only for a signvalue made by the stand-in's paid answer; the public key is not used.
     */
    public static boolean checkPayResult(String signvalue, String publicKey) {
        if (signvalue == null) {
            return false;
        }
        String transdata = null;
        String sign = null;
        for (String part : signvalue.split("&")) {
            try {
                if (part.startsWith("transdata=")) {
                    transdata = URLDecoder.decode(part.substring(10), "UTF-8");
                } else if (part.startsWith("sign=")) {
                    sign = part.substring(5);
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return transdata != null && sign != null && sign.equals(digest(transdata));
    }

    static String sign(String transdata) {
        try {
            return "transdata=" + URLEncoder.encode(String.valueOf(transdata), "UTF-8")
                    + "&sign=" + digest(String.valueOf(transdata)) + "&signtype=STUB";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String transdata) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((SALT + transdata).getBytes(StandardCharsets.UTF_8));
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

/*
 * Stores the login and the cart in one private SharedPreferences file, and makes a device key the
 * first time one is needed. The three login fields are written and removed together in a single
 * commit. The cart is one JSON string that loadCart parses back into a list, and it falls back to
 * an empty list whenever parsing cannot produce one.
 */
package com.ralvetec.kaixin.duobao.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.util.ObjectFileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What DoControl keeps on the device, in the SharedPreferences "control" of the application
 * context: the login (user id, session, token) and the cart as JSON of its GoodsVoBeans (each with
 * its nums). The device key (ukey) is the token that ObjectFileUtil keeps.
 */
class LocalStore {

	private static final String NAME = "control";
	private static final String USER_ID = "userId";
	private static final String SESSION = "session";
	private static final String TOKEN = "token";
	private static final String CART = "cart";

	/**
	 * Every accessor goes through this, so all keys live in the one file, opened in private mode.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	static synchronized void saveLogin(Context context, long userId, String session, String token) {
		prefs(context).edit().putLong(USER_ID, userId).putString(SESSION, session)
				.putString(TOKEN, token).commit();
	}

	static long getUserId(Context context) {
		// 0 is the default when no id has been saved, so 0 means no login.
		return prefs(context).getLong(USER_ID, 0);
	}

	static String getSession(Context context) {
		return prefs(context).getString(SESSION, null);
	}

	static String getToken(Context context) {
		return prefs(context).getString(TOKEN, null);
	}

	static synchronized void clearLogin(Context context) {
		prefs(context).edit().remove(USER_ID).remove(SESSION).remove(TOKEN).commit();
	}

	static void saveCart(Context context, List<GoodsVoBean> goods) {
		// Each call overwrites the whole cart string; an empty list is stored as [] and reads back
		// as an empty list.
		prefs(context).edit().putString(CART, new Gson().toJson(goods)).commit();
	}

	/**
	 * The saved cart, empty when there is none.
	 */
	static List<GoodsVoBean> loadCart(Context context) {
		String json = prefs(context).getString(CART, null);
		List<GoodsVoBean> goods = null;
		if (json != null) {
			try {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// GoodsVoBean items rather than plain maps.
				goods = new Gson().fromJson(json, new TypeToken<List<GoodsVoBean>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
				// Malformed JSON is only logged, and the method goes on as if no cart had been
				// saved.
				e.printStackTrace();
			}
		}
		return goods != null ? goods : new ArrayList<GoodsVoBean>();
	}

	static void clearCart(Context context) {
		prefs(context).edit().remove(CART).commit();
	}

	/**
	 * The device key: made once and kept through ObjectFileUtil.
	 */
	static synchronized String ukey(Context context) {
		String key = ObjectFileUtil.getObject(context);
		// A missing or zero-length key counts as none; synchronized stops two first callers from
		// each writing a different key.
		if (key == null || key.length() == 0) {
			// A random UUID with its dashes removed, which leaves 32 hex characters.
			key = UUID.randomUUID().toString().replace("-", "");
			ObjectFileUtil.writeObject(context, key);
		}
		return key;
	}
}

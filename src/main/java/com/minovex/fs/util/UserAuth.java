/*
 * Logs in to the site with a form post, keeps the resulting user id and session id in preferences,
 * and reports whether a session exists. Saved credentials live under "pref_un" and "pref_ps", and
 * the session under "FS_UID" and "PHPSESSID". loginSaved ties these together: it reads the
 * credentials, calls login, and then stores or clears the session.
 */
package com.minovex.fs.util;

import android.content.Context;

import com.minovex.fs.data.HttpHandler;
import com.minovex.fs.data.parsers.UserProfileParser;
import com.minovex.fs.entities.StringQuad;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.utils.PrefsUtils;

import java.util.Hashtable;
import java.util.Map;

public class UserAuth {

	public static boolean loginSaved(Context context) throws AccessDeniedError,
			AuthError, NetworkError, ParseError {
		boolean logged = false;
		// Without a context, or without both a saved login and a saved password, nothing changes
		// and false is returned. Errors from login propagate to the caller and leave the stored
		// session as it was.
		if (context != null && hasSavedCredentials(context)) {
			String login = PrefsUtils.getString(context, "pref_un", "");
			String password = PrefsUtils.getString(context, "pref_ps", "");
			StringQuad sess = UserAuth.login(
					context.getApplicationContext(), login, password);
			if (sess != null) {
				saveSession(sess, context);
				logged = true;
			} else
				clearSession(context);
		}
		return logged;
	}

	public static StringQuad login(Context context, String login,
			String password) throws AccessDeniedError, AuthError,
			NetworkError, ParseError {
		UserProfileParser parser = new UserProfileParser();
		HttpHandler h = HttpHandler.createWithCookies(context, false);
		Map<String, String> formData = new Hashtable<String, String>();
		formData.put("login", login);
		formData.put("passwd", password);
		formData.put("remember", "on");
		Map<String, String> headers = com.minovex.video.net.HttpHandler.formHeaders();
		// The Referer header points to the profile settings page and is sent along with the form
		// post.
		headers.put("Referer", FsUrls.makeAbsoluteUrl(context, "/profile/settings.aspx"));
		h.post(FsUrls.makeAbsoluteUrl(context, "/login.aspx"),
				parser, headers, formData);
		StringQuad user = parser.getUser();
		// A failure to parse a user, or a user without a first value, is reported as AuthError
		// rather than by returning null.
		if (user == null || user.getFirst() == null)
			throw new AuthError();
		return user;
	}

	public static void saveSession(StringQuad sess, Context context) {
		if (sess != null) {
			// The third value is stored as the user id and the fourth as the session id.
			PrefsUtils.putString(context, "FS_UID", sess.getThird());
			PrefsUtils.putString(context, "PHPSESSID", sess.getFourth());
		}
	}

	public static void clearSession(Context context) {
		PrefsUtils.remove(context, "FS_UID");
		PrefsUtils.remove(context, "PHPSESSID");
	}

	public static void logout(Context context) {
		clearSession(context);
		PrefsUtils.remove(context, "pref_un");
		PrefsUtils.remove(context, "pref_ps");
		// Logout also sets the online favourites flag to true.
		PrefsUtils.putBoolean(context, "pref_use_online_favs", true);
	}

	public static boolean isLoggedIn(Context context) {
		String uid = UserAuth.getUserId(context);
		// An id of up to two characters counts as logged out: "" and "12" are not logged in, while
		// "123" is.
		return uid != null && uid.length() > 2;
	}

	public static String getUserId(Context context) {
		// A null context gives an empty id.
		return context != null ? PrefsUtils.getString(context, "FS_UID", "") : "";
	}

	public static String getSavedLogin(Context context) {
		return context != null ? PrefsUtils.getString(context, "pref_un", "") : "";
	}

	public static boolean hasSavedCredentials(Context context) {
		String login = PrefsUtils.getString(context, "pref_un", "");
		String password = PrefsUtils.getString(context, "pref_ps", "");
		return login != null && login.length() > 0 && password != null
				&& password.length() > 0;
	}
}

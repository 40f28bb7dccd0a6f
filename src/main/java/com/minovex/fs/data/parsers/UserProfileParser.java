/*
 * Reads the logged-in user's profile page. onText cuts out the section between the avatar block
 * and the settings group, takes the login as the nickname and then the e-mail. parse then adds the
 * fs_uid cookie value and a cookie string built from the response. A StringQuad exists only when a
 * login was found, so hasResult means a profile was recognised.
 */
package com.minovex.fs.data.parsers;

import android.text.Html;

import com.minovex.fs.entities.StringQuad;
import com.minovex.video.errors.ParseError;
import com.squareup.okhttp.ResponseBody;

import java.net.HttpCookie;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserProfileParser extends TextParser {
	private static final Pattern loginPattern = Pattern.compile("<p\\s*class=\"user-login\">([^<]+)<span", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern emailPattern = Pattern.compile("<p\\s*class=\"user-email\">([^<]+)</p", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern namePattern = Pattern.compile("<h1\\s*>([^<]+)</h1", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	
	//0 - nik, 1 - email, 2 - id, 3 - cookie	
	private StringQuad user = null;	

	@Override
	public boolean hasResult() {
		return user != null;
	}
	
	@Override
	public void parse(ResponseBody response) throws ParseError {
		// The base parse reaches onText, so user is already set or null before the cookies are
		// read.
		super.parse(response);
		
		List<HttpCookie> cookies = getCookies();
		if (user != null && cookies != null) {
			String cookieStr = "";
			for (HttpCookie hc : cookies) {
				if (hc.getName().equals("fs_uid"))
					user.setThird(hc.getValue());

				// Cookies named with either prefix are left out; for example, fs_uid=7 and
				// admixer_x=1 give "fs_uid=7;".
				if (!hc.getName().startsWith("admixer") && !hc.getName().startsWith("Market")) 
					cookieStr += hc.getName() + "=" + hc.getValue() + ";";
			}
			user.setFourth(cookieStr);

		}
	}
	
	@Override
	public void onText(String textContent) {
		user = null;
		parseProfile(textContent);
	}
	
	private void parseProfile(String str) {
		String content = extractBetween(str, "<div class=\"b-user-avatar-inner\"", "<div class=\"settings-group\"");
		
		// A slice at least as long as the whole page is taken as no profile, leaving user null.
		if (content.length() >= str.length()) {
			//no profile
			return;
		}
		
		Matcher matcher = null;
		
		matcher = loginPattern.matcher(content);
		if (matcher.find()) {
			String nik = Html.fromHtml(matcher.group(1)).toString();
			
			nik = stripNbsp(nik);
			
			user = new StringQuad();
			user.setFirst(nik);
			
			// The e-mail is searched in the full page, not only in the cut-out section.
			matcher = emailPattern.matcher(str);
			if (matcher.find()) {
				String email = Html.fromHtml(matcher.group(1)).toString();
				email = stripNbsp(email);
				user.setSecond(email);				
			}
			
		}
	
	}
	
	public StringQuad getUser() {
		return user;
	}
}

package galtevio.dronstudy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/**
 * The phone owner's e-mail address, and the help contacts that the service gives back for it.
 */
public class UserHelper {

	public static String Email;
	public static String Emailus;
	public static String Callus;
	public static String HelpText;

	/**
	 * Reads the address of the first account on the phone into Email; it stays as it was when
	 * there is none.
	 */
	public static void getUserInfo(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccounts();
			if (accounts.length > 0) {
				Email = accounts[0].name;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Records the user with the service and takes the help contacts from its answer. A failed
	 * call leaves the contacts as they were, so the help dialog offers no "Email us" or "Call us".
	 */
	public static void postData() {
		try {
			String json = new JSONParser().makeHttpRequest(usersUrl(), "email", Email);
			JSONObject contacts = new JSONObject(json);
			Emailus = contacts.getString("email_us");
			Callus = contacts.getString("call_us");
			HelpText = contacts.getString("help_text");
		} catch (Exception e) {
		}
	}

	public static void updateMobile(String mobile) {
		new JSONParser().makeHttpRequest(usersUrl() + "&mobile=" + Uri.encode(mobile), "mobile", mobile);
	}

	private static String usersUrl() {
		return AppHelper.hostName + "users.php?email=" + Uri.encode(Email == null ? "" : Email);
	}
}

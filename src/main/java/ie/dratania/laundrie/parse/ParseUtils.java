package ie.dratania.laundrie.parse;

import com.parse.ParseUser;

/**
 * Access to the session cached by the Parse SDK from before the app used its own login.
 */
public class ParseUtils {

    public static boolean userLoggedIn() {
        return currentUser() != null;
    }

    public static ParseUser currentUser() {
        return ParseUser.getCurrentUser();
    }
}

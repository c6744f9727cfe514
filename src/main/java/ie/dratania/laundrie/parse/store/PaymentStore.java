/*
 * Card operations over LaundrieClient: listing the user's cards, adding a card from raw values,
 * and deleting a card by id. Listing and deleting adapt Retrofit results to the app's own
 * callbacks, turning HTTP errors and network failures into failure calls. Adding passes the
 * caller's Retrofit callback straight through.
 */
package ie.dratania.laundrie.parse.store;

import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.CardDetails;
import ie.dratania.laundrie.api.models.UserCard;
import ie.dratania.laundrie.parse.callback.BasicCallback;
import ie.dratania.laundrie.parse.callback.LaundrieParseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentStore {

    /**
     * Exactly one of success or failure is called; HTTP errors and network failures go to failure.
     */
    public static void fetchCardsForCurrentUser(final LaundrieParseCallback<ArrayList<UserCard>> callback) {
        HashMap<String, String> map = new HashMap<>();
        ArrayList<UserCard> cards = new ArrayList<>();
        LaundrieClient.getCards(new Callback<ArrayList<UserCard>>() {
            @Override
            public void onResponse(Call<ArrayList<UserCard>> call, Response<ArrayList<UserCard>> response) {
                if (response.isSuccessful()) {
                    callback.success(response.body());
                } else {
                    // The HTTP status code goes into the message, so a 401 reply gives "Unable to
                    // get your cards: 401".
                    callback.failure(new Exception("Unable to get your cards: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<UserCard>> call, Throwable t) {
                // Wrapping the Throwable keeps it as the cause, so the default failure prints its
                // trace.
                callback.failure(new Exception(t));
            }
        });
    }

    public static void addCardWithValues(String number, int expMonth, int expYear, String cvc, String name, Callback<UserCard> callback) {
        CardDetails cardDetails = new CardDetails();
        cardDetails.setName(name);
        cardDetails.setCvc(cvc);
        // Expiry values are sent as strings, and concatenating with an empty string turns 7 into
        // "7" with no leading zero.
        cardDetails.setExpMonth(expMonth+"");
        cardDetails.setExpYear(expYear+"");
        cardDetails.setNumber(number);

        LaundrieClient.addCard(cardDetails, callback);
    }

    public static void deleteCard(String cardId, final BasicCallback callback) {
        LaundrieClient.deleteCard(cardId, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    callback.success();
                } else {
                    // Only the status is checked, and the response body is not inspected.
                    callback.failure("Unable to delete your card. Please try again");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Network failures get a different message that points at the connection.
                t.printStackTrace();
                callback.failure("Unable to delete your card. Please check your connection and try again");
            }
        });

    }

}

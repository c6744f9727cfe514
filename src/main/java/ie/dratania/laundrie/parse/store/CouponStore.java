/*
 * Validates a coupon code through LaundrieClient and turns the Retrofit response into one outcome
 * on CouponCallback: success with the coupon, or error with a message. Valid replies yield the
 * coupon, invalid replies yield the server's message, HTTP errors yield the message parsed from
 * the error body, and network failures yield a generic message.
 */
package ie.dratania.laundrie.parse.store;

import android.util.Log;

import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Coupon;
import ie.dratania.laundrie.api.models.CouponValidation;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponStore {

    public static void validateCoupon(final String couponCode, final CouponCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("couponCode", couponCode);

        LaundrieClient.validateCoupon(couponCode, new Callback<CouponValidation>() {
            @Override
            public void onResponse(Call<CouponValidation> call, Response<CouponValidation> response) {
                if (response.isSuccessful()) {
                    // A successful HTTP response whose body reports the coupon as invalid still
                    // reaches the caller as an error.
                    if (response.body().isValid())
                        callback.success(response.body().getCoupon());
                    else {
                        String message = response.body().getMessage();
                        callback.error(message);
                    }
                } else {
                    // This fallback is kept when the error body is absent, can't be read, or isn't
                    // shaped as {"error": {"message": ...}}.
                    String message = "An error has occurred. Please try again.";

                    if (response.errorBody() != null) {
                        try {
                            // the error body can only be read once
                            String errorString = response.errorBody().string();
                            JSONObject errorBody = new JSONObject(errorString);
                            message = errorBody.getJSONObject("error").getString("message");
                            Log.i("JSON", "onResponse: " + errorString);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    callback.error(message);
                }
            }

            @Override
            public void onFailure(Call<CouponValidation> call, Throwable t) {
                callback.error("An error has occurred. Please try again.");
            }
        });

    }

    /**
     * Receives the outcome of validateCoupon.
     */
    public interface CouponCallback {
        void success(Coupon coupon);

        void error(String message);
    }
}

package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a coupon check. The coupon is only meaningful when valid is true; otherwise message
 * explains the rejection.
 */
public class CouponValidation {

    @Expose
    @SerializedName("valid")
    private boolean valid;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("coupon")
    private Coupon coupon;

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}

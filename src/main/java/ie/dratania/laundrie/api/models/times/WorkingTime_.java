package ie.dratania.laundrie.api.models.times;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One time window within a WorkingTime day.
 */
public class WorkingTime_ {

    /**
     * Start and end joined by " - ", both on the hour ("8 AM - 10 AM") or both with minutes
     * ("8:30 AM - 10:30 AM"); OrderTimePickerFragment splits and parses it in that form.
     */
    @Expose
    @SerializedName("time")
    private String time;

    public String getTimeString() {
        return time;
    }
}

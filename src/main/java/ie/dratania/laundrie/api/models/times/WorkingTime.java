package ie.dratania.laundrie.api.models.times;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

/**
 * One day of available time windows for an address.
 */
public class WorkingTime {

    /**
     * ISO date such as "2026-12-18".
     */
    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("working_times")
    private List<WorkingTime_> workingTimes;

    /**
     * Parses date as ISO, so "2026-12-18" gives the start of that day in the default zone.
     */
    public DateTime getJodaDate() {
        return DateTime.parse(date);
    }

    public List<WorkingTime_> getWorkingTimes() {
        return workingTimes;
    }
}

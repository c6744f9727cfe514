/*
 * Records three change flags that Gson reads from JSON, each under the key named in
 * @SerializedName.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CleanResult {

    /**
     * Primitive booleans: a missing key leaves false, so an absent flag cannot be told apart from
     * an explicit false.
     */
    @SerializedName("isSpellingChanged")
    @Expose
    private boolean isSpellingChanged;
    @SerializedName("isFormatChanged")
    @Expose
    private boolean isFormatChanged;
    @SerializedName("isAltered")
    @Expose
    private boolean isAltered;

    /**
     * Gson reads and writes the fields directly, so these accessor names have no effect on the
     * JSON keys.
     */
    public boolean isIsSpellingChanged() {
        return isSpellingChanged;
    }

    public void setIsSpellingChanged(boolean isSpellingChanged) {
        this.isSpellingChanged = isSpellingChanged;
    }

    public boolean isIsFormatChanged() {
        return isFormatChanged;
    }

    public void setIsFormatChanged(boolean isFormatChanged) {
        this.isFormatChanged = isFormatChanged;
    }

    public boolean isIsAltered() {
        return isAltered;
    }

    public void setIsAltered(boolean isAltered) {
        this.isAltered = isAltered;
    }

}

/*
 * Maps the key, txn and ecadId entries of an input JSON object through Gson; AddressEcad holds one
 * of these under its input key. ecadId is a boxed Integer, so it is null when that entry is
 * missing.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class _Input {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("txn")
    @Expose
    private String txn;
    @SerializedName("ecadId")
    @Expose
    private Integer ecadId;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTxn() {
        return txn;
    }

    public void setTxn(String txn) {
        this.txn = txn;
    }

    public Integer getEcadId() {
        return ecadId;
    }

    public void setEcadId(Integer ecadId) {
        this.ecadId = ecadId;
    }

}

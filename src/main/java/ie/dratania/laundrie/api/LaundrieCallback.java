/*
 * Generic result handler: success gets the value and a header string, failure the exception.
 */
package ie.dratania.laundrie.api;

public interface LaundrieCallback<T> {
    void success(T t, String headers);
    void failure(Exception e);
}

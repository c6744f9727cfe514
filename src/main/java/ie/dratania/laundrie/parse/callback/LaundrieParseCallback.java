/*
 * Abstract base for typed result callbacks: subclasses must implement success, while failure by
 * default prints the exception's stack trace.
 */
package ie.dratania.laundrie.parse.callback;

import android.content.Context;

public abstract class LaundrieParseCallback<T> {

    public void failure(Exception e) {
        e.printStackTrace();
    }

    public abstract void success(T t);

    private Context context = null;

    protected void setContext(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

}

/* Stand-in for GlideToVectorYou (com.github.twocoffeesoneteam), which is not served: the callback with just the members this app calls. */
package com.github.twocoffeesoneteam.glidetovectoryou;

public interface GlideToVectorYouListener {
    void onLoadFailed();

    void onResourceReady();
}

// Stand-in for the Facebook Android SDK (com.facebook): the result of a share.
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}

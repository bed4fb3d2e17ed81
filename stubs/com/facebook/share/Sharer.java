// Stand-in for the Facebook Android SDK (com.facebook): the result of a share.
package com.facebook.share;

public interface Sharer {

    final class Result {

        public final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}

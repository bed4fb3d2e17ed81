// Stand-in for the Facebook Android SDK (com.facebook): routes activity results to dialog callbacks.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}

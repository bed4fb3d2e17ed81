/*
 * Single-method contract that receives an Activity's request code, result code and result Intent,
 * and returns a boolean.
 */
package com.qd.smreader;

import android.content.Intent;

/**
 * 处理ActivityResult事件。
 */
public interface ActivityResultHandler {
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}

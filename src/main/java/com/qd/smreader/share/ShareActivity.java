package com.qd.smreader.share;

import com.qd.smreader.BaseActivity;

/**
 * 分享界面的基类，微信回调结束后由 WXEntryHandler 关闭
 */
public class ShareActivity extends BaseActivity {
}

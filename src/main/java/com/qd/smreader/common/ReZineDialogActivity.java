package com.qd.smreader.common;

/**
 * 再次询问是否更新（与ZineDialogActivity相同）
 */
public class ReZineDialogActivity extends ZineDialogActivity {
}

package com.getcapacitor;

import android.app.Activity;

/**
 * Stand-in for Capacitor's BridgeActivity, which Maven Central does not serve: a plain Activity
 * that hosts no web content.
 */
public class BridgeActivity extends Activity {}

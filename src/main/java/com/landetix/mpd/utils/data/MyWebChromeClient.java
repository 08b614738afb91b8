package com.landetix.mpd.utils.data;

import android.webkit.WebChromeClient;

/**
 * The app's WebChromeClient; screens override its callbacks (such as onReceivedTitle) as needed.
 */
public class MyWebChromeClient extends WebChromeClient {
}

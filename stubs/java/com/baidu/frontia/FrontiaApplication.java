package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the Baidu Frontia push SDK's Application base class. The push service is not
 * rebuilt: this is a plain Application.
 */
public class FrontiaApplication extends Application {
}

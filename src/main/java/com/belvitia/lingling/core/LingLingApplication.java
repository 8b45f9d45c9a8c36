package com.belvitia.lingling.core;

import android.app.Application;

/**
 * Application class shared by the language builds.
 */
public class LingLingApplication extends Application {}

package com.synorio.lp.synorio.synorioBean;

import android.app.Application;

/**
 * The app's Application, named in the manifest.
 */
public class GameApplication extends Application {
}

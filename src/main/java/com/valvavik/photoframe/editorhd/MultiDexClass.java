/*
 * Application class that installs MultiDex before attaching the base context, so secondary dex
 * files load early.
 */
package com.valvavik.photoframe.editorhd;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class MultiDexClass extends MultiDexApplication{

    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(base);
        super.attachBaseContext(base);
    }
}

/*
 * Declares hooks that match Android Activity lifecycle callbacks, each taking the Context
 * concerned. It adds forwarding for activity results and permission results, so an implementation
 * can be driven from a host Activity's corresponding methods.
 */
package com.dradatro.gameplus.core.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface GPLifeCycleInterface {

    void onCreate(Context context, Bundle savedInstanceState);

    void onNewIntent(Context context, Intent newIntent);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);
}

/*
 * Holds one lazily created shared object whose IDInitialize starts the GPSlistener helper and the
 * imported YoudaoSDK with the given context.
 */
package com.wellenix.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.wellenix.sdk.down.GPSlistener;
import com.youdao.sdk.common.YoudaoSDK;

public class Initialize {



    private static Initialize initialize;

    /**
     * The same double-checked locking as in Ad: a null test outside the lock, then another inside
     * it.
     */
    public static Initialize getInitialize(){
        if (initialize == null) {
            synchronized (Initialize.class) {
                if (initialize == null) {
                    initialize = new Initialize();
                }
            }
        }
        return initialize;
    }

    public void IDInitialize(Context context){
        // The returned instance is not used. The call runs before the static GPS setup that
        // follows.
        GPSlistener.getInstance();
        GPSlistener.GPS(context);

        YoudaoSDK.init(context);
        PackageManager packageManager= context.getPackageManager();
        packageManager.checkPermission(Manifest.permission.RECORD_AUDIO,"com.lkn.a11509.democollection");
    }

}

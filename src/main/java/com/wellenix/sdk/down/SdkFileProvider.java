package com.wellenix.sdk.down;

import android.support.v4.content.FileProvider;

/**
 * The SDK's FileProvider ("<app id>.fileProvider", DownService), a class of its own so that the
 * manifest can also declare the app's FileProvider.
 */
public class SdkFileProvider extends FileProvider {
}

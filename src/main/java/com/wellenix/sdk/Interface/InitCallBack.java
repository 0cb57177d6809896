/*
 * Result of a setup call: a list of NativeObject entries, or a failure message.
 */
package com.wellenix.sdk.Interface;

import com.wellenix.sdk.entity.model.NativeObject;

import java.util.List;

public interface InitCallBack {
    void success(List<NativeObject> nativeObjects);
    void fail(String msg);
}

/*
 * Generic callback for success or failure, each carrying a string.
 */
package com.wellenix.sdk.Interface;

public interface ResultType {
   abstract void success(String s);
   abstract void fail(String s);
}

/*
 * Reports how a download and extraction end: success carries the caller's result code, failure
 * carries nothing.
 */
package com.welvavex.mod.utils;

public interface DownloadCallback {

    public void onSuccess(int resultCode);

    public void onFailure();

}

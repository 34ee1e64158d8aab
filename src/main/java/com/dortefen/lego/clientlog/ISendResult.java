/*
 * Callback that receives an upload's response text, or an empty string on failure in the default
 * uploader.
 */
package com.dortefen.lego.clientlog;

public interface ISendResult {
    void onResult(String result);
}

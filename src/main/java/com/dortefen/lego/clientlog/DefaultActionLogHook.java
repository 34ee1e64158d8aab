/*
 * Fallback hook that leaves every log parameter unchanged.
 */
package com.dortefen.lego.clientlog;

import java.util.Map;

public class DefaultActionLogHook extends ActionLogHook{
    @Override
    public void dealCommonParamOnService(Map<String, String> commonParmas) {
        //do nothing
    }
}

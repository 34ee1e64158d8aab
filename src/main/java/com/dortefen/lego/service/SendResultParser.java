/*
 * Only the exact response "true" counts as success; null fails.
 */
package com.dortefen.lego.service;

public class SendResultParser {


    public static boolean parse(String responseResult) {

        if ("true".equals(responseResult)) {
            return true;
        }

        return false;
    }
}

/*
 * Parser that returns the response text unchanged, for plain string results.
 */
package com.dortefen.lego.network;

public class DefultParser implements Parser<String> {
    @Override
    public String parse(String json) throws Exception {
        return json;
    }
}

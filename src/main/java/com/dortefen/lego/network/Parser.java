package com.dortefen.lego.network;

/**
 * 解析类
 */
public interface Parser <T>{
    /**
     * Receives the body already decoded with the response charset. Any exception thrown here
     * becomes the Response error.
     */
    public T parse(String responseString) throws Exception;
}

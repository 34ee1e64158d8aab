package com.dortefen.lego.clientlog;

import java.util.Map;

/**
 * Upload strategy for log files. LegoPlugin falls back to DefaultNetworkHook when no hook has been
 * registered.
 */
public abstract class AbsLegoNetworkHook {
    /**
     * 上传文件接口
     * @param url 上传地址
     * @param formName 上传文件的formname
     * @param filePath 上传文件的地址
     * @param paramsMap 参数
     * @param header 请求头
     * @param sendResult 上传结果
     * @return 是否已发起上传
     */
    public abstract boolean doSendFileToServer(String url, String formName , String filePath, Map<String, String> paramsMap, Map<String, String> header, ISendResult sendResult);
}

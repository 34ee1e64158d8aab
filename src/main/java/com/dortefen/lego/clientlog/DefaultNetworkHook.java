/*
 * Default file uploader. It builds a multipart Request from the URL, form parameters, file and
 * headers, sends it through HttpUtils.doRequest, and passes the outcome to the optional
 * ISendResult.
 */
package com.dortefen.lego.clientlog;

import com.dortefen.lego.network.DefultParser;
import com.dortefen.lego.network.HttpUtils;
import com.dortefen.lego.network.Request;

import java.io.File;
import java.util.Map;

public class DefaultNetworkHook extends AbsLegoNetworkHook {
    @Override
    public boolean doSendFileToServer(String url, String formName, String filePath,
        Map<String, String> paramsMap, Map<String, String> header, final ISendResult result) {
        Request request =
            new Request<String>().setUrl(url).addParamMap(paramsMap).addFile(formName, new File(filePath))
                .addHeaderMap(header).setParser(new DefultParser()).setListener(new Request.Listener<String>() {
                    @Override
                    public void onResult(String response) {
                        if(result != null){
                            result.onResult(response);
                        }
                    }
                    @Override
                    public void onError(Exception exception) {
                        if(result != null){
                            // A failure reaches the same callback as an empty string, so a caller
                            // cannot tell an error from an empty response.
                            result.onResult("");
                        }
                    }
                });
        HttpUtils.doRequest(request);
        // Returns true as soon as the request is handed off, whatever its later outcome.
        return true;
    }
}

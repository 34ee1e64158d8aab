package com.dortefen.lego.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.ActionLogHook;
import com.dortefen.lego.clientlog.ISendResult;
import com.dortefen.lego.clientlog.Lego;
import com.dortefen.lego.clientlog.LegoPlugin;
import com.dortefen.lego.clientlog.ReportManager;
import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.utils.DeviceUtils;
import com.dortefen.lego.utils.FileUtils;
import com.dortefen.lego.utils.Logger;
import com.dortefen.lego.utils.NetUtils;
import com.dortefen.lego.utils.SharePersistentUtils;
import com.dortefen.lego.utils.StringUtils;
import com.dortefen.lego.utils.ZipDecompression;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LegoLogHelper {

    private static final String TAG = Logger.makeLogTag(LegoLogHelper.class);
    

    private static final String CLIENT_IP = "58IPv4ht";
    private static final String LOG_CODE = "2,7_lego";
    private static final String LOG_VERSION = "v1.0.0";
    private static final String LOG_SPLIT = "\u0001";
    private static final String LOG_EMPTY_VALUE = "-";

    private static final int MARK_CLIENT_NULL = 0;
    private static final int MARK_OPEN_CLIENT_HAS = 1;
    private static final int MARK_CLIENT_HAS = 2;

    public static void sendLog(Context context) {
        Logger.d(TAG, "@s@ startservice  LegoSendAndWriteService ");
        Intent intent = new Intent(context, LegoSendAndWriteService.class);
        intent.putExtra(LegoConstant.LegoLog.LOG_ACTIONNAME, LegoConstant.LegoLog.ACTIONLOG_SEND_PROCESS);
        ReportManager.startService(context, intent);
    }

    public static void sendLegoLog(final Context context) {

        Logger.d(TAG, "@s@ sendLegoLog ");

        if (!NetUtils.isConnect(context)) {
            Logger.d(TAG, "@s@ sendLegoLog isn't Connect ");
            return;
        }
        
        String dataDir = Lego.getStoreDir(context);

        final String legoLogSourceFilePathOpenClient = dataDir+LegoConstant.LegoLog.LEGO_OEPNCLIENT_FILENAME;
        final String legoLogDirOpenClient = dataDir+LegoConstant.LegoLog.LEGO_OEPNCLIENT_DIR_PATH;
        final String legoLogZipPathOpenClient = dataDir+LegoConstant.LegoLog.LEGO_OEPNCLIENT_ZIP_PATH;
        final String legoSendUrlOpenClient = "https://api.logsink.example/v1/blood";

        final String legoLogSourceFilePath = dataDir+LegoConstant.LegoLog.LEGO_NORMAL_FILENAME;
        final String legoLogDir = dataDir+LegoConstant.LegoLog.LEGO_NORMAL_DIR_PATH;
        final String legoLogZipPath = dataDir+LegoConstant.LegoLog.LEGO_NORMAL_ZIP_PATH;
        final String legoSendUrl = "https://api.logsink.example/v1/coke";

        sendLegoLog(context, legoLogSourceFilePathOpenClient, legoLogDirOpenClient, legoLogZipPathOpenClient, legoSendUrlOpenClient, MARK_OPEN_CLIENT_HAS);
        sendLegoLog(context, legoLogSourceFilePath, legoLogDir, legoLogZipPath, legoSendUrl, MARK_CLIENT_HAS);

    }

    private static void sendLegoLog(final Context context, final String legoLogSourceFilePath,
                                    final String legoLogDir, final String legoLogZipPath, final String legoSendUrl, final int mark) {

        Logger.d(TAG, "@s@ sendLegoLog sourceDir = %s ; logDir = %s ; zipDir = %s ; url = %s ", legoLogSourceFilePath, legoLogDir, legoLogZipPath, legoSendUrl);

        FileUtils.createDir(legoLogDir);

        File file = new File(legoLogSourceFilePath);
        if (file != null && file.exists()) {
            Logger.d(TAG, "@s@ sendLegoLog file rename");
            file.renameTo(new File(legoLogDir + File.separator + System.currentTimeMillis() + ".txt"));
        }else{
            Logger.d(TAG, "@s@ sendLegoLog no LogSourceFile");
        }

        if (FileUtils.isEmpty(legoLogDir)) {
            Logger.d(TAG, "sendLegoLog isEmpty ");
            saveHaveLog(context,false,mark);
            return;
        }

        FileUtils.delete(legoLogZipPath);
        try {
            Logger.d(TAG, "@s@ sendLegoLog zip file");
            ZipDecompression.zipCompressionDirectory(legoLogDir + File.separator, legoLogZipPath);
        } catch (Exception e1) {
            Logger.e(e1, TAG, "@s@ sendLegoLog zip file");
            return;
        }

        Logger.d(TAG, "@s@ sendLegoLog zip send");

        LegoPlugin.getNetworkHook().doSendFileToServer(legoSendUrl, "logfile", legoLogZipPath, null, getHeader(context), new ISendResult() {
            @Override
            public void onResult(String responseResult) {
                if (SendResultParser.parse(responseResult)) {
                    Logger.d(TAG, "@s@ sendLegoLog zip send successful");

                    boolean deleteZip = FileUtils.delete(legoLogZipPath);
                    Logger.d(TAG, "@s@ sendLegoLog success zipfile delete : %s", deleteZip);

                    boolean deleteFile = FileUtils.delete(legoLogDir);
                    Logger.d(TAG, "sendLegoLog success fileDelete delete: %s", deleteFile);

                    saveHaveLog(context,false,mark);
                    saveSendTime(context);

                } else {
                    saveHaveLog(context,true,mark);
                    Logger.d(TAG, "@s@ ssendLegoLog failed");
                    boolean deleteZip = FileUtils.delete(legoLogZipPath);
                    Logger.d(TAG, "@s@ sendLegoLog failed zipfile delete:" + deleteZip);
                }

            }
        });

    }

    private static Map<String, String> getHeader(Context context) {

        Map<String, String> mHeader = new HashMap<String, String>();

        String ua = StringUtils.nvlWithEncode(Build.MODEL);
        String os = "android";
        String osv = StringUtils.nvlWithEncode(Build.VERSION.RELEASE);
        String ak47 = "";
        String brand = Build.BRAND;
        String mac = DeviceUtils.getMacAddress(context);
        String apn = StringUtils.nvlWithEncode(NetUtils.getNetType(context));
        String resolution = DeviceUtils.getDisplay(context);
        mHeader.put(LegoConstant.LegoLog.RESOLUTION, resolution);
        mHeader.put(LegoConstant.LegoLog.UA, ua);
        mHeader.put(LegoConstant.LegoLog.OS, os);
        mHeader.put(LegoConstant.LegoLog.OSV, osv);
        mHeader.put(LegoConstant.LegoLog.AK47, ak47);
        mHeader.put(LegoConstant.LegoLog.BRAND, brand);
        mHeader.put(LegoConstant.LegoLog.MACADDRESS, mac);
        mHeader.put(LegoConstant.LegoLog.NETTYPE, apn);
        mHeader.put(LegoConstant.LegoLog.TIME, System.currentTimeMillis() + "");
        mHeader.put(LegoConstant.LegoLog.FLAG, "58");
        mHeader.putAll(Lego.getHeader());

        LegoPlugin.getHook().dealHeaderOnService(mHeader);

        return mHeader;
    }

    public static void writeLegoLog(final Context context, Intent intent) {

        Logger.d(TAG, "@W@ writeLegoLog ");

        String pageType = StringUtils.parseString(intent.getStringExtra(LegoConstant.LegoLog.PAGETYPE));
        String actionType = StringUtils.parseString(intent.getStringExtra(LegoConstant.LegoLog.ACTIONTYPE));
        String datapool = StringUtils.parseString(intent.getStringExtra(LegoConstant.LegoLog.DATAPOOL));
        boolean isOpenclient = intent.getBooleanExtra(LegoConstant.LegoLog.LEGO_ISOPENCLIENT, false);

        datapool = hookDatapool(datapool);

        Map<String, String> params = hookCommonParams();
        String cateId = "";
        String cityId = "";
        if (!params.isEmpty()) {
            cateId = params.get(ActionLogHook.PARAM_KEY_CATE);
            cityId = params.get(ActionLogHook.PARAM_KEY_CITY);
        }

        StringBuffer logContent = new StringBuffer();
        logContent.append(StringUtils.parseString(LOG_EMPTY_VALUE)).append(LOG_SPLIT)
                  .append(StringUtils.parseString(LOG_EMPTY_VALUE)).append(LOG_SPLIT)
                  .append(CLIENT_IP).append(LOG_SPLIT).append(LOG_CODE)
                  .append(LOG_SPLIT).append(LOG_VERSION).append(LOG_SPLIT)
                  .append(StringUtils.parseString(String.valueOf(System.currentTimeMillis()))).append(LOG_SPLIT)
                  .append(StringUtils.parseString(cateId))
                  .append(LOG_SPLIT).append(StringUtils.parseString(cityId))
                  .append(LOG_SPLIT).append(LOG_EMPTY_VALUE).append(LOG_SPLIT)
                  .append(StringUtils.parseString(pageType)).append(LOG_SPLIT)
                  .append(StringUtils.parseString(actionType)).append(LOG_SPLIT)
                  .append(StringUtils.parseString(LOG_EMPTY_VALUE)).append(LOG_SPLIT)
                  .append(LOG_EMPTY_VALUE).append(LOG_SPLIT)
                  .append(StringUtils.parseString(datapool));

        String content = logContent.toString().trim();
        Logger.da(TAG, "@W@ writeLegoLog content** " + content);

        writeLogToFile(context, content, isOpenclient);

        boolean isHaveFile = isHaveLog(context);
        Logger.d(TAG, "@W@ writeLegoLog isHaveLog %b ", isHaveFile);

        saveHaveLog(context,true, isOpenclient?MARK_OPEN_CLIENT_HAS:MARK_CLIENT_HAS);
        if (!isHaveFile) {
            Logger.d(TAG, "@W@ writeLegoLog %s ", " no log & start alarm ");
            ReportManager.startDelayActionLogObserv(context);
            
        } else if (isOverTime(context)) {
            Logger.d(TAG, "@W@ writeLegoLog isOverTime & start sendlog ");

            ReportManager.startSendLog(context);
        }

    }

    private static void writeLogToFile(Context context, String content, boolean isOpenclient) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            String dataDir = Lego.getStoreDir(context);

            File logDir = new File(dataDir);
            if (!logDir.exists()) {
                logDir.mkdirs();
                Logger.d(TAG, "@W@ writeLogToFile logDir mkdirs");
            }

            String fileDir ;
            if(isOpenclient){
                fileDir = dataDir+LegoConstant.LegoLog.LEGO_OEPNCLIENT_FILENAME;
            }else{
                fileDir = dataDir+LegoConstant.LegoLog.LEGO_NORMAL_FILENAME;
            }
            
            String contentString = URLEncoder.encode(content, "utf-8");

            StringBuffer contentTab = new StringBuffer();
            contentTab.append(contentString);
            contentTab.append("\r\n");

            Logger.i(TAG, "@W@ writeLogToFile isOpenclient %b ", isOpenclient);

            FileUtils.saveContentToFile(fileDir, contentTab.toString());

            Logger.i(TAG, "@W@ writeLogToFile success isOpenclient %b ", isOpenclient);

        } catch (IOException e) {
            Logger.e(e, TAG, "@W@ writeLogToFile IOException");
        }

    }

    private static String hookDatapool(String datapool) {
        Logger.d(TAG, "@W@ hookDatapool ");

        JSONObject data;
        if (TextUtils.isEmpty(datapool)) {
            data = new JSONObject();
        } else {
            try {
                data = new JSONObject(datapool);
            } catch (JSONException e) {
                data = new JSONObject();
            }
        }

        Map<String, String> dataMap = new HashMap<String, String>();
        LegoPlugin.getHook().dealDatapoolMapOnService(dataMap);
        for (String key : dataMap.keySet()) {
            try {
                data.put(key, dataMap.get(key));
            } catch (JSONException e) {

            }
        }

        return data.toString();
    }

    private static Map<String, String> hookCommonParams() {
        Logger.d(TAG, "@W@ hookCommonParams ");

        Map<String, String> params = new HashMap<String, String>();
        LegoPlugin.getHook().dealCommonParamOnService(params);

        return params;
    }

    // Each log kind owns one bit of the stored flag; only the given mark's bit is changed.
    public static void saveHaveLog(Context context,boolean isHave, int mark) {
        int flag = SharePersistentUtils.getInt(context, LegoConstant.ACTIONLOG_HAS_LOG);
        flag = flag&(~mark);
        flag = flag|(isHave?mark: MARK_CLIENT_NULL);
        SharePersistentUtils.saveInt(context, LegoConstant.ACTIONLOG_HAS_LOG, flag);
    } 
    
    public static boolean isHaveOpenLog(Context context) {
        return isHaveLog(context, MARK_OPEN_CLIENT_HAS);
    }
    
    public static boolean isHaveComLog(Context context) {
        return isHaveLog(context, MARK_CLIENT_HAS);
    }
    
    private static boolean isHaveLog(Context context, int mark) {
        int flag = SharePersistentUtils.getInt(context, LegoConstant.ACTIONLOG_HAS_LOG);
        return (flag&mark) == mark;
    }

    public static boolean isHaveLog(Context context) {
        int flag = SharePersistentUtils.getInt(context, LegoConstant.ACTIONLOG_HAS_LOG);
        return flag > MARK_CLIENT_NULL;
    }

    public static boolean isOverTime(Context context) {

        long sendtime = getSendTime(context);
        Logger.d(TAG, "sendtime %s ", sendtime);

        return (System.currentTimeMillis() - sendtime) > LegoConstant.LegoLog.LOG_ALARM_INTERVAL;
    }
    
    public static long getSendTime(Context context) {
        return SharePersistentUtils.getLong(context, LegoConstant.ACTIONLOG_SEND_LOG_TIME);
    }

    public static void saveSendTime(Context context) {

        SharePersistentUtils.saveLong(context, LegoConstant.ACTIONLOG_SEND_LOG_TIME, System.currentTimeMillis());
    }
}

/*
 * Builds XML-RPC clients and sends calls to the recognition services, turning each reply into an
 * integer result code. Three of the send methods retry up to three times with a two-second pause
 * after each failed attempt, and count any code of zero or more as success. They differ in how the
 * reply is read and what they return on success. It also writes the list files that batch requests
 * name.
 */
package com.velsato.modules.algorithm.rpc;

import com.velsato.tools.common.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * RPC请求工具类
 * 
 */
public class RPCRequestUtil {

    /** 默认连接尝试次数 */
    private static final int DEFAULT_RETRY_TIMES = 3;
    /**  连接尝试间隔时长(ms) 默认2000ms */
    private static final int DEFAULT_RETRY_DELAY = 2000;

    public static XmlRpcClient generateClient(String url) throws MalformedURLException {
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(new URL(url));
        // 处理xrpc调用超时  1000秒
        config.setConnectionTimeout(RpcConstant.MAX_OUT_TIME);
        // Both timeouts are in milliseconds, so a slow server can hold a call for about 1000
        // seconds before it fails.
        config.setReplyTimeout(RpcConstant.MAX_OUT_TIME);
        XmlRpcClient client = new XmlRpcClient();
        client.setConfig(config);
        return client;
    }

    public static XmlRpcClient generateClient(String ip, String port) throws MalformedURLException {
        // The URL is just the prefix, host and port joined with a colon, with no path.
        String url = RpcConstant.DEFAULT_PREFIX + ip + ":" + port;
        return generateClient(url);
    }

    /**
     * 发送请求 并且带连接尝试逻辑
     * 
     * @param client
     * @param methodName
     * @param param
     * @return 成功返回0; 服务端直接返回整数时原样返回; 重试后仍失败则返回最后一次的结果码
     * @throws Exception
     */
    public static int sendRequest(XmlRpcClient client, String methodName, Object... param) throws Exception {
        int resultCode = -1;
        for (int i = 0; i < DEFAULT_RETRY_TIMES; i++) {

            // An Integer reply is returned as is on the first attempt, even if negative, with no
            // retry; an array reply is read by parsing its first element, so a reply starting with
            // "2" gives 2 and the method returns 0.
            Object result = launchRPCRequest(client, methodName, param);
            if (result != null) {
                if (result instanceof Integer) {
                    return (Integer) result;
                }
                Object[] resultArray = (Object[]) result;
                resultCode = Integer.parseInt(resultArray[0].toString());
            }
            // A null reply keeps the code from the previous attempt, starting at -1, so it is
            // retried as a failure.
            if (resultCode >= RPCReturnCode.SUCCESS.getValue()) {
                return 0;
            }
            // The pause also follows the last failed attempt, so three failures add at least six
            // seconds beyond the calls themselves.
            Thread.sleep(DEFAULT_RETRY_DELAY);
        }

        return resultCode;
    }


    /**
     * 直接发送RPC请求 不进行失败尝试
     * 
     * @param client
     * @param methodName 方法名称
     * @param param 参数
     * @return
     * @throws Exception
     */
    public static int sendRequestWithOutRetry(XmlRpcClient client, String methodName, Object... param)
                                                                                                      throws Exception {
        int resultCode = -1;
        Object[] resultArray = (Object[]) launchRPCRequest(client, methodName, param);
        if (resultArray != null) {
            resultCode = Integer.parseInt(resultArray[0].toString());
        }
        if (resultCode >= RPCReturnCode.SUCCESS.getValue()) {
            return 0;
        }

        return resultCode;
    }


    /**
     * 发送请求 服务端返回值为整数, 不小于0即判定为请求成功
     * 
     * @param client
     * @param methodName
     * @param param
     * @return
     * @throws Exception
     */
    public static int sendRequestReturnInt(XmlRpcClient client, String methodName, Object... param)
                                                                                                   throws Exception {
        int resultCode = -1;
        for (int i = 0; i < DEFAULT_RETRY_TIMES; i++) {
            // Here the reply is read as an Integer, and any non-negative value is reported as 0.
            Integer result = (Integer) launchRPCRequest(client, methodName, param);
            if (result != null) {
                resultCode = result;
            }
            if (resultCode >= RPCReturnCode.SUCCESS.getValue()) {
                return 0;
            }
            Thread.sleep(DEFAULT_RETRY_DELAY);
        }

        return resultCode;
    }



    /**
     * 人脸识别发送请求处理
     * 
     * @param client
     * @param methodName
     * @param param
     * @return
     * @throws Exception
     */
    public static int sendFaceRequest(XmlRpcClient client, String methodName, Object... param) throws Exception {
        int resultCode = -1;
        for (int i = 0; i < DEFAULT_RETRY_TIMES; i++) {

            Object result = launchRPCRequest(client, methodName, param);
            if (result != null) {
                if (result instanceof Integer) {
                    return (Integer) result;
                }
                Object[] resultArray = (Object[]) result;
                resultCode = Integer.parseInt(resultArray[0].toString());
            }
            // Unlike sendRequest, a non-negative code is returned as is rather than mapped to 0,
            // so a code of 5 comes back as 5.
            if (resultCode >= RPCReturnCode.SUCCESS.getValue()) {
                return resultCode;
            }
            Thread.sleep(DEFAULT_RETRY_DELAY);
        }
        return resultCode;
    }

    private static Object launchRPCRequest(XmlRpcClient client, String methodName, Object... param) throws Exception {
        return client.execute(methodName, param);
    }

    /**
     * 保存需处理文件信息列表至特定文件
     * 
     * @param destFilePath 需要保存的文件路径
     * @param mediaList 需要保存的文件列表
     */
    public static boolean saveListToFile(String destFilePath, List<String> mediaList) throws IOException {
        // Returns false without touching disk for an empty path or a null or empty list.
        if (StringUtil.isEmpty(destFilePath) || null == mediaList || mediaList.isEmpty()) {
            return false;
        }

        /** 文件未能创建 则返回失败 */
        File destFile = new File(destFilePath);
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        // createNewFile returns false when the file already exists, so an existing list file is
        // never overwritten and the caller gets false; entries are written as UTF-8, one per line.
        if (destFile.createNewFile()) {
            FileUtils.writeLines(destFile, "UTF-8", mediaList);
            return true;
        } else {
            return false;
        }
    }
}

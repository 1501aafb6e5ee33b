/*
 * Lazily builds one cached XML-RPC client per algorithm service from the URLs in AlgorithmConfig
 * and hands them out through static getters. The bean's init copies the injected config into a
 * static field, so any getter called before Spring initialises this bean dereferences a null
 * config. The fixed-service getters build their client once under the class monitor, and the scene
 * getter caches one client per URL. A missing URL throws an Exception naming the property without
 * caching anything, so the config is read again on the next call.
 */
package com.velsato.modules.algorithm;

import com.velsato.modules.algorithm.rpc.RPCRequestUtil;
import com.velsato.tools.common.string.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AllXmlrpcClient {

    @Autowired
    private AlgorithmConfig config;

    /**
     * Static copy of the injected config, set in init; every getter reads it.
     */
    private static AlgorithmConfig algorithmConfig;

    /**
     * Private, yet Spring can still instantiate the component through reflection; callers use only
     * the static getters.
     */
    private AllXmlrpcClient() {

    }

    /**
     * 设计模式-初始化静态变量的形式
     */
    @PostConstruct
    void init() {
        algorithmConfig = config;
    }

    private static XmlRpcClient FP_XMLRPC_CLIENT = null;

    /**
     * volatile makes the completed list visible to threads that skip the lock.
     */
    private static volatile CopyOnWriteArrayList<XmlRpcClient> FP_CLIENT_LIST = null;

    private static XmlRpcClient OBJ_XMLRPC_CLIENT = null;

    private static XmlRpcClient OCR_XMLRPC_CLIENT = null;

    private static XmlRpcClient SEXY_XMLRPC_CLIENT = null;

    private static XmlRpcClient VIDEO_SCENE_XMLRPC_CLIENT = null;

    private static XmlRpcClient VIOLENT_XMLRPC_CLIENT = null;

    private static XmlRpcClient FACE_XMLRPC_CLIENT = null;

    /**
     * Keyed by server URL; a plain HashMap, touched only inside getSceneClient's synchronized
     * block.
     */
    private static Map<String, XmlRpcClient> sceneClients = new HashMap<>();

    private static String videoSceneClient = null;

    /**
     * @description: 获取指纹识别客户端
     * @return org.apache.xmlrpc.client.XmlRpcClient
     */
    public static XmlRpcClient getFingerPrintxmlRpcClient() throws Exception {
        // The unlocked check skips synchronization once the client exists; the second check inside
        // the lock stops two threads from both building it.
        if (FP_XMLRPC_CLIENT == null) {
            synchronized (AllXmlrpcClient.class) {
                if (FP_XMLRPC_CLIENT == null) {
                    // Throws before anything is cached, so every call throws until the URL is set.
                    if (StringUtil.isEmpty(algorithmConfig.getFingerprintXmlrpcUrl()))
                        throw new Exception("未配置指纹服务器地址! 涉及配置项:algorithm.fingerprint-xmlrpc-url");
                    FP_XMLRPC_CLIENT = RPCRequestUtil.generateClient(algorithmConfig.getFingerprintXmlrpcUrl());
                }
            }
        }
        return FP_XMLRPC_CLIENT;
    }

    public static List<XmlRpcClient> getFpClientList() throws Exception {

        if (FP_CLIENT_LIST == null) {
            synchronized (AllXmlrpcClient.class) {
                if (FP_CLIENT_LIST == null) {
                    // Published only when complete, so no caller sees an empty or partial list.
                    CopyOnWriteArrayList<XmlRpcClient> clients = new CopyOnWriteArrayList<>();
                    List<String> urls = algorithmConfig.getFpServicerUrls();
                    // An unset or empty list throws; duplicate URLs each get their own client.
                    if (urls == null || urls.size() == 0)
                        throw new Exception("未配置需要同步的指纹服务器地址! 涉及配置项:algorithm.fp-servicer-urls");
                    for (String url : urls) {
                        // If building any client throws, FP_CLIENT_LIST stays null and the next
                        // call starts over from the first URL.
                        clients.add(RPCRequestUtil.generateClient(url));
                    }
                    FP_CLIENT_LIST = clients;
                }
            }
        }
        return FP_CLIENT_LIST;
    }

    public static XmlRpcClient getObjectClient() throws Exception {
        if (OBJ_XMLRPC_CLIENT == null) {
            synchronized (AllXmlrpcClient.class) {
                if (OBJ_XMLRPC_CLIENT == null) {
                    String url = algorithmConfig.getObjectdetectXmlrpcUrl();
                    if (StringUtil.isEmpty(url)) {
                        throw new Exception("未配置目标识别服务地址! 设计配置: algorithm.objectdetect-xmlrpc-url");
                    }
                    OBJ_XMLRPC_CLIENT = RPCRequestUtil.generateClient(url);
                }
            }
        }
        return OBJ_XMLRPC_CLIENT;
    }

    public static XmlRpcClient getOcrClient() throws Exception {
        if (OCR_XMLRPC_CLIENT == null) {
            synchronized (AllXmlrpcClient.class) {
                if (OCR_XMLRPC_CLIENT == null) {
                    String url = algorithmConfig.getOcrXmlrpcUrl();
                    if (StringUtil.isEmpty(url)) {
                        throw new Exception("未配置目标识别服务地址! 设计配置: algorithm.ocr-xmlrpc-url");
                    }
                    OCR_XMLRPC_CLIENT = RPCRequestUtil.generateClient(url);
                }
            }
        }
        return OCR_XMLRPC_CLIENT;
    }

    public static XmlRpcClient getSexyClient() throws Exception {
        if (SEXY_XMLRPC_CLIENT == null) {
            synchronized (AllXmlrpcClient.class) {
                if (SEXY_XMLRPC_CLIENT == null) {
                    String url = algorithmConfig.getSexyXmlrpcUrl();
                    if (StringUtil.isEmpty(url)) {
                        throw new Exception("未配置目标识别服务地址! 设计配置: algorithm.sexy-xmlrpc-url");
                    }
                    SEXY_XMLRPC_CLIENT = RPCRequestUtil.generateClient(url);
                }
            }
        }
        return SEXY_XMLRPC_CLIENT;
    }

    public static XmlRpcClient getSceneClient(String sceneXmlrpcUrl) throws Exception {
        synchronized (AllXmlrpcClient.class) {
            // Creates a client the first time a URL is seen, or when that URL maps to null; later
            // calls with the same URL return the same client. Entries are never removed, so each
            // distinct URL stays cached.
            if (!sceneClients.containsKey(sceneXmlrpcUrl) || sceneClients.get(sceneXmlrpcUrl) == null) {
                sceneClients.put(sceneXmlrpcUrl, RPCRequestUtil.generateClient(sceneXmlrpcUrl));
            }
            return sceneClients.get(sceneXmlrpcUrl);
        }
    }

    /**
     * @description: 获取视频场景识别客户端
     * @return org.apache.xmlrpc.client.XmlRpcClient
     */
    public static XmlRpcClient getVideoSceneClient() throws Exception {
        // Takes the lock on every call, unlike the double-checked getters.
        synchronized (AllXmlrpcClient.class) {
            if (VIDEO_SCENE_XMLRPC_CLIENT == null) {
                String url = algorithmConfig.getVideoSceneXmlrpcUrl();
                // Only null is rejected here; an empty URL goes on to generateClient.
                if (url == null) {
                    throw new Exception("未配置目标识别服务地址! 设计配置: algorithm.video-scene-xmlrpc-url");
                }
                VIDEO_SCENE_XMLRPC_CLIENT = RPCRequestUtil.generateClient(url);
            }
            return VIDEO_SCENE_XMLRPC_CLIENT;
        }
    }

    public static XmlRpcClient getFaceClient() throws Exception {
        if (FACE_XMLRPC_CLIENT == null) {
            synchronized (AllXmlrpcClient.class) {
                if (FACE_XMLRPC_CLIENT == null) {
                    String url = algorithmConfig.getFaceXmlrpcUrl();
                    // Same null-only check as getVideoSceneClient.
                    if (url == null)
                        throw new Exception("未配置需要识别服务器地址! 涉及配置项:algorithm.face-xmlrpc-url");
                    FACE_XMLRPC_CLIENT = RPCRequestUtil.generateClient(url);
                }
            }
        }
        return FACE_XMLRPC_CLIENT;
    }

}

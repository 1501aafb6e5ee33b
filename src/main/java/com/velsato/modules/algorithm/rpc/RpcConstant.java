/*
 * Collects the module names and remote method names passed as XML-RPC arguments, plus the URL
 * prefix and timeout used when clients are built.
 */
package com.velsato.modules.algorithm.rpc;

import com.velsato.modules.algorithm.AlgorithmConfigStatic;

/**
 * RPC请求相关常量类
 */
public class RpcConstant {

    /**
     * Joined to host and port in RPCRequestUtil.generateClient to form the server URL.
     */
    static final String        DEFAULT_PREFIX           = "http://";                                                   // rpc调用常量
    /**
     * One million milliseconds, used for both connection and reply timeouts; package-private like
     * the prefix, so only the rpc package reads them.
     */
    static final int           MAX_OUT_TIME             = 1000 * 1000;

    public static final String NUDITY_FILTER_MODULENAME = "nudityfilter";                                              // 色情识别模块模块名

    public static final String OBJECT_DETECT_MODULENAME = "object_det";                                                // 目标识别模块模块名

    public static final String PRC_UPDATE_DB_MODULENAME = "RequestUpdateDB";                                           // 更新数据库请求名

    public static final String VFP_FILTER_MODULENAME    = "vfpfilter";                                                 // 视频指纹提取模块模块名

    /**
     * Not final: read once from the algorithm config when this class is first loaded, so later
     * config changes are not seen unless the field is reassigned.
     */
    public static int          MATCH_FP_NUM             = AlgorithmConfigStatic.config.getMatchFpNum();                // 匹配指纹数量

    /**
     * Passed by both OCR request classes as the fixed module argument, right after the caller's
     * module name.
     */
    public static final String OCR_FILTER_MODULENAME    = "ocr";                                                       // OCR文字识别模块名

    /**
     * 图片处理
     */
    public static final String RPC_REQUEST_IMAGE_PROCESS      = "RequestImageProcessor";

    /**
     * 视频处理
     */
    public static final String RPC_REQUEST_VIDEO_PROCESS      = "RequestVideoProcessor";

    /**
     * 图片列表处理
     */
    public static final String RPC_REQUEST_IMAGE_LIST_PROCESS = "RequestImageListProcessor";

    /**
     * 视频列表处理
     */
    public static final String RPC_REQUEST_VIDEO_LIST_PROCESS = "RequestVideoListProcessor";

    /**
     * 场景识别模块名
     */
    public static final String SCENE_FILTER_MODULENAME        = "scenefilter";

    /**
     * 暴恐识别模块名
     */
    public static final String VIOLENT_FILTER_MODULENAME      = "security_military";

    /**
     * 视频场景识别
     */
    public static final String VIDEO_SCENE_PROCESS            = "RequestVideoScene";

}

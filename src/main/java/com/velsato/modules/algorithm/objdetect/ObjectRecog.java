/*
 * Describes one object-detection request for a single image: it supplies the XML-RPC client for
 * the object service, the remote method name and a four-item argument array built from the stored
 * file path, MD5 and result file path.
 */
package com.velsato.modules.algorithm.objdetect;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.modules.algorithm.rpc.RpcConstant;
import com.velsato.tools.file.type.MediaFileType;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * 目标检测操作类
 */
public class ObjectRecog extends AbstractRecognize {

    private MediaFileType fileType;

    private String        filePath;

    private String        md5;

    private String        resultFile;


    public ObjectRecog(MediaFileType fileType, String filePath,String md5, String resultFile){
        this.fileType =fileType;
        this.filePath = filePath;
        this.md5 = md5;
        this.resultFile = resultFile;
    }

    @Override
    protected XmlRpcClient getClient() throws Exception {
        return AllXmlrpcClient.getObjectClient();
    }

    @Override
    protected Object[] getParams() throws Exception {
        // XML-RPC arguments are positional, so the order module name, file path, MD5, result file
        // must be kept when adding or changing entries.
        Object[] newParams = new Object[4];
        newParams[0] = RpcConstant.OBJECT_DETECT_MODULENAME;
        newParams[1] = this.filePath;
        newParams[2] = this.md5;
        newParams[3] = this.resultFile;
        return newParams;
    }

    @Override
    protected String getMethodName() throws Exception {
        // Any type other than IMAGE, including null, makes the request fail here with an exception
        // instead of returning a method name.
        if (this.fileType == null || this.fileType != MediaFileType.IMAGE) {
            throw new Exception("不支持的识别类型, 目标识别只支持图片!");
        } else {
            return RpcConstant.RPC_REQUEST_IMAGE_PROCESS;
        }
    }

}

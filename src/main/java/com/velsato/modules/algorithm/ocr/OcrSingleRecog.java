/*
 * Describes an OCR request for one image. It gives the OCR service client and the single-image
 * method name. It builds five positional arguments from the stored module name, file path, MD5 and
 * result file path.
 */
package com.velsato.modules.algorithm.ocr;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.modules.algorithm.rpc.RpcConstant;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * OCR文字识别操作类
 */
public class OcrSingleRecog extends AbstractRecognize {

    private String moduleName;

    private String filePath;

    private String md5;

    private String resultFile;

    public OcrSingleRecog(String moduleName, String filePath, String md5, String resultFile){
        this.moduleName = moduleName;
        this.filePath = filePath;
        this.md5 = md5;
        this.resultFile = resultFile;
    }

    @Override
    protected Object[] getParams() throws Exception {
        // The caller-chosen module name comes first and the fixed OCR module constant second,
        // giving five arguments where object detection uses four.
        Object[] newParams = new Object[5];
        newParams[0] = this.moduleName;
        newParams[1] = RpcConstant.OCR_FILTER_MODULENAME;
        newParams[2] = this.filePath;
        newParams[3] = this.md5;
        newParams[4] = this.resultFile;

        return newParams;
    }

    @Override
    protected String getMethodName() throws Exception {
        return RpcConstant.RPC_REQUEST_IMAGE_PROCESS;
    }

    @Override
    protected XmlRpcClient getClient() throws Exception {
        return AllXmlrpcClient.getOcrClient();
    }


}

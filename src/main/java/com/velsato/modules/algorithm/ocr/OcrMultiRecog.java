/*
 * Describes a batch OCR request. It writes the list of image paths to a list file, then calls the
 * OCR service's image-list method. The call's arguments are the module name, the OCR module
 * constant, the list file path and the result file path.
 */
package com.velsato.modules.algorithm.ocr;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.modules.algorithm.rpc.RPCRequestUtil;
import com.velsato.modules.algorithm.rpc.RpcConstant;

import java.util.List;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * OCR文字识别操作类
 */
public class OcrMultiRecog extends AbstractRecognize {

    private String        moduleName;

    private List<String>  fileList;

    private String        listFile;

    private String        resultFile;

    public OcrMultiRecog(String moduleName, List<String> fileList, String listFile, String resultFile){
        this.moduleName = moduleName;
        this.fileList = fileList;
        this.listFile = listFile;
        this.resultFile = resultFile;
    }

    @Override
    protected Object[] getParams() throws Exception {
        //保存需要识别的文件列表
        if (!RPCRequestUtil.saveListToFile(listFile, fileList))
            throw new Exception("文件列表保存失败!列表为空或列表文件已存在: " + listFile);

        // getParams writes the list file as a side effect, so it can succeed only once per list
        // path: a second call finds the file already present and throws.
        Object[] newParams = new Object[4];
        newParams[0] = this.moduleName;
        newParams[1] = RpcConstant.OCR_FILTER_MODULENAME;
        newParams[2] = this.listFile;
        newParams[3] = this.resultFile;

        return newParams;
    }

    @Override
    protected String getMethodName() throws Exception {
        return RpcConstant.RPC_REQUEST_IMAGE_LIST_PROCESS;
    }

    @Override
    protected XmlRpcClient getClient() throws Exception {
        return AllXmlrpcClient.getOcrClient();
    }
}

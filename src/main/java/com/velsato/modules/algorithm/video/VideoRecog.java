/*
 * Sets up one video-scene XML-RPC request for the AbstractRecognize base. It fixes the remote
 * method name, takes the video-scene client from AllXmlrpcClient, and passes along the source and
 * result file paths given at construction.
 */
package com.velsato.modules.algorithm.video;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;

import org.apache.xmlrpc.client.XmlRpcClient;

public class VideoRecog extends AbstractRecognize {

    private String srcFile;
    private String resFile;

    public VideoRecog(String srcFile, String resFile) {
        this.srcFile = srcFile;
        this.resFile = resFile;
    }

    @Override
    protected Object[] getParams() throws Exception {
        // The order is positional: the source path is the first argument of the remote call and
        // the result path is the second.
        Object[] param = new Object[2];
        param[0] = srcFile;
        param[1] = resFile;
        return param;
    }

    @Override
    protected String getMethodName() throws Exception {
        return "RequestVideoScene";
    }

    @Override
    protected XmlRpcClient getClient() throws Exception {
        return AllXmlrpcClient.getVideoSceneClient();
    }
}

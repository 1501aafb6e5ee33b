/*
 * Holds the algorithm service settings that Spring Boot binds from properties under the prefix
 * algorithm, with relaxed names such as algorithm.fingerprint-xmlrpc-url mapping to
 * fingerprintXmlrpcUrl. AllXmlrpcClient and AlgorithmConfigStatic copy this bean into static
 * fields, and the client getters there read the URLs lazily, on first use.
 */
package com.velsato.modules.algorithm;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "algorithm")
public class AlgorithmConfig {

    /**
     * Single fingerprint server; it must be non-empty when getFingerPrintxmlRpcClient first runs,
     * or that call throws.
     */
    private String fingerprintXmlrpcUrl;

    /**
     * Every fingerprint server to sync; getFpClientList builds one client per entry in list order,
     * and an unset or empty list makes it throw.
     */
    private List<String> fpServicerUrls;

    private String vfpGenPath;

    /**
     * Defaults to 5 when the property is absent.
     */
    private int matchFpNum = 5;

    private String sexyXmlrpcUrl;

    /**
     * Checked with StringUtil.isEmpty by getObjectClient; the OCR and sexy URLs get the same check
     * in their getters.
     */
    private String objectdetectXmlrpcUrl;

    private String ocrXmlrpcUrl;

    private String sceneXmlrpcUrl;

    private String violentXmlrpcUrl;

    /**
     * getVideoSceneClient rejects only null here, so an empty value reaches client creation.
     */
    private String videoSceneXmlrpcUrl;

    /**
     * getFaceClient applies the same null-only check.
     */
    private String faceXmlrpcUrl;

    /**
     * 结果文件删除模式
     * 0删除
     * 其他值保留文件
     */
    private int resultFileDeleteModel = 1;

    public String getFingerprintXmlrpcUrl() {
        return fingerprintXmlrpcUrl;
    }

    public void setFingerprintXmlrpcUrl(String fingerprintXmlrpcUrl) {
        this.fingerprintXmlrpcUrl = fingerprintXmlrpcUrl;
    }

    public List<String> getFpServicerUrls() {
        return fpServicerUrls;
    }

    public void setFpServicerUrls(List<String> fpServicerUrls) {
        this.fpServicerUrls = fpServicerUrls;
    }

    public String getObjectdetectXmlrpcUrl() {
        return objectdetectXmlrpcUrl;
    }

    public void setObjectdetectXmlrpcUrl(String objectdetectXmlrpcUrl) {
        this.objectdetectXmlrpcUrl = objectdetectXmlrpcUrl;
    }

    public String getOcrXmlrpcUrl() {
        return ocrXmlrpcUrl;
    }

    public void setOcrXmlrpcUrl(String ocrXmlrpcUrl) {
        this.ocrXmlrpcUrl = ocrXmlrpcUrl;
    }

    public String getSexyXmlrpcUrl() {
        return sexyXmlrpcUrl;
    }

    public void setSexyXmlrpcUrl(String sexyXmlrpcUrl) {
        this.sexyXmlrpcUrl = sexyXmlrpcUrl;
    }

    public String getVfpGenPath() {
        return vfpGenPath;
    }

    public void setVfpGenPath(String vfpGenPath) {
        this.vfpGenPath = vfpGenPath;
    }

    public int getResultFileDeleteModel() {
        return resultFileDeleteModel;
    }

    public void setResultFileDeleteModel(int resultFileDeleteModel) {
        this.resultFileDeleteModel = resultFileDeleteModel;
    }

    public int getMatchFpNum() {
        return matchFpNum;
    }

    public void setMatchFpNum(int matchFpNum) {
        this.matchFpNum = matchFpNum;
    }

    public String getSceneXmlrpcUrl() {
        return sceneXmlrpcUrl;
    }

    public void setSceneXmlrpcUrl(String sceneXmlrpcUrl) {
        this.sceneXmlrpcUrl = sceneXmlrpcUrl;
    }

    public String getViolentXmlrpcUrl() {
        return violentXmlrpcUrl;
    }

    public void setViolentXmlrpcUrl(String violentXmlrpcUrl) {
        this.violentXmlrpcUrl = violentXmlrpcUrl;
    }

    public String getVideoSceneXmlrpcUrl() {
        return videoSceneXmlrpcUrl;
    }

    public void setVideoSceneXmlrpcUrl(String videoSceneXmlrpcUrl) {
        this.videoSceneXmlrpcUrl = videoSceneXmlrpcUrl;
    }

    public String getFaceXmlrpcUrl() {
        return faceXmlrpcUrl;
    }

    public void setFaceXmlrpcUrl(String faceXmlrpcUrl) {
        this.faceXmlrpcUrl = faceXmlrpcUrl;
    }
}

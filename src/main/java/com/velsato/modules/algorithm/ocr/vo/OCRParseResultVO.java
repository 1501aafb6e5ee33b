/*
 * OCR result for one image: id, name, numeric type, the recognised text and its average
 * confidence. In JobsTest, fileID is the id passed to the single-image recogniser, and text keeps
 * its inner spaces, as in "hello world" at 0.8.
 */
package com.velsato.modules.algorithm.ocr.vo;

/**
 * OCR文字识别结果
 */
public class OCRParseResultVO {

    private String fileID;

    private String fileName;

    private int fileType;

    private String text;

    private float avgConfidence;

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getAvgConfidence() {
        return avgConfidence;
    }

    public void setAvgConfidence(float avgConfidence) {
        this.avgConfidence = avgConfidence;
    }

}

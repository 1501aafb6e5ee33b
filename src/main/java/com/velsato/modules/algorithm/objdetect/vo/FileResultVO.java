/*
 * Object detection result for one file, identified by md5 and path, with its list of boxes.
 */
package com.velsato.modules.algorithm.objdetect.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标检测文件结果
 */
public class FileResultVO {

    private String md5;

    private String filePath;

    private List<OutputResult> recogResultList;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public List<OutputResult> getRecogResultList() {
        return recogResultList;
    }

    public void setRecogResultList(List<OutputResult> recogResultList) {
        this.recogResultList = recogResultList;
    }

    /**
     * Skips null; creates the list on the first add, so a file with no boxes keeps a null list
     * unless setRecogResultList was called.
     */
    public void addRecogResult(OutputResult result) {
        if (result != null) {
            if (null == recogResultList) {
                recogResultList = new ArrayList<OutputResult>();
            }
            recogResultList.add(result);
        }
    }

}

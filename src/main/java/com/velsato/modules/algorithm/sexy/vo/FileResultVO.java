/*
 * Carries the recognition outcome for one file: its MD5 and path, plus either a single
 * OutputResult or a list of them. The list starts null and grows through addRecogResult.
 */
package com.velsato.modules.algorithm.sexy.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：文件结果
 */
public class FileResultVO {
	private String md5;
	private String filePath;
	/**
	 * Stays null until a non-null result is added or the setter is called, so callers of the
	 * getter should check for null.
	 */
	private List<OutputResult> recogResultList;
	private OutputResult recogResult;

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

	public OutputResult getRecogResult() {
		return recogResult;
	}

	public void setRecogResult(OutputResult recogResult) {
		this.recogResult = recogResult;
	}
	
	/**
	 * A null result is ignored, so it never creates the list.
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

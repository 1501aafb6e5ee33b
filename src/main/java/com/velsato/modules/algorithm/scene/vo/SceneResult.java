/*
 * Scene or violent recognition result for one file: md5 and path, every label of the module in
 * recogResultList, the top label in recogResult, and frame paths in captures, which the parser
 * cuts to 10. The add methods create their lists lazily, so each list stays null until its first
 * add or set.
 */
package com.velsato.modules.algorithm.scene.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景识别文件结果
 */
public class SceneResult {

	private String md5;
	private String filePath;
	private List<OutputResult> recogResultList;
	/** 截图路径 */
	private List<String> captures;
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

	public List<String> getCaptures() {
		return captures;
	}

	public void setCaptures(List<String> captures) {
		this.captures = captures;
	}

	public OutputResult getRecogResult() {
		return recogResult;
	}

	public void setRecogResult(OutputResult recogResult) {
		this.recogResult = recogResult;
	}

	public void addRecogResult(OutputResult result) {
		if (result != null) {
			if (null == recogResultList) {
				recogResultList = new ArrayList<OutputResult>();
			}
			recogResultList.add(result);
		}
	}

	/**
	 * Unlike addRecogResult, stores a null capture as given.
	 */
	public void addCapture(String capture) {
		if (null == captures) {
			captures = new ArrayList<String>();
		}
		captures.add(capture);
	}

}

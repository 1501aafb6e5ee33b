/*
 * Nudity label and its score as strings; each frame path in matchedFrames ends with ';', so a
 * single frame reads "a.jpg;".
 */
package com.velsato.modules.algorithm.sexy.vo;

/**
 * 色情识别分类结果
 */
public class OutputResult {
	private String label;
	private String point;
	/** 截图路径，以 ; 分隔 */
	private String matchedFrames;

	/**
	 * The empty constructor lets the fields be filled through the setters.
	 */
	public OutputResult() {
	}

	public OutputResult(String label, String point) {
		this.label = label;
		this.point = point;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getMatchedFrames() {
		return matchedFrames;
	}

	public void setMatchedFrames(String matchedFrames) {
		this.matchedFrames = matchedFrames;
	}
}

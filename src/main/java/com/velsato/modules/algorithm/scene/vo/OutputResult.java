/*
 * Immutable scene label with its score kept as a string, such as "0.8" or "0.0".
 */
package com.velsato.modules.algorithm.scene.vo;

/**
 * 场景识别分类结果
 */
public class OutputResult {

	private String className;
	private String score;

	public OutputResult(String className, String score) {
		this.className = className;
		this.score = score;
	}

	public String getClassName() {
		return className;
	}

	public String getScore() {
		return score;
	}

}

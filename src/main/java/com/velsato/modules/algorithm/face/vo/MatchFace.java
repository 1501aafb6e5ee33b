/*
 * Bean for one matched face: the frame number it came from, the matched person's name with its
 * float score, and an image path, which in JobsTest is the path of the photo added to the library.
 */
package com.velsato.modules.algorithm.face.vo;

/**
 * 匹配上的人脸
 */
public class MatchFace {

	private int frameId;
	private String className;// 人名
	private float classScore;
	private String imagePath;

	public int getFrameId() {
		return frameId;
	}

	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public float getClassScore() {
		return classScore;
	}

	public void setClassScore(float classScore) {
		this.classScore = classScore;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}

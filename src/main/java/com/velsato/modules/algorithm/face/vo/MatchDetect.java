/*
 * Groups the MatchFace entries of one detect output. FaceResultParse gives each group its own
 * list.
 */
package com.velsato.modules.algorithm.face.vo;

import java.util.List;

/**
 * 人脸识别结果
 * 
 *
 */
public class MatchDetect {

	private List<MatchFace> detects;

	public List<MatchFace> getDetects() {
		return detects;
	}

	public void setDetects(List<MatchFace> detects) {
		this.detects = detects;
	}
	
}

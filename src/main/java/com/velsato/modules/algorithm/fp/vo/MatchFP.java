/*
 * Holds one matched fingerprint: the ID of the fingerprint that matched and its match score, with
 * an empty and a full constructor.
 */
package com.velsato.modules.algorithm.fp.vo;

/**
 * 匹配指纹信息
 */
public class MatchFP {

	private String fpId;// 匹配上的指纹ID
	private Float score;// 匹配得分

	public MatchFP() {
	}

	public MatchFP(String fpId, Float score) {
		this.fpId = fpId;
		this.score = score;
	}

	public String getFpId() {
		return fpId;
	}

	public void setFpId(String fpId) {
		this.fpId = fpId;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

}

/*
 * Groups the fingerprints matched in one fingerprint library under that library's ID; the list
 * reference is kept as passed in and handed back by the getter as is.
 */
package com.velsato.modules.algorithm.fp.vo;

import java.util.List;

/**
 * 匹配指纹库信息
 */
public class MatchLib {
	
	private String libId;
	private List<MatchFP> matchFPs;
	
	
	public MatchLib() {
	}
	public MatchLib(String libId, List<MatchFP> matchFPs) {
		this.libId = libId;
		this.matchFPs = matchFPs;
	}
	public String getLibId() {
		return libId;
	}
	public void setLibId(String libId) {
		this.libId = libId;
	}
	public List<MatchFP> getMatchFPs() {
		return matchFPs;
	}
	public void setMatchFPs(List<MatchFP> matchFPs) {
		this.matchFPs = matchFPs;
	}
	
	

}

/*
 * Fingerprint query result for one file: id, name, numeric type and the libraries it matched. The
 * parser fills one MatchLib per library, with the vfpfilter_ prefix removed from the library id
 * and the matches sorted by score and cut to match-fp-num.
 */
package com.velsato.modules.algorithm.fp.vo;

import java.util.List;

/**
 * 文件指纹识别结果
 */
public class FileFpResultVO {

	private String fileID;
	private String fileName;
	private int fileType;
	private List<MatchLib> matchLibs;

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

	public List<MatchLib> getMatchLibs() {
		return matchLibs;
	}

	public void setMatchLibs(List<MatchLib> matchLibs) {
		this.matchLibs = matchLibs;
	}

}

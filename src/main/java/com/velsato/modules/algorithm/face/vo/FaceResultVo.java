/*
 * Mutable bean for one file in a parsed face result: the file's id, name and numeric type, plus
 * its MatchDetect list. The face parser leaves out files that have no results, so a query that
 * matches nothing gives an empty list of these beans.
 */
package com.velsato.modules.algorithm.face.vo;

import java.util.List;

/**
 * 人脸识别文件结果
 */
public class FaceResultVo {

	private String fileID;
	private String fileName;
	private int fileType;
	private List<MatchDetect> faceResults;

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

	public List<MatchDetect> getFaceResults() {
		return faceResults;
	}

	public void setFaceResults(List<MatchDetect> faceResults) {
		this.faceResults = faceResults;
	}

}

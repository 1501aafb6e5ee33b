/*
 * Decodes a face-recognition result file through FormatResult.ProcessResult and turns each media
 * entry into a FaceResultVo. Each detect output becomes a MatchDetect holding one MatchFace per
 * single detection. Entries with no face results are left out, so the returned list can be shorter
 * than the decoded one. The input stream opened here is closed in the finally block whether
 * parsing succeeds or throws.
 */
package com.velsato.modules.algorithm.face;

import com.velsato.modules.algorithm.AbstractResultParser;
import com.velsato.modules.algorithm.face.vo.FaceResultVo;
import com.velsato.modules.algorithm.face.vo.MatchDetect;
import com.velsato.modules.algorithm.face.vo.MatchFace;
import com.velsato.modules.algorithm.utils.FormatResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸结果解析
 * 
 *
 */
public class FaceResultParse extends AbstractResultParser<List<FaceResultVo>>{

	@Override
	protected List<FaceResultVo> parseFile(File resultFile) throws Exception {
	    FileInputStream input  = null;
	    try {
	    	input = new FileInputStream(resultFile);
	    	FormatResult.ProcessResult processResult = FormatResult.ProcessResult.parseFrom(input);
	    	List<FormatResult.MediaProcessResult> list = processResult.getResultsList();
	    	// A null results list yields null rather than an empty list, so callers must handle
	    	// both null and empty.
	    	if(null == list){
	    		return null;
	    	}
	    	List<FaceResultVo> resultList = new ArrayList<>(list.size());
	    	FaceResultVo result = null;
	    	//遍历结果，可能是list.1集合，2多个结果
	    	for(FormatResult.MediaProcessResult mpr : list){
	    		String fileID = mpr.getFileID();
	    		String fileName = mpr.getFilename();
	    		int fileType = mpr.getFiletype();
	    		result = new FaceResultVo();
	    		result.setFileID(fileID);
	    		result.setFileName(fileName);
	    		result.setFileType(fileType);
	    		// 获取人脸结果列表
	    		List<FormatResult.DetectOutputResult> detectOutList = mpr.getFaceResultsList();
	    		// 如果为空，就继续遍历就是，不组装数据
	    		if(null == detectOutList || 0 == detectOutList.size()){
	    			// The FaceResultVo built above is dropped here. For example, three entries
	    			// where the second has no face results give a two-element list.
	    			continue;
	    		}
	    		List<MatchDetect> matchDetectList = new ArrayList<>();
	    		MatchDetect matchDetect = null;
	    		List<MatchFace> matchFaceList = null;
	    		MatchFace matchFace = null;
	    		// 把数据组装
	    		for(FormatResult.DetectOutputResult detect : detectOutList){
	    			// Each detect output gets a fresh MatchDetect and a fresh face list, so faces
	    			// from different detect groups never share a list.
	    			matchDetect = new MatchDetect();
	    			matchFaceList = new ArrayList<>();
	    			for(FormatResult.SingleStruct res : detect.getDetectsList()){
	    				matchFace = new MatchFace();
	    				matchFace.setFrameId(res.getFrameid());
	    				matchFace.setClassName(res.getClassName());
	    				matchFace.setClassScore(res.getClassScore());
	    				matchFace.setImagePath(res.getImagepath());
	    				matchFaceList.add(matchFace);
	    			}
	    			matchDetect.setDetects(matchFaceList);
	    			matchDetectList.add(matchDetect);
	    		}
	    		result.setFaceResults(matchDetectList);
	    		resultList.add(result);
	    	}
	    	return resultList;
        }finally{
        	// input stays null when the FileInputStream constructor throws, so close is only
        	// attempted on a stream that was actually opened.
        	if(null != input){
                input.close();
            }
        }
	}

}

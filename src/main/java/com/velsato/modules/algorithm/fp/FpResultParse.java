/*
 * Decodes a fingerprint result file into one FileFpResultVO per media entry. Matches are grouped
 * by library id, and each group is sorted by score from highest to lowest, keeping at most
 * RpcConstant.MATCH_FP_NUM per library. Entries without query results are skipped. The input
 * stream is closed in finally on every path.
 */
package com.velsato.modules.algorithm.fp;

import com.velsato.modules.algorithm.AbstractResultParser;
import com.velsato.modules.algorithm.fp.vo.FileFpResultVO;
import com.velsato.modules.algorithm.fp.vo.MatchFP;
import com.velsato.modules.algorithm.fp.vo.MatchLib;
import com.velsato.modules.algorithm.rpc.RpcConstant;
import com.velsato.modules.algorithm.utils.FormatResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 指纹结果解析
 * 
 *
 */
public class FpResultParse extends AbstractResultParser<List<FileFpResultVO>> {

	@Override
	protected List<FileFpResultVO> parseFile(File resultFile) throws Exception {
		FileInputStream input  = null;
	    try {
	    	List<FileFpResultVO> resultList = null;

	    	input = new FileInputStream(resultFile);
	    	FormatResult.ProcessResult processResult = FormatResult.ProcessResult.parseFrom(input);
	    	List<FormatResult.MediaProcessResult> list = processResult.getResultsList();
	    	// A null results list returns null, not an empty list.
	    	if(null == list){
	    		return null;
	    	}
	    	resultList = new ArrayList<>(list.size());
	    	FileFpResultVO result = null;
	    	// 遍历，取，组装数据。 多个文件
	    	for(FormatResult.MediaProcessResult mpr : list){
	    		String fileID = mpr.getFileID();
	    		String fileName = mpr.getFilename();
	    		int fileType = mpr.getFiletype();
	    		result = new FileFpResultVO();
	    		result.setFileID(fileID);
	    		result.setFileName(fileName);
	    		result.setFileType(fileType);
	    		List<FormatResult.VFPQueryOutputResult> vfpOutList = mpr.getVfpQueryResultsList();
	    		// 如果提取指纹失败，为空，跳过继续遍历
	    		if(null == vfpOutList || 0 == vfpOutList.size()){
	    			continue;
	    		}
	    		Map<String, List<MatchFP>> libResult = new HashMap<>(16);
	    		for(FormatResult.VFPQueryOutputResult vfp : vfpOutList){
	    			MatchFP matchFP = new MatchFP();
	    			// File type 0 scores by match score, and any other type scores by match ratio.
	    			// For example, a type-1 entry uses getMatchRatio.
	    			float score = 0 == fileType ? vfp.getMatchScore() : vfp.getMatchRatio();
	    			matchFP.setScore(score);
	    			matchFP.setFpId(vfp.getFileID());
	    			// Every "vfpfilter_" occurrence is removed, so "vfpfilter_048" and "048" fall
	    			// into the same group "048".
	    			String libId = vfp.getDbID().replace("vfpfilter_", "");
	    			List<MatchFP> matchFPList = libResult.get(libId);
	    			if(null == matchFPList){
	    				matchFPList = new ArrayList<MatchFP>();
	    			}
	    			matchFPList.add(matchFP);
	    			// The put is needed only when the list was just created; for an existing key
	    			// it stores the same list again.
	    			libResult.put(libId, matchFPList);	    			
	    		}
	    		// 遍历所有库ID，取前MATCH_FP_NUM条。
	    		List<MatchLib> matchLibs = new ArrayList<MatchLib>();
	    		Set<String> keylibs  = libResult.keySet();
	    		// Libraries are visited in HashMap key order, so the order of matchLibs is not
	    		// defined.
	    		for(String libId : keylibs){
	    			List<MatchFP> matchFPList = libResult.get(libId);
	    			// 根据分数排序
	    			matchFPList.sort((o1, o2) -> o2.getScore().compareTo(o1.getScore()));
	    			MatchLib lib = new MatchLib();
	    			lib.setLibId(libId);
	    			// With a limit of 5, seven matches keep the five highest-scoring ones through
	    			// a subList view of the sorted list, and three matches keep the whole list.
	    			if(matchFPList.size() < RpcConstant.MATCH_FP_NUM){
	    				lib.setMatchFPs(matchFPList);
	    			}else{
	    				lib.setMatchFPs(matchFPList.subList(0, RpcConstant.MATCH_FP_NUM));
	    			}
	    			matchLibs.add(lib);
	    		}
	    		result.setMatchLibs(matchLibs);
	    		resultList.add(result);
	    	}
	    	return resultList;
        }finally{
        	if(null != input){
                input.close();
            }
        }
	}

}

/*
 * Reads a nudity-detection result file as one protobuf ProcessResult and turns each media entry
 * into a FileResultVO with its MD5 and file path. Only category results named "nudityfilter" are
 * used; each of their labels is added to the entry, and the highest-scoring label and its score
 * are stored in one OutputResult per entry. Frame paths, at most ten per matching module, are
 * joined into a semicolon string on that same OutputResult. Entries with no usable label name are
 * dropped, and the input stream is closed in finally.
 */
package com.velsato.modules.algorithm.sexy;

import com.velsato.modules.algorithm.AbstractResultParser;
import com.velsato.modules.algorithm.sexy.vo.FileResultVO;
import com.velsato.modules.algorithm.sexy.vo.OutputResult;
import com.velsato.modules.algorithm.utils.FormatResult;
import com.velsato.tools.common.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class SexyResultParser extends AbstractResultParser<List<FileResultVO>> {

	@Override
	protected List<FileResultVO> parseFile(File resultFile) throws Exception {
		FileInputStream input = null;
		try {
			logger.info("[色情信息识别]正在处理文件 "+resultFile.getAbsolutePath());
			// 从结果文件读取内容
			input = new FileInputStream(resultFile);
			FormatResult.ProcessResult processResult = FormatResult.ProcessResult.parseFrom(input);
			List<FormatResult.MediaProcessResult> list = processResult.getResultsList();
			if(list==null){
				return null;
			}
			
			// 创建返回结果列表
			List<FileResultVO> resultList = new ArrayList<FileResultVO>(list.size());
			logger.info("[色情信息识别]文件 "+resultFile.getAbsolutePath()+" 包含结果数："+list.size());
			// 循环每个文件结果
			String fileId, fileName;
			for(FormatResult.MediaProcessResult mpr : list){
				// 解析单独的每个识别结果
				fileId = mpr.getFileID();
				fileName = mpr.getFilename();
				
				FileResultVO vo = new FileResultVO();
				vo.setMd5(fileId);
				vo.setFilePath(fileName);
				
				logger.info("[色情信息识别]解析结果, MD5:"+fileId+", 文件路径:"+fileName);
				
				// 获取识别匹配结果列表
				List<FormatResult.CatetoryRegOutputResult> recogList = mpr.getCategoryResultList();
				if(recogList==null){
					continue;
				}

				// 循环每一个识别算法
				OutputResult result = new OutputResult();
				String maxClassName = null;
				float maxScore = -1.0f;
				for(FormatResult.CatetoryRegOutputResult cror : recogList){
					// 可能有多个识别模块的结果，需要按模块名称匹配数据
					
					String moduleName = cror.getModuleName();
					// This is the same module name that SexySingleRecog sends as its first request
					// parameter.
					if(!"nudityfilter".equals(moduleName)){
						continue;
					}
					
					// 获取此模块中的分类结果列表
					List<FormatResult.SingleLabelInfo> labelList = cror.getLabelInfosList();
					// 没有分类结果则跳过
					if(labelList==null){
						continue;
					}
					
					// 循环分类结果
					float classScore;
					for(FormatResult.SingleLabelInfo info : labelList){
						// 获得识别算法的原始打分
						classScore = info.getClassScore();
						// 判断和当前最大值比较，如果比最大值大，就填充最大值
						if(maxScore<classScore){
							maxScore = classScore;
							maxClassName = info.getClassName();
						}
						// 将这个模块的检测结果数据写入返回识别结果
						OutputResult r = new OutputResult(info.getClassName(), classScore+"");
						vo.addRecogResult(r);
					}

					// 保存截图文件列表
					List<FormatResult.CatetoryRegOutputResult.FrameInfo> frameList = cror.getFrameInfosList();
					if(frameList!=null){
						StringBuilder frameBuilder = new StringBuilder();
						// 仅保存不超过10张图片路径
						int maxFrameCount = 10;
						int addIndex = 0;
						for(FormatResult.CatetoryRegOutputResult.FrameInfo info : frameList){
							addIndex++;
							// Each path gets a trailing separator; frames a.jpg and b.jpg give
							// "a.jpg;b.jpg;".
							frameBuilder.append(info.getFramePath()).append(";");
							if(addIndex>=maxFrameCount){
								break;
							}
						}
						// With more than one matching module, each one replaces the previous
						// string, so only the last module's frames are kept; an empty frame list
						// stores "".
						result.setMatchedFrames(frameBuilder.toString());
					}
				}
				// 空数据，没有识别的结果
				if(StringUtil.isEmpty(maxClassName)){
					continue;
				}
				
				// 写入分类中的最大值结果
				result.setLabel(maxClassName);
				// A best score between -1 and 0, such as -0.5, is reported as "0.0".
				result.setPoint(maxScore<0?"0.0":maxScore+"");
				
				// 写入本文件识别结果详细信息
				logger.info("[色情识别]分析结果:"+maxClassName+"...分数: "+result.getPoint());
				vo.setRecogResult(result);
				
				// 将本次分析存入返回结果列表
				resultList.add(vo);
			}
			return resultList;
		} finally {
			if(input!=null){
				input.close();
			}
		}
	}

}

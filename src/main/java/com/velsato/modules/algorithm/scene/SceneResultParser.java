/*
 * Reads a scene-recognition result file as one protobuf ProcessResult and turns each media entry
 * into a SceneResult with its MD5 and file path. Only category results whose module name equals
 * the name given to the constructor are used. Every label of a matching module is added to the
 * entry, and the label with the highest score becomes its main result. Up to ten frame paths per
 * matching module are added as captures. Entries with no usable label name are dropped, so the
 * returned list can be shorter than the file's entry count, and the input stream is closed in
 * finally whether parsing succeeds or throws.
 */
package com.velsato.modules.algorithm.scene;

import com.velsato.modules.algorithm.AbstractResultParser;
import com.velsato.modules.algorithm.scene.vo.OutputResult;
import com.velsato.modules.algorithm.scene.vo.SceneResult;
import com.velsato.modules.algorithm.utils.FormatResult;
import com.velsato.tools.common.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class SceneResultParser extends AbstractResultParser<List<SceneResult>> {

	/** 解析结果的模块名称 */
	private String moduleName;
	
	/**
	 * 构造解析对象
	 * @param moduleName 要解析的模块名称（场景识别模块名称）
	 */
	public SceneResultParser(String moduleName){
		// Must not be null once a file has category results, because the module check calls equals
		// on this field.
		this.moduleName = moduleName;
	}
	
	/**
	 * 解析一个场景识别的protobuf格式结果文件
	 */
	@Override
	protected List<SceneResult> parseFile(File resultFile) throws Exception {
		FileInputStream input = null;
		try {
			logger.info("[场景识别]正在处理文件 "+resultFile.getAbsolutePath());
			// 从结果文件读取内容
			input = new FileInputStream(resultFile);
			FormatResult.ProcessResult processResult = FormatResult.ProcessResult.parseFrom(input);
			List<FormatResult.MediaProcessResult> list = processResult.getResultsList();
			if(list==null){
				return null;
			}
			
			// 创建返回结果列表
			List<SceneResult> resultList = new ArrayList<SceneResult>(list.size());
			logger.info("[场景识别]文件 "+resultFile.getAbsolutePath()+" 包含结果数："+list.size());
			
			// 循环解析每一个识别结果
			String fileId, fileName;
			for(FormatResult.MediaProcessResult mpr : list){
				// 解析单独的每个识别结果
				fileId = mpr.getFileID();
				fileName = mpr.getFilename();
				
				SceneResult vo = new SceneResult();
				vo.setMd5(fileId);
				vo.setFilePath(fileName);
				
				logger.info("[场景识别]解析结果, MD5:"+fileId+", 文件路径:"+fileName);
				
				// 获取识别匹配结果列表
				List<FormatResult.CatetoryRegOutputResult> recogList = mpr.getCategoryResultList();
				if(recogList==null){
					continue;
				}
				
				// 循环每一个识别算法
				String maxClassName = null;
				// Starting at -1 with a strict less-than means the first label with the highest
				// score wins; for scores 0.3, 0.8, 0.8 the first 0.8 label is kept, and a label
				// scoring -1 or less never becomes the best.
				float maxScore = -1.0f;
				for(FormatResult.CatetoryRegOutputResult cror : recogList){
					// 可能有多个识别模块的结果，所以需要判断模块名称是否指定的模块
					String moduleName = cror.getModuleName();
					// The comparison is case-sensitive, and the best score is shared across every
					// matching module entry of the same media result.
					if(!this.moduleName.equals(moduleName)){
						continue;
					}
					
					// 获取此模块中的分类结果列表
					List<FormatResult.SingleLabelInfo> labelList = cror.getLabelInfosList();
					if(labelList==null){
						continue;
					}
					
					// 循环分类结果
					float classScore;
					OutputResult r;
					for(FormatResult.SingleLabelInfo info : labelList){
						// 获得识别算法的原始打分
						classScore = info.getClassScore();
						// 判断和当前最大值比较，如果比最大值大，就填充最大值
						if(maxScore<classScore){
							maxScore = classScore;
							maxClassName = info.getClassName();
						}
						// 将这个模块的检测结果数据写入返回识别结果
						r = new OutputResult(info.getClassName(), classScore+"");
						vo.addRecogResult(r);
					}

					// 往截图文件列表写入本次识别截图列表
					List<FormatResult.CatetoryRegOutputResult.FrameInfo> frameList = cror.getFrameInfosList();
					if(frameList!=null){
						// 仅保存不超过 10 张图片路径
						int maxFrameCount = 10;
						int addIndex = 0;
						for(FormatResult.CatetoryRegOutputResult.FrameInfo info : frameList){
							addIndex++;
							vo.addCapture(info.getFramePath());
							if(addIndex>=maxFrameCount){
								break;
							}
						}
					}
				}
				// 空数据，没有识别的结果
				if(StringUtil.isEmpty(maxClassName)){
					continue;
				}
				
				// 写入本文件识别结果详细信息
				OutputResult recogResult = new OutputResult(maxClassName, maxScore<0?"0.0":maxScore+"");
				logger.info("[场景识别]分析结果:"+maxClassName+"...分数: "+recogResult.getScore());
				vo.setRecogResult(recogResult);
				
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

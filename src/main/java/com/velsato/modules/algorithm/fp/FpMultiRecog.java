package com.velsato.modules.algorithm.fp;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.modules.algorithm.OpType;
import com.velsato.modules.algorithm.rpc.RPCRequestUtil;
import com.velsato.tools.file.type.MediaFileType;

import java.io.IOException;
import java.util.List;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * 列表文件，指纹识别
 *
 */
public class FpMultiRecog extends AbstractRecognize{

	/**文件类型*/
	private MediaFileType fileType;
	/**算法模块名称*/
	private String moduleName;
	/**操作类型，query*/
	private String operationType;
	/**文件列表*/
	private List<String> fileList;
	/**识别库ID*/
	private String[] dbId;
	/**文件路径列表，如：/home/user/list.txt*/
	private String listFile;
	/**结果文件路径*/
	private String resultFile;
	
	/**
	 * 构造方法
	 * @param fileType 文件类型 图片或视频
	 * @param moduleName 算法模块名称，指纹传vfp
	 * @param fileList 文件列表
	 * @param dbId 库ID数组
	 * @param listFile 列表文件的路径
	 * @param resultFile 结果文件路径
	 */
	public FpMultiRecog(
			MediaFileType fileType,
			String moduleName,
			List<String> fileList,
			String[] dbId,
			String listFile,
			String resultFile){
		this.fileType = fileType;
		this.moduleName = moduleName;
		// Always a query; this class has no other operation.
		this.operationType = OpType.QUERY.getOpName();
		this.fileList = fileList;
		this.dbId = dbId;
		this.listFile = listFile;
		this.resultFile = resultFile;
	}
	
	/**
	 * Has a side effect: every call writes listFile from fileList before the array is built, and
	 * throws when the list is empty or listFile already exists.
	 */
	@Override
	protected Object[] getParams() throws IOException {
		// 获取库ID，拼装
		StringBuilder dbIdStr = new StringBuilder();
		// Ids are joined with ";" and the trailing separator is dropped, for example {"a","b"}
		// becomes "a;b". FpSingleRecog joins with "," instead.
		for(String aDbId : dbId){
			dbIdStr.append(aDbId)
				.append(";");
		}
		dbIdStr = new StringBuilder(dbIdStr.substring(0, dbIdStr.length() - 1));
		// 生成列表文件
		if(!RPCRequestUtil.saveListToFile(listFile, fileList)){
			throw new IOException("文件列表保存失败!列表为空或列表文件已存在: " + listFile);
		}
		Object[] newParams = new Object[5];
		newParams[0] = moduleName;
		newParams[1] = operationType;
		newParams[2] = listFile;
		newParams[3] = dbIdStr.toString();
		newParams[4] = resultFile;
		return newParams;
	}
	
	@Override
	protected XmlRpcClient getClient() throws Exception {
		return AllXmlrpcClient.getFingerPrintxmlRpcClient();
	}

	/**
	 * VIDEO selects the video list method and IMAGE the image list method; null or any other type
	 * throws before a request is sent.
	 */
	@Override
	protected String getMethodName() throws Exception {
		// 判断视频还是图片
		boolean typeFlag = null == fileType 
					|| (fileType != MediaFileType.IMAGE && fileType != MediaFileType.VIDEO);
		if(typeFlag){
			throw new Exception("不支持的识别类型,只支持图片和视频!");
		}
		String methodName = null;
		if(fileType == MediaFileType.VIDEO){
			methodName = "RequestVideoListProcessor";
		}else{
			methodName = "RequestImageListProcessor";
		}
		return methodName;
	}

}

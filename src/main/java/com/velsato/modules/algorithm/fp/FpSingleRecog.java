/*
 * Describes a single-file fingerprint query. The constructor fixes the operation to query,
 * getParams joins the library ids with commas into a six-element array, getMethodName picks the
 * video or image processor from the file type, and getClient returns the fingerprint XML-RPC
 * client.
 */
package com.velsato.modules.algorithm.fp;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.modules.algorithm.OpType;
import com.velsato.tools.file.type.MediaFileType;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * 单个文件，指纹识别
 *
 */
public class FpSingleRecog extends AbstractRecognize{

	/**文件类型*/
	private MediaFileType fileType;
	/**算法模块名称*/
	private String moduleName;
	/**操作类型，query*/
	private String operationType;
	/**文件路径，如：/home/user/daaat/opt/xxx.jpg*/
	private String filePath;
	/**待识别的文件的md5，与文件数据格式相对应*/
	private String md5;
	/**识别库ID*/
	private String[] dbId;
	/**结果文件路径，含文件名*/
	private String resultFile;
	
	/**
	 * 构造方法
	 * @param fileType 文件类型 图片或视频
	 * @param moduleName 算法模块名称，指纹传vfp
	 * @param filePath 文件路径
	 * @param md5 文件MD5
	 * @param dbId 库ID数组
	 * @param resultFile 结果文件路径
	 */
	public FpSingleRecog(
			MediaFileType fileType,
			String moduleName,
			String filePath,
            String md5,
            String[] dbId,
            String resultFile){
		this.fileType = fileType;
		this.moduleName = moduleName;
		// The operation is always query; callers cannot choose another.
		this.operationType = OpType.QUERY.getOpName();
		this.filePath = filePath;
		this.md5 = md5;
		this.dbId = dbId;
		this.resultFile = resultFile;
	}
	
	@Override
	protected Object[] getParams(){
		// An empty id array returns null instead of a parameter array. A null dbId throws
		// NullPointerException here.
		if(dbId.length < 1){
			return null;
		}
		StringBuilder dbIdStr = new StringBuilder();
		for(String aDbId : dbId){
			dbIdStr.append(aDbId)
				.append(",");
		}
		String dbIdParam = dbIdStr.toString();
		Object[] newParams = new Object[6];  
		newParams[0] = moduleName;  
		newParams[1] = operationType; 
		newParams[2] = filePath;
		newParams[3] = md5;
		// This cuts the trailing comma, so {"a","b"} becomes "a,b,", then "a,b". The length check
		// above guarantees there is a comma to cut.
		newParams[4] = dbIdParam.substring(0, dbIdParam.length()-1);
		newParams[5] = resultFile;
		
		return newParams;
	}

	@Override
	protected XmlRpcClient getClient() throws Exception {
		return AllXmlrpcClient.getFingerPrintxmlRpcClient();
	}

	@Override
	protected String getMethodName() throws Exception {
		// 判断视频还是图片
		boolean typeFlag = null == fileType 
				|| (fileType != MediaFileType.IMAGE && fileType != MediaFileType.VIDEO);
		// A null fileType, or any type other than IMAGE or VIDEO, is rejected before a method name
		// is chosen.
		if(typeFlag){
			throw new Exception("不支持的识别类型,只支持图片和视频!");
		}
		String methodName = null;
		if(fileType == MediaFileType.VIDEO){
			methodName = "RequestVideoProcessor";
		}else{
			methodName = "RequestImageProcessor";
		}
		return methodName;
	}

}

/*
 * Builds one nudity-detection XML-RPC request for a single image or video file. getParams sends
 * the fixed module name "nudityfilter" with the file path, MD5 and result file name, getClient
 * takes the nudity client without a URL, and getMethodName chooses the remote method from the file
 * type.
 */
package com.velsato.modules.algorithm.sexy;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.tools.file.type.MediaFileType;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * <p>色情图片检测，请求识别一个视频或者图片文件</p>
 */
public class SexySingleRecog extends AbstractRecognize {

	/**
	 * 构造请求对象
	 * @param fileType 文件类型，分别支持：视频、图片
	 * @param filePath 文件路径，即原始文件全路径
	 * @param md5 文件 md5 码
	 * @param resultFile 识别后返回结果文件
	 */
	public SexySingleRecog(MediaFileType fileType, String filePath, String md5, String resultFile){
		this.fileType = fileType;
		this.filePath = filePath;
		this.md5 = md5;
		this.resultFile = resultFile;
	}
	
	/** 单次请求客户端 */
	@Override
	protected XmlRpcClient getClient() throws Exception {
		return AllXmlrpcClient.getSexyClient();
	}
	
	/** 文件类型，支持：视频、图片 */
	private MediaFileType fileType;
	/** 文件路径 */
	private String filePath;
	/** 请求的文件 MD5 码 */
	private String md5;
	/** 结果文件名字 */
	private String resultFile;

	/** 请求参数 */
	@Override
	protected Object[] getParams() throws Exception {
		Object[] newParams = new Object[4];
		// Must match the module name SexyResultParser keeps, or every parsed result for this
		// request is skipped.
		newParams[0] = "nudityfilter";
		newParams[1] = filePath;
		newParams[2] = md5;
		newParams[3] = resultFile;
		return newParams;
	}

	/** 调用 RPC 方法名称 */
	@Override
	protected String getMethodName() throws Exception {
		// 仅支持视频、图片
		boolean typeFlag = fileType==null;
		// Null and any type other than IMAGE or VIDEO are refused by throwing before a method name
		// is chosen.
		typeFlag = typeFlag || (fileType!=MediaFileType.IMAGE && fileType!=MediaFileType.VIDEO);
		if(typeFlag){
			throw new Exception("不支持的识别类型,只支持图片和视频!");
		}
		String methodName;
		if(fileType==MediaFileType.VIDEO){
			methodName = "RequestVideoProcessor";
		}else{
			methodName = "RequestImageProcessor";
		}
		return methodName;
	}

}

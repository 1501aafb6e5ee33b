/*
 * Builds one scene-recognition XML-RPC request for a single image or video file. The constructor
 * stores every value, getClient picks the scene client for the stored service URL, getParams packs
 * module name, file path, MD5 and result file name, and getMethodName chooses the remote method
 * from the file type. The setters can change path, MD5, result file and type after construction;
 * the current values are used when these methods run.
 */
package com.velsato.modules.algorithm.scene;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.tools.file.type.MediaFileType;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * <p>场景识别，请求识别一个视频或者图片文件</p>
 */
public class SceneSingleRecog extends AbstractRecognize {

	/**
	 * 构造请求对象
	 * @param moduleName 识别模块名称
	 * @param clientUrl 客户端 RPC 服务地址
	 * @param fileType 文件类型，分别支持：视频、图片
	 * @param filePath 文件路径，即原始文件全路径
	 * @param md5 文件 md5 码
	 * @param resultFile 识别后返回结果文件
	 */
	public SceneSingleRecog(String moduleName, String clientUrl, MediaFileType fileType, String filePath, String md5, String resultFile){
		this.moduleName = moduleName;
		this.clientUrl = clientUrl;
		this.fileType = fileType;
		this.filePath = filePath;
		this.md5 = md5;
		this.resultFile = resultFile;
	}
	
	/** 单次请求客户端 */
	@Override
	protected XmlRpcClient getClient() throws Exception {
		// The client is chosen by the URL given at construction, which has no setter.
		return AllXmlrpcClient.getSceneClient(clientUrl);
	}
	
	/** 文件路径 */
	private String filePath;
	/** 请求的文件 MD5 码 */
	private String md5;
	/** 结果文件名字 */
	private String resultFile;
	/** RPC 服务地址 */
	private String clientUrl;
	
	/** 文件类型，支持：视频、图片 */
	private MediaFileType fileType;
	/** 请求的模块名称 */
	private String moduleName;

	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getResultFile() {
		return resultFile;
	}
	public void setResultFile(String resultFile) {
		this.resultFile = resultFile;
	}

	/** 请求参数 */
	@Override
	protected Object[] getParams() throws Exception {
		// The remote method reads these four values by position, so their order must not change;
		// no field is checked for null here.
		Object[] newParams = new Object[4];
		newParams[0] = moduleName;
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
		// Null and any type other than IMAGE or VIDEO are refused by throwing, before any method
		// name is returned.
		typeFlag = typeFlag || (fileType!=MediaFileType.IMAGE && fileType!=MediaFileType.VIDEO);
		if(typeFlag){
			throw new Exception("不支持的识别类型,只支持图片和视频!");
		}
		String methodName;
		// After the check above only IMAGE can reach the else branch.
		if(fileType==MediaFileType.VIDEO){
			methodName = "RequestVideoProcessor";
		}else{
			methodName = "RequestImageProcessor";
		}
		return methodName;
	}
	public MediaFileType getFileType() {
		return fileType;
	}
	public void setFileType(MediaFileType fileType) {
		this.fileType = fileType;
	}

}

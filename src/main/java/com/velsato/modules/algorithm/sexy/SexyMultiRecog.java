package com.velsato.modules.algorithm.sexy;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.modules.algorithm.rpc.RPCRequestUtil;
import com.velsato.tools.file.type.MediaFileType;

import java.util.List;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * <p>色情图片检测，多个文件列表请求识别</p>
 */
public class SexyMultiRecog extends AbstractRecognize {

	/**
	 * 构造请求对象
	 * @param fileType 文件类型，分别支持：视频、图片
	 * @param fileList 文件列表
	 * @param listFilePath 把文件列表放到临时文件列表路径
	 * @param resultFile 识别后返回结果文件
	 */
	public SexyMultiRecog(MediaFileType fileType, List<String> fileList, String listFilePath, String resultFile){
		// The list is kept as given and is written out only when the parameters are built.
		this.fileType = fileType;
		this.fileList = fileList;
		this.listFilePath = listFilePath;
		this.resultFile = resultFile;
	}
	
	/** 单次请求客户端 */
	@Override
	protected XmlRpcClient getClient() throws Exception {
		return AllXmlrpcClient.getSexyClient();
	}
	
	/** 文件类型，支持：视频、图片 */
	private MediaFileType fileType;
	/** 文件列表 */
	private List<String> fileList;
	/** 文件列表路径（临时文件） */
	private String listFilePath;
	/** 结果文件名字 */
	private String resultFile;

	/** 请求参数：文件列表路径、结果文件 */
	@Override
	protected Object[] getParams() throws Exception {
		// 把文件列表写入临时文件
		if(!RPCRequestUtil.saveListToFile(listFilePath, fileList)){
			throw new Exception("文件列表保存失败!列表为空或列表文件已存在: " + listFilePath);
		}
		
		// The list file is written before the parameters are returned, because the service
		// receives only its path. A call whose list file already exists is refused.
		Object[] newParams = new Object[3];
		// This is the same module name the result parser filters on. List requests send no MD5.
		newParams[0] = "nudityfilter";
		newParams[1] = listFilePath;
		newParams[2] = resultFile;
		return newParams;
	}

	/** 调用 RPC 方法名称 */
	@Override
	protected String getMethodName() throws Exception {
		// 仅支持视频、图片
		boolean typeFlag = fileType==null;
		typeFlag = typeFlag || (fileType!=MediaFileType.IMAGE && fileType!=MediaFileType.VIDEO);
		if(typeFlag){
			throw new Exception("不支持的识别类型,只支持图片和视频!");
		}
		String methodName;
		if(fileType==MediaFileType.VIDEO){
			// List requests use the ListProcessor methods, and single requests use the plain ones.
			methodName = "RequestVideoListProcessor";
		}else{
			methodName = "RequestImageListProcessor";
		}
		return methodName;
	}

}

/*
 * Describes one face-recognition request for a single image or video file. The constructor only
 * stores the arguments, and the AbstractRecognize hooks read them back: getParams orders them into
 * a six-element array, getMethodName picks the remote method from the file type, and getClient
 * returns the face XML-RPC client. fileType only selects the method name and is never placed in
 * the parameters.
 */
package com.velsato.modules.algorithm.face;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.tools.file.type.MediaFileType;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * 单个文件，人脸识别
 *
 */
public class FaceSingleRecog extends AbstractRecognize{

	/**文件类型*/
	private MediaFileType fileType;
	/**算法模块名称,如：fr*/
	private String moduleName;
	/**操作类型，query*/
	private String operationType;
	/**文件磁盘路径，如：/home/user/daaat/opt/xxx.jpg*/
	private String filePath;
	/**待识别的文件的md5，与文件数据格式相对应*/
	private String md5;
	/**库ID*/
	private String dbId;
	/**结果文件路径*/
	private String resultFile;
	
	/**
	 * 构造方法
	 * @param fileType 图片或视频
	 * @param moduleName 模块名称，人脸传 fr
	 * @param operationType 操作类型 query
	 * @param filePath 被识别的链表的图片或视频文件的路径
	 * @param md5 被识别的链表的图片或视频文件的MD5
	 * @param dbId 库ID
	 * @param resultFile 结果文件的路径含文件名
	 */
	public FaceSingleRecog(
			MediaFileType fileType, 
			String moduleName, 
			String operationType, 
			String filePath,
            String md5, 
            String dbId,
            String resultFile){
		this.fileType = fileType;
		this.moduleName = moduleName;
		this.operationType = operationType;
		this.filePath = filePath;
		this.md5 = md5;
		this.dbId = dbId;
		this.resultFile = resultFile;
	}
	
	@Override
	protected Object[] getParams() throws Exception {
		// The remote side reads these arguments by position: module, operation, file path, md5,
		// library id, result file. Reordering them changes what each position means to the remote
		// side.
		Object[] newParams = new Object[6];  
		newParams[0] = moduleName;  
		newParams[1] = operationType; 
		newParams[2] = filePath;
		newParams[3] = md5;
		newParams[4] = dbId;
		newParams[5] = resultFile;
		return newParams;
	}

	@Override
	protected String getMethodName() throws Exception {
		// 判断视频还是图片
		boolean typeFlag = null == fileType 
				|| (fileType != MediaFileType.IMAGE && fileType != MediaFileType.VIDEO);
		// A null fileType, or any type other than IMAGE or VIDEO, throws here, so only two method
		// names can come out below.
		if(typeFlag){
			throw new Exception("不支持的识别类型,只支持图片和视频!");
		}
		String methodName = null;
		// VIDEO maps to RequestVideoProcessor, and IMAGE, the only other value left, maps to
		// RequestImageProcessor.
		if(fileType == MediaFileType.VIDEO){
			methodName = "RequestVideoProcessor";
		}else{
			methodName = "RequestImageProcessor";
		}
		return methodName;
	}

	@Override
	protected XmlRpcClient getClient() throws Exception {
		return AllXmlrpcClient.getFaceClient();
	}

}

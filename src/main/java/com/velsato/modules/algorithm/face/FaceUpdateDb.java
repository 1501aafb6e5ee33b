/*
 * Builds an add or delete request against the face library, sent as RequestUpdateDB through the
 * face XML-RPC client. The six-argument constructor fills filePath and md5, and the five-argument
 * one fills faceId. getParams picks its layout only by comparing the stored operation name with
 * DELETE's name, so the constructor used must match the operation passed in.
 */
package com.velsato.modules.algorithm.face;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.modules.algorithm.OpType;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * 人脸库操作实现类，添加和删除
 * 
 *
 */
public class FaceUpdateDb extends AbstractRecognize {
	
	/**算法模块名称,如：fr*/
	private String moduleName;
	/**操作类型*/
	private String operationType;
	/**库名称，全路径*/
	private String dbName;
	/**人名*/
	private String personName;
	/**图片路径*/
	private String filePath;
	/**图片的MD5，删除时可传NULL*/
	private String md5;
	/**库ID，用于删除*/
	private String faceId;
	
	public FaceUpdateDb(
			String moduleName, 
			OpType operationType, 
			String dbName, 
			String personName, 
			String filePath,
            String md5){
		this.moduleName = moduleName;
		// The OpType is stored as its name string, and getParams compares that string. A null
		// operationType throws NullPointerException here.
		this.operationType = operationType.getOpName();
		this.dbName = dbName;
		this.personName = personName;
		this.filePath = filePath;
		this.md5 = md5;
	}
	
	/**
	 * 删除库
	 * @param moduleName
	 * @param operationType add 或 delete
	 * @param dbName
	 * @param personName
	 * @param faceId
	 */
	public FaceUpdateDb(
			String moduleName, 
			OpType operationType, 
			String dbName, 
			String personName, 
			String faceId
			){
		this.moduleName = moduleName;
		this.operationType = operationType.getOpName();
		this.dbName = dbName;
		this.personName = personName;
		this.faceId = faceId;
	}
	
	@Override
	protected Object[] getParams() throws Exception {
		// DELETE gives five slots ending in faceId. Any other operation gives six slots, with
		// filePath and md5 in slots 4 and 5.
		int length = OpType.DELETE.getOpName().equals(operationType) ? 5 : 6 ;
		Object[] newParams = new Object[length];  
		newParams[0] = moduleName;  
		newParams[1] = operationType; 
		newParams[2] = dbName;
		newParams[3] = personName;
		if(OpType.DELETE.getOpName().equals(operationType)){
			newParams[4] = faceId;
		}else{
			newParams[4] = filePath;
			newParams[5] = md5;
		}
		return newParams;
	}

	@Override
	protected String getMethodName() throws Exception {
		// Add and delete share this remote method and differ only in the operation name in slot 1
		// and the length of the parameter array.
		return "RequestUpdateDB";
	}

	@Override
	protected XmlRpcClient getClient() throws Exception {
		return AllXmlrpcClient.getFaceClient();
	}
}

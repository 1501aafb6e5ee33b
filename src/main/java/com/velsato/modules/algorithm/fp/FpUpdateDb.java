/*
 * Adds a fingerprint file to a fingerprint library by sending RequestUpdateDB with five positional
 * arguments. Unlike the single-client request classes, it overrides getClients and returns the
 * fingerprint client list from AllXmlrpcClient.
 */
package com.velsato.modules.algorithm.fp;

import com.velsato.modules.algorithm.AbstractRecognize;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.modules.algorithm.OpType;

import java.util.List;

import org.apache.xmlrpc.client.XmlRpcClient;

/**
 * 指纹操作实现类，添加
 * 
 *
 */
public class FpUpdateDb extends AbstractRecognize {
	
	/**算法模块名称,如：vfp*/
	private String moduleName;
	/**操作类型*/
	private String operationType;
	/**库路径，目前为阵列+类型，如：/data/h1/disk1/fpindex/048/db*/
	private String dbName;
	/**文件路径*/
	private String filePath;
	/**文件的MD5*/
	private String md5;
	
	/**
	 * 添加指纹库
	 * @param moduleName 模块名称
	 * @param operationType 操作类型
	 * @param dbName 库名称，目前为阵列+类型，如：/data/h1/disk1/fpindex/048/db
	 * @param filePath 文件路径，即指纹文件路径。/home/user/xxx.cdvs
	 * @param md5 文件MD5，对应文件路径
	 */
	public FpUpdateDb(
			String moduleName, 
			OpType operationType, 
			String dbName, 
			String filePath,
            String md5){
		this.moduleName = moduleName;
		this.operationType = operationType.getOpName();
		this.dbName = dbName;
		this.filePath = filePath;
		this.md5 = md5;
	}
	
	@Override
	protected Object[] getParams() throws Exception {
		// The slot order is module, operation, library path, fingerprint file path, md5. The
		// remote side reads these by position.
		Object[] newParams = new Object[5];  
		newParams[0] = moduleName;  
		newParams[1] = operationType; 
		newParams[2] = dbName;
		newParams[3] = filePath;
		newParams[4] = md5;
		return newParams;
	}

	@Override
	protected String getMethodName() throws Exception {
		return "RequestUpdateDB";
	}

	@Override
	protected List<XmlRpcClient> getClients() throws Exception {
		// 返回指纹库的rpc集合
		return AllXmlrpcClient.getFpClientList();
	}
	
}

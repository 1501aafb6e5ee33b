package com.velsato.modules.algorithm.fp;

import com.velsato.modules.algorithm.AlgorithmConfigStatic;
import com.velsato.modules.algorithm.AllXmlrpcClient;
import com.velsato.modules.algorithm.rpc.RPCRequestUtil;
import com.velsato.modules.algorithm.rpc.RPCReturnCode;
import com.velsato.tools.common.cmd.ExecUtil;
import com.velsato.tools.common.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 指纹工具类<br>
 * 提供生成图片指纹和生成视频指纹的方法
 * 
 *
 */
public class FpTools {
	
	/**日志记录器*/
	private static Logger LOGGER = Logger.getLogger(FpTools.class);
	/** 算法提取指纹的可执行的程序文件路径 如：/daat/bin/VFPVideoProcessor */
	// Read once when the class loads; a later config change has no effect here.
	private static String CMD_PROGRAM = AlgorithmConfigStatic.config.getVfpGenPath();
	
	/**
	 * 提取图片指纹信息（数据库方式，使用VFPVideoProcessor程序直接提取）</br>
	 * 命令格式：</br> 
	 * VFPVideoProcessor --app_type=GenVFPApp --vfp_type=3 --cdvs_mode=13 /home/user/xxx.jpg /home/user/xxx.DB.cdvs</br>
	 * @param filePath：文件路径，如：/home/user/xxx.jpg
	 * @param fpPath：文件路径，如：/home/user/xxx.DB.cdvs
	 * @return -1生成指纹失败 1生成指纹成功
	 * @throws InterruptedException
	 * @throws IOException , InterruptedException
	 */
	public static int genPicFP(String filePath, String fpPath) throws IOException, InterruptedException  {
		List<String> commandList = new ArrayList<>();
		commandList.add(CMD_PROGRAM);
		commandList.add("--app_type=GenVFPApp");
		commandList.add("--vfp_type=3");
		commandList.add("--cdvs_mode=13");
		commandList.add(filePath);
		commandList.add(fpPath);
		// The value returned by runCommand is not used. Success is judged only by whether fpPath
		// exists afterwards.
		ExecUtil.runCommand(commandList, -1, null, null);
		return checkFpResult(fpPath);
	}
	
	/**
	 * 获取视频指纹,串行的生成视频指纹（数据库方式，使用VFPVideoProcessor程序直接提取</br>
	 * 命令格式：</br> 
	 * VFPVideoProcessor --app_type=GenVideoInfo /home/user/xxx.mp4 /home/user/fpvideo_test_result </br>
	 * @param filePath 视频文件路径，如：/home/user/xxx.mp4
	 * @param md5 视频文件的MD5
	 * @param fpDir 指纹文件路径，只需要放到目录即可，程序会自行生成文件名，如：/home/user/fpvideo_test_result
	 * @return -1生成指纹失败 1生成指纹成功
	 * @throws InterruptedException
	 * @throws IOException , InterruptedException 
	 */
	public static int genVideoFpSerial(String filePath, String md5, String fpDir) throws IOException, InterruptedException  {
		List<String> commandList = new ArrayList<>();
		commandList.add(CMD_PROGRAM);
		commandList.add("--app_type=GenVideoInfo");
		commandList.add(filePath);
		commandList.add(fpDir);
		ExecUtil.runCommand(commandList, -1, null, null);
		// The checked path is built from md5, so md5 must match the file name the program writes;
		// for example fpDir "/home/user/out" and md5 "abc" give "/home/user/out/abc.DB.cdvs".
		String fpPath = fpDir + "/" + md5 + ".DB.cdvs";
		return checkFpResult(fpPath);
	}
	
	/**
	 * 获取视频指纹,并行提供提取视频指纹的程序（数据库方式，使用VFPVideoProcessor程序直接提取</br>
	 * 命令格式：</br> 
	 * VFPVideoProcessor home/user/xxx.mp4 /home/user/fpvideo_test_result --vfp_type 3 --cdvs_mode 13</br>
	 * @param filePath 视频文件路径，如：/home/user/xxx.mp4
	 * @param fpPath 指纹文件路径，如：/home/user/fpvideo_test_result
	 * @return -1生成指纹失败 1生成指纹成功
	 * @throws InterruptedException
	 * @throws IOException , InterruptedException 
	 */
	public static int genVideoFpParallel(String filePath, String fpPath) throws IOException, InterruptedException  {
		// Here the input and output paths come first and each option and its value are separate
		// arguments, unlike the "--key=value" form in genPicFP.
		List<String> commandList = new ArrayList<>();
		commandList.add(CMD_PROGRAM);
		commandList.add(filePath);
		commandList.add(fpPath);
		commandList.add("--vfp_type");
		commandList.add("3");
		commandList.add("--cdvs_mode");
		commandList.add("13");		
		ExecUtil.runCommand(commandList, -1, null, null);
		return checkFpResult(fpPath);
	}
	
	/**
	 * 验证指纹结果
	 * @param fpPath 指纹文件路径
	 * @return 1指纹文件存在 -1不存在
	 */
	private static int checkFpResult(String fpPath){
		// Shared by all generators. It returns 1 if the file exists and -1 otherwise, and logs
		// either outcome.
		if(new File(fpPath).exists()) {
            LOGGER.info("[提取指纹线程]提取指纹完成!!!!");
            return 1;
        } else {
            LOGGER.error("[提取指纹线程]提取指纹失败!!!!请检查");
            return -1;
        }
	}
	
	@Deprecated
	public static int processVfpGenRpc(String moduleName,          
			String filePath,
            String md5, 
            int fileType
			)throws Exception{
		// The operation is fixed to "generate". fileType 1 selects video and 0 selects image; any
		// other value returns PARAM_ERROR without sending a request.
		Object[] newParams = new Object[4];  
		newParams[0] = moduleName;  
		newParams[1] = "generate"; 
		newParams[2] = filePath;
		newParams[3] = md5;
		String methodName = null;
		if(fileType == 1){
			methodName = "RequestVideoProcessor";
		}else if(fileType == 0){
			methodName = "RequestImageProcessor";
		}
		if(StringUtil.isEmpty(methodName)){
			return RPCReturnCode.PARAM_ERROR.getValue();
		}
		return RPCRequestUtil.sendRequest(AllXmlrpcClient.getFingerPrintxmlRpcClient(), methodName, newParams);
	}
	
}

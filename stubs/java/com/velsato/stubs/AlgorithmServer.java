/*
 * 替身（stand-in）：算法 XML-RPC 服务器的简化替身，真正的算法服务器在此无法获得。
 * 不解码任何媒体：对一个媒体文件"识别"出的内容取自该文件自己的文本行
 *   label NAME SCORE / frame PATH        -> category_result（模块名为请求的模块）
 *   object NAME SCORE X Y W H            -> det_results
 *   text CONFIDENCE WORDS...             -> ocr_results
 * 其他行和二进制文件不产生结果。人脸库、指纹库只保存在内存中，每个端口各有一个库。
 * 用法：AlgorithmServer PORT...（见 README）
 */
package com.velsato.stubs;

import com.velsato.modules.algorithm.rpc.RPCReturnCode;
import com.velsato.modules.algorithm.rpc.RpcConstant;
import com.velsato.modules.algorithm.utils.FormatResult.CatetoryRegOutputResult;
import com.velsato.modules.algorithm.utils.FormatResult.DetectLabel;
import com.velsato.modules.algorithm.utils.FormatResult.DetectOutputResult;
import com.velsato.modules.algorithm.utils.FormatResult.MediaProcessResult;
import com.velsato.modules.algorithm.utils.FormatResult.OCROutputResult;
import com.velsato.modules.algorithm.utils.FormatResult.ProcessResult;
import com.velsato.modules.algorithm.utils.FormatResult.SingleLabelInfo;
import com.velsato.modules.algorithm.utils.FormatResult.SingleStruct;
import com.velsato.modules.algorithm.utils.FormatResult.VFPQueryOutputResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.webserver.WebServer;
import org.springframework.util.DigestUtils;

public class AlgorithmServer {

    private static final Set<String> METHODS = Set.of("RequestImageProcessor", "RequestVideoProcessor",
            "RequestImageListProcessor", "RequestVideoListProcessor", "RequestVideoScene", "RequestUpdateDB");

    /** 第二个参数为这些操作时，媒体文件跟在它后面 */
    private static final Set<String> OPERATIONS = Set.of("query", "ocr", "generate");

    /** 库条目 id -> {module, dbName, personName, filePath, md5} */
    private final Map<String, String[]> library = new ConcurrentHashMap<>();

    private final AtomicInteger nextId = new AtomicInteger();

    public AlgorithmServer(int port) throws IOException {
        WebServer webServer = new WebServer(port);
        webServer.getXmlRpcServer().setHandlerMapping(name -> {
            if (!METHODS.contains(name)) {
                throw new XmlRpcNoSuchHandlerException("No such handler: " + name);
            }
            return request -> {
                String[] params = new String[request.getParameterCount()];
                for (int i = 0; i < params.length; i++) {
                    if (!(request.getParameter(i) instanceof String)) {
                        params = null;
                        break;
                    }
                    params[i] = (String) request.getParameter(i);
                }
                try {
                    return "RequestUpdateDB".equals(name) ? updateDb(params) : process(name, params);
                } catch (IOException e) {
                    throw new XmlRpcException(RPCReturnCode.INTERNAL_ERROR.getValue(), e.toString(), e);
                }
            };
        });
        webServer.start();
    }

    public static void main(String[] args) throws IOException {
        for (String port : args) {
            new AlgorithmServer(Integer.parseInt(port));
            System.out.println("AlgorithmServer stand-in listening on port " + port);
        }
    }

    private Object[] updateDb(String[] p) {
        if (p != null && (p.length == 5 || p.length == 6) && "add".equals(p[1])) {
            String id = String.valueOf(nextId.incrementAndGet());
            String personName = p.length == 6 ? p[3] : null;
            library.put(id, new String[] {p[0], p[2], personName, p[p.length - 2], p[p.length - 1]});
            return new Object[] {Integer.valueOf(id)};
        }
        if (p != null && p.length == 5 && "delete".equals(p[1])) {
            String[] entry = library.get(p[4]);
            if (entry == null || !entry[1].equals(p[2])) {
                return new Object[] {RPCReturnCode.FAIL.getValue()};
            }
            library.remove(p[4]);
            return new Object[] {RPCReturnCode.SUCCESS.getValue()};
        }
        return new Object[] {RPCReturnCode.PARAM_ERROR.getValue()};
    }

    private int process(String method, String[] p) throws IOException {
        boolean scene = RpcConstant.VIDEO_SCENE_PROCESS.equals(method);
        boolean list = method.contains("List");
        if (p == null || p.length < 2) {
            return RPCReturnCode.PARAM_ERROR.getValue();
        }
        String operation = scene || !OPERATIONS.contains(p[1]) ? "" : p[1];
        int media = scene ? 0 : operation.isEmpty() ? 1 : 2;
        boolean hasMd5 = !list && !scene;
        boolean query = "query".equals(operation);
        boolean generate = "generate".equals(operation);
        if (p.length != media + 1 + (hasMd5 ? 1 : 0) + (query ? 1 : 0) + (generate ? 0 : 1)) {
            return RPCReturnCode.PARAM_ERROR.getValue();
        }
        File mediaFile = new File(p[media]);
        if (!mediaFile.isFile()) {
            return RPCReturnCode.FILE_NOT_FOUND.getValue();
        }
        if (generate) {
            return RPCReturnCode.SUCCESS.getValue();
        }
        List<File> files = new ArrayList<>();
        if (list) {
            for (String line : Files.readAllLines(mediaFile.toPath())) {
                if (new File(line).isFile()) {
                    files.add(new File(line));
                }
            }
        } else {
            files.add(mediaFile);
        }
        String module = scene ? RpcConstant.SCENE_FILTER_MODULENAME : p[0];
        Set<String> dbIds = query ? new HashSet<>(Arrays.asList(p[p.length - 2].split("[,;]"))) : Set.of();
        ProcessResult.Builder result = ProcessResult.newBuilder();
        for (File file : files) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String md5 = hasMd5 ? p[media + 1] : DigestUtils.md5DigestAsHex(bytes);
            MediaProcessResult.Builder mpr = MediaProcessResult.newBuilder().setFileID(md5)
                    .setFilename(file.getPath()).setFiletype(method.startsWith("RequestImage") ? 0 : 1);
            readLines(bytes, module, mpr);
            if (query) {
                match(module, dbIds, md5, mpr);
            }
            result.addResults(mpr);
        }
        // 先写临时文件再改名，等待中的解析方不会读到半个文件
        Path target = new File(p[p.length - 1]).toPath();
        Path temp = target.resolveSibling(target.getFileName() + ".tmp");
        Files.write(temp, result.build().toByteArray());
        Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return RPCReturnCode.SUCCESS.getValue();
    }

    private static void readLines(byte[] bytes, String module, MediaProcessResult.Builder mpr) {
        CatetoryRegOutputResult.Builder category = CatetoryRegOutputResult.newBuilder().setModuleName(module);
        DetectOutputResult.DetectInfo.Builder detect = DetectOutputResult.DetectInfo.newBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                return;
            }
        }
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            String[] w = line.trim().split("\\s+");
            try {
                if ("label".equals(w[0]) && w.length == 3) {
                    category.addLabelInfos(SingleLabelInfo.newBuilder().setClassName(w[1])
                            .setClassScore(Float.parseFloat(w[2])));
                } else if ("frame".equals(w[0]) && w.length == 2) {
                    category.addFrameInfosBuilder().setFramePath(w[1]);
                } else if ("object".equals(w[0]) && w.length == 7) {
                    detect.addResult(DetectLabel.newBuilder().setClassName(w[1]).setClassScore(Float.parseFloat(w[2]))
                            .setX(Integer.parseInt(w[3])).setY(Integer.parseInt(w[4]))
                            .setW(Integer.parseInt(w[5])).setH(Integer.parseInt(w[6])));
                } else if ("text".equals(w[0]) && w.length >= 3) {
                    mpr.addOcrResults(OCROutputResult.newBuilder().setAvgConfidence(Float.parseFloat(w[1]))
                            .setText(line.trim().split("\\s+", 3)[2]));
                }
            } catch (NumberFormatException e) {
                // 数字写错的行不产生结果
            }
        }
        if (category.getLabelInfosCount() + category.getFrameInfosCount() > 0) {
            mpr.addCategoryResult(category);
        }
        if (detect.getResultCount() > 0) {
            mpr.addDetResults(DetectOutputResult.newBuilder().setModuleName(module).addDetect(detect));
        }
    }

    private void match(String module, Set<String> dbIds, String md5, MediaProcessResult.Builder mpr) {
        DetectOutputResult.Builder faces = DetectOutputResult.newBuilder().setModuleName(module);
        for (String[] entry : library.values()) {
            if (!entry[0].equals(module) || !dbIds.contains(entry[1]) || !entry[4].equals(md5)) {
                continue;
            }
            if ("fr".equals(module)) {
                faces.addDetects(SingleStruct.newBuilder().setFrameid(0).setClassName(entry[2])
                        .setClassScore(1).setImagepath(entry[3]));
            } else {
                mpr.addVfpQueryResults(VFPQueryOutputResult.newBuilder().setFileID(entry[4])
                        .setDbID("vfpfilter_" + entry[1]).setMatchScore(1).setMatchRatio(1));
            }
        }
        if (faces.getDetectsCount() > 0) {
            mpr.addFaceResults(faces);
        }
    }

}

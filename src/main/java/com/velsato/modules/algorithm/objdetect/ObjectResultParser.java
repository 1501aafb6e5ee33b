/*
 * Reads an object-detection result file into one FileResultVO per processed file. It parses the
 * file as a ProcessResult message and takes each MediaProcessResult in turn. It copies the file ID
 * into the VO's MD5 field and the file name into its path. It then flattens every label from every
 * detection entry of the object_det module into the VO's result list, ignoring entries from other
 * modules.
 */
package com.velsato.modules.algorithm.objdetect;

import com.velsato.modules.algorithm.AbstractResultParser;
import com.velsato.modules.algorithm.objdetect.vo.FileResultVO;
import com.velsato.modules.algorithm.objdetect.vo.OutputResult;
import com.velsato.modules.algorithm.rpc.RpcConstant;
import com.velsato.modules.algorithm.utils.FormatResult.DetectLabel;
import com.velsato.modules.algorithm.utils.FormatResult.DetectOutputResult;
import com.velsato.modules.algorithm.utils.FormatResult.DetectOutputResult.DetectInfo;
import com.velsato.modules.algorithm.utils.FormatResult.MediaProcessResult;
import com.velsato.modules.algorithm.utils.FormatResult.ProcessResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 目标检测结果解析处理
 */
public class ObjectResultParser extends AbstractResultParser<List<FileResultVO>> {


    @Override
    protected List<FileResultVO> parseFile(File resultFile) throws Exception {
        FileInputStream input = null;
        try {
            input = new FileInputStream(resultFile);

            // Parse errors propagate to the caller unchanged, and the finally block still closes
            // the stream.
            ProcessResult processResult = ProcessResult.parseFrom(input);
            List<MediaProcessResult> list = processResult.getResultsList();
            if (list == null) {
                return null;
            }

            List<FileResultVO> resultList = new ArrayList<FileResultVO>(list.size());
            for (MediaProcessResult mpr : list) {
                String fileId = mpr.getFileID();
                String fileName = mpr.getFilename();

                FileResultVO vo = new FileResultVO();
                vo.setMd5(fileId);
                vo.setFilePath(fileName);

                List<DetectOutputResult> recogList = mpr.getDetResultsList();
                // A file whose detection list is null is skipped entirely and gets no entry in the
                // returned list, while a file with detections but none from object_det still gets
                // an entry with an empty result list.
                if (recogList == null) {
                    continue;
                }

                for (DetectOutputResult dor : recogList) {
                    String moduleName = dor.getModuleName();
                    // Only output of the object-detection module is kept; other modules reported
                    // for the same file are passed over.
                    if (!RpcConstant.OBJECT_DETECT_MODULENAME.equals(moduleName)) {
                        continue;
                    }

                    List<DetectInfo> detectInfoList = dor.getDetectList();
                    if (detectInfoList == null) {
                        continue;
                    }

                    for (DetectInfo info : detectInfoList) {
                        List<DetectLabel> detectLabelList = info.getResultList();
                        if (detectLabelList == null) {
                            continue;
                        }
                        // Each label becomes one OutputResult carrying class name, score and the
                        // x, y, width and height of its box, so a detection with two labels adds
                        // two results to the same file's VO.
                        for (DetectLabel detectLabel : detectLabelList) {
                            OutputResult outputResult = new OutputResult();
                            outputResult.setClassName(detectLabel.getClassName());
                            outputResult.setScore(detectLabel.getClassScore());
                            outputResult.setPoint_x(detectLabel.getX());
                            outputResult.setPoint_y(detectLabel.getY());
                            outputResult.setWidth(detectLabel.getW());
                            outputResult.setHeight(detectLabel.getH());
                            vo.addRecogResult(outputResult);
                        }
                    }
                }
                resultList.add(vo);
            }
            return resultList;
        } finally {
            if (input != null)
                input.close();
        }
    }


}

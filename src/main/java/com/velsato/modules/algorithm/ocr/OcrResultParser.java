/*
 * Turns an OCR result file into a flat list of OCRParseResultVO, one per recognized text item
 * rather than one per file. The file is parsed as a ProcessResult message. Each OCR output of each
 * media result is then copied together with that media's file ID, name and type.
 */
package com.velsato.modules.algorithm.ocr;

import com.velsato.modules.algorithm.AbstractResultParser;
import com.velsato.modules.algorithm.ocr.vo.OCRParseResultVO;
import com.velsato.modules.algorithm.utils.FormatResult.MediaProcessResult;
import com.velsato.modules.algorithm.utils.FormatResult.OCROutputResult;
import com.velsato.modules.algorithm.utils.FormatResult.ProcessResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * OCR文字识别结果解析
 */
public class OcrResultParser extends AbstractResultParser<List<OCRParseResultVO>> {

    /**
     * Any exception while reading or parsing is printed and thrown on to the caller.
     */
    @Override
    protected List<OCRParseResultVO> parseFile(File resultFile) throws Exception {
        FileInputStream input = null;
        try {
            input = new FileInputStream(resultFile);

            // The whole file is read as one message; malformed content throws here and goes to the
            // catch below.
            ProcessResult processResult = ProcessResult.parseFrom(input);
            List<MediaProcessResult> list = processResult.getResultsList();
            if (list == null) {
                return null;
            }

            // A file with no OCR outputs adds nothing, so the list can be shorter than the number
            // of processed files, or empty.
            List<OCRParseResultVO> parseResultList = new ArrayList<>();
            for (MediaProcessResult mpr : list) {
                String fileID = mpr.getFileID();
                String fileName = mpr.getFilename();
                int fileType = mpr.getFiletype();

                List<OCROutputResult> ocrOutputList = mpr.getOcrResultsList();
                if (ocrOutputList == null) {
                    continue;
                }

                for (OCROutputResult ocrOutput : ocrOutputList) {

                    // File ID, name and type repeat on every item from the same file; a file with
                    // three text outputs yields three entries sharing those values.
                    OCRParseResultVO aResult = new OCRParseResultVO();
                    aResult.setFileID(fileID);
                    aResult.setFileName(fileName);
                    aResult.setFileType(fileType);
                    aResult.setText(ocrOutput.getText());
                    aResult.setAvgConfidence(ocrOutput.getAvgConfidence());

                    parseResultList.add(aResult);
                }
            }
            return parseResultList;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (input != null)
                input.close();
        }
    }

}

/*
 * Checks the rules that the jobs rest on. resultFile writes ProcessResult protobuf files as an
 * algorithm server would, so each parser's filtering, sorting, cutting, defaulting and deletion
 * can be tested on exact input. Other tests cover the request side: recognisers refusing a null
 * media type or an empty library list, the retries of sendRequest, and the refusals of
 * saveListToFile. Some tests rely on or change the shared static AlgorithmConfigStatic.config,
 * including the match-fp-num of 2, so any changed setting must be restored.
 */
package com.velsato.modules.algorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.InvalidProtocolBufferException;
import com.velsato.modules.algorithm.face.FaceResultParse;
import com.velsato.modules.algorithm.face.FaceSingleRecog;
import com.velsato.modules.algorithm.fp.FpMultiRecog;
import com.velsato.modules.algorithm.fp.FpResultParse;
import com.velsato.modules.algorithm.fp.FpSingleRecog;
import com.velsato.modules.algorithm.fp.FpTools;
import com.velsato.modules.algorithm.fp.vo.FileFpResultVO;
import com.velsato.modules.algorithm.fp.vo.MatchFP;
import com.velsato.modules.algorithm.fp.vo.MatchLib;
import com.velsato.modules.algorithm.objdetect.ObjectRecog;
import com.velsato.modules.algorithm.objdetect.ObjectResultParser;
import com.velsato.modules.algorithm.objdetect.vo.OutputResult;
import com.velsato.modules.algorithm.ocr.OcrResultParser;
import com.velsato.modules.algorithm.rpc.RPCRequestUtil;
import com.velsato.modules.algorithm.rpc.RPCReturnCode;
import com.velsato.modules.algorithm.rpc.RpcConstant;
import com.velsato.modules.algorithm.scene.SceneResultParser;
import com.velsato.modules.algorithm.scene.SceneSingleRecog;
import com.velsato.modules.algorithm.scene.vo.SceneResult;
import com.velsato.modules.algorithm.sexy.SexyMultiRecog;
import com.velsato.modules.algorithm.sexy.SexyResultParser;
import com.velsato.modules.algorithm.sexy.SexySingleRecog;
import com.velsato.modules.algorithm.sexy.vo.FileResultVO;
import com.velsato.modules.algorithm.utils.FormatResult.CatetoryRegOutputResult;
import com.velsato.modules.algorithm.utils.FormatResult.DetectLabel;
import com.velsato.modules.algorithm.utils.FormatResult.DetectOutputResult;
import com.velsato.modules.algorithm.utils.FormatResult.MediaProcessResult;
import com.velsato.modules.algorithm.utils.FormatResult.ProcessResult;
import com.velsato.modules.algorithm.utils.FormatResult.VFPQueryOutputResult;
import com.velsato.tools.file.type.MediaFileType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The rules that the jobs rest on. */
class RulesTest extends AlgorithmTestSupport {

    /** Writes a result file as an algorithm server would. */
    private String resultFile(MediaProcessResult.Builder... results) throws Exception {
        // All the given results go into one ProcessResult in argument order, and the tests index
        // the parsed entries by that order.
        ProcessResult.Builder result = ProcessResult.newBuilder();
        for (MediaProcessResult.Builder mpr : results) {
            result.addResults(mpr);
        }
        // createTempFile gives each call its own name inside the test folder, so one test can
        // write several files; the content is the plain protobuf bytes.
        return Files.write(Files.createTempFile(dir, "result", ".pb"), result.build().toByteArray()).toString();
    }

    /**
     * Builds one category result for a module: one label per score, named label0, label1 and so
     * on, and always 12 frame paths, frame0 to frame11, two more than the 10 that the scene and
     * nudity parsers keep.
     */
    private static CatetoryRegOutputResult.Builder category(String module, float... scores) {
        CatetoryRegOutputResult.Builder category = CatetoryRegOutputResult.newBuilder().setModuleName(module);
        for (int i = 0; i < scores.length; i++) {
            category.addLabelInfosBuilder().setClassName("label" + i).setClassScore(scores[i]);
        }
        for (int i = 0; i < 12; i++) {
            category.addFrameInfosBuilder().setFramePath("frame" + i);
        }
        return category;
    }

    /**
     * Every recogniser that takes a MediaFileType must refuse null with an exception; the seven
     * cases cover face, single and list fingerprint, object, scene, and single and list nudity.
     */
    @Test
    void recognisersRefuseANullMediaTypeBeforeSending() throws Exception {
        // All seven requests share one result path, which none of them should get far enough to
        // use.
        String result = path("r");
        List<Executable> requests = List.of(
                () -> new FaceSingleRecog(null, "fr", "query", "f", "m", "db", result).processFile(),
                () -> new FpSingleRecog(null, "vfp", "f", "m", new String[] {"1"}, result).processFile(),
                () -> new FpMultiRecog(null, "vfp", List.of("f"), new String[] {"1"}, path("list"), result).processFile(),
                () -> new ObjectRecog(null, "f", "m", result).processFile(),
                () -> new SceneSingleRecog("scenefilter", URL, null, "f", "m", result).processFile(),
                () -> new SexySingleRecog(null, "f", "m", result).processFile(),
                () -> new SexyMultiRecog(null, List.of("f"), path("list"), result).processFile());
        for (Executable request : requests) {
            // Only the message prefix is compared.
            assertTrue(assertThrows(Exception.class, request).getMessage().startsWith("不支持的识别类型"));
        }
        // The list recognisers were given this list path, and it stays absent, so the type check
        // comes before the list is saved.
        assertFalse(Files.exists(Path.of(path("list"))));
    }

    @Test
    void processFileRefusesAFingerprintQueryWithoutLibraryIds() {
        // An empty library id array is refused with an exception carrying this exact message.
        Exception e = assertThrows(Exception.class,
                () -> new FpSingleRecog(MediaFileType.IMAGE, "vfp", "f", "m", new String[0], path("r")).processFile());
        assertEquals("参数配置错误!未传递有效算法识别参数", e.getMessage());
    }

    /**
     * sendRequest returns an Integer answer at once, even an error code, but an answer wrapped in
     * an array holding the busy code is tried again, three calls in all, before that code is
     * returned.
     */
    @Test
    void sendRequestReturnsAnIntegerAtOnceButRetriesANegativeArrayCode() throws Exception {
        long start = System.currentTimeMillis();
        assertEquals(RPCReturnCode.FILE_NOT_FOUND.getValue(), RPCRequestUtil.sendRequest(RPCRequestUtil.generateClient(URL),
                "RequestImageProcessor", "nudityfilter", path("missing.jpg"), "m", path("r")));
        // Finishing within 2000 ms shows that the missing-file code ended the call at once.
        assertTrue(System.currentTimeMillis() - start < 2000);

        AtomicInteger calls = new AtomicInteger();
        // This XmlRpcClient overrides execute(String, Object[]) to count calls and answer without
        // any network; the count rises only if sendRequest uses this overload.
        XmlRpcClient failing = new XmlRpcClient() {
            @Override
            public Object execute(String methodName, Object[] params) {
                calls.incrementAndGet();
                return new Object[] {RPCReturnCode.SYSTEM_BUSY.getValue()};
            }
        };
        assertEquals(RPCReturnCode.SYSTEM_BUSY.getValue(), RPCRequestUtil.sendRequest(failing, "RequestUpdateDB"));
        // Three calls are the first try plus two retries, after which the busy code is returned as
        // it came.
        assertEquals(3, calls.get());
    }

    /**
     * saveListToFile returns false and writes nothing for an empty list, and returns false without
     * writing when the path already exists; the list recognisers rely on this to refuse a leftover
     * list.
     */
    @Test
    void saveListToFileRefusesAnEmptyListAndKeepsAnExistingFile() throws Exception {
        assertFalse(RPCRequestUtil.saveListToFile(path("empty.txt"), new ArrayList<>()));
        assertFalse(Files.exists(Path.of(path("empty.txt"))));
        String existing = media("list.txt", "old");
        assertFalse(RPCRequestUtil.saveListToFile(existing, List.of("new")));
        // The old content is unchanged, so nothing was written to the existing file.
        assertEquals(List.of("old"), Files.readAllLines(Path.of(existing)));
    }

    /**
     * parse returns a failed ResultVo with the message "timeout" when no file appears in time, and
     * deletes the parsed file only when resultFileDeleteModel is 0.
     */
    @Test
    void parseTimesOutAndDeletesTheFileOnlyInDeleteModelZero() throws Exception {
        ResultVo<List<FileResultVO>> missing = new SexyResultParser().parse(path("never"), 1);
        assertEquals(List.of(false, "timeout"), List.of(missing.isSuccess(), missing.getMsg()));

        // A ProcessResult with one empty entry still parses as a success.
        String kept = resultFile(MediaProcessResult.newBuilder());
        assertTrue(new SexyResultParser().parse(kept, 1).isSuccess());
        assertTrue(Files.exists(Path.of(kept)));
        // The setting lives in the static config shared by every test class, so the finally block
        // sets it back to 1 even if an assertion fails.
        AlgorithmConfigStatic.config.setResultFileDeleteModel(0);
        try {
            assertTrue(new SexyResultParser().parse(kept, 1).isSuccess());
            assertFalse(Files.exists(Path.of(kept)));
        } finally {
            AlgorithmConfigStatic.config.setResultFileDeleteModel(1);
        }
    }

    /**
     * Three matches in vfpfilter_048 score 0.2, 0.9 and 0.5, one in vfpfilter_049 scores 0.3, and
     * the video's single match has score 0.1 with ratio 0.7. The parser groups matches by library,
     * drops the vfpfilter_ prefix, sorts each group from high to low and keeps match-fp-num of
     * them: fp1 at 0.9 and fp2 at 0.5, while fp0 at 0.2 is cut. For the video file the reported
     * score is the ratio, 0.7.
     */
    @Test
    void fingerprintMatchesAreGroupedSortedAndCut() throws Exception {
        MediaProcessResult.Builder image = MediaProcessResult.newBuilder().setFileID("img").setFiletype(0);
        MediaProcessResult.Builder video = MediaProcessResult.newBuilder().setFileID("vid").setFiletype(1);
        float[] scores = {0.2f, 0.9f, 0.5f};
        for (int i = 0; i < scores.length; i++) {
            image.addVfpQueryResults(VFPQueryOutputResult.newBuilder().setFileID("fp" + i).setDbID("vfpfilter_048")
                    .setMatchScore(scores[i]).setMatchRatio(0.1f));
        }
        image.addVfpQueryResults(VFPQueryOutputResult.newBuilder().setFileID("other").setDbID("vfpfilter_049").setMatchScore(0.3f));
        video.addVfpQueryResults(VFPQueryOutputResult.newBuilder().setFileID("v").setDbID("050").setMatchScore(0.1f).setMatchRatio(0.7f));
        List<FileFpResultVO> results = new FpResultParse().parse(resultFile(image, video), 1).getData();

        List<MatchLib> libs = results.get(0).getMatchLibs();
        // Sorting by library id keeps the test independent of the order in which the parser lists
        // libraries.
        libs.sort((a, b) -> a.getLibId().compareTo(b.getLibId()));
        assertEquals(List.of("048", "049"), libs.stream().map(MatchLib::getLibId).collect(Collectors.toList()));
        // match-fp-num is 2 in the test settings
        assertEquals(List.of("fp1", "fp2"), libs.get(0).getMatchFPs().stream().map(MatchFP::getFpId).collect(Collectors.toList()));
        assertEquals(0.9f, libs.get(0).getMatchFPs().get(0).getScore());
        // The second file is the video, whose score comes from the match ratio 0.7, not the match
        // score 0.1.
        assertEquals(0.7f, results.get(1).getMatchLibs().get(0).getMatchFPs().get(0).getScore());
    }

    /**
     * File a has categories for other, scenefilter and nudityfilter, b has only negative scores,
     * and c has only an other category. Each parser keeps just its own module, so c is left out,
     * each list has 2 entries, and the 0.99 of other never wins.
     */
    @Test
    void sceneAndNudityParsersKeepTheTopLabelOfTheirModule() throws Exception {
        String file = resultFile(
                MediaProcessResult.newBuilder().setFileID("a").addCategoryResult(category("other", 0.99f))
                        .addCategoryResult(category("scenefilter", 0.3f, 0.8f, 0.8f))
                        .addCategoryResult(category("nudityfilter", 0.6f, 0.1f)),
                MediaProcessResult.newBuilder().setFileID("b").addCategoryResult(category("scenefilter", -0.5f))
                        .addCategoryResult(category("nudityfilter", -0.2f)),
                MediaProcessResult.newBuilder().setFileID("c").addCategoryResult(category("other", 0.9f)));

        List<SceneResult> scenes = new SceneResultParser(RpcConstant.SCENE_FILTER_MODULENAME).parse(file, 1).getData();
        assertEquals(2, scenes.size());
        // For a the scene scores are 0.3, 0.8 and 0.8; the tie goes to the first, label1, whose
        // score becomes the string "0.8", all 3 labels stay in recogResultList, and the 12 frames
        // are cut to 10 captures.
        assertEquals(List.of("label1", "0.8", 3, 10), List.of(scenes.get(0).getRecogResult().getClassName(),
                scenes.get(0).getRecogResult().getScore(), scenes.get(0).getRecogResultList().size(), scenes.get(0).getCaptures().size()));
        // b's only scene score is -0.5, and the parser reports it as "0.0".
        assertEquals("0.0", scenes.get(1).getRecogResult().getScore());

        List<FileResultVO> nudity = new SexyResultParser().parse(file, 1).getData();
        assertEquals(2, nudity.size());
        // The expected string is frame0; through frame9;, the first 10 of the 12 frames, each
        // followed by ';'.
        String tenFrames = IntStream.range(0, 10).mapToObj(i -> "frame" + i + ";").collect(Collectors.joining());
        // For nudity, a scores 0.6 and 0.1, so label0 wins with "0.6".
        assertEquals(List.of("label0", "0.6", tenFrames), List.of(nudity.get(0).getRecogResult().getLabel(),
                nudity.get(0).getRecogResult().getPoint(), nudity.get(0).getRecogResult().getMatchedFrames()));
        // b's nudity score of -0.2 is likewise reported as "0.0".
        assertEquals("0.0", nudity.get(1).getRecogResult().getPoint());
    }

    /**
     * The same box is added under object_det and under face_det; only the object_det box is kept,
     * and its width and height come from W and H, 3 and 4, not from X and Y.
     */
    @Test
    void objectParserKeepsObjectDetectionBoxesWithTheirOwnSize() throws Exception {
        DetectOutputResult.DetectInfo.Builder box = DetectOutputResult.DetectInfo.newBuilder()
                .addResult(DetectLabel.newBuilder().setClassName("car").setX(1).setY(2).setW(3).setH(4));
        MediaProcessResult.Builder mpr = MediaProcessResult.newBuilder()
                .addDetResults(DetectOutputResult.newBuilder().setModuleName("object_det").addDetect(box))
                .addDetResults(DetectOutputResult.newBuilder().setModuleName("face_det").addDetect(box));
        List<OutputResult> boxes = new ObjectResultParser().parse(resultFile(mpr), 1).getData().get(0).getRecogResultList();
        assertEquals(1, boxes.size());
        assertEquals(List.of(3, 4), List.of(boxes.get(0).getWidth(), boxes.get(0).getHeight()));
    }

    /**
     * A file that is not a ProcessResult makes parse throw InvalidProtocolBufferException rather
     * than return a failed ResultVo.
     */
    @Test
    void ocrParserFailsOnAFileThatIsNoResult() throws Exception {
        String broken = media("broken.pb", "not a protobuf");
        assertThrows(InvalidProtocolBufferException.class, () -> new OcrResultParser().parse(broken, 1));
    }

    /**
     * An entry with an id but no results gives no entry at all from the face and fingerprint
     * parsers, so both lists are empty.
     */
    @Test
    void faceAndFingerprintParsersLeaveOutFilesWithoutResults() throws Exception {
        String file = resultFile(MediaProcessResult.newBuilder().setFileID("none"));
        assertTrue(new FaceResultParse().parse(file, 1).getData().isEmpty());
        assertTrue(new FpResultParse().parse(file, 1).getData().isEmpty());
    }

    /**
     * genPicFP returns -1 for an input that does not exist and creates no output file.
     */
    @Test
    void fingerprintExtractionOfAMissingFileGivesMinusOne() throws Exception {
        assertEquals(-1, FpTools.genPicFP(path("missing.jpg"), path("out.cdvs")));
        assertFalse(Files.exists(Path.of(path("out.cdvs"))));
    }

}

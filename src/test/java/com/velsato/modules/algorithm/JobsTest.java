/*
 * Runs every job of the algorithm module end to end against the two AlgorithmServer instances that
 * AlgorithmTestSupport starts on ports 18090 and 18091. Each test writes an input file with
 * media(), runs a recogniser or a library update that gets a result path from path() and returns 0
 * on success, then parses that path with the matching parser and checks the fields. Library
 * updates come before the queries that look for them within the same test. The @TempDir folder is
 * new for each test, so result names such as "r" can repeat across tests.
 */
package com.velsato.modules.algorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velsato.modules.algorithm.face.FaceResultParse;
import com.velsato.modules.algorithm.face.FaceSingleRecog;
import com.velsato.modules.algorithm.face.FaceUpdateDb;
import com.velsato.modules.algorithm.face.vo.FaceResultVo;
import com.velsato.modules.algorithm.fp.FpMultiRecog;
import com.velsato.modules.algorithm.fp.FpResultParse;
import com.velsato.modules.algorithm.fp.FpSingleRecog;
import com.velsato.modules.algorithm.fp.FpTools;
import com.velsato.modules.algorithm.fp.FpUpdateDb;
import com.velsato.modules.algorithm.fp.vo.FileFpResultVO;
import com.velsato.modules.algorithm.objdetect.ObjectRecog;
import com.velsato.modules.algorithm.objdetect.ObjectResultParser;
import com.velsato.modules.algorithm.objdetect.vo.OutputResult;
import com.velsato.modules.algorithm.ocr.OcrMultiRecog;
import com.velsato.modules.algorithm.ocr.OcrResultParser;
import com.velsato.modules.algorithm.ocr.OcrSingleRecog;
import com.velsato.modules.algorithm.ocr.vo.OCRParseResultVO;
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
import com.velsato.modules.algorithm.video.VideoRecog;
import com.velsato.tools.file.type.MediaFileType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.jupiter.api.Test;

/** One test for each job that this module offers, run through the stand-in servers. */
class JobsTest extends AlgorithmTestSupport {

    /**
     * The Spring context must have bound the algorithm properties into the static
     * AlgorithmConfigStatic.config and built the static clients; the later tests read both.
     */
    @Test
    void startBindsTheAlgorithmSettings() throws Exception {
        // Only the violent URL points at SECOND_URL, which shows that this key was bound on its
        // own rather than taken from the shared URL.
        assertEquals(SECOND_URL, AlgorithmConfigStatic.config.getViolentXmlrpcUrl());
        // No test property sets this path, so its value comes from configuration outside
        // AlgorithmTestSupport.
        assertEquals("stubs/VFPVideoProcessor", AlgorithmConfigStatic.config.getVfpGenPath());
        // The face client is built from algorithm.face-xmlrpc-url, and its config must be an
        // XmlRpcClientConfigImpl for this cast to work.
        assertEquals(URL, ((XmlRpcClientConfigImpl) AllXmlrpcClient.getFaceClient()
                .getClientConfig()).getServerURL().toString());
    }

    /**
     * Adds a face, finds it by querying with the same photo, deletes it by the id the add
     * returned, and checks that a second query finds nothing; the delete needs that id, so the
     * order is fixed.
     */
    @Test
    void faceLibraryAndFaceRecognition() throws Exception {
        String photo = media("face.jpg", "a face");
        // The returned map names the server that answered; for a face add, "result" carries the
        // new face id as an Integer.
        Map<String, Object> added = new FaceUpdateDb("fr", OpType.ADD, "faces", "Zhang San", photo, "m1").updateSingleDB();
        assertEquals(URL, added.get("url"));
        int faceId = (Integer) added.get("result");
        assertTrue(faceId > 0);

        // The operation is passed as the plain string "query", the same as OpType.QUERY's name.
        assertEquals(0, new FaceSingleRecog(MediaFileType.IMAGE, "fr", "query", photo, "m1", "faces", path("r1")).processFile());
        List<FaceResultVo> found = new FaceResultParse().parse(path("r1"), 10).getData();
        assertEquals("Zhang San", found.get(0).getFaceResults().get(0).getDetects().get(0).getClassName());
        assertEquals(photo, found.get(0).getFaceResults().get(0).getDetects().get(0).getImagePath());

        // DELETE takes the face id where ADD took the photo path, and no model id; a result of 0
        // means success.
        Map<String, Object> deleted = new FaceUpdateDb("fr", OpType.DELETE, "faces", "Zhang San", String.valueOf(faceId)).updateSingleDB();
        assertEquals(0, deleted.get("result"));
        // With the face gone, the parser returns an empty list rather than an entry without
        // matches.
        new FaceSingleRecog(MediaFileType.VIDEO, "fr", "query", photo, "m1", "faces", path("r2")).processFile();
        assertTrue(new FaceResultParse().parse(path("r2"), 10).getData().isEmpty());
    }

    /**
     * updateDB sends the update to each address in fp-servicer-urls and returns one map per
     * server, in the order of that list. When one server fails, the whole update throws, yet its
     * thread pool must still end.
     */
    @Test
    void fingerprintLibraryIsUpdatedOnEveryServer() throws Exception {
        List<Map<String, Object>> results = new FpUpdateDb("vfp", OpType.ADD, "lib-both", path("a.cdvs"), "m2").updateDB();
        assertEquals(List.of(URL, SECOND_URL), List.of(results.get(0).get("url"), results.get(1).get("url")));
        assertEquals(List.of(0, 0), List.of(results.get(0).get("result"), results.get(1).get("result")));

        // The snapshot is taken first, so threads that already existed, including pools from other
        // tests, are not counted as this update's pool.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Overrides the protected getClients hook so that this update goes to one unreachable
        // address and one working server, leaving the static clients untouched.
        FpUpdateDb withAServerDown = new FpUpdateDb("vfp", OpType.ADD, "lib-down", path("b.cdvs"), "m2") {
            @Override
            protected List<XmlRpcClient> getClients() throws Exception {
                // Port 1 on localhost is expected to refuse the connection, so this request fails
                // while the request to URL succeeds.
                return List.of(RPCRequestUtil.generateClient("http://localhost:1/"), RPCRequestUtil.generateClient(URL));
            }
        };
        // The failure reaches the caller wrapped in ExecutionException, the type that Future.get
        // throws when a pooled task fails.
        assertThrows(ExecutionException.class, withAServerDown::updateDB);
        // The failed update still shuts its pool down, so the pool's threads end.
        Predicate<Thread> poolThread = t -> t.getName().startsWith("pool-") && !before.contains(t);
        // Names starting with "pool-" come from the default Executors thread factory. The threads
        // end only some time after shutdown, so the loop waits up to 50 rounds of 100 ms, 5
        // seconds in all, and stops early once none are left.
        for (int i = 0; i < 50 && Thread.getAllStackTraces().keySet().stream().anyMatch(poolThread); i++) {
            Thread.sleep(100);
        }
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(poolThread));
    }

    /**
     * Adds fingerprint m3 to library "048", then queries a video against libraries "047" and
     * "048"; the match is expected under "048", listed first.
     */
    @Test
    void fingerprintQueryOfOneFile() throws Exception {
        String video = media("v.mp4", "a video");
        new FpUpdateDb("vfp", OpType.ADD, "048", path("v.cdvs"), "m3").updateDB();
        // The library ids are passed as an array; RulesTest shows that an empty array is refused.
        assertEquals(0, new FpSingleRecog(MediaFileType.VIDEO, "vfp", video, "m3", new String[] {"047", "048"}, path("r")).processFile());
        FileFpResultVO result = new FpResultParse().parse(path("r"), 10).getData().get(0);
        assertEquals("048", result.getMatchLibs().get(0).getLibId());
        // The matched fingerprint id is the id given at the add, and this match scores exactly
        // 1.0.
        assertEquals("m3", result.getMatchLibs().get(0).getMatchFPs().get(0).getFpId());
        assertEquals(1f, result.getMatchLibs().get(0).getMatchFPs().get(0).getScore());
    }

    /**
     * Queries a list of two images, one of them missing, against library "050", whose fingerprint
     * was added under the image's MD5.
     */
    @Test
    void fingerprintQueryOfAFileList() throws Exception {
        String image = media("p.jpg", "a picture");
        new FpUpdateDb("vfp", OpType.ADD, "050", path("p.cdvs"), md5(image)).updateDB();
        assertEquals(0, new FpMultiRecog(MediaFileType.IMAGE, "vfp", List.of(image, path("missing.jpg")),
                new String[] {"050"}, path("list.txt"), path("r")).processFile());
        List<FileFpResultVO> results = new FpResultParse().parse(path("r"), 10).getData();
        // There is only one entry because the missing image yields no result, and files without
        // results are left out.
        assertEquals(1, results.size());
        assertEquals(md5(image), results.get(0).getMatchLibs().get(0).getMatchFPs().get(0).getFpId());
        // A second run with the same list path throws IOException, because the first run left
        // list.txt behind and saveListToFile refuses a path that already exists.
        assertThrows(IOException.class, () -> new FpMultiRecog(MediaFileType.IMAGE, "vfp", List.of(path("other.jpg")),
                new String[] {"050"}, path("list.txt"), path("r2")).processFile());
    }

    /**
     * Runs the three local fingerprint extractors on one image; each returns 1 here, and each
     * output file is expected to hold the MD5 of the input, which shows that the right file was
     * processed.
     */
    @Test
    void fingerprintExtractionWithVfpVideoProcessor() throws Exception {
        String image = media("i.jpg", "an image");
        // genPicFP writes to the exact output path it is given.
        assertEquals(1, FpTools.genPicFP(image, path("i.DB.cdvs")));
        assertEquals(md5(image), Files.readString(Path.of(path("i.DB.cdvs"))).trim());
        // genVideoFpSerial takes an id and an output folder, and names the file <id>.DB.cdvs
        // inside that folder.
        assertEquals(1, FpTools.genVideoFpSerial(image, md5(image), dir.toString()));
        assertTrue(Files.exists(dir.resolve(md5(image) + ".DB.cdvs")));
        assertEquals(1, FpTools.genVideoFpParallel(image, path("p.cdvs")));
        assertEquals(md5(image), Files.readString(Path.of(path("p.cdvs"))).trim());
    }

    /**
     * The last argument 1 is accepted with 0, while 2 is answered with the PARAM_ERROR code, which
     * processVfpGenRpc returns instead of throwing.
     */
    @Test
    void fingerprintGenerationOnTheServer() throws Exception {
        String video = media("g.mp4", "a video");
        assertEquals(0, FpTools.processVfpGenRpc("vfp", video, "m4", 1));
        assertEquals(RPCReturnCode.PARAM_ERROR.getValue(), FpTools.processVfpGenRpc("vfp", video, "m4", 2));
    }

    /**
     * One car box with score 0.9 at x 10 and y 20, width 30 and height 40, read back in that
     * order.
     */
    @Test
    void objectDetection() throws Exception {
        String image = media("o.jpg", "object car 0.9 10 20 30 40");
        assertEquals(0, new ObjectRecog(MediaFileType.IMAGE, image, "m5", path("r")).processFile());
        OutputResult box = new ObjectResultParser().parse(path("r"), 10).getData().get(0).getRecogResultList().get(0);
        assertEquals(List.of("car", 10, 20, 30, 40),
                List.of(box.getClassName(), box.getPoint_x(), box.getPoint_y(), box.getWidth(), box.getHeight()));
    }

    /**
     * The result's fileID is the id passed in (m6), the text keeps its inner space, and the
     * confidence arrives as the float 0.8.
     */
    @Test
    void ocrOfOneImage() throws Exception {
        String image = media("t.jpg", "text 0.8 hello world");
        assertEquals(0, new OcrSingleRecog("ocr", image, "m6", path("r")).processFile());
        OCRParseResultVO text = new OcrResultParser().parse(path("r"), 10).getData().get(0);
        assertEquals(List.of("m6", "hello world", 0.8f), List.of(text.getFileID(), text.getText(), text.getAvgConfidence()));
    }

    /**
     * List OCR keeps the input order in its results; the list path is then reused to show that a
     * leftover list is refused.
     */
    @Test
    void ocrOfAnImageList() throws Exception {
        List<String> images = List.of(media("t1.jpg", "text 0.5 first"), media("t2.jpg", "text 0.6 second"));
        assertEquals(0, new OcrMultiRecog("ocr", images, path("list.txt"), path("r")).processFile());
        List<OCRParseResultVO> texts = new OcrResultParser().parse(path("r"), 10).getData();
        assertEquals(List.of("first", "second"), List.of(texts.get(0).getText(), texts.get(1).getText()));
        // A list file left from an earlier run is refused, not sent again with its old files.
        Exception stale = assertThrows(Exception.class,
                () -> new OcrMultiRecog("ocr", List.of(media("t3.jpg", "text 0.7 third")), path("list.txt"), path("r2")).processFile());
        // The refusal comes as an exception whose message starts with this fixed text, not as a
        // return code.
        assertTrue(stale.getMessage().startsWith("文件列表保存失败"));
    }

    /**
     * SceneSingleRecog takes both a module name and a service address, so one class serves the
     * scene module on URL and the violent module on SECOND_URL.
     */
    @Test
    void sceneRecognitionByServiceAddress() throws Exception {
        String image = media("s.jpg", "label beach 0.7", "label city 0.2", "frame f1.jpg");
        // Of the two labels, beach at 0.7 beats city at 0.2 and becomes recogResult, and the frame
        // line becomes the only capture.
        assertEquals(0, new SceneSingleRecog(RpcConstant.SCENE_FILTER_MODULENAME, AlgorithmConfigStatic.config.getSceneXmlrpcUrl(),
                MediaFileType.IMAGE, image, "m7", path("r1")).processFile());
        SceneResult scene = new SceneResultParser(RpcConstant.SCENE_FILTER_MODULENAME).parse(path("r1"), 10).getData().get(0);
        assertEquals(List.of("beach", "0.7", List.of("f1.jpg")),
                List.of(scene.getRecogResult().getClassName(), scene.getRecogResult().getScore(), scene.getCaptures()));

        String video = media("w.mp4", "label gun 0.9");
        assertEquals(0, new SceneSingleRecog(RpcConstant.VIOLENT_FILTER_MODULENAME, AlgorithmConfigStatic.config.getViolentXmlrpcUrl(),
                MediaFileType.VIDEO, video, "m8", path("r2")).processFile());
        // The parser is given the same module name as the request, because it keeps only that
        // module's labels.
        assertEquals("gun", new SceneResultParser(RpcConstant.VIOLENT_FILTER_MODULENAME).parse(path("r2"), 10)
                .getData().get(0).getRecogResult().getClassName());
    }

    @Test
    void nudityDetectionOfOneFile() throws Exception {
        String image = media("n.jpg", "label nudity 0.95", "label normal 0.05", "frame a.jpg");
        assertEquals(0, new SexySingleRecog(MediaFileType.IMAGE, image, "m9", path("r")).processFile());
        FileResultVO result = new SexyResultParser().parse(path("r"), 10).getData().get(0);
        // The md5 field takes the id passed to the recogniser, m9, not a digest of the file.
        assertEquals(List.of("m9", "nudity", "0.95", "a.jpg;"), List.of(result.getMd5(), result.getRecogResult().getLabel(),
                result.getRecogResult().getPoint(), result.getRecogResult().getMatchedFrames()));
    }

    /**
     * Results follow the input order; with no id passed, each file is identified by the MD5 of its
     * bytes, and reusing the list path is refused.
     */
    @Test
    void nudityDetectionOfAFileList() throws Exception {
        String sexy = media("n1.mp4", "label sexy 0.6");
        List<String> videos = List.of(sexy, media("n2.mp4", "label normal 0.9"));
        assertEquals(0, new SexyMultiRecog(MediaFileType.VIDEO, videos, path("list.txt"), path("r")).processFile());
        List<FileResultVO> results = new SexyResultParser().parse(path("r"), 10).getData();
        assertEquals(List.of(md5(sexy), "sexy", "normal"), List.of(results.get(0).getMd5(),
                results.get(0).getRecogResult().getLabel(), results.get(1).getRecogResult().getLabel()));
        assertTrue(assertThrows(Exception.class, () -> new SexyMultiRecog(MediaFileType.VIDEO, List.of(sexy), path("list.txt"), path("r2"))
                .processFile()).getMessage().startsWith("文件列表保存失败"));
    }

    @Test
    void videoSceneRequest() throws Exception {
        String video = media("vs.mp4", "label indoor 0.8");
        // VideoRecog takes only the video and the result path, and its result is read with the
        // scene-module parser.
        assertEquals(0, new VideoRecog(video, path("r")).processFile());
        SceneResult scene = new SceneResultParser(RpcConstant.SCENE_FILTER_MODULENAME).parse(path("r"), 10).getData().get(0);
        assertEquals("indoor", scene.getRecogResult().getClassName());
    }

    /**
     * Calls the RPC helpers directly: generateClient from host and port or from a URL, the request
     * senders with varargs after the method name, and saveListToFile.
     */
    @Test
    void rpcHelpersForCallers() throws Exception {
        // The host and port form, here reaching the second server on 18091.
        XmlRpcClient client = RPCRequestUtil.generateClient("localhost", "18091");
        String image = media("h.jpg", "label x 0.1");
        assertEquals(0, RPCRequestUtil.sendRequest(client, "RequestImageProcessor", "nudityfilter", image, "m", path("r1")));
        // The result file is expected at the last argument's path, checked on the next line.
        assertEquals(0, RPCRequestUtil.sendRequestReturnInt(client, "RequestImageProcessor", "nudityfilter", image, "m", path("r2")));
        assertTrue(Files.exists(Path.of(path("r2"))));
        client = RPCRequestUtil.generateClient(URL);
        // Library updates go through the variant without retries, here to URL; 0 means the update
        // was accepted.
        assertEquals(0, RPCRequestUtil.sendRequestWithOutRetry(client, "RequestUpdateDB", "vfp", "add", "h", image, "m"));
        // A face add through sendFaceRequest carries the person name before the file and answers
        // with a positive face id.
        assertTrue(RPCRequestUtil.sendFaceRequest(client, "RequestUpdateDB", "fr", "add", "h", "Li Si", image, "m") > 0);
        // saveListToFile creates the missing sub folder and writes one entry per line.
        assertTrue(RPCRequestUtil.saveListToFile(path("sub/list.txt"), List.of("a", "b")));
        assertEquals(List.of("a", "b"), Files.readAllLines(Path.of(path("sub/list.txt"))));
    }

}

package com.velsato.modules.algorithm;

import com.velsato.BackendApplication;
import com.velsato.stubs.AlgorithmServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.util.DigestUtils;

/**
 * Starts BackendApplication's context against two stand-in algorithm servers in this JVM. Every
 * test class shares these settings, because AllXmlrpcClient keeps its clients in static fields.
 */
@SpringBootTest(classes = BackendApplication.class, properties = {
        "algorithm.fingerprint-xmlrpc-url=" + AlgorithmTestSupport.URL,
        "algorithm.fp-servicer-urls=" + AlgorithmTestSupport.URL + "," + AlgorithmTestSupport.SECOND_URL,
        "algorithm.face-xmlrpc-url=" + AlgorithmTestSupport.URL,
        "algorithm.objectdetect-xmlrpc-url=" + AlgorithmTestSupport.URL,
        "algorithm.ocr-xmlrpc-url=" + AlgorithmTestSupport.URL,
        "algorithm.sexy-xmlrpc-url=" + AlgorithmTestSupport.URL,
        "algorithm.scene-xmlrpc-url=" + AlgorithmTestSupport.URL,
        "algorithm.violent-xmlrpc-url=" + AlgorithmTestSupport.SECOND_URL,
        "algorithm.video-scene-xmlrpc-url=" + AlgorithmTestSupport.URL,
        "algorithm.match-fp-num=2"})
public abstract class AlgorithmTestSupport {

    static final String URL = "http://localhost:18090/";

    static final String SECOND_URL = "http://localhost:18091/";

    static {
        try {
            new AlgorithmServer(18090);
            new AlgorithmServer(18091);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @TempDir
    protected Path dir;

    /** A file in the temporary folder, not created. */
    protected String path(String name) {
        return dir.resolve(name).toString();
    }

    /** A media file whose lines tell the stand-in what it "recognises". */
    protected String media(String name, String... lines) throws IOException {
        return Files.write(dir.resolve(name), String.join("\n", lines).getBytes()).toString();
    }

    protected static String md5(String file) throws IOException {
        return DigestUtils.md5DigestAsHex(Files.readAllBytes(Path.of(file)));
    }

}

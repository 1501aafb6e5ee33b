/*
 * Waits up to a timeout for a result file to appear, parses it through the subclass's parseFile,
 * then deletes or keeps it according to AlgorithmConfigStatic.config. If the file is still missing
 * after the wait, the result is ResultVo(false, "timeout") rather than an exception.
 */
package com.velsato.modules.algorithm;

import com.velsato.tools.common.ThreadUtil;

import java.io.File;

import org.apache.log4j.Logger;

public abstract class AbstractResultParser<T> {

    protected Logger logger = Logger.getLogger(AbstractResultParser.class);

    public ResultVo<T> parse(String resultFilePath, int timeout) throws Exception {
        File resultFile = new File(resultFilePath);
        //检查结果文件
        if (!resultFile.exists())
            checkResult(resultFilePath, timeout);
        if (!resultFile.exists())
            return new ResultVo<>(false, "timeout");
        T result = parseFile(resultFile);
        // Runs only after a successful parse, so a file whose parsing throws stays on disk.
        moveResultFile(resultFile);
        return new ResultVo<>(true, "解析完成", result);
    }

    protected abstract T parseFile(File file) throws Exception;

    private void checkResult(String resultFilePath, int timeout) throws InterruptedException {
        // Zero or negative means 600 seconds; join takes milliseconds, so 600 becomes 600000.
        if (timeout <= 0) timeout = 600;
        Thread checkResult = new Thread(() -> {
            // Polls once a second and ends as soon as the file exists, or when it is interrupted
            // after the join times out.
            while (!Thread.interrupted()) {
                File file = new File(resultFilePath);
                if (file.exists())
                    return;
                ThreadUtil.sleep(1000);
            }
        });
        checkResult.start();
        checkResult.join(timeout * 1000);
        if (checkResult.isAlive()) {
            checkResult.interrupt();
        }
    }

    private void moveResultFile(File resultFile) {
        // Mode 0 deletes the file; any other value, including the default 1, leaves it in place.
        if (AlgorithmConfigStatic.config.getResultFileDeleteModel() == 0) {
            resultFile.delete();
        } else if (resultFile.exists()) {
            //todo: 将文件移动到历史文件夹
        }
    }

}

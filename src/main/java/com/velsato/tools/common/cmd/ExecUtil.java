/*
 * Runs an external program and returns its exit code, with an optional time limit.
 */
package com.velsato.tools.common.cmd;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ExecUtil {

    /**
     * 执行外部程序，输出写到本进程的输出
     * @param commandList 程序及其参数
     * @param timeoutSeconds 超时秒数，负数不限时；超时后结束程序
     * @param workDir 工作目录，null 为当前目录
     * @param env 追加的环境变量，可为 null
     * @return 程序的退出码
     */
    public static int runCommand(List<String> commandList, long timeoutSeconds, File workDir, Map<String, String> env)
            throws IOException, InterruptedException {
        // inheritIO sends the child's output to this process's streams, so no unread pipe can fill
        // up and stall the child.
        ProcessBuilder builder = new ProcessBuilder(commandList).directory(workDir).inheritIO();
        if (env != null) {
            builder.environment().putAll(env);
        }
        Process process = builder.start();
        // After a forced kill, the following waitFor still blocks until the process has ended and
        // then returns its exit code.
        if (timeoutSeconds >= 0 && !process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return process.waitFor();
    }

}

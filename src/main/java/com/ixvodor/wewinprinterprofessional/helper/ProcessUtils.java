/*
 * Runs a command through Runtime.exec and waits for it with a timeout, returning the exit code or
 * a negative status. A Worker thread blocks in waitFor and stores the exit code in its field. The
 * calling thread joins the worker for at most the timeout and reads that field afterwards.
 * Results: the process exit code on completion, -3 on timeout, -2 if the caller is interrupted,
 * and -1 if an IOException escapes, such as when the command cannot be started.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProcessUtils {

    /**
     * 执行命令行
     *
     * @param command 要执行的指令
     * @param timeout 超时(毫秒)
     * @return 结果状态码
     */
    public static int executeCommand(String command, long timeout) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            // Both output streams are read while the process runs, so it never blocks on a full pipe.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Thread outputDrain = ProcessUtil.drain(process.getInputStream(), output);
            ProcessUtil.drain(process.getErrorStream(), null);
            Worker worker = new Worker(process);
            worker.start();
            try {
                // join(timeout) returns when the worker ends or the time runs out, and a timeout
                // of 0 waits without limit. A null exit afterwards means waitFor had not yet
                // returned.
                worker.join(timeout);
                if (worker.exit != null) {
                    if (worker.exit != 0) {
                        System.out.println("命令行操作，Process执行结果：" + worker.exit);
                        // Waits for the thread reading standard output to finish before the
                        // collected bytes are read back.
                        outputDrain.join();
                        try {
                            StringBuilder builder = new StringBuilder();
                            // Standard output, collected while the process ran, is printed only
                            // after a non-zero exit. Its lines are joined without separators.
                            inputStream = new ByteArrayInputStream(output.toByteArray());
                            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                            String line = null;
                            while (null != (line = bufferedReader.readLine())) {
                                builder.append(line);
                            }
                            String value = builder.toString();
                            if (!value.isEmpty()) {
                                System.out.println("命令行操作，执行情况：\n" + value);
                            } else {
                                System.out.println("命令行操作，执行异常，原因：无响应！");
                            }
                        } catch (Exception ex) {
                            System.out.println("命令行操作，执行情况：\n" + ex.getMessage());
                        } finally {
                            try {
                                if (null != inputStream) {
                                    inputStream.close();
                                }
                                if (null != bufferedReader) {
                                    bufferedReader.close();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Zero and non-zero codes are both returned unchanged; only non-zero ones are
                    // logged along with the output.
                    return worker.exit;
                } else {
                    System.out.println("命令行操作，执行失败，原因：执行超时！");
                    return -3;
                }
            } catch (InterruptedException ex) {
                // The worker is interrupted so it stops waiting. The caller's interrupt flag is
                // set again because catching InterruptedException cleared it.
                worker.interrupt();
                Thread.currentThread().interrupt();
                System.out.println("命令行操作，执行失败，原因：" + ex.getMessage());
                return -2;
            } finally {
                // The process is destroyed on every path out of the inner try, including after a
                // normal exit and after a timeout, so a command that timed out does not keep
                // running.
                process.destroy();
            }
        } catch (IOException ex) {
            System.out.println("命令行操作，执行失败，原因：" + ex.getMessage());
        }
        return -1;
    }

    /**
     * 命令行执行线程类
     */
    private static class Worker extends Thread {

        private final Process process;
        /**
         * Written by the worker thread and read by the caller after join. It stays null until
         * waitFor returns, and also when the worker is interrupted.
         */
        private Integer exit;

        private Worker(Process process) {
            this.process = process;
        }

        @Override
        public void run() {
            try {
                process.waitFor(); // 等待进程结束
                exit = process.exitValue(); // 获取结果状态码
            } catch (InterruptedException ignore) {
                ignore.printStackTrace();
            }
        }
    }
}

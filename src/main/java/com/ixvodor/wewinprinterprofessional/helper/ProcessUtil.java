/*
 * Runs a system command with a time limit and reduces the outcome to an int. executeCommand starts
 * the process, hands both of its output streams to drain threads and waits on a Worker thread that
 * blocks in waitFor; joining the Worker with the timeout enforces the limit. The process exit code
 * is returned when the Worker finishes in time, otherwise -3 on timeout, -2 when the calling
 * thread is interrupted and -1 when the process cannot be started. On a non-zero exit the
 * collected standard output is printed.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 执行系统命令的工具类
 */
public class ProcessUtil {
    /**
     * 调用系统原生命令，超过指定的最长执行时间则视为超时
     * @param command 执行的命令
     * @param timeout 最长执行时间（毫秒）
     * @return 执行结果
     */
    public static int executeCommand(String command, long timeout) {
        int result;

        try {
            // Runtime.exec(String) splits the command on whitespace and starts it directly,
            // without a shell.
            Process process = Runtime.getRuntime().exec(command);
            // Both output streams are read while the process runs, so it never blocks on a full pipe.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Thread outputDrain = drain(process.getInputStream(), output);
            // Standard error is read and thrown away, because out is null.
            drain(process.getErrorStream(), null);
            Worker worker = new Worker(process);
            worker.start();

            try {
                // join(0) waits with no limit, so a timeout of 0 means waiting until the process
                // ends; a negative timeout makes join throw IllegalArgumentException.
                worker.join(timeout);

                // exit stays null until waitFor returns, so null after the join means the time ran
                // out.
                if (worker.exit != null) {
                    result = worker.exit;

                    if (result != 0) {
                        System.out.println("命令行操作，Process执行结果：" + result);

                        // The process has exited, so its stream reaches end; joining the drain
                        // thread makes sure all output is in the buffer before it is read.
                        outputDrain.join();

                        InputStream is = null;

                        BufferedReader reader = null;

                        try {
                            // Output is printed only on a non-zero exit, from what was collected
                            // while the process ran. Only standard output is kept.
                            StringBuilder response = new StringBuilder();

                            is = new ByteArrayInputStream(output.toByteArray());
                            reader = new BufferedReader(new InputStreamReader(is));

                            String line;

                            // readLine strips line endings, so the printed lines are run together.
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }

                            String content = response.toString();

                            if (!content.isEmpty()) {
                                System.out.println("命令行操作，执行情况：\n" + content);
                            } else {
                                System.out.println("命令行操作，执行异常，原因：无响应！");
                            }
                        } catch (Exception e) {
                            System.out.println("命令行操作，执行情况：\n" + e.getMessage());
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }

                                if (reader != null) {
                                    reader.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // The finally below still destroys the process, which lets the Worker return
                    // from waitFor.
                    result = -3;
                    System.out.println("命令行操作，执行失败，原因：执行超时！");
                }
            } catch (InterruptedException ex) {
                worker.interrupt();
                // The interrupt flag is restored so that code further up the stack can see it.
                Thread.currentThread().interrupt();
                result = -2;
                System.out.println("命令行操作，执行失败，原因：" + ex.getMessage());
            } finally {
                // Runs on every outcome after the process starts, which also stops a process still
                // running after a timeout.
                process.destroy();
            }
        } catch (IOException e) {
            result = -1;
            System.out.println("命令行操作，执行失败，原因：" + e.getMessage());
        }

        return result;
    }

    /**
     * Starts a daemon thread that copies in to out until end of stream, or only discards bytes
     * when out is null; a read error ends the copy silently.
     */
    static Thread drain(final InputStream in, final OutputStream out) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                int n;
                try {
                    while ((n = in.read(buffer)) != -1) {
                        if (out != null) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /**
     * 线程类，用于执行Process任务
     */
    private static class Worker extends Thread {
        private final Process process;

        /**
         * Boxed so that null can mean the process has not finished yet.
         */
        private Integer exit;

        private Worker(Process process) {
            this.process = process;
        }

        @Override
        public void run() {
            try {
                // If this thread is interrupted while waiting, exit stays null and the caller
                // treats the run as a timeout.
                process.waitFor();
                exit = process.exitValue();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Unpacks a zip stream into a directory and deletes directory trees, with helpers that create
 * missing parent directories and close streams while swallowing errors. unzipAllThemes reads
 * entries from the caller's stream and rejects any entry whose name holds a given fragment or
 * whose canonical path leaves the target directory. It creates directories or replaces existing
 * files, then copies each entry's data in chunks. removeFile hands deletion to a background
 * executor under the class lock. unzipAllThemes and removeFile log exceptions instead of throwing
 * them, and unzipAllThemes then returns false.
 */
package com.vivo.mobilead.marterial;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 文件操作工具类
 */
public class FileUtils {

    @SuppressWarnings("unused")
    private final static String TAG = null;

    /**
     * 关闭IO流
     *
     * @param closeable 需要关闭的流
     */
    private static void close(Closeable closeable) {
        // Any Throwable from close is dropped, so cleanup in a finally block never replaces the
        // real outcome.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * 创建文件，必要时会判断并递归创建对应父级目录
     *
     * @param file 文件
     * @return 创建是否成功
     * @throws IOException IO读写异常
     */
    private static boolean createNewFile(File file) throws IOException {
        File parent = file.getParentFile();
        // Missing parents are created first, because File.createNewFile fails when the parent
        // directory does not exist.
        if (parent != null) {
            if (!parent.exists()) {
                mkdirs(parent);
            }
        }
        try {
            // Returns false rather than throwing when the file already exists.
            return file.createNewFile();
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * 递归删除文件夹及目标下的所有文件
     *
     * @param file 文件夹
     */
    public static void deleteDirAndAllFiles(File file) {
        // A null or missing path is a quiet no-op.
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles gives null on an I/O error, and then the children are skipped.
            File[] files = file.listFiles();
            if (files != null) {
                int size = files.length;
                if (size > 0) {
                    for (File subFile : files) {
                        deleteDirAndAllFiles(subFile);
                    }
                }
            }
        }
        // Children are removed before their directory, since File.delete only removes empty
        // directories; the result is ignored.
        file.delete();
    }

    /**
     * 判断文件是否位于目录之内
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so an entry like "x/../../y" is
        // compared by where it really lands.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended so that "/d/theme2" is not taken as inside "/d/theme".
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * 文件不存在才创建
     */
    private static boolean mkdirs(File dir) {
        boolean result = true;

        try {
            Stack<File> dirs;
            // Walks up to the first existing ancestor, pushing each missing level: for /a/b/c with
            // /a present, c then b are pushed.
            for(dirs = new Stack<File>();dir != null && !dir.exists();dir = dir.getParentFile()) {
                dirs.push(dir);
            }

            while(true) {
                // Pops top-down (b, then c); after one mkdir fails, result stays false and the
                // remaining mkdir calls are skipped by the short-circuit.
                while(dirs.size() > 0) {
                    File e = dirs.pop();
                    if(!result || !e.mkdir()) {
                        result = false;
                    } else {
                        result = true;
                    }
                }

                return result;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     */
    public static void removeFile(final String path) {
        // Deletion runs asynchronously, so the path may still exist when removeFile returns.
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    if (!TextUtils.isEmpty(path)) {
                        // The class lock makes concurrent removals started here run one at a time.
                        synchronized (FileUtils.class) {
                            deleteDirAndAllFiles(new File(path));
                        }
                    }
                } catch (Throwable e) {
                    VADLog.e(StringDecoder.decode(new byte[]{}, 224), e.getMessage());
                }
            }
        });
    }

    /**
     * @param zipPath 主题资源存放路径
     * @param inputStream 文件数据流
     * @return boolean 解压结果
     */
    public static boolean unzipAllThemes(String zipPath, InputStream inputStream) {
        // Only the catch block sets this to false; the early returns for rejected entries give
        // false directly, and the finally block still closes the streams.
        boolean unzipSuc = true;
        File zipFile = new File(zipPath);
        ZipInputStream inZip = null;
        OutputStream out = null;

        try {
            if (!zipFile.exists()) {
                mkdirs(zipFile);
            }
            String zipDirectory = zipFile.getAbsolutePath() + StringDecoder.decode(new byte[]{}, 241);
            // The ZipInputStream constructor that takes a Charset exists only from API 24; older
            // versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                Charset charset = Charset.forName(StringDecoder.decode(new byte[]{}, 67));
                inZip = new ZipInputStream(inputStream, charset);
            } else {
                inZip = new ZipInputStream(inputStream);
            }

            ZipEntry zipEntry;
            String szName;
            int numRead;
            byte[] buf = new byte[20480];

            while(true) {
                while((zipEntry = inZip.getNextEntry()) != null) {
                    // Concatenating with "" turns a null name into the text "null" instead of
                    // failing.
                    szName = "" + zipEntry.getName();
                    File e = new File(zipDirectory + szName);
                    // 条目名包含该片段时中止解压
                    if (szName.contains(StringDecryptor.decrypt2(new byte[]{}, 156))) {
                        // Stops the whole extraction, and files written by earlier entries stay on
                        // disk.
                        return false;
                    }
                    // Rejects an entry before any bytes are written for it if it resolves outside
                    // zipFile.
                    if (!isInsideDir(zipFile, e)) {
                        return false;
                    }

                    if (zipEntry.isDirectory()) {
                        mkdirs(e);
                    } else {
                        try {
                            // An existing file is removed so the entry gets a fresh file.
                            if (e.exists()) {
                                e.delete();
                            }
                        } catch (Exception ignore) {
                        }

                        createNewFile(e);
                        out = new FileOutputStream(e);

                        while (true) {
                            // At most 4096 bytes are read per call even though the buffer is
                            // larger; -1 marks the end of the current entry.
                            numRead = inZip.read(buf, 0, 4096);
                            // A zero-byte read is retried once, and a second zero aborts with an
                            // IOException.
                            if (numRead == 0) {
                                numRead = inZip.read(buf, 0, 4096);
                            }
                            if (numRead < 0) {
                                break;
                            }
                            if (numRead == 0) {
                                close(out);
                                throw new IOException(StringDecryptor.decrypt2(new byte[]{}, 16));
                            }

                            out.write(buf, 0, numRead);
                        }
                        // Each file is closed before the next entry; out keeps the last stream,
                        // and the finally block closes it again harmlessly.
                        close(out);
                    }
                }
                break;
            }
        } catch (Exception e) {
            unzipSuc = false;
            VADLog.e(StringDecryptor.decrypt2(new byte[]{}, 176), e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.flush();
                } catch (Exception e) {
                }
                close(out);
            }

            if (inZip != null) {
                // Closing the ZipInputStream also closes the caller's inputStream.
                close(inZip);
            }

        }
        return unzipSuc;
    }
}

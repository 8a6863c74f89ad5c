/*
 * Reads and writes zip archives with java.util.zip. The text readers join the lines of a zipped
 * JSON asset, or of one named entry, into a single string with a newline after each line. Instead
 * of throwing, they report failure by returning whatever they have collected, often an empty
 * string. unzipFile extracts every entry under a target directory once checkInsideDir confirms
 * that the resolved path stays inside it, while listZipEntries only reports entry names. zipFiles
 * and zipFolder build archives by recursing through directories with addFileToZip and addDirToZip,
 * which differ in how they name entries and whether empty folders are kept.
 */
package com.zennevio.space.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * 从assets中读取json zip包文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readJsonFromAssets(Context context, String fileName) {
        // Collects the text of every matching entry in turn, so an archive with two JSON entries
        // yields both contents concatenated.
        StringBuffer stringBuffer = new StringBuffer("");
        ZipInputStream inZip = null;
        BufferedReader in = null;
        try {
            //获得assets资源管理器
            AssetManager assetManager = context.getResources().getAssets();
            //使用IO流读取json文件内容
            InputStream inputStream = assetManager.open("dance_file/" + fileName);
            inZip = new ZipInputStream(inputStream);
            while (true) {
                ZipEntry zipEntry = inZip.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                // A plain substring test: any file entry whose name contains .json anywhere, such
                // as a.json.bak, is read.
                if (!zipEntry.isDirectory() && zipEntry.getName().contains(".json")) {
                    Logger.logError("zip_name==" + zipEntry.getName());
                    int bytes = inZip.available();
                    in = new BufferedReader(new InputStreamReader(inZip), bytes);
                    String line = "";
                    // readLine reaches end of stream at the end of the current entry, not the
                    // whole archive, so the outer loop can go on to the next entry.
                    while ((line = in.readLine()) != null) {
                        stringBuffer.append(line);
                        // 分行读取
                        stringBuffer.append("\n");
                    }

                    Logger.logError("zip_name==" + stringBuffer.toString());
                }
            }

        } catch (Exception e) {
            // On any failure the text read so far is returned, possibly empty.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (inZip != null) {
                    inZip.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //返回String类型
        return stringBuffer.toString();
    }

    /**
     * Unzip a file into the decompression directory.
     *
     * @param absFilePath     zip file path
     * @param absDecompressPath decompression file
     * @return After decompression, unpack the generated file; null if the zip file does not exist
     * @throws IOException IO exception
     */
    public static List<File> unzipFile(String absFilePath, String absDecompressPath) throws IOException {
        File zipFile = new File(absFilePath);
        // A missing archive returns null rather than an empty list, so callers must handle both.
        if (!zipFile.exists())
            return null;
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(absFilePath));
        ZipEntry zipEntry;
        String szName = "";
        String filePath = "";
        List<File> fileList = new ArrayList<>();
        try {
        // Each directory entry is created on disk, and each file entry is written in full and
        // added to the result, so the list holds only files, in archive order.
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                //获取文件夹名,创建该文件夹
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(absDecompressPath + File.separator + szName);
                // Checked before anything is created, so an entry such as ../x stops the whole
                // extraction with an IOException; files already written stay on disk.
                checkInsideDir(absDecompressPath, folder, szName);
                folder.mkdirs();
            } else {
                Logger.logError(absDecompressPath + File.separator + szName);
                filePath = absDecompressPath + File.separator + szName;
                File file = new File(filePath);
                checkInsideDir(absDecompressPath, file, szName);
                // Parent folders are created here because a file entry may come before its
                // directory entry, or without one.
                if (!file.exists()) {
                    Logger.logError(
                            ("Create the file:" + absDecompressPath + File.separator + szName));
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // Open the file and start writing
                FileOutputStream out = new FileOutputStream(file);
                // FileOutputStream truncates, so an existing file of the same name is overwritten;
                // read returns -1 at the end of the current entry, which ends this file's copy.
                try {
                    int len;
                    byte[] buffer = new byte[1024];
                    // Keep write
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                } finally {
                    out.close();
                }
                fileList.add(file);
            }
        }
        } finally {
            inZip.close();
        }
        return fileList;
    }

    /**
     * Both paths are made canonical, so .. segments and symbolic links are resolved before the
     * comparison. The prefix carries a trailing separator so that a sibling such as /data/out2 is
     * not taken as inside /data/out. For entry ../etc/a under /data/out the target becomes
     * /data/etc/a, fails the test and raises an IOException.
     */
    private static void checkInsideDir(String absDecompressPath, File target, String entryName) throws IOException {
        String dirPath = new File(absDecompressPath + File.separator).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        if (!targetPath.equals(dirPath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
    }

    /**
     * List the contents of the compressed package without decompressing it
     *
     * @param absFilePath    zip file path
     * @param bFoldersOnly   Whether to include folders
     * @param bFilesOnly     Whether to include files
     * @return The list of files and folders
     */
    public static List<File> listZipEntries(String absFilePath, boolean bFoldersOnly, boolean bFilesOnly) throws IOException {
        // Returns File objects named by the entry paths, which are relative and not on disk.
        // bFoldersOnly adds directories and bFilesOnly adds files, so both true lists everything
        // and both false returns an empty list.
        List<File> fileList = new ArrayList<>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(absFilePath));
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // get the folder name
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (bFoldersOnly) {
                    fileList.add(folder);
                }
            } else {
                File file = new File(szName);
                if (bFilesOnly) {
                    fileList.add(file);
                }
            }
        }
        inZip.close();
        return fileList;
    }

    /**
     * @param inputFile The files that need to be compressed
     * @param outputStream Output Stream
     * @param relativePath Parent path inside the zip
     * @throws IOException IO exception  
     */
    private static void addFileToZip(File inputFile, ZipOutputStream outputStream, String relativePath) throws IOException {
        // Builds the entry name from the parent path: with an empty or blank parent a.txt stays
        // a.txt, and inside folder docs it becomes docs/a.txt.
        relativePath = relativePath
                + (relativePath.trim().length() == 0 ? "" : File.separator)
                + inputFile.getName();
        relativePath = new String(relativePath.getBytes(), "utf-8");
        if (!inputFile.isDirectory()) {
            byte[] buffer = new byte[1024 * 1024];
            int bytes_read;
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                    inputFile), 1024 * 1024);
            try {
                ZipEntry zipEntry = new ZipEntry(relativePath);
                outputStream.putNextEntry(zipEntry);
                while ((bytes_read = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytes_read);
                    outputStream.flush();
                }
            } finally {
                in.close();
            }
            outputStream.flush();
            outputStream.closeEntry();
        } else {
            // Directories recurse into their children and get no entry of their own, so an empty
            // folder leaves no trace in the archive.
            File[] children = inputFile.listFiles();
            for (File child : children)
                addFileToZip(child, outputStream, relativePath);
        }
    }

    /**
     * Adds a folder or file to a compressed stream.
     *
     * @param srcRootDir Root directory path
     * @param dirPath    Path relative to the root directory
     * @param zos        Compressed File Stream
     * @throws IOException IO Exception
     */
    private static void addDirToZip(String srcRootDir, String dirPath, ZipOutputStream zos) throws IOException {
        if (zos == null)
            return;
        // srcRootDir is joined without a separator, so it must already end with one, as zipFolder
        // passes it; entry names are the paths below that root.
        File file = new File(srcRootDir + dirPath);
        if (file.isFile()) {
            ZipEntry entry = new ZipEntry(dirPath);
            FileInputStream fis = new FileInputStream(file);
            try {
                zos.putNextEntry(entry);
                int len;
                byte[] buf = new byte[4096];
                while ((len = fis.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
            } finally {
                fis.close();
            }
            zos.closeEntry();
        } else {
            String[] mSubDirList = file.list();
            // An empty folder gets an explicit entry ending in a separator so it survives
            // extraction; non-empty folders appear only through their children's paths.
            if (mSubDirList.length <= 0) {
                ZipEntry entry = new ZipEntry(dirPath + File.separator);
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
            for (int i = 0; i < mSubDirList.length; i++) {
                addDirToZip(srcRootDir, dirPath + File.separator + mSubDirList[i], zos);
            }
        }
    }

    /**
     * Compresses the given files into one zip file
     *
     * @param inputFiles      The files that need to be compressed
     * @param zipFile         Compressed File
     * @throws IOException    IO exception
     */
    public static void zipFiles(Collection<File> inputFiles, File zipFile)
            throws IOException {
        ZipOutputStream zipOutputStream
                = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), 1024 * 1024));
        try {
            // Every input sits at the archive root under its own name, so two inputs with the same
            // name make putNextEntry throw a ZipException for the duplicate entry.
            for (File file : inputFiles)
                addFileToZip(file, zipOutputStream, "");
        } finally {
            // Closing writes the archive's central directory and runs even after a failure, which
            // can leave a partial zip file behind.
            zipOutputStream.close();
        }
    }


    /**
     * For file compression，directly compress the whole folder
     *
     * @param srcFilePath  The path of the file or folder of the compressed file
     * @param zipFilePath  Path of the zip file to create
     * @throws IOException IO exception
     */
    public static void zipFolder(String srcFilePath, String zipFilePath) throws IOException {
        ZipOutputStream zos = null;
        zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
        File srcFile = new File(srcFilePath);
        try {
            // Using the parent as the root makes every entry start with the folder's own name:
            // zipping /sdcard/x gives entries such as x/a.txt.
            addDirToZip(srcFile.getParent() + File.separator, srcFile.getName(), zos);
            zos.finish();
        } finally {
            zos.close();
        }
    }

    /**
     * Open zip file, read information into memory from inside a file, and return a string
     *
     * @param absFilePath Zip file path
     * @param szEntryName Zip file paragraph name
     * @return Content of the entry, or an empty string
     */
    public static String readZipEntry(String absFilePath, String szEntryName) {
        // A missing archive returns an empty string, the same value as a missing entry or a read
        // error, so callers cannot tell these cases apart.
        if (!(new File(absFilePath)).exists())
            return "";
        ZipFile zf = null;
        ZipInputStream inZip = null;
        BufferedInputStream bi;
        BufferedReader in = null;
        try {
            zf = new ZipFile(absFilePath);
            bi = new BufferedInputStream(new FileInputStream(absFilePath));
            inZip = new ZipInputStream(bi);
            ZipEntry ze = null;
            Enumeration<? extends ZipEntry> enumeration = zf.entries();
            // Takes the first file entry whose full name equals szEntryName exactly; directory
            // entries are skipped.
            while (enumeration.hasMoreElements()) {
                ZipEntry candidate = enumeration.nextElement();
                if (candidate.isDirectory())
                    continue;
                if (candidate.getName().equals(szEntryName)) {
                    ze = candidate;
                    break;
                }
            }
            if (ze != null) {
                String szBuff = "";
                StringBuffer stringBuffer = new StringBuffer("");
                //读文件的字节数
                int bytes = (int) ze.getSize();
                // getSize returns -1 when the size is unknown, so only a positive size is used as
                // the reader's buffer size; otherwise the default buffer applies.
                try {
                    in = bytes > 0
                            ? new BufferedReader(new InputStreamReader(zf.getInputStream(ze)), bytes)
                            : new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
                    // Lines are rejoined with \n, so content a\r\nb comes back as a\nb\n, with a
                    // trailing newline.
                    while ((szBuff = in.readLine()) != null) {
                        stringBuffer.append(szBuff);
                        // 分行读取
                        stringBuffer.append("\n");
                    }
                } catch (IOException ignored) {
                    return "";
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        inZip.closeEntry();
                    } catch (IOException e) {
                    }
                }

                return stringBuffer.toString();
            }
        } catch (IOException exc) {
            exc.printStackTrace();
        } finally {
            try {
                if (inZip != null) {
                    inZip.close();
                }
                if (zf != null) {
                    zf.close();
                }
            } catch (IOException e) {
            }
        }
        return "";
    }
}

/*
 * A process-wide singleton of file helpers over an Android Context. It reads and writes plain
 * files, reads assets with a fallback to an "inflate" folder under the files directory, copies and
 * unzips assets, builds app-private output paths, measures free space, deletes directory trees and
 * hashes files. setContext must be called before any method that uses ctx; the constructor only
 * logs. Most methods print I/O errors and return null, an empty string, false or nothing instead
 * of throwing.
 */
package com.alritra.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

public class AndroidFileOperation
{
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    static AndroidFileOperation instance = null;
    Context ctx = null;

    private AndroidFileOperation() {
        // ctx is always null on a fresh instance, so this message is logged whenever the singleton
        // is created.
        if (ctx == null)
            Log.i("androidFileOperation", "must set context before");
    }

    public static AndroidFileOperation getInstance() {
        if (instance == null) {
            instance = new AndroidFileOperation();
        }
        return instance;
    }

    public void setContext(Context java_context) {
        ctx = java_context;
    }

    public void write2Sdcard(String fileName, String data) {
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            // Replaces any existing file and encodes the text with the platform default charset.
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readFromSdcard(String fileName) {
        String res = null;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            // The buffer size comes from available() and is filled by one read; an empty file
            // gives an empty string.
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            // Any failure leaves res null.
            res = EncodingUtils.getString(buffer, "UTF-8");
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public String readFileFromAssets(String fileName) {
        // Throws NullPointerException outside the try if setContext was never called.
        AssetManager assetManager = ctx.getAssets();

        try {
            InputStream is = assetManager.open(fileName);
            int length = is.available();

            byte[] buffer = new byte[length];

            is.read(buffer);

            is.close();

            return new String(buffer);
        } catch (IOException e) {
            try {
                // Fallback path is <filesDir>/inflate/<fileName>, for example
                // ".../files/inflate/data.json". The method returns null when both reads fail.
                FileInputStream fis = new FileInputStream(ctx.getFilesDir() + "/inflate/" + fileName);
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                String text = new String(buffer);
                fis.close();
                return text;
            } catch (Exception e2) {

            }
            return null;
        }
    }

    /**
     * Static twin of readFileFromAssets that takes the context directly and falls back on any
     * Exception, not only IOException.
     */
    public static String  readFileFromAssetsWithContext(Context ctx , String fileName){
        AssetManager assetManager = ctx.getAssets();

        try {
            InputStream is = assetManager.open(fileName);
            int length = is.available();

            byte[] buffer = new byte[length];

            is.read(buffer);

            is.close();

            return new String(buffer);
        } catch (Exception e) {
            try {
                FileInputStream fis = new FileInputStream(ctx.getFilesDir() + "/inflate/" + fileName);
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                String text = new String(buffer);
                fis.close();
                return text;
            } catch (Exception e2) {

            }
            return null;
        }
    }
    /**
     * 拷贝assets文件到sdcard
     */
    public void CopyAsset2Sdcard(String tarDir, String fileName) {
        // The asset name is reused as the target name. An asset in a subfolder therefore needs
        // that subfolder to exist under tarDir, because FileOutputStream creates no parents.
        File tarFile = new File(tarDir + File.separator + fileName);
        try {
            InputStream is = ctx.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(tarFile);
            byte[] buffer = new byte[7168];
            int count = 0;
            // Copies chunks until read reports no more data.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getOutputDir(String outputDir) {
        try {
            // Returns the files directory whatever the argument; the cache directory is used only
            // if this lookup throws.
            String filePath = ctx.getFilesDir().getAbsolutePath();
            Log.i("getOutputDir ", filePath);
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ctx.getCacheDir().getAbsolutePath();
    }

    /**
     * True selects the files directory and false selects the cache directory; the cache directory
     * is also used if the files-directory lookup throws.
     */
    public String getWritablePath(boolean islessdir){
        if(islessdir){
            try {
                String dir1 = ctx.getFilesDir().getAbsolutePath();
                Log.i("getWritablePath ", dir1);
                return dir1;
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        return ctx.getCacheDir().getAbsolutePath();
    }

    public String getFilesPath() {
        return ctx.getFilesDir().getAbsolutePath();
    }

    public double getAvailableCapacity(boolean isPhoneStorage) {
        StatFs statFs = null;
        if (isPhoneStorage) {
            statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        } else {
            statFs = new StatFs(ctx.getCacheDir().getPath());
        }
        long blocSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        // Result in MiB: 262144 free blocks of 4096 bytes give 1024.0. True measures external
        // storage, and false measures the volume holding the cache directory.
        return (double) blocks * blocSize / (1024 * 1024); //M
    }

    public boolean checkFileExist(String filePath) {

        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when the path already exists, so false does not mean the directory is missing.
     */
    public boolean createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return dir.mkdirs(); //可创建多级目录
        }
        return false;
    }

    public boolean createFile(String path) {
        File file = new File(path);
        boolean result = false;
        try {
            result = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // False when the file already existed, when creation failed, or when the path is not a
        // plain file.
        return (result && file.isFile());
    }

    public String[] listSubFiles(String path) {
        File file = new File(path);
        // File.list returns null when the path is not a directory or cannot be read.
        return file.list();
    }

    public void deletePrivateFile(String fileName) {
        // Works on a bare name inside the app's private files area, not on a full path.
        ctx.deleteFile(fileName);
    }

    public boolean deleteAFile(String fullfileName) {
        File f = new File(fullfileName);
        // A missing path returns false without touching anything.
        if (f.exists())
            return deleteAllFile(f);
        else
            return false;
    }

    private boolean deleteAllFile(File file) { //删除文件夹的方法
        // Files and empty directories are deleted directly; other directories have their children
        // removed first.
        if (file.isFile() || file.list().length == 0) {
            return file.delete();
        } else {
            File[] files = file.listFiles();
            boolean r = true;
            for (File file2 : files) {
                // &= keeps trying the remaining children after a failure, but the overall result
                // becomes false.
                r &= deleteAllFile(file2);
            }
            // The non-short-circuit & attempts the directory delete even when a child failed.
            return file.delete() & r;
        }
    }

    public String readPrivateFile(String fileName) {
        String res = "";

        try {
            FileInputStream fin = ctx.openFileInput(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = fin.read(buffer)) != -1) {
                // The 1024-byte chunks are collected and decoded together once the file is read.
                bos.write(buffer, 0, bytesRead);
            }
            // Decodes with the default charset. A missing file leaves an empty string, while
            // readFromSdcard gives null.
            res = bos.toString();

            fin.close();
        } catch (FileNotFoundException e) {
            Log.d("TestFile", "File not found.");
        } catch (IOException e) {
            Log.d("TestFile", "File write error.");
        }
        return res;
    }

    public String getWholePath(String koderPath, String fileName) {
        String outdir = getOutputDir(koderPath);
        // For the name "a.amr" this gives "<filesDir>/a.amr".
        return outdir + File.separator + fileName;
    }

    public boolean unzipAsset2Sdcard(String asssetZip, String tarDir) {
        // Copies the zip asset into tarDir first and then reads that copy. A failed copy is only
        // printed, so it surfaces below as an IOException and a false result.
        CopyAsset2Sdcard(tarDir, asssetZip);
        if (!tarDir.endsWith(File.separator)) {
            tarDir = tarDir + File.separator;
        }
        final int BUFFER = 1024 * 1024; //1M
        boolean success = true;
        try {
            FileOutputStream fos;
            ZipEntry ze;
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(tarDir + asssetZip)));
            while ((ze = zis.getNextEntry()) != null) {
                File fd = new File(tarDir + ze.getName());
                if (!ze.isDirectory()) {
                    File dist = fd.getParentFile();
                    // Creates parent directories for entries whose folder entry comes later or is
                    // absent.
                    if (!dist.exists()) {
                        dist.mkdirs();
                    }
                    fos = new FileOutputStream(fd);
                    int count = 0;
                    // A fresh 1 MiB buffer is allocated for each file entry.
                    byte buffer[] = new byte[BUFFER];
                    while ((count = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                } else {
                    fd.mkdirs();
                }
                zis.closeEntry();
            }
            zis.close();
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        }
        // True unless an IOException occurred while reading or writing.
        return success;
    }

    public static String getFileMD5(File file) {

        if (!file.isFile()) {

            // A directory or missing path gives an empty string, while a read error gives null.
            return "";

        }
        MessageDigest digest = null;

        FileInputStream in = null;

        byte buffer[] = new byte[1024];

        int len;

        try {

            digest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(file);

            while ((len = in.read(buffer, 0, 1024)) != -1) {

                digest.update(buffer, 0, len);

            }

            in.close();

        } catch (Exception e) {

            e.printStackTrace();

            return null;

        }

        // Signum 1 keeps the value positive. toString(16) drops leading zeros, so a digest
        // starting with 0x0a yields fewer than 32 hex characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());

        return bigInt.toString(16);

    }
}

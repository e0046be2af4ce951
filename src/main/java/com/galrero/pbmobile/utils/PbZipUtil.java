package com.galrero.pbmobile.utils;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩解压缩工具类。
 */
public class PbZipUtil
{

    /**
     * 将路径下文件添加到zip文件中
     * 
     * @param aRootPath 需要添加的文件或文件夹所在路径,
     * @param aFile 需要添加的文件或文件夹。
     * @param aZos zip流
     * @throws Exception
     */
    private static void addFileToZip(String aRootPath, File aFile, ZipOutputStream aZos) throws Exception
    {
        // A null file adds nothing; the zip is still written with whatever other entries exist.
        if (aFile == null)
        {
            return;
        }
        if (aFile.isFile()) // 文件处理
        {
            byte[] xBuffer = new byte[1024];
            String xFileFullName = aFile.getAbsolutePath();
            // The root is found anywhere in the absolute path, not only at its start; entry names
            // are relative only when the root matches.
            int xFirstIndex = xFileFullName.indexOf(aRootPath);
            String xZipEntryName = xFileFullName;
            if (xFirstIndex != -1)// 文件的父文件夹是被添加文件夹的子文件夹
            {
                // Strips the root plus one separator, e.g. root "/a/b" and file "/a/b/c/d.txt"
                // give entry "c/d.txt".
                xZipEntryName = xFileFullName.substring(aRootPath.length() + File.separator.length());// 去掉之前父文件夹的路径
            }
            // Only files get entries, so empty folders do not appear in the archive.
            ZipEntry xEntry = new ZipEntry(xZipEntryName);// 为每个zip文件设置压缩路径
            aZos.putNextEntry(xEntry);
            BufferedInputStream xBis = new BufferedInputStream(new FileInputStream(aFile));
            int xLen = 0;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((xLen = xBis.read(xBuffer, 0, 1024)) != -1)
            {
                aZos.write(xBuffer, 0, xLen);
            }
            xBis.close();
            aZos.closeEntry();
        }
        else
        // 文件夹处理
        {
            // listFiles returns null when the folder cannot be read, which makes the loop below
            // throw.
            File[] xFiles = aFile.listFiles();
            for (int i = 0; i < xFiles.length; i++)
            {
                String xFileFullName = xFiles[i].getAbsolutePath();
                int xFirstIndex = xFileFullName.indexOf(aFile.getAbsolutePath());
                addFileToZip(aRootPath, xFiles[i], aZos);
            }
        }
    }

    /**
     * 压缩文件。
     * 
     * @param aSrcPath 需要被压缩的文件路径
     * @param aDstPath 目标的文件路径
     * @param aZipName zip文件名
     */
    public static void zip(String aSrcPath, String aDstPath, String aZipName)
    {
        // Only logs; the method goes on with the empty values and fails later inside the try.
        if (TextUtils.isEmpty(aSrcPath) || TextUtils.isEmpty(aDstPath) || TextUtils.isEmpty(aZipName))
        {
            PbLog.e("参数为空");
        }
        CheckedOutputStream xCos = null;
        ZipOutputStream xZos = null;
        try
        {
            File xSrcFile = new File(aSrcPath);
            // Only logs; a destination inside the source folder is still zipped, so the new zip
            // can end up inside itself.
            if (xSrcFile.isDirectory() && aDstPath.indexOf(aSrcPath) != -1)
            {
                PbLog.e("zipPath must not be the child directory of srcPath.");
            }

            File xDirFile = new File(aDstPath);
            if (!xDirFile.exists() || !xDirFile.isDirectory())
            {
                xDirFile.mkdirs();
            }

            String xZipPath = aDstPath + File.separator + aZipName;
            File xZipFile = new File(xZipPath);
            // An existing zip of the same name is removed before writing, so the result never
            // holds old entries.
            if (xZipFile.exists())
            {
                SecurityManager xSecurityManager = new SecurityManager();
                xSecurityManager.checkDelete(xZipPath);
                xZipFile.delete(); // 删除原zip文件
            }

            xCos = new CheckedOutputStream(new FileOutputStream(xZipFile), new CRC32());
            xZos = new ZipOutputStream(xCos);

            String xSrcPath = aSrcPath;
            // For a single file the root becomes its parent folder, so the entry name is just the
            // file name.
            if (xSrcFile.isFile())
            {
                int xIndex = aSrcPath.lastIndexOf(File.separator);
                if (xIndex != -1)
                {
                    xSrcPath = aSrcPath.substring(0, xIndex);
                }
            }
            addFileToZip(xSrcPath, xSrcFile, xZos);
            xZos.flush();
        }
        catch (Exception e)
        {
            // Failures are swallowed; the caller gets no sign that the zip is missing or partial.
            e.printStackTrace();
        }
        finally
        {
            if (xZos != null)
            {
                try
                {
                    // Closing the zip stream writes the central directory and closes the wrapped
                    // file streams.
                    xZos.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解压zip到指定的路径
     * 
     * @param aZipFilePath zip的名称
     * @param aTargetPath 要解压缩路径
     * @param aCreateNewDir 是否创建新文件夹
     */
    public static void unzip(String aZipFilePath, String aTargetPath, boolean aCreateNewDir) throws Exception
    {
        // Only logs; empty arguments still fall through and fail when the file is opened.
        if (TextUtils.isEmpty(aZipFilePath) || TextUtils.isEmpty(aTargetPath))
        {
            PbLog.e("解压失败");
        }
        File xZipFile = new File(aZipFilePath);
        String xTargetPath = aTargetPath;
        if (aCreateNewDir) // 按照zip文件的名字创建文件夹
        {
            String xFileName = xZipFile.getName();
            if (!TextUtils.isEmpty(xFileName))
            {
                // Drops the extension, e.g. "data.zip" gives folder "data"; a name without a dot
                // makes lastIndexOf return -1 and substring throw.
                xFileName = xFileName.substring(0, xFileName.lastIndexOf("."));
            }
            xTargetPath += (File.separator + xFileName);
        }

        File xTargetFile = new File(xTargetPath);
        if (!xTargetFile.exists() || !xTargetFile.isDirectory())
        {
            xTargetFile.mkdirs();
        }

        byte[] buf = new byte[1024];
        ZipFile zipFile = new ZipFile(xZipFile);
        Enumeration<?> xEnum = zipFile.entries();
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        while (xEnum.hasMoreElements())
        {
            ZipEntry xZipEntry = (ZipEntry) xEnum.nextElement();
            String xEntryName = xZipEntry.getName();
            String xExtractDir = xTargetPath + File.separator + xEntryName;
            // 跳过会解压到目标目录之外的条目
            if (!new File(xExtractDir).getCanonicalPath().startsWith(xTargetFile.getCanonicalPath() + File.separator))
            {
                continue;
            }
            // The parent folder is created for every entry, because entries can arrive before or
            // without their folder entries.
            String xFileDir = "";
            int xIndex = xExtractDir.lastIndexOf(File.separator);
            if (xIndex != -1)
            {
                xFileDir = xExtractDir.substring(0, xIndex);
            }
            File xTmpFile = new File(xFileDir);
            if (!xTmpFile.exists() || !xTmpFile.isDirectory())
            {
                xTmpFile.mkdirs();
            }
            File xExtractFile = new File(xExtractDir);
            if (xExtractFile.exists())
            {
                SecurityManager xSecurityManager = new SecurityManager();
                xSecurityManager.checkDelete(xExtractDir);
                xExtractFile.delete();
            }
            // A folder entry, whose name ends with a separator, is opened as a file here and
            // fails.
            bos = new BufferedOutputStream(new FileOutputStream(xExtractFile));
            bis = new BufferedInputStream(zipFile.getInputStream(xZipEntry));
            int xLen = 0;
            while ((xLen = bis.read(buf, 0, buf.length)) != -1)
            {
                bos.write(buf, 0, xLen);
            }
            bos.flush();
            // The entry stream is not closed, and the ZipFile stays open after the loop.
            bos.close();
        }
    }
}

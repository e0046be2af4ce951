/*
 * Deletes a file or a whole directory tree given as a path string. delete dispatches on the path
 * type. deleteDirectory empties a directory depth-first through deleteFile and itself before
 * removing it. Each outcome is printed to standard output. The first failure stops the walk and
 * returns false, and anything already deleted stays deleted.
 */
package com.galrero.pbmobile.utils;

import java.io.File;

public class PbDeleteFileUtil {
    /**
     * 删除文件或目录
     * @param   sPath    被删除文件或目录的路径
     * @return 删除成功返回true，否则返回false
     */
    public static boolean delete(String sPath) {
        //要删除的文件夹的所在位置
        File dirFile = new File(sPath);
        // A path that does not exist counts as a failure, not as already deleted.
        if(!dirFile.exists()){
            System.out.println("删除文件失败:" + sPath + "不存在！");
            return false;
        }
        if (dirFile.isFile()) {
            // Paths that exist but are not plain files go to deleteDirectory.
            return deleteFile(sPath);
        } else
        {
            return deleteDirectory(sPath);
        }
    }

    /**
     * 删除单个文件
     * @param   sPath    被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.exists()&&file.isFile()) {

            // Returns the result of File.delete, printing success or failure either way.
            if(file.delete())
            {
                System.out.println("删除单个文件" + sPath + "成功！");
                return true;
            }
            else
            {
                System.out.println("删除单个文件" + sPath + "失败！");
                return false;
            }

        }
        else
        {
            System.out.println("删除单个文件失败：" + sPath + "不存在！");
            return false;
        }
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     * @param   sPath 被删除目录的文件路径
     * @return  目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath)
    {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if(!sPath.endsWith(File.separator))
        {
            // File treats "a/b" and "a/b/" as the same path, so this only affects the text of the
            // log messages.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if(!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("删除目录失败：" + sPath + "不存在！");
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // For a/ holding x.txt and c/y.txt, this removes x.txt, then y.txt, then c, before a
        // itself is deleted below; the order follows listFiles.
        for(int i = 0; i < files.length; i++)
        {
            //删除子文件
            if(files[i].isFile())
            {
                flag = deleteFile(files[i].getAbsolutePath());
                // The loop stops at the first failure, leaving the remaining entries and the
                // directory in place.
                if (!flag) break;
            } //删除子目录
            else if(files[i].isDirectory())
            {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag)
        {
            System.out.println("删除目录失败！");
            return false;
        }
        //删除当前目录
        if(dirFile.delete())
        {
            // The directory is removed last because File.delete fails on a directory that still
            // has entries.
            System.out.println("删除目录" + sPath + "成功！");
            return true;
        } else
        {
            return false;
        }

    }
}

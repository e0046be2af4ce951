/*
 * Keeps a flat directory of cached items, created if absent when the cache is built. Callers save
 * serialized objects by file name, pick a file with getFirstFile, read it with loadObject and
 * remove it with deleteFile. getFirstFile first drops files whose last change is more than a day
 * old. Instance methods synchronize on the cache object so saving, listing and deleting don't
 * interleave; the static loadObject takes no lock.
 */
package com.welvilio.config2;

import com.welvilio.serialize.SerializationUtil;
import com.welvilio.logging.LogRegistry;
import com.welvilio.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 本地数据缓存
 *
 */
final class LocalFileCache {

    private final File directory;

    LocalFileCache(String indentify) {
        this.directory = new File(indentify);
        // A failed mkdirs is only logged, so later saves into the missing directory fail silently
        // inside saveObject.
        if (!directory.exists()) {
            boolean isuccess = this.directory.mkdirs();
            if (!isuccess) {//上报的本地文件夹创建失败
                LogRegistry.getLogger().error("upload local dir mk failed!");
            }
        }

    }

    /**
     * 将文本存储到本地文件
     *
     * @param filePath 存储文件path
     * @param text     被写入文本
     */
    private boolean writeStringFile(String filePath, String text) {
        try {
            return FileUtil.writeString(new File(directory, filePath).getAbsolutePath(), text);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取缓存目录中的第一个文件
     */
    final synchronized File getFirstFile() {
        //删除超过1天的文件
        long oneDay = 24 * 60 * 60 * 1000;
        File firWriteFile;
        if (this.directory.exists() && this.directory.isDirectory()) {
            // Files older than 86,400,000 ms (24 × 60 × 60 × 1000) are removed before one is
            // chosen.
            FileUtil.deleteExpiredFiles(this.directory.listFiles(), oneDay);
            firWriteFile = this.directory;
        } else {
            firWriteFile = null;
        }

        if (null == firWriteFile || !firWriteFile.exists() || !firWriteFile.isDirectory()) {
            return null;
        }
        // The directory is listed again after deletion so expired files are not returned.
        // listFiles gives no ordering, so the file returned is whichever the file system lists
        // first.
        final File[] fs = firWriteFile.listFiles();
        if (null != fs && fs.length > 0) {
            return fs[0];
        }
        return null;
    }

    /**
     * 遍历文件删除超过一天的缓存文件
     */
    private File cleanExpiredFiles() {
        //删除超过1天的文件
        if (this.directory.exists() && this.directory.isDirectory()) {
            long one = 24 * 60 * 60 * 1000;
            long lastModify = 0;
            for (File f : this.directory.listFiles()) {
                try {
                    lastModify = f.lastModified();
                    // A file changed 25 hours ago gives a difference of 90,000,000 ms, which
                    // exceeds one day, so it is deleted.
                    if ((System.currentTimeMillis() - lastModify) > one) {
                        f.delete();
                    }
                } catch (Throwable e) {
                }
            }
            return this.directory;
        }
        return null;
    }

    /**
     * 删除缓存文件.
     *
     * @param filePath 缓存文件名称
     * @return 是否删除成功.
     */
    final synchronized boolean deleteFile(String filePath) {
        // Returns false when the file does not exist or cannot be removed.
        return new File(this.directory, filePath).delete();
    }


    /**
     * 存储对象.
     *
     * @param obj 被存储的对象
     */
    final synchronized void saveObject(final String fileName, final Object obj) {
        try {
            File f = new File(this.directory, fileName);
            // Replaces any existing file of the same name. Every failure is swallowed, so the
            // caller gets no signal that nothing was stored.
            ObjectOutputStream objectOutput = new ObjectOutputStream(new FileOutputStream(f));
            objectOutput.writeObject(obj);
            objectOutput.close();
        } catch (Throwable e) {
        }
    }

    /**
     * 加载对象.
     *
     * @return 反序列化后的对象
     */
    static Object loadObject(final File file) {

        if(file==null){
            return null;
        }
        try {
            // A corrupt or unreadable file yields null, the same result as a null file.
            return SerializationUtil.readObject(file);
        } catch (Throwable e) {
            return null;
        }
    }
}

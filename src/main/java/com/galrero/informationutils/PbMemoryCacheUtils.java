/*
 * Holds URL-keyed strings in memory in an LRU cache. Its budget is one eighth of the JVM's maximum
 * heap, but each entry is weighed by its character count.
 */
package com.galrero.informationutils;

import android.support.v4.util.LruCache;

public class PbMemoryCacheUtils {

    private LruCache<String, String> cache;

    public PbMemoryCacheUtils() {
        // 最近最少使用缓存，容量为最大内存的八分之一
        long maxMemory = Runtime.getRuntime().maxMemory();
        long desireMemory = maxMemory/8;
        // For example, a 268435456-byte max heap gives a budget of 33554432 characters.
        int size = (int) desireMemory;
        cache = new LruCache<String, String>(size){

            // 固定写法size of
            @Override
            protected int sizeOf(String key, String value) {
                // Size counts characters, not bytes, so the real memory used can go past the
                // budget.
                return value.length();
            }
        };
    }

    public String getNewsFromMem(String url){
        // Returns null when the key was never stored or has been evicted.
        return cache.get(url);
    }

    // 使用PbMemoryCacheUtils 的对象cache对数据的保存
    public void putNewsToMem(String url, String content){

        cache.put(url, content);

    }
}

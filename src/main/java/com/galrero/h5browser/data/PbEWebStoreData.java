package com.galrero.h5browser.data;

import java.util.HashMap;

/**
 * 处理和存储H5页面中Web Store 参数
 */
public class PbEWebStoreData {
    //存储Web Store数据
    private HashMap<String,String> store = new HashMap<>();

    //通过静态内部类实现单例模式
    private static class PbEWebStoreDataHolder {
        private static final PbEWebStoreData instance = new PbEWebStoreData();
    }

    //获取唯一实例
    public static PbEWebStoreData getInstance() {
        return PbEWebStoreDataHolder.instance ;
    }
    private PbEWebStoreData(){}

    /**
     * 保存Web Store数据
     * @param key 键
     * @param value 值
     * @return 保存是否成功
     */
    public boolean put(String key, String value){
        // The field starts out non-null, so this branch is only a guard; put never fails and
        // always returns true.
        if( store == null ){
            store = new HashMap<String, String>();
        }

        store.put(key, value);
        return true;
    }

    /**
     * 获取Web Store中指定key的值
     * @param key 键
     * @return 值
     */
    public String get(String key){
        if( store == null ){
            return "";
        }

        // A missing key and a stored null value both come back as an empty string, so callers
        // cannot tell them apart.
        String value = store.get(key);
        if( value != null ){
            return value;
        }
        return "";
    }

    /**
     * 清空Web Store所有数据
     */
    public void clear(){
        store.clear();
    }

    /**
     * 清空特定key的Web Store数据
     * @param key 需要删除的key
     */
    public void clearWithKey(String key){
        store.remove(key);
    }

}

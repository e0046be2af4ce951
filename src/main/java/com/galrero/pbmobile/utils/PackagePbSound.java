/*
 * Data holder for a titled list of sound entries, where each Arr pairs a description with a
 * Chinese and an English sound file name. The constructors set every field to an empty string or
 * an empty list, so the getters return non-null values until a setter is given null.
 */
package com.galrero.pbmobile.utils;

import java.util.ArrayList;
import java.util.List;

public class PackagePbSound {
    private String title;
    /**
     * Holds the Arr entries in the order they were added or set.
     */
    private ArrayList<Arr> arr;
    public PackagePbSound(){
        title = "";
        arr = new ArrayList<>();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setArr(ArrayList<Arr> arr) {
        this.arr = arr;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this object.
     */
    public List<Arr> getArr() {
        return arr;
    }

    /**
     * One sound entry with its description and its Chinese and English file names.
     */
    public static class Arr {
        // 声音描述
        private String detail;
        // 声音文件--中文
        private String iphoneFileName;
        // 声音文件--英文
        private String iphoneFileEName;
        public Arr() {
            detail = "";
            iphoneFileName = "";
            iphoneFileEName = "";
        }
        public void setDetail(String detail) {
            this.detail = detail;
        }
        public String getDetail(){
            return detail;
        }
        public void setIphoneFileName(String iphoneFileName) {
            this.iphoneFileName = iphoneFileName;
        }
        public String getIphoneFileName(){
            return iphoneFileName;
        }
        public void setIphoneFileEName(String iphoneFileEName) {
            this.iphoneFileEName = iphoneFileEName;
        }
        public String getIphoneFileEName(){
            return iphoneFileEName;
        }
    }
}

/*
 * Keeps three lists of PbIndexBean: the chosen ones, the unchosen ones, and all of them in the
 * order they were added. Each add method appends to its own list and also to allIndexs. The
 * getters hand out the lists themselves, so changes made by a caller are seen here.
 */
package com.galrero.pbmobile.customui.indexgraph;

import java.util.ArrayList;

public class IndexLists {
    /**
     * 已选指标
     */
    protected ArrayList<PbIndexBean> checkedIndexs = new ArrayList<>();
    /**
     * 未选择指标
     */
    protected ArrayList<PbIndexBean> uncheckedIndexs = new ArrayList<>();
    /**
     * 全部指标
     */
    protected ArrayList<PbIndexBean> allIndexs = new ArrayList<>();

    /**
     * 已选指标
     */
    public ArrayList<PbIndexBean> getCheckedIndexs() {
        return checkedIndexs;
    }

    /**
     * 未选中指标
     */
    public ArrayList<PbIndexBean> getUncheckedIndexs() {
        return uncheckedIndexs;
    }

    /**
     * 全部指标
     */
    public ArrayList<PbIndexBean> getAllIndexs() {
        return allIndexs;
    }

    public void addChecked(PbIndexBean bean) {
        checkedIndexs.add(bean);
        // allIndexs also gets the bean, so it keeps the combined insertion order across both add
        // methods.
        allIndexs.add(bean);
    }

    public void addUncheck(PbIndexBean bean) {
        uncheckedIndexs.add(bean);
        allIndexs.add(bean);
    }
}

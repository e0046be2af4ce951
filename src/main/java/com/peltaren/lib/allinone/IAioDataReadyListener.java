package com.peltaren.lib.allinone;

/**
 * Desc: 数据就绪监听接口
 */

public interface IAioDataReadyListener {
    // 数据询问成功,但并不能判定是否有数据
    void onDataReady();
}

/*
 * Request API for self-stock data. Sync and cloud upload need only a plate id. Add, delete and
 * update also take a data string, and update also takes a move argument. Every call gives an int
 * back immediately, and the actual answer comes later through the callback.
 */
package com.galrero.pbselfstock.service;

/**
 * Service of the self-selected stock module, registered as "PbModuleSelfStock". Each call returns
 * its request sequence and answers through the module callback of pCallbackModuleId.
 */
public interface PbSelfStockServiceInterface {
    int sycSelfStock(int pCallbackModuleId, int pCallbackFrameSeq);

    int updateLocaltoCloud(int pCallbackModuleId, int pCallbackFrameSeq, String plateId);

    int addSelfStock(int pCallbackModuleId, int pCallbackFrameId, String plateId, String pData);

    int delSelfStock(int pCallbackModuleId, int pCallbackFrameId, String plateId, String pData);

    int updateSelfStock(int pCallbackModuleId, int pCallbackFrameSeq, String plateId, String pData, String pMove);
}

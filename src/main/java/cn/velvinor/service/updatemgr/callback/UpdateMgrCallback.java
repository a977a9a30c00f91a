package cn.velvinor.service.updatemgr.callback;

public interface UpdateMgrCallback {
}

package cn.velvinor.service.updatemgr;

public class UpdateMgr {
}

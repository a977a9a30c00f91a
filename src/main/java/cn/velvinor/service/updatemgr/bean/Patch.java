package cn.velvinor.service.updatemgr.bean;

public class Patch {
}

package cn.velvinor.service.module;

public class SyncService {
}

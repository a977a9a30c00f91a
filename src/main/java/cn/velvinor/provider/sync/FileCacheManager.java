package cn.velvinor.provider.sync;

public class FileCacheManager {
}

package cn.velvinor.provider.sync;

public class ReadingRecordDao {
}

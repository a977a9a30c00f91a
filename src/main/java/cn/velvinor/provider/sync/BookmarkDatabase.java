package cn.velvinor.provider.sync;

public class BookmarkDatabase {
}

package cn.velvinor.service.chapter;

/**
 * 搜索结果
 * 
 */
public class SearchResult {
    // 偏移
    public long offset;
    // 长度
    public int length;
    // 文字内容
    public String text;
	
    
}

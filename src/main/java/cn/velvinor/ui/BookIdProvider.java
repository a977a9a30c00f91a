package cn.velvinor.ui;

/**
 * Something that stands for one book and can name its id.
 */
public interface BookIdProvider {
	public String getBookId();
}

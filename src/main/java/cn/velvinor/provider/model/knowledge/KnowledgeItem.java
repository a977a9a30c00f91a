package cn.velvinor.provider.model.knowledge;

import java.io.Serializable;

/**
 * A knowledge post: its text, pictures and links, its author and the signed-in user it was stored
 * for. publish and open are -1 while unknown, and unknown fields are not written.
 */
public class KnowledgeItem implements Serializable {
	public String id;
	public String userId;
	public String curUserId;
	public String nickName;
	public String userLogo;
	public String title;
	public String content;
	public String richText;
	public String imgUrl;
	public String epubUrl;
	public String sourceUrl;
	public String packageSize;
	public String sort;
	public String sortNames;
	public String action;
	public String cdate;
	public int publish = -1;
	public int open = -1;
}

package cn.velvinor.provider.model.entity;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;

/** A knowledge post with its comments, and the pending operation ("add"...) on it. */
public class Comment extends KnowledgeItem {
	public String comments;
	public String operation;
}

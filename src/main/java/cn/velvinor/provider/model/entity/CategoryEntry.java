package cn.velvinor.provider.model.entity;

import java.io.Serializable;

/** A knowledge tag (category) of the signed-in user. */
public class CategoryEntry implements Serializable {
	public String id;
	public String name;
	public String type;
	public String cdate;
	public String udate;
	public String curUserId;
}

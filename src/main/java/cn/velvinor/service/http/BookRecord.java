package cn.velvinor.service.http;

/** A shelf group (sort) of one user: local id, server sort id and name. */
public class BookRecord {
	public String localId;
	public String sortId;
	public String name;
	public String userId;
	public String addTime;
}

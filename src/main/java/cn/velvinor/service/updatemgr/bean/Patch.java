package cn.velvinor.service.updatemgr.bean;

/** The last update the server offered: its build, "force" or "optional", and when it was checked. */
public class Patch {
	private final int build;
	private final String cmd;
	private final long checkTime;

	public Patch(int build, String cmd, long checkTime) {
		this.build = build;
		this.cmd = cmd;
		this.checkTime = checkTime;
	}

	public int getBuild() {
		return build;
	}

	public String getCmd() {
		return cmd;
	}

	public long getCheckTime() {
		return checkTime;
	}
}

/*
 * Holds a password login's result: uid, cookie, real name and school id, where the school id has
 * only a setter.
 */
package cn.galdedex.test;

/**
 * 用户名密码登陆的结果
 */
public class Login {
	private String uid;
	private String cookie;
	private String realname;
	private String schoolid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}
}

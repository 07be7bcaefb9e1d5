/*
 * Holds the sign server's version reply; the tests show that a status other than "1" ends the
 * program.
 */
package cn.galdedex.test;

/**
 * 签到服务器的版本回复：{"status","version","text"}
 */
public class Version {
	private String status;
	private String version;
	private String text;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

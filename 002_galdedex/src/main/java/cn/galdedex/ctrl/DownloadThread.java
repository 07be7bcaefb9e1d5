package cn.galdedex.ctrl;

import cn.galdedex.test.ChaoxingClient;
import cn.galdedex.test.API;

class DownloadThread extends Thread {
	@Override
	public void run() {
		ChaoxingClient.download("https://www.author.example/new.jar", API.serverVersion);
	}

}

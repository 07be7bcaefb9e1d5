package cn.galdedex.ctrl;

import cn.galdedex.test.A;
import cn.galdedex.test.API;

class DownloadThread extends Thread {
	@Override
	public void run() {
		A.a_2("https://www.author.example/new.jar", API.k);
	}

}

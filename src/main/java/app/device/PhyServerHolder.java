/*
 * Links one holder to the shared PhyServer2 instance and runs its lifecycle: start2 attaches it,
 * startThread sets state 2 and starts its socket thread, and stop interrupts that thread, sets
 * state 4 and stops the server and its worker. start2 must be called first, since the other
 * methods dereference server.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

public class PhyServerHolder implements DeviceSession{
	public PhyServer2 server ;

	@Override
	public ArrayList<Bundle> getBundles(InfoType type) {
		return server.getBundles(type);
	}

	@Override
	public void startThread() {
		PhyServer2 server = this.server;
		server.state = 2;
		Thread socketThread = server.thread;
		// A new thread starts only when none is alive, so repeated calls do not run two socket
		// threads.
		if (socketThread == null || !socketThread.isAlive()) {
			(server.thread = new Thread(server, "PhyServer.initSocket")).start();
		}

	}

	@Override
	public void start2(Handler handler) {
		// Once attached, start2 does nothing, and stop does not detach. The static instance is
		// shared by all holders, and DslManager.reset runs only when a holder first attaches.
		if(server !=null){
			return;
		}
		if (PhyServer2.instance == null) {
			PhyServer2.instance = new PhyServer2(handler);
		}
		DslManager.reset();
		server = PhyServer2.instance;
	}

	@Override
	public void stop() {
		PhyServer2 server = this.server;
		LogUtil2.info("PhyServer", "destroy");
		Thread socketThread = server.thread;
		if (socketThread != null && !socketThread.isInterrupted()) {
			server.thread.interrupt();
			// The reference is cleared so the next startThread creates a fresh thread.
			server.thread = null;
		}
		server.state = 4;
		server.stop();
		PhyServer2.ModemTask worker = server.worker;
		if (worker != null) {
			worker.stopThread();
			server.worker = null;
		}

	}


}

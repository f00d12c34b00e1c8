/*
 * Stand-in for the office engine's heartbeat singleton com.sun.star.heartbeat.theHeartbeat (not
 * the project's own code). Once the client enables the alive check, the engine expects its beats;
 * when they stop for longer than TIMEOUT, the engine ends itself (its client is gone).
 */
package stubs.engine;

import com.sun.star.frame.XDesktop;
import com.sun.star.heartbeat.XHeartbeat;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

public class Heartbeat extends WeakBase implements XHeartbeat {

	/** The client beats every five seconds. */
	static final long TIMEOUT = 30000;

	private final XComponentContext context;
	private volatile boolean aliveCheck;
	private volatile long lastBeat = System.currentTimeMillis();

	public Heartbeat(XComponentContext context) {
		this.context = context;
		Thread watch = new Thread(this::watch, "heartbeat");
		watch.setDaemon(true);
		watch.start();
	}

	public void beat() {
		lastBeat = System.currentTimeMillis();
	}

	public void setEnableAliveCheck(boolean enable) {
		lastBeat = System.currentTimeMillis();
		aliveCheck = enable;
	}

	private void watch() {
		while (true) {
			try {
				Thread.sleep(1000);
				if (aliveCheck && System.currentTimeMillis() - lastBeat > TIMEOUT) {
					aliveCheck = false;
					XDesktop desktop = UnoRuntime.queryInterface(XDesktop.class,
							context.getServiceManager().createInstanceWithContext("com.sun.star.frame.Desktop", context));
					desktop.terminate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

package engine;

import com.jalrorel.game.ApplicationDemo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native engine, a host program that is not rebuilt here: a Robolectric shadow of
 * ApplicationDemo's native methods. Each call is recorded in order with its arguments and printed;
 * executeCommand answers the command id it was given.
 */
@Implements(ApplicationDemo.class)
public class ShadowApplicationDemo {
	/** What the engine was told, in order. */
	public static final List<String> told = new CopyOnWriteArrayList<String>();

	static void record(String call) {
		System.out.println("[engine] " + call);
		told.add(call);
	}

	@Implementation
	protected static void setDemo() {
		record("setDemo");
	}

	@Implementation
	protected static void setNotDemo() {
		record("setNotDemo");
	}

	@Implementation
	protected static void setFinish() {
		record("setFinish");
	}

	@Implementation
	protected static int executeCommand(int cmdId, String params) {
		record("executeCommand(" + cmdId + ", " + params + ")");
		return cmdId;
	}
}

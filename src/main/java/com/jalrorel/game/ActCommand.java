package com.jalrorel.game;

import java.util.Hashtable;

/**
 * A command queued by ApplicationDemo.act: the engine runs it and its int answer is the result.
 */
public class ActCommand extends Command {
	private final int actId;
	private final String params;

	private ActCommand(int actId, String params) {
		this.actId = actId;
		this.params = params;
	}

	/** The params go to the engine as "k=v, k2=v2", the form that ApplicationDemo.parseParams reads. */
	public static ActCommand createCommand(int actId, Hashtable params) {
		String text = params.toString();
		return new ActCommand(actId, text.substring(1, text.length() - 1));
	}

	@Override
	protected Object executeCommand() {
		return ApplicationDemo.executeCommand(actId, params);
	}
}

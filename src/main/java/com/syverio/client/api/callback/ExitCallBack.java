package com.syverio.client.api.callback;

/**
 * Answer of SYVERIO.exit: doExit after the channel's own exit screen, onNoChannelExiter when the
 * channel has none and the game shows its own.
 */
public interface ExitCallBack {

	void doExit();

	void onNoChannelExiter();
}

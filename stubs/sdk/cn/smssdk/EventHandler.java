package cn.smssdk;

/** Stand-in for SMSSDK's event handler: told of each event's result (see SMSSDK). */
public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}

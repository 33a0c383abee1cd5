// Stand-in backend (stubs/server): the launch's endpoint. Stands in for the device activation count
// (signin/deviceActive): each call is recorded in "devices" with its handset, version, channel and device_id.
package stub;

import static stub.Server.*;

public class Launch implements Server.Area {
	@Override
	public void register() {
		on("signin/deviceActive", r -> {
			table("devices").add(map("handset", r.p("handset"), "version", r.p("version"), "channel", r.p("channel"), "device_id", r.p("device_id"), "time", now()));
			return ok(map());
		});
	}
}

// Replacement for the app's server (which cannot be had): the /common/ endpoints.
package server;

import com.alibaba.fastjson.JSONObject;

class CommonApi {

	static void register(AppServer s) {
		final Store store = s.store;

		// SplashActivity on the first start; the device is named by the mfygMark header
		s.on("/common/myFirstInstall.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String mark = r.header("mfygMark");
				if (mark == null) {
					return AppServer.fail("98");
				}
				if (store.find("installs", "mark", mark) == null) {
					JSONObject install = new JSONObject();
					install.put("mark", mark);
					install.put("installTime", System.currentTimeMillis());
					store.list("installs").add(install);
				}
				return AppServer.ok();
			}
		});

		// downloadType 1 project picture (downloadId projectId), 3 house type (modeId), 4 head
		// (userId, fileName f.jpg), 5 publish (userId/pubid), 12 counsellor application (userId,
		// fileName applyTime/name); mediaType only says which size the app wants, one size is kept
		s.on("/common/download.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String type = r.param("downloadType");
				String id = r.param("downloadId");
				if ("4".equals(type)) {
					// ProMemberAdapter asks for a member's head as viewerId/memberId
					id = id.substring(id.lastIndexOf('/') + 1);
				}
				return store.file(type, id, r.param("fileName"));
			}
		});

		// the chat service's file store (it can't be had either): the chat stand-in puts a picture
		// message's file here, its receivers download it from the same address
		s.on("/chatfiles", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				if (r.body.length > 0) {
					store.putFile("chat", r.param("uuid"), "", new Store.FileData(r.param("uuid"), r.header("Content-Type"), r.body));
					return AppServer.ok();
				}
				return store.file("chat", r.param("uuid"), "");
			}
		});
	}
}

/*
 * Shared JUnit base for the player tests on Robolectric. It runs one JSON server per test class,
 * started before all its tests and stopped after them. Its helpers build Base64 camera tokens for
 * that server, create players that record their events, and poll for conditions.
 */
package com.calvinex.cloudsdk;

import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;

import com.calvinex.cloudsdk.Enums.CloudPlayerEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

// Starts the stand-in cloud server on the sample data, also served under the path "v1".
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
	static CloudServer server;
	/**
	 * Holds the events of each player made by player(); a copy-on-write list lets waitFor read it
	 * while the player adds to it.
	 */
	List<CloudPlayerEvent> events = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/cloudserver/sample.json"))));
		// Reparsing the text gives a separate copy; putting data into itself would make a cycle.
		data.put("v1", new JSONObject(data.toString()));
		Path file = Files.createTempFile("cloud", ".json");
		Files.write(file, data.toString().getBytes());
		server = new CloudServer(0, file.toString());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static String token(String json) {
		// NO_WRAP keeps the token on one line.
		return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
	}

	static String token(long camid, String more) {
		// more is inserted before the closing brace, so it must be empty or begin with a comma.
		return token("{\"token\":\"t\",\"api\":\"127.0.0.1\",\"api_p\":" + server.getPort() + ",\"camid\":" + camid + more + "}");
	}

	CloudPlayerSDK player() {
		return new CloudPlayerSDK(new View(RuntimeEnvironment.getApplication()), null, events::add);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times at 50 ms each, about 5 s, then fails the test if the condition
		// still does not hold.
		for(int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}
}

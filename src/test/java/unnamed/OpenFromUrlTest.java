/*
 * Runs the JDK's HttpServer on a free loopback port. Under /docs/ it serves a fixed HTML page only
 * to user "ola" with password "tajne", through Basic authentication. openFromUrl fills the
 * dialog's URL, user and password fields and presses Open. The test checks that bad URLs add
 * nothing and that the page arrives as a temporary file, counted without markup or script. It also
 * checks that the user name is kept and that a redirect to another host name is refused.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

/** Job 4: File > Open from URL... against a loopback server that asks for a login. */
public class OpenFromUrlTest extends WindowTest {

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back later through getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpContext context = server.createContext("/docs/", exchange -> {
			byte[] page = "<html><head><script>ukryty();</script></head><body><p>Ala ma kota.</p></body></html>"
				.getBytes(StandardCharsets.UTF_8);
			// The body length is sent up front and matches the bytes written next.
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(page); }
		});
		context.setAuthenticator(new BasicAuthenticator("FileStat") {
			public boolean checkCredentials(String user, String password) {
				return user.equals("ola") && password.equals("tajne");
			}
		});
		server.start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop(0);
	}

	private void openFromUrl(String url, String user, String password) throws Exception {
		JDialog dialog = h.clickForDialog("Open from URL...", JDialog.class);
		Harness.onEdt(() -> {
			// The fields come in component order: URL, user, password.
			List<JTextField> fields = Harness.all(dialog, JTextField.class);
			fields.get(0).setText(url);
			fields.get(1).setText(user);
			fields.get(2).setText(password);
			return null;
		});
		h.press(dialog, "Open");
	}

	@Test
	public void downloadsWithLoginAndCountsThePageText() throws Exception {
		// Neither an empty nor a malformed URL may add a file.
		openFromUrl("", "", "");
		openFromUrl("not a url", "", "");
		assertEquals(0, h.app.getStatList().size());

		// The path lies under /docs/, so the server asks for the login.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/docs/page.html";
		openFromUrl(url, "ola", "tajne");
		assertEquals(1, h.app.getStatList().size());
		Stat stat = h.app.getStatList().get(0);
		assertTrue(stat.temporary);
		assertTrue(stat.file.getName(), stat.file.getName().endsWith("page.html"));
		assertEquals("1", h.value("kota", 1));
		assertEquals(-1, h.row("html"));
		assertEquals(-1, h.row("ukryty"));
		assertEquals("ola", h.app.getPreferences().urlUser);

		// A redirect to another host name gets no login: the page is refused and nothing is added.
		server.createContext("/moved/", exchange -> {
			exchange.getResponseHeaders().add("Location", "http://localhost:" + server.getAddress().getPort() + "/docs/page.html");
			// A length of -1 means the response has no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		openFromUrl(url.replace("/docs/", "/moved/"), "ola", "tajne");
		JDialog error = h.window(JDialog.class);
		assertEquals("Error", error.getTitle());
		Harness.onEdt(() -> { error.dispose(); return null; });
		// The refused redirect leaves the first download as the only file.
		assertEquals(1, h.app.getStatList().size());
	}
}

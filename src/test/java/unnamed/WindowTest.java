package unnamed;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Each test starts FileStat anew with its own home folder, and closes its windows after. */
public abstract class WindowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Harness h;

	@Before
	public void startWindow() throws Exception {
		h = new Harness(folder);
		h.start();
	}

	@After
	public void stopWindow() throws Exception {
		h.stop();
	}
}

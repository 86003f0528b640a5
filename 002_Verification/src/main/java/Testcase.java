/*
 * Entry point that builds the presentation reader and writer for a fixed local case folder with
 * the label "IOD" and then discards it.
 */
import IODPresentation.IODPresentationReaderandWriter;

public class Testcase {
	public static void main(String[] args) {
		new IODPresentationReaderandWriter(
				"C:\\Documents and Settings\\someuser\\桌面\\case3",
				"IOD");
	}
}

// The app's start: plays the user and the device in Robolectric. It starts the server
// replacement, opens the manifest's LAUNCHER activity and follows a steps file, one action a line:
//   tap <id-name|visible text>   type <id-name> <text>   swipe <id-name> left|right|up|down
//   hold <id-name> <seconds> [row]   item <id-name> <row>   back   result <file>
//   push <file> <folder>   shot <name>   screen
//   contact <name> <number>   relaunch (the app closes and is started again, its saved preferences kept)
// mvn -q test -Dtest=AppStart -Dsteps=FILE
package start;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * With no -Dsteps the run only opens the launcher activity and prints its first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

	@Test
	public void start() throws Exception {
		Driver d = Driver.launch();
		d.print();
		String steps = System.getProperty("steps");
		if (steps == null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
			line = line.trim();
			// Blank lines and lines starting with # are comments in the steps file.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			d.step(line);
			// Every step is printed after Driver.step has let the app go quiet.
			d.print();
		}
	}
}

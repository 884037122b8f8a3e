package com.quadalia.mediclinic;

import com.quadalia.mediclinic.stubs.api.ApiStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The app's start: Robolectric is its host and runs only inside JUnit, so main() runs session() through
 * JUnitCore. session() starts the API stand-in, launches the LAUNCHER activity and then reads commands
 * from standard input, one a line, printing the screen after each (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PhoneCamera.class)
public class Main {
    public static void main(String[] args) {
        // wasSuccessful is false if session throws, so an error that escapes the loop ends the
        // process with exit code 1.
        boolean ok = new JUnitCore().run(Request.method(Main.class, "session")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        ApiStandIn server = ApiStandIn.start();
        try {
            AppHost host = new AppHost(server);
            host.launch();
            // Gives the launch 1.5 seconds before the first screen is printed; boot, restart and
            // clear below wait the same time.
            host.waitFor(1.5);
            System.out.print(host.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                // The limit of 3 keeps any spaces in the third word, so "type name Anna Smith"
                // types "Anna Smith" into the field "name".
                String[] w = line.trim().split("\\s+", 3);
                // A blank line splits into one empty string and is skipped without printing the
                // screen.
                if (w[0].isEmpty()) continue;
                try {
                    switch (w[0]) {
                        case "tap":
                            // A third word is read as an integer and passed along with the name;
                            // "tap item 2" calls tap("item", 2).
                            if (w.length > 2) host.tap(w[1], Integer.parseInt(w[2]));
                            else host.tap(w[1]);
                            break;
                        // "type name" with no text types an empty string.
                        case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                        case "enter": host.enter(w[1]); break;
                        case "drag": host.drag(w[1], Integer.parseInt(w[2])); break;
                        case "pick": host.pick(w[1], Integer.parseInt(w[2])); break;
                        // substring(7) drops "button " (7 characters), so labels with spaces pass
                        // whole: "button Not now" gives "Not now". A bare "button" throws, and the
                        // catch below prints that error.
                        case "button": host.button(line.trim().substring(7).trim()); break;
                        case "date": {
                            // The line is split again with no limit, because w[2] would hold both
                            // the month and the day.
                            String[] d = line.trim().split("\\s+");
                            host.date(Integer.parseInt(d[1]), Integer.parseInt(d[2]), Integer.parseInt(d[3]));
                            break;
                        }
                        case "time": host.time(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                        // Hands the picker a 64 by 48 image in one fixed colour, then settles the
                        // host so the app can handle the result before the screen is printed.
                        case "photo": host.pickImage(w[1], AppHost.photo(64, 48, 0x3366CC)); host.settle(); break;
                        case "contact": host.pickContact(w[1], w[2]); host.settle(); break;
                        case "back": host.back(); break;
                        case "boot": host.boot(); host.waitFor(1.5); break;
                        case "restart": host.restart(); host.waitFor(1.5); break;
                        case "clear": host.clearData(); host.waitFor(1.5); break;
                        case "offline": host.offline(); break;
                        case "online": host.online(); break;
                        case "install": host.install(w[1]); break;
                        case "wait": host.waitFor(Double.parseDouble(w[1])); break;
                        case "screen": break;
                        // Returning leaves the loop; the finally block still stops the server.
                        case "quit": return;
                        // continue skips the screen print that follows every known command.
                        default: System.out.println("unknown command: " + w[0]); continue;
                    }
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
                System.out.print(host.screen());
            }
        } finally {
            server.stop();
        }
    }
}

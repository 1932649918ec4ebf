package com.fenberen.karaoke.pro;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Starts the replacement server (stubs/server) once per JVM unless one already listens on 127.0.0.1:80. */
public final class TestServer {
    /**
     * Set only when this JVM started the server itself.
     */
    private static Process process;

    private TestServer() {
    }

    /**
     * Synchronized so that two callers cannot both find no listener and each start a server.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (listening()) {
            return;
        }
        // Uses the java launcher of the running JVM, so the child runs the single source file on
        // the same runtime as the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/KaraokeServer.java").inheritIO().start();
        final Process started = process;
        // The shutdown hook kills the child when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // Polls up to 300 times with 100 ms sleeps; each probe may add up to its 200 ms connect
        // timeout.
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) {
            throw new IllegalStateException("the replacement server did not start");
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            // Any failure, whether refused or timed out, counts as not listening.
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** One column of a data table of the server (stubs/server/data/NAME.tsv). */
    public static List<String> column(String table, String column) throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/data", table + ".tsv"), StandardCharsets.UTF_8);
        List<String> head = java.util.Arrays.asList(lines.get(0).split("\t"));
        // A name missing from the header gives -1, and the lookup below then throws.
        int index = head.indexOf(column);
        List<String> values = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isEmpty()) {
                // A limit of -1 keeps trailing empty fields, so "a\tb\t" gives three cells and the
                // index still fits.
                values.add(line.split("\t", -1)[index]);
            }
        }
        return values;
    }
}

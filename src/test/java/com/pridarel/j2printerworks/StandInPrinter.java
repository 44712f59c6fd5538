package com.pridarel.j2printerworks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads what the stand-in CUPS queue (.ci/printer) wrote to its file. */
final class StandInPrinter {
	static final Path FILE = Paths.get(System.getenv().getOrDefault("STANDIN_FILE", "/tmp/standin-printer.ps"));

	static void clear() throws IOException {
		Files.write(FILE, new byte[0]);
	}

	/** Waits for the queue to finish and returns the number of pages in the file. */
	static int printedPages() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		String text = "";
		while (System.currentTimeMillis() < end) {
			Thread.sleep(500);
			Process p = new ProcessBuilder("lpstat", "-o", "StandIn").redirectErrorStream(true).start();
			String queue = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
			p.waitFor();
			text = new String(Files.readAllBytes(FILE), StandardCharsets.ISO_8859_1);
			if (queue.isEmpty() && text.contains("%%EOF")) {
				break;
			}
		}
		Matcher m = Pattern.compile("(?m)^%%Page: ").matcher(text);
		int pages = 0;
		while (m.find()) {
			pages++;
		}
		return pages;
	}
}
